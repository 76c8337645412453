package hms.model.basin;

import hms.model.project.ComponentType;
import hms.util.ParameterRecord;

import java.io.PrintWriter;

/**
 * A diversion: besides its downstream element, it sends part of its inflow to another element.
 */
public class DiversionElement extends BasinElement
{
    private String divertToName = "";

    public DiversionElement(BasinModel parent, String name)
    {
        super(parent, ComponentType.DIVERSION, name);
    }

    /**
     * The element that receives the diverted flow, or null.
     */
    public BasinElement2 getDivertToElement()
    {
        return getParent().getElement(divertToName);
    }

    protected boolean readRecord(ParameterRecord record)
    {
        if (record.name.equalsIgnoreCase("DivertTo"))
        {
            divertToName = record.value;
            return true;
        }
        return super.readRecord(record);
    }

    protected void writeRecords(PrintWriter out)
    {
        if (divertToName.length() > 0)
        {
            out.println("     Divert To: " + divertToName);
        }
    }
}
