package hms.model.data;

/**
 * A grid of parameter values, read from its data set.
 */
public interface ParameterGrid
{
    String getName();

    ParameterGridType getParameterType();

    /**
     * This may carry a grid set's override, so read through its current file and pathname.
     */
    DataSet getDataSet();
}
