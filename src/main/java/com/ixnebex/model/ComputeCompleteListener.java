package com.ixnebex.model;

/**
 * Hears that a compute has ended.
 */
public interface ComputeCompleteListener
{
	/**
	 * successful is false when the compute failed.
	 */
	void computeComplete(boolean successful);
}
