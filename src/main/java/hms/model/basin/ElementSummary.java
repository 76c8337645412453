package hms.model.basin;

import hec.heclib.util.HecTime;

/**
 * The peak of an element's computed outflow and when it occurred.
 */
public class ElementSummary
{
	private double peakFlow;
	private HecTime peakTime = new HecTime(10);

	public void setPeakFlow(double peakFlow)
	{
		this.peakFlow = peakFlow;
	}

	public void setPeakTime(HecTime peakTime)
	{
		// The time is copied, so later changes to the caller's object do not move the stored peak.
		this.peakTime = new HecTime(peakTime);
	}
}
