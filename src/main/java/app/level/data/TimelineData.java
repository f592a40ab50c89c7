package app.level.data;

import x2.n_2;

/**
 * Positions, rotations and scales are separate keyframe lists, each null until set.
 */
public class TimelineData {
	public String name;
	public g3.b_2<Keyframe<n_2>> positions;
	public g3.b_2<Keyframe<x2.j_2>> rotations;
	public g3.b_2<Keyframe<n_2>> scales;
}
