package hms.model.basin;

import hms.model.ComputationMethod;
import hms.model.data.DataCatalog;
import hms.model.project.ComponentType;
import hms.util.ParameterRecord;
import hms.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * A basin model: its settings and elements, read from and written to its basin file.
 */
public class BasinModel
{
    private final String name;
    private String description = "";
    private boolean sedimentEnabled;
    private final List<BasinElement2> elements = new ArrayList<BasinElement2>();
    private final List<ParameterRecord> otherRecords = new ArrayList<ParameterRecord>();

    public BasinModel(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Reads the basin file: the "Basin:" block, then one block per element. Returns false when
     * the file cannot be read.
     */
    boolean read(File file)
    {
        List<List<ParameterRecord>> blocks = StringUtil.readBlocks(file);
        if (blocks == null)
        {
            return false;
        }
        for (List<ParameterRecord> block : blocks)
        {
            ParameterRecord heading = block.get(0);
            List<ParameterRecord> records = block.subList(1, block.size());
            if (heading.name.equalsIgnoreCase("Basin"))
            {
                readSettings(records);
                continue;
            }
            ComponentType type = ComponentType.fromString(heading.name);
            BasinElement2 element;
            if (type == ComponentType.DIVERSION)
            {
                element = new DiversionElement(this, heading.value);
            }
            else if (type != ComponentType.UNSPECIFIED)
            {
                element = new BasinElement(this, type, heading.value);
            }
            else
            {
                continue;
            }
            element.read(records);
            elements.add(element);
        }
        return true;
    }

    private void readSettings(List<ParameterRecord> records)
    {
        for (ParameterRecord record : records)
        {
            if (record.name.equalsIgnoreCase("Description"))
            {
                description = record.value;
            }
            else if (record.name.equalsIgnoreCase("EnableSedimentRouting"))
            {
                sedimentEnabled = record.value.equalsIgnoreCase("Yes");
            }
            else
            {
                otherRecords.add(record);
            }
        }
    }

    void write(File file) throws IOException
    {
        try (PrintWriter out = new PrintWriter(file))
        {
            out.println("Basin: " + name);
            out.println("     Description: " + description);
            out.println("     Enable Sediment Routing: " + (sedimentEnabled ? "Yes" : "No"));
            for (ParameterRecord record : otherRecords)
            {
                out.println("     " + record.name + ": " + record.value);
            }
            out.println("End:");
            out.println();
            for (BasinElement2 element : elements)
            {
                element.write(out);
            }
            if (out.checkError())
            {
                throw new IOException(file.getPath());
            }
        }
    }

    /**
     * The element of that name, or null.
     */
    public BasinElement2 getElement(String elementName)
    {
        for (BasinElement2 element : elements)
        {
            if (DataCatalog.getNameComparator().equals(element.getName(), elementName))
            {
                return element;
            }
        }
        return null;
    }

    /**
     * The elements of a kind in file order; UNSPECIFIED gives all of them.
     */
    public List<BasinElement2> getElements(ComponentType type)
    {
        List<BasinElement2> list = new ArrayList<BasinElement2>();
        for (BasinElement2 element : elements)
        {
            if (type == ComponentType.UNSPECIFIED || element.getComponentType() == type)
            {
                list.add(element);
            }
        }
        return list;
    }

    /**
     * Whether any of the listed elements uses the method.
     */
    public boolean containsMethod(List elements, ComputationMethod method)
    {
        for (Object element : elements)
        {
            if (element instanceof BasinElement2 && ((BasinElement2) element).usesMethod(method))
            {
                return true;
            }
        }
        return false;
    }

    public boolean isSedimentEnabled()
    {
        return sedimentEnabled;
    }

    /**
     * The background map, kept among the basin's settings.
     */
    public MapProperties getMapProperties()
    {
        return new MapProperties(otherRecords);
    }
}
