package hms.model.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of the project that a change concerns: the references of the components that use
 * it.
 */
public class DataChangeEvent
{
    private final List<DataReference> references = new ArrayList<DataReference>();

    public void add(DataReference reference)
    {
        references.add(reference);
    }
}
