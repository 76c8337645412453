package hms.model.data;

import hms.model.met.precip.PrecipEvent;

/**
 * Follows a gage of the project: the gage's changes reach the methods below, which do nothing
 * unless a listener overrides them. Disposing releases the gage.
 */
public abstract class DataListenerBase
{
    private DataSource source;

    public DataListenerBase(DataSource source)
    {
        // Every change method below does nothing unless overridden, so a listener overrides only
        // what it needs.
        this.source = source;
    }

    public void dispose()
    {
        // After dispose the listener holds no gage.
        source = null;
    }

    public void nameChanged(String oldName)
    {
    }

    public void unitsChanged(String newUnits)
    {
    }

    public void unitsAndTypeChanged(String newUnits, String newType)
    {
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

    public void precipEventChanged(PrecipEvent event)
    {
    }

    public void descriptionChanged(int descriptionType)
    {
    }

    public void dataCountChanged(int dataCount)
    {
    }
}
