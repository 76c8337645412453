package hms.model.basin.baseflow;

import hec.heclib.dss.DssDataType;
import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;

import hms.FormattedValue;
import hms.model.NumericMethodParameter;
import hms.model.ParameterValue;
import hms.model.basin.BasinComputationMethod;
import hms.model.data.ReservoirData;
import hms.model.data.TimeSeriesTypeEnum;
import hms.model.data.UnitConversion;
import hms.model.project.ProjectComputation;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The baseflow method of a subbasin: it reads and writes its records in the subbasin's block,
 * checks them before a compute and computes the subbasin's baseflow series.
 */
public abstract class BasinBaseflow {
	/** The subbasin the baseflow belongs to. */
	protected BasinComputationMethod basin;
	/** The baseflow of the steps being computed, and the subbasin's flow with it (m3/s). */
	protected double[] layerSeries;
	/**
	 * SmaGroundwaterBaseflow fills these per compute segment and sets them back to null once the
	 * segment is stored.
	 */
	protected double[] basinSeries;
	/** Who follows changes of the parameters. */
	protected List listeners = new ArrayList();
	/**
	 * Holds instantaneous values with a conversion between M3/S and CFS; the constructor marks the
	 * series as baseflow.
	 */
	private final ReservoirData reservoirData = new ReservoirData(DssDataType.INST_VAL, 2, new UnitConversion("M3/S", "CFS", UnitConversion.getFactor(120, 220)));
	private int index;

	public BasinBaseflow(BasinComputationMethod basin) {
		this.basin = basin;
		reservoirData.setType(TimeSeriesTypeEnum.BASEFLOW);
	}

	public BasinComputationMethod getBasin() {
		return basin;
	}

	/**
	 * The compute the subbasin is part of.
	 */
	public ProjectComputation getComputation() {
		return basin.getRunContext();
	}

	/**
	 * The baseflow series the method computes (m3/s).
	 */
	public ReservoirData getReservoirData() {
		return reservoirData;
	}

	/**
	 * A parameter has changed: the subbasin must be saved and its results no longer hold.
	 */
	public void notifyChanged() {
		// The results flag is cleared directly; nothing here recomputes the results.
		basin.resultsCurrent = false;
		basin.markModified();
	}

	/**
	 * A parameter took a new value.
	 */
	protected void storeParameter(NumericMethodParameter parameter) {
		// The parameter itself is not read; only the change is recorded.
		notifyChanged();
	}

	/**
	 * Back to the state before a compute.
	 */
	public void refresh() {
		// SmaGroundwaterBaseflow calls this first and then refreshes its layers.
		reservoirData.refresh();
	}

	/**
	 * The place of the method among the subbasin's methods of its kind.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Writes the method's own records in the subbasin's block.
	 */
	public void writeLayers(PrintWriter out) {
	}

	/**
	 * Writes the method's records of a state block; returns 0.
	 */
	public int writeEnd(PrintWriter out) {
		// Nothing is written at this level, and 0 is always returned.
		return 0;
	}

	public abstract void clearLayers();

	public abstract BaseflowMethod getMethod();

	/**
	 * Reports what is missing or wrong; returns the number of errors.
	 */
	public abstract int validate();

	public abstract void setActive(boolean active);

	/**
	 * The water stored at the time (m3).
	 */
	public abstract double computeVolume(HecTime time);

	/**
	 * Computes the baseflow over the run's window; below 0 when it failed.
	 */
	public abstract int compute();

	public abstract void copyFrom(BasinBaseflow other);

	/**
	 * Takes the method's records of the subbasin's block, marking them processed.
	 */
	public abstract void readLayerRecords(List records);

	/**
	 * Takes the method's records of a state block; below 0 when they do not fit the method.
	 */
	public abstract int readRecords(List records);

	protected abstract void applyParameter(NumericMethodParameter parameter);

	public abstract int setParameter(NumericMethodParameter parameter, HecDouble value);

	public abstract FormattedValue getParameterValue(NumericMethodParameter parameter);

	public abstract List getFlowLists();

	public abstract ParameterValue findParameterValue(NumericMethodParameter parameter);

	public abstract List getStorageLists();

	public abstract NumericMethodParameter getParameter(int attribute);

	public abstract List getOutflowLists();

	/**
	 * Sets the initial state of the whole method from one number.
	 */
	public abstract void setFromDouble(HecDouble value);

	public abstract List getRatioLists();

	public abstract boolean usesPercent();

	public abstract int getLayerCount();
}
