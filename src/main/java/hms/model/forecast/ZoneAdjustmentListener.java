/*
 * Base listener for one zone adjustment: it registers itself on construction, and its callbacks do
 * nothing until overridden.
 */
package hms.model.forecast;

import hms.FormattedValue;

/**
 * This class is an event listener for zone adjustment changes.
 */
public class ZoneAdjustmentListener
{
	private ZoneAdjustment zoneAdjustment;
	public ZoneAdjustmentListener (ZoneAdjustment newZoneAdjustment)
	{
		super ();
		this.zoneAdjustment = newZoneAdjustment;
		this.zoneAdjustment.addListener (this);
	}
	public void dispose ()
	{
		// Unregisters only once; later calls return at once.
		if (this.zoneAdjustment == null)
		{
			return;
		}
		this.zoneAdjustment.removeListener (this);
		this.zoneAdjustment = null;
	}
	public ZoneAdjustment getZoneAdjustment ()
	{
		return (this.zoneAdjustment);
	}
	public void onValueChanged (FormattedValue newValue)
	{}
	public void onAdjustmentTypeChanged (AdjustmentType newType)
	{}
}
