package com.ixnebex.model;

/**
 * Something the user computes; its text is its label.
 */
public interface Computable
{
	/** It has what a compute needs. */
	boolean isComputable();

	/** Its results are missing or no longer hold. */
	boolean needToCompute();

	/** Computes it; false when the compute failed. */
	boolean compute();
}
