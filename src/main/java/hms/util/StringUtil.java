package hms.util;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Text helpers of the program.
 */
public final class StringUtil
{
    private StringUtil()
    {
    }

    /**
     * The text without any white space.
     */
    public static String removeBlanks(String text)
    {
        // Java's \s covers only ASCII white space, so a non-breaking space stays in the text.
        return text.replaceAll("\\s", "");
    }

    /**
     * Reads "Key: value" lines into ParameterRecords, keys without blanks unless keepBlanks is
     * set; lines without a colon are skipped. With stopAtEnd, reading stops after the first "End:"
     * record. Returns the number of records read; a read error ends the reading.
     */
    public static int readRecords(BufferedReader in, List records, boolean stopAtEnd, boolean keepBlanks)
    {
        int count = 0;
        try
        {
            String line;
            while ((line = in.readLine()) != null)
            {
                // Splits at the first colon, so values may hold colons. "Start Time: 01Jan, 00:00"
                // gives name "StartTime" and value "01Jan, 00:00".
                int colon = line.indexOf(':');
                if (colon < 0)
                {
                    continue;
                }
                ParameterRecord record = new ParameterRecord();
                String key = line.substring(0, colon).trim();
                record.name = keepBlanks ? key : removeBlanks(key);
                record.value = line.substring(colon + 1).trim();
                // Records are added as ParameterRecord to the raw list, so it must accept them.
                records.add(record);
                count++;
                // Tested after blanks are removed unless keepBlanks is set. The End record itself
                // is added and counted.
                if (stopAtEnd && record.name.equalsIgnoreCase("End"))
                {
                    break;
                }
            }
        }
        catch (IOException e)
        {
            // the records read so far stand
        }
        // After an IOException the count still covers the records added before it.
        return count;
    }

    /**
     * The file name of a path without its folder and extension.
     */
    public static String baseName(String path)
    {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name whole: ".hms" stays ".hms", "net.hms" gives "net",
        // "a.b.c" gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The folder of a path, or "" when it has none.
     */
    public static String directoryOf(String path)
    {
        // Made absolute first, so a bare file name gives the current folder; only a root path
        // gives "".
        String parent = new File(path).getAbsoluteFile().getParent();
        return parent == null ? "" : parent;
    }

    /**
     * Reads a file of blocks, each a heading record ("Basin: name") and its records up to "End:".
     * Each block is returned as its list of records, heading first and "End:" left out. Returns
     * null when the file cannot be read.
     */
    public static List<List<ParameterRecord>> readBlocks(File file)
    {
        List<ParameterRecord> records = new ArrayList<ParameterRecord>();
        try (BufferedReader in = new BufferedReader(new FileReader(file)))
        {
            // readRecords swallows read errors, so only opening or closing the file leads to null.
            readRecords(in, records, false, false);
        }
        catch (IOException e)
        {
            return null;
        }
        List<List<ParameterRecord>> blocks = new ArrayList<List<ParameterRecord>>();
        List<ParameterRecord> block = null;
        for (ParameterRecord record : records)
        {
            // An End with no open block is skipped. The first record after an End becomes the next
            // heading. A last block without End is still returned.
            if (record.name.equalsIgnoreCase("End"))
            {
                block = null;
            }
            else if (block == null)
            {
                block = new ArrayList<ParameterRecord>();
                block.add(record);
                blocks.add(block);
            }
            else
            {
                block.add(record);
            }
        }
        return blocks;
    }

    /**
     * A file name from a name and an extension, with blanks and characters that files may not
     * hold made underscores.
     */
    public static String toFileName(String name, String extension)
    {
        // "Run A/1" with ".log" gives "Run_A_1.log"; the extension is not changed.
        return name.replaceAll("[\\s/\\\\:*?\"<>|]", "_") + extension;
    }

    public static String joinPath(String directory, String fileName)
    {
        return new File(directory, fileName).getPath();
    }

    /**
     * The time a text in the "ddMMMyyyy, HH:mm" form gives; undefined for other text.
     */
    public static HecTime toHecTime(String text)
    {
        return new HecTime(text);
    }

    /**
     * When the file was last changed, to the minute; undefined when it does not exist.
     */
    public static HecTime fileTime(File file)
    {
        if (!file.exists())
        {
            return new HecTime(10);
        }
        // Uses the system time zone. The pattern drops seconds, and Locale.US keeps the month
        // abbreviation in English under any default locale.
        java.time.LocalDateTime changed = java.time.LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(file.lastModified()), java.time.ZoneId.systemDefault());
        return new HecTime(changed.format(java.time.format.DateTimeFormatter.ofPattern("ddMMMyyyy, HH:mm", java.util.Locale.US)));
    }

    /**
     * The text of a time, "" when it is undefined.
     */
    public static String fromHecTime(HecTime time)
    {
        return time.toString();
    }

    /**
     * The pathnames of the records of a data-store file.
     */
    public static Vector getPathnames(HecDataManager file)
    {
        return new Vector(file.getPathnameList());
    }

    /**
     * The pathnames whose parts match the parts given, ignoring case; an empty part matches any.
     */
    public static Vector filterPathnames(Vector pathnames, String a, String b, String c, String d, String e, String f)
    {
        String[] wanted = {a, b, c, d, e, f};
        Vector matching = new Vector();
        for (Object pathname : pathnames)
        {
            // Every element must be a String pathname or the cast throws.
            DSSPathname path = new DSSPathname((String) pathname);
            String[] parts = {path.aPart(), path.bPart(), path.cPart(), path.dPart(), path.ePart(), path.fPart()};
            boolean match = true;
            for (int i = 0; i < 6; i++)
            {
                // Wanted parts must not be null; an empty part matches anything.
                match &= wanted[i].length() == 0 || wanted[i].equalsIgnoreCase(parts[i]);
            }
            if (match)
            {
                matching.add(pathname);
            }
        }
        return matching;
    }

    /**
     * The log file of a compute in the project folder, "<name>.log"; null without a folder, ""
     * for a name that gives no file name.
     */
    public static String getLogFilePath(String directory, String name)
    {
        // The folder is checked first, so a missing folder gives null even when the name is blank.
        if (directory == null || directory.length() == 0)
        {
            return null;
        }
        if (name == null || name.trim().length() == 0)
        {
            return "";
        }
        // Folder "/p" and name "Run A" give "/p/Run_A.log".
        return joinPath(directory, toFileName(name, ".log"));
    }

    /**
     * Both times are set and lie a whole number of intervals (minutes) apart.
     */
    public static boolean isAligned(HecTime first, HecTime second, int intervalMinutes)
    {
        // An undefined time or an interval of zero or less gives false before any remainder is
        // taken.
        return first.isDefined() && second.isDefined() && intervalMinutes > 0
            && first.computeNumberIntervals(second, 1) % intervalMinutes == 0;
    }

    /**
     * The number of the container's values that are numbers.
     */
    public static int countValues(TimeSeriesContainer tsc)
    {
        int count = 0;
        // Both bounds are checked, so a numberValues larger than the array cannot index past it.
        for (int i = 0; i < tsc.numberValues && i < tsc.values.length; i++)
        {
            if (!Double.isNaN(tsc.values[i]))
            {
                count++;
            }
        }
        return count;
    }
}
