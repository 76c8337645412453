package hms.model.data;

/**
 * A method's use of a gage or table of the project, by name and kind.
 */
public class DataReference
{
    private final DataChangeEvent event;
    private final String name;
    private final DataTypeSpec type;

    public DataReference(DataChangeEvent event, String name, DataTypeSpec type)
    {
        this.event = event;
        this.name = name;
        this.type = type;
    }
}
