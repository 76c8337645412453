package hms.model.met;

import hms.model.basin.BasinElement2;
import hms.model.data.DataCatalog;
import hms.model.met.et.AnnualEvapMethod;
import hms.model.met.et.EtMethodDefinition;
import hms.model.met.et.EvapotransMethod;
import hms.model.met.et.SpecifiedEtMethod;
import hms.model.project.ComponentType;
import hms.util.ParameterRecord;
import hms.util.StringUtil;

import hec.heclib.util.HecTime;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A meteorologic model: the precipitation gage of each subbasin, read from its file, whose
 * blocks after the "Meteorology:" block are "Subbasin: name" with a "Gage: name" record, and the
 * evapotranspiration method of the subbasins, an "Evapotranspiration Method Parameters: method"
 * block.
 */
public class MetModel
{
    private final String name;
    private final Map<String, String> precipGages = new LinkedHashMap<String, String>();
    private HecTime fileTime = new HecTime(10);
    private EtMethodDefinition etMethod;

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
        if (blocks == null)
        {
            return false;
        }
        fileTime = StringUtil.fileTime(file);
        for (List<ParameterRecord> block : blocks)
        {
            if (block.get(0).name.equalsIgnoreCase("EvapotranspirationMethodParameters"))
            {
                String method = block.get(0).value;
                etMethod = method.equalsIgnoreCase(EvapotransMethod.ANNUAL_EVAP.toString()) ? new AnnualEvapMethod(this)
                    : method.equalsIgnoreCase(EvapotransMethod.SPECIFIED_ET.toString()) ? new SpecifiedEtMethod(this) : null;
                if (etMethod != null)
                {
                    etMethod.read(block.subList(1, block.size()));
                }
            }
            if (!block.get(0).name.equalsIgnoreCase("Subbasin"))
            {
                continue;
            }
            for (ParameterRecord record : block)
            {
                if (record.name.equalsIgnoreCase("Gage"))
                {
                    precipGages.put(block.get(0).value, record.value);
                }
            }
        }
        return true;
    }

    /**
     * The precipitation gage of a subbasin, or null.
     */
    public String getPrecipGage(String subbasin)
    {
        for (Map.Entry<String, String> entry : precipGages.entrySet())
        {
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
            if (((BasinElement2) element).getComponentType() == ComponentType.SUB_BASIN)
            {
                steps++;
            }
        }
        return steps;
    }
}
