package hms.model.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A change of the project's data: collects the references to gages and tables that the
 * models' methods hold.
 */
public class DataChangeEvent
{
    /**
     * Kept in the order added, with duplicates; adding while iterating throws
     * ConcurrentModificationException.
     */
    private final List<DataReference> references = new ArrayList<DataReference>();

    public void addReference(DataReference reference)
    {
        references.add(reference);
    }

    public Iterator<DataReference> iterator()
    {
        return references.iterator();
    }
}
