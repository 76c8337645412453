package hms.model.data;

/**
 * A kind of data a project holds.
 */
public interface DataTypeSpec
{
    /** 0 for gage time series, 1 for paired data, 2 for parameter grids. */
    int dataType();
}
