package com.ixnebex.animation;

import hec.heclib.util.HecTime;

/**
 * A view that follows the current time of an animation over its own time window.
 */
public interface AnimationListener
{
	/** The start of its time window; undefined when it has none. */
	HecTime getStartTime();

	/** The end of its time window; undefined when it has none. */
	HecTime getEndTime();

	/**
	 * Each listener gets its own copy of the time, so it may keep or change it.
	 */
	void setCurrentTime(HecTime time);
}
