package hms.model.data.statistics;

import java.util.ArrayList;
import java.util.List;

/**
 * The summary statistics of an element's last compute.
 */
public class ElementStatistics
{
    private final List<StatisticEntry> entries = new ArrayList<StatisticEntry>();

    public void addEntry(StatisticEntry entry)
    {
        entries.add(entry);
    }

    public List<StatisticEntry> getEntries()
    {
        // The list itself, not a copy, in the order the entries were added.
        return entries;
    }
}
