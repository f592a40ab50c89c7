package app.level.data;

import x2.n_2;

/**
 * children nests links into a tree; each node carries its own constraints.
 */
public class LinkData {
	public String name;
	public n_2 from, to;
	public x2.j_2 transform;
	public String target;
	public LinkData[] children;
	public ConstraintData[] constraints;
}
