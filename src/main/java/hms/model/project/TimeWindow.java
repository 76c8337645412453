package hms.model.project;

import hec.heclib.util.HecTime;
import hms.util.ParameterRecord;
import hms.util.StringUtil;

import java.io.File;
import java.util.List;

/**
 * A control specification: the start and end of a compute and its time interval in minutes, read
 * from its control file.
 */
public class TimeWindow
{
    private final String name;
    private final String description;
    private final File file;
    private final HecTime startTime = new HecTime(10);
    private final HecTime endTime = new HecTime(10);
    private int timeInterval;

    /**
     * The window of a compute that is not read from a control file (a forecast's).
     */
    public TimeWindow(String name, HecTime start, HecTime end, int timeInterval)
    {
        // Has no file, so its times and interval come only from these arguments.
        this(name, "", null);
        startTime.set(start);
        endTime.set(end);
        this.timeInterval = timeInterval;
    }

    public TimeWindow(String name, String description, File file)
    {
        this.name = name;
        this.description = description;
        this.file = file;
    }

    /**
     * Reads the "Control:" block of the file; false when the file cannot be read.
     */
    public boolean read()
    {
        // Fields may come from any block. A later value overrides an earlier one, and an interval
        // left unset keeps its current value (0 at first).
        List<List<ParameterRecord>> blocks = StringUtil.readBlocks(file);
        if (blocks == null)
        {
            return false;
        }
        String startDate = "", startClock = "", endDate = "", endClock = "";
        for (List<ParameterRecord> block : blocks)
        {
            for (ParameterRecord record : block)
            {
                if (record.name.equalsIgnoreCase("StartDate")) startDate = record.value;
                else if (record.name.equalsIgnoreCase("StartTime")) startClock = record.value;
                else if (record.name.equalsIgnoreCase("EndDate")) endDate = record.value;
                else if (record.name.equalsIgnoreCase("EndTime")) endClock = record.value;
                else if (record.name.equalsIgnoreCase("TimeInterval")) timeInterval = Integer.parseInt(record.value);
            }
        }
        // The date and clock are joined with a space, for example "01Jan2000 1200".
        startTime.set(startDate + " " + startClock);
        endTime.set(endDate + " " + endClock);
        return true;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public HecTime getStartTime()
    {
        // Returns a copy, so callers cannot move the window's start.
        return new HecTime(startTime);
    }

    public HecTime getEndTime()
    {
        // Returns a copy, so callers cannot move the window's end.
        return new HecTime(endTime);
    }

    /**
     * Minutes between compute steps.
     */
    public int getTimeInterval()
    {
        return timeInterval;
    }

    public String toString()
    {
        return name;
    }

    /**
     * Which elements the compute computes: 0, all.
     */
    public int getComputeOption()
    {
        // Always 0 here.
        return 0;
    }

    /**
     * Which elements' results are written: 0, all.
     */
    public int getOutputOption()
    {
        // Always 0 here.
        return 0;
    }
}
