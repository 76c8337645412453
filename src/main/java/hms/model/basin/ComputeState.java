/*
 * Declares four fixed enum constants, with no fields or behavior of their own.
 */
package hms.model.basin;

public enum ComputeState
{
	NOT_COMPUTED, COMPUTED_PRECIP, COMPUTED_BASIN, COMPUTED_NO_CHANGE
}
