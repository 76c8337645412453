package hms.model.forecast;

import hms.model.basin.reservoir.ReservoirBase;

/**
 * The state of the reservoir of a reservoir adjustment of a forecast. The adjustment makes one
 * with its reservoir; nothing reads it.
 */
public class ReservoirState
{
	/**
	 * Neither argument is stored, so the object holds no state.
	 */
	public ReservoirState(ReservoirBase reservoir, GageForecast adjustment)
	{
	}
}
