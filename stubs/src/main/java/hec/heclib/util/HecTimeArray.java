/*
 * Stand-in for the hec.heclib.util library: a growable array of times.
 */
package hec.heclib.util;

import java.util.ArrayList;
import java.util.List;

public class HecTimeArray {
	private final List<HecTime> elements = new ArrayList<>();

	/** Grows or shrinks to the given count; new elements are undefined. */
	public void setSize(int count) {
		while (elements.size() < count) elements.add(new HecTime());
		while (elements.size() > count) elements.remove(elements.size() - 1);
	}

	public void set(int index, HecTime time) {
		elements.set(index, new HecTime(time));
	}
}
