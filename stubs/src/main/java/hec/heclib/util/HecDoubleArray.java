/*
 * Stand-in for the hec.heclib.util library: a growable array of numbers that may be undefined.
 */
package hec.heclib.util;

import java.util.ArrayList;
import java.util.List;

public class HecDoubleArray {
	private final List<HecDouble> elements = new ArrayList<>();

	public int numberElements() {
		return elements.size();
	}

	/** Grows or shrinks to the given count; new elements are undefined. */
	public void setSize(int count) {
		while (elements.size() < count) elements.add(new HecDouble());
		while (elements.size() > count) elements.remove(elements.size() - 1);
	}

	public void resize(int count) {
		setSize(count);
	}

	public void set(int index, HecDouble value) {
		if (index >= elements.size()) setSize(index + 1);
		elements.set(index, new HecDouble(value));
	}

	public HecDouble value(int index) {
		return elements.get(index);
	}

	/** Index of the last defined element, or -1. */
	public int lastDefined() {
		for (int i = elements.size() - 1; i >= 0; i--) {
			if (elements.get(i).isDefined()) return i;
		}
		return -1;
	}

	public double[] getDoubleArray() {
		double[] values = new double[elements.size()];
		for (int i = 0; i < values.length; i++) values[i] = elements.get(i).value();
		return values;
	}
}
