package hms.model.data;

/**
 * A grid set: the overrides of the data sets of gages and grids, by name and kind.
 */
public interface GridMapping
{
    /**
     * The override of the data of that name and kind, or null.
     */
    DataOverride getOverride(String name, DataTypeSpec type);
}
