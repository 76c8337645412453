package hms.model.basin.reservoir;

import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;

import hms.FormattedValue;
import hms.model.NumericMethodParameter;
import hms.model.ParameterValue;
import hms.model.basin.BasinElement;
import hms.model.data.ReservoirData;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides reservoir handling when there is no routing method.
 */
public class NoRouteReservoir extends ReservoirBase {


    /**
     * Leaves the table type and initial variable unspecified and the reservoir uninitialized,
     * since this method has no routing table.
     */
    public NoRouteReservoir(BasinElement basin, 
    ReservoirData primaryData, ReservoirData secondaryData) {
        super (basin, primaryData, secondaryData);
        tableType = ReservoirTableType.UNSPECIFIED_TABLE;
        initialVariable = ReservoirInitialVariable.UNSPECIFIED_VARIABLE;
        initialized = false;
    }

    /**
     * Same state as the basic constructor; the routing-specific fields are reset rather than taken
     * from the other reservoir.
     */
    public NoRouteReservoir(ReservoirBase other, BasinElement basin, 
    ReservoirData primaryData, ReservoirData secondaryData) {
        super(other, basin, primaryData, secondaryData);
        tableType = ReservoirTableType.UNSPECIFIED_TABLE;
        initialVariable = ReservoirInitialVariable.UNSPECIFIED_VARIABLE;
        initialized = false;
    }

    /**
     * With no routing method there is no table, so the row count is always zero.
     */
    public int getRowCount () {
        return 0;
    }

    /**
     * Seeds the series from the primary data's initial value, then refreshes it. Always returns
     * zero, so this step never reports failure.
     */
    public int initialize() {
        getSeries().setInitialValue(getData().getInitialValue());
        refreshSeries();
        return 0;
    }

    public ReservoirRouteMethod getRouteMethod () {
        return ReservoirRouteMethod.NONE;
    }

    public void setCount (int count) {
        super.setCount(count);
    }

    /**
     * Updates the contents of this reservoir with the 
     * contents of another reservoir.  If the reservoirs
     * are of the same computational method, then the
     * numerical data (if any) is transferred.  
     * If the two reservoirs belong to different 
     * computational
     * methods, then there is no effect.
     * @param source The reservoir to use as the data source.
     */
    public void copyFrom(ReservoirBase source) {
        // A null source or a source with a different route method leaves this reservoir unchanged,
        // as described above.
        if (source != null) {
            if (source.getRouteMethod().equals (getRouteMethod())) {
                super.copyFrom (source);
            }
        }
    }
    /* (non-Javadoc)
     * @see hms.model.basin.reservoir.ReservoirBase#reset()
     */
    public void reset() {
        super.reset();
    }

    /**
     * Ignores the time and the recompute flag. Storage always comes from the first value of the
     * primary data and is written to index 0 of the series.
     */
    public void updateStorage (HecTime time, boolean recompute) {
        getSeries().setValue(0, getData().getValue (0));
    }
    
    /**
     * Returns the storage value to be used for the next time interval,
     * as placed in the storage series by the updateStorage method.
     * @return the storage value to be used for the next time interval.
     */
    public double getStorage () {
        // Reads index 0, so the value is only current after updateStorage has run.
        return getSeries().getValue (0);
    }
    
    /* (non-Javadoc)
     * @see hms.model.basin.reservoir.ReservoirBase#getDefaultValue()
     */
    public double getDefaultValue() {
        return 0;
    }

    /**
     * Deliberately empty: there is no initial variable for this method.
     */
    public void applyInitialVariable(HecTime initialTime,
            ReservoirInitialVariable iv, FormattedValue inputValue) {
    }
	
	/**
	 * There are no records to read, so zero (success) is always returned.
	 */
	public int readRecords(List records) {
		return 0;
	}

	/**
	 * Writes the reservoir summary.
	 * No static parameters exist for this method.
	 * @param pw
	 */
	public int writeSummary(PrintWriter pw) {
		// Writes nothing and returns zero, because this method has no static parameters.
		return 0;
	}

	public int countErrors() {
		return 0;
	}

	/**
	 * Returns a new empty list on each call, so callers may modify it without affecting this
	 * object.
	 */
	public List getDependents() {
		return new ArrayList();
	}

	public FormattedValue getParameterLimits(NumericMethodParameter parm) {
		return new FormattedValue();
	}

	public ParameterValue getParameterTable(NumericMethodParameter parm) {
		// There is no parameter table, so callers must handle null.
		return null;
	}
	
	protected void applyParameter(NumericMethodParameter parameter) {
		
	}

	public int setParameterValue(NumericMethodParameter parm, HecDouble v) {
		return 0;
	}

}
