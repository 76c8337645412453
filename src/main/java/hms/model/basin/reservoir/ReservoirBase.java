package hms.model.basin.reservoir;

import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;

import hms.FormattedValue;
import hms.model.basin.BasinElement;
import hms.model.data.ReservoirData;

/**
 * The reservoir method of a reservoir element: the data of its state (the primary data), the
 * series it computes (the secondary data) and its initial condition, which a forecast may set.
 */
public abstract class ReservoirBase {
	protected ReservoirTableType tableType = ReservoirTableType.UNSPECIFIED_TABLE;
	protected ReservoirInitialVariable initialVariable = ReservoirInitialVariable.UNSPECIFIED_VARIABLE;
	protected boolean initialized;
	private final BasinElement basin;
	private final ReservoirData primaryData;
	private final ReservoirData secondaryData;
	private final FormattedValue initialValue = new FormattedValue();
	private int count;

	public ReservoirBase(BasinElement basin, ReservoirData primaryData, ReservoirData secondaryData) {
		this.basin = basin;
		this.primaryData = primaryData;
		this.secondaryData = secondaryData;
	}

	/**
	 * A reservoir of the element with the other reservoir's initial condition.
	 */
	public ReservoirBase(ReservoirBase other, BasinElement basin, ReservoirData primaryData, ReservoirData secondaryData) {
		this(basin, primaryData, secondaryData);
		// copyFrom runs before the subclass constructor body. Fields the subclass assigns
		// afterwards overwrite what it copied.
		copyFrom(other);
	}

	public abstract ReservoirRouteMethod getRouteMethod();

	/**
	 * Prepares the series for a compute; 0 when it succeeded.
	 */
	public abstract int initialize();

	/**
	 * Sets the state of the reservoir at a time of the compute from an initial condition.
	 */
	public abstract void applyInitialVariable(HecTime initialTime, ReservoirInitialVariable iv, FormattedValue inputValue);

	/**
	 * The data of the reservoir's state, holding its initial value.
	 */
	public ReservoirData getData() {
		return primaryData;
	}

	/**
	 * The series the reservoir computes.
	 */
	public ReservoirData getSeries() {
		return secondaryData;
	}

	/**
	 * The series starts again at its first step.
	 */
	protected void refreshSeries() {
		secondaryData.refresh();
	}

	/**
	 * Number of steps of the compute.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Takes the initial condition of the other reservoir.
	 */
	public void copyFrom(ReservoirBase source) {
		// source must not be null here. Subclasses that override copyFrom may check for null
		// first.
		initialVariable = source.initialVariable;
		initialValue.copyFrom(source.initialValue);
	}

	public ReservoirInitialVariable getInitialVariable() {
		return initialVariable;
	}

	public FormattedValue getInitialValue() {
		return initialValue;
	}

	/**
	 * The initial condition: the variable and its value at the start of a compute.
	 */
	public void setInitialValue(ReservoirInitialVariable variable, HecDouble value) {
		initialVariable = variable;
		initialValue.setFromDouble(value);
		// The primary data's initial value is kept in step with the formatted initial value.
		primaryData.setInitialValue(value.value());
	}

	/**
	 * The state at a time of the compute, set from a value of the variable.
	 */
	public void setInitialValueAt(HecTime time, ReservoirInitialVariable variable, FormattedValue value) {
		setInitialValue(variable, value.getHecDouble());
		// The value is stored first, so applyInitialVariable already sees the new initial
		// condition.
		applyInitialVariable(time, variable, value);
	}

	/**
	 * Must be initialized again before the next compute.
	 */
	public void reset() {
		// Only the flag is cleared. The initial condition and the series are kept.
		initialized = false;
	}
}
