package hms.model.data;

/**
 * A component's use of a paired-data table, by the table's name and kind.
 */
public class DataReference
{
    public final String name;
    public final PairedDataType type;

    /**
     * A reference to add to event.
     */
    public DataReference(DataChangeEvent event, String name, PairedDataType type)
    {
        this.name = name;
        this.type = type;
    }
}
