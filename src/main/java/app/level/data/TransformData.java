package app.level.data;

import x2.m_2;

/**
 * mode is a plain int left at 0 unless assigned.
 */
public class TransformData {
	public String name, slot;
	public m_2 fromMatrix, toMatrix;
	public int mode;
}
