/*
 * Keeps the slider's start–end range wide enough to cover every listener's time window, and pulls
 * the current date back inside the range when both ends change. The play delay comes from the
 * "DelayStepSizeDialog" preference node, or else the dialog's present delay.
 */
package com.ixnebex.editors;

import com.ixnebex.animation.dialogs.AbstractDateSliderDialog;
import com.ixnebex.client.Browser;

import hec.heclib.util.HecTime;

import java.awt.Frame;
import java.util.List;
import java.util.prefs.Preferences;

/**
 * Date slider dialog whose stored play delay is read from the browser preferences.
 */
public class DateSliderDialog extends AbstractDateSliderDialog
{
	public DateSliderDialog(Frame parent, List listeners, String propPrefix)
	{
		super(parent, listeners, propPrefix);
	}

	@Override
  public int getStoredPlayDelay()
	{
		Preferences prefNode = Browser.getBrowserFrame().getPreferences().getNode("DelayStepSizeDialog");
		return prefNode.getInt("playDelay", getPlayDelay());
	}

	/**
	 * Null or undefined listener bounds leave that end alone. For example, a range of days 5–10
	 * with a listener window of 3–8 becomes 3–10.
	 */
	@Override
  public void updateTimes(HecTime listenerStart, HecTime listenerEnd)
	{
		HecTime start = getStartTime();
		HecTime end = getEndTime();
		HecTime newStart = null;
		HecTime newEnd = null;
		boolean updateOccurred = false;

		if (listenerStart != null && listenerStart.isDefined())
		{
			// A new listener start replaces a defined start only when it lies before it, so the
			// range covers every listener's window.
			if (!start.isDefined())
				newStart = listenerStart;
			else if (listenerStart.lessThan(start))
				newStart = listenerStart;
			else
				newStart = start;

			setStartDate(newStart);
			updateOccurred = true;
		}

		if (listenerEnd != null && listenerEnd.isDefined())
		{
			if (!end.isDefined())
				newEnd = listenerEnd;
			else if (listenerEnd.greaterThan(end))
				newEnd = listenerEnd;
			else
				newEnd = end;

			setEndDate(newEnd);
			updateOccurred = true;
		}

		// Runs only when both ends were set in this call. A current date before the range moves to
		// the start, one after it moves to the end, and an undefined one goes to the start.
		if (newStart != null && newStart.isDefined() &&newEnd != null && newEnd.isDefined())
		{
			_slider.setValueIsAdjusting(true);
			HecTime current = getCurrentDate();
			if (current.isDefined())
			{
				if (current.lessThan(newStart))
					setCurrentDate(newStart);
				else if (current.greaterThan(newEnd))
					setCurrentDate(newEnd);
			}
			else
				setCurrentDate(newStart);
		}

		if (updateOccurred)
		{
			fillForm();
			_slider.setValueIsAdjusting(false);
		}
	}
}
