package hms.model.data;

/**
 * Follows a data source of the project: its changes reach the methods below, which do nothing
 * unless a listener overrides them. Disposing releases the source.
 */
public abstract class DataListenerBase
{
    private DataSource source;

    public DataListenerBase(DataSource source)
    {
        this.source = source;
    }

    public void dispose()
    {
        source = null;
    }

    public void dataChanged()
    {
    }

    public void itemAdded(String item)
    {
    }

    public void itemRemoved(String item)
    {
    }

    public void itemRenamed(String oldName, String newName)
    {
    }

    public void recordAdded(int index)
    {
    }

    public void recordRemoved(int index)
    {
    }
}
