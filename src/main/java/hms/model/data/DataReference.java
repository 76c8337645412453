package hms.model.data;

/**
 * A method's use of a gage or table of the project, by name and kind.
 */
public class DataReference
{
    public final String name;
    public final DataTypeSpec type;

    /**
     * A reference to add to event.
     */
    public DataReference(DataChangeEvent event, String name, DataTypeSpec type)
    {
        // Name and type are fixed once built; equals is not overridden, so equal fields still make
        // distinct references.
        this.name = name;
        this.type = type;
    }
}
