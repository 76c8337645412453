package hms.model.met;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.model.basin.BasinElementBase;
import hms.model.data.DataCatalog;
import hms.model.met.et.AnnualEvapMethod;
import hms.model.met.et.EtMethodDefinition;
import hms.model.met.et.EvapotransMethod;
import hms.model.met.et.SpecifiedEtMethod;
import hms.model.met.snow.TemperatureIndexController;
import hms.model.project.ComponentType;
import hms.util.ParameterRecord;
import hms.util.StringUtil;

import hec.heclib.util.HecTime;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A meteorologic model: the precipitation gage of each subbasin, read from its file, whose
 * blocks after the "Meteorology:" block are "Subbasin: name" with a "Gage: name" record, and the
 * evapotranspiration method of the subbasins, an "Evapotranspiration Method Parameters: method"
 * block, and the temperature-index snow parameters, a "Snowmelt Method Parameters: Temperature
 * Index" block. A changed model is written back in the same blocks.
 */
public class MetModel
{
    private final String name;
    private final Map<String, String> precipGages = new LinkedHashMap<String, String>();
    private HecTime fileTime = new HecTime(10);
    private EtMethodDefinition etMethod;
    private TemperatureIndexController snowMethod;
    private boolean reading;
    private boolean modified;

    public MetModel(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    boolean read(File file)
    {
        List<List<ParameterRecord>> blocks = StringUtil.readBlocks(file);
        // An unreadable file leaves the model as it was.
        if (blocks == null)
        {
            return false;
        }
        fileTime = StringUtil.fileTime(file);
        // While set, markModified has no effect, so applying the read records does not count as a
        // change.
        reading = true;
        for (List<ParameterRecord> block : blocks)
        {
            if (block.get(0).name.equalsIgnoreCase("EvapotranspirationMethodParameters"))
            {
                String method = block.get(0).value;
                // An unknown method name leaves etMethod null, so the block is dropped and the
                // next write leaves it out.
                etMethod = method.equalsIgnoreCase(EvapotransMethod.ANNUAL_EVAP.toString()) ? new AnnualEvapMethod(this)
                    : method.equalsIgnoreCase(EvapotransMethod.SPECIFIED_ET.toString()) ? new SpecifiedEtMethod(this) : null;
                if (etMethod != null)
                {
                    etMethod.read(block.subList(1, block.size()));
                }
            }
            if (block.get(0).name.equalsIgnoreCase("SnowmeltMethodParameters"))
            {
                snowMethod = new TemperatureIndexController(this);
                snowMethod.getParameters().applyParameters(block.subList(1, block.size()));
            }
            // The "Meteorology:" header block and any unknown blocks are skipped here.
            if (!block.get(0).name.equalsIgnoreCase("Subbasin"))
            {
                continue;
            }
            for (ParameterRecord record : block)
            {
                if (record.name.equalsIgnoreCase("Gage"))
                {
                    // Gages are added to the existing map, not a fresh one. A repeated subbasin
                    // keeps its first position but takes the last gage it was given.
                    precipGages.put(block.get(0).value, record.value);
                }
            }
        }
        reading = false;
        return true;
    }

    /**
     * Writes the model's blocks to its file; false, reported, when it could not be written.
     */
    boolean write(File file)
    {
        try (PrintWriter out = new PrintWriter(file))
        {
            out.println("Meteorology: " + name);
            out.println("End:");
            for (Map.Entry<String, String> entry : precipGages.entrySet())
            {
                out.println();
                out.println("Subbasin: " + entry.getKey());
                out.println("     Gage: " + entry.getValue());
                out.println("End:");
            }
            if (etMethod != null)
            {
                etMethod.write(out);
            }
            if (snowMethod != null)
            {
                out.println();
                out.println("Snowmelt Method Parameters: Temperature Index");
                snowMethod.getParameters().writeParameters(out);
                out.println("End:");
            }
            // A successful write clears modified. A changed ET method still makes isModified true,
            // because its own flag is not reset here.
            modified = out.checkError();
        }
        catch (IOException e)
        {
            // PrintWriter throws FileNotFoundException, an IOException, when the file cannot be
            // opened.
            modified = true;
        }
        if (modified)
        {
            ErrorProcessor.notifyError(16011, new Object[]{name, file.getPath()}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
        }
        return !modified;
    }

    /**
     * The model has changed and must be written by the next save; reading it is no change.
     */
    public void markModified()
    {
        // Stays true until a successful write clears it.
        modified |= !reading;
    }

    public boolean isModified()
    {
        return modified || (etMethod != null && etMethod.getMethod().isChanged());
    }

    /**
     * The temperature-index snow method, or null when the model has none.
     */
    public TemperatureIndexController getSnowMethod()
    {
        return snowMethod;
    }

    /**
     * The precipitation gage of a subbasin, or null.
     */
    public String getPrecipGage(String subbasin)
    {
        for (Map.Entry<String, String> entry : precipGages.entrySet())
        {
            // The catalog's comparator decides which names match, and the first match is returned.
            if (DataCatalog.getNameComparator().equals(entry.getKey(), subbasin))
            {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * The evapotranspiration method of the subbasins, or null when the model has none.
     */
    public EtMethodDefinition getEtMethod()
    {
        return etMethod;
    }

    /**
     * When the model's settings for the element last changed: when its file did.
     */
    public HecTime getEditTime(String element)
    {
        // The element is ignored. A copy is returned, so callers cannot change fileTime.
        return new HecTime(fileTime);
    }

    /**
     * Steps of computing the input of the elements: one per subbasin.
     */
    public int countSteps(List elements)
    {
        int steps = 0;
        for (Object element : elements)
        {
            // Each element must be a BasinElementBase, or the cast throws ClassCastException.
            if (((BasinElementBase) element).getComponentType() == ComponentType.SUB_BASIN)
            {
                steps++;
            }
        }
        return steps;
    }
}
