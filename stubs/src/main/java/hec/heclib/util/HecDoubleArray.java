/*
 * Stand-in for the hec.heclib.util library: a growable array of numbers that may be undefined.
 */
package hec.heclib.util;

import java.util.ArrayList;
import java.util.List;

public class HecDoubleArray {
	private final List<HecDouble> elements = new ArrayList<>();
	private int precision = -1;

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

	/** Takes the other array's values. */
	public void set(HecDoubleArray other) {
		elements.clear();
		for (HecDouble value : other.elements) elements.add(new HecDouble(value));
		setPrecision(precision);
	}

	/** Takes the values, all defined. */
	public void set(double[] values) {
		elements.clear();
		for (double value : values) elements.add(new HecDouble(value, precision));
	}

	/** Sets the decimal places of every value. */
	public void setPrecision(int precision) {
		this.precision = precision;
		for (HecDouble value : elements) value.setPrecision(precision);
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
