package hms.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
                int colon = line.indexOf(':');
                if (colon < 0)
                {
                    continue;
                }
                ParameterRecord record = new ParameterRecord();
                String key = line.substring(0, colon).trim();
                record.name = keepBlanks ? key : removeBlanks(key);
                record.value = line.substring(colon + 1).trim();
                records.add(record);
                count++;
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
        return count;
    }

    /**
     * The file name of a path without its folder and extension.
     */
    public static String baseName(String path)
    {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The folder of a path, or "" when it has none.
     */
    public static String directoryOf(String path)
    {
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
}
