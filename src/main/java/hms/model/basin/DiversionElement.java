/*
 * DiversionElement splits each step's inflow into a diverted flow, which its inflow-diversion
 * table gives and which is capped at the inflow, and the remaining outflow. The diverted flow is
 * recorded per step in a second series of its own. Reading and writing add the divert-to and table
 * records to the block the base element handles. Setting the DSS location and the time window also
 * passes them to the diverted series. prepareCompute looks up the table, and compute returns -1
 * without computing when no table was found.
 */
package hms.model.basin;

import hec.heclib.dss.DssDataType;
import hec.heclib.util.doubleArrayContainer;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.model.data.ApplicationSettings;
import hms.model.data.PairedDataTable;
import hms.model.data.PairedDataType;
import hms.model.data.ReservoirData;
import hms.model.data.TimeSeriesTypeEnum;
import hms.model.data.UnitConversion;
import hms.model.project.ComponentType;
import hms.util.ParameterRecord;

import java.io.PrintWriter;

/**
 * A diversion: its inflow-diversion table gives the flow diverted from the inflow to another
 * element; the rest flows downstream.
 */
public class DiversionElement extends BasinElement
{
	private String divertToName = "";
	private String tableName = "";
	private PairedDataTable table;
	private final ReservoirData divertedData = new ReservoirData(DssDataType.INST_VAL, 2, new UnitConversion("M3/S", "CFS", UnitConversion.getFactor(120, 220)));

	public DiversionElement(BasinModel parent, String name, int elementId)
	{
		super(parent, ComponentType.DIVERSION, name, elementId);
		divertedData.setType(TimeSeriesTypeEnum.DIVERTED_FLOW);
	}

	/**
	 * The element that receives the diverted flow, or null.
	 */
	public BasinElementBase getDivertToElement()
	{
		return getParent().getElement(divertToName);
	}

	/**
	 * Matches the two diversion keys without regard to case; any other key goes to the base
	 * element, which takes it or keeps it among the other records.
	 */
	protected boolean readRecord(ParameterRecord record)
	{
		if (record.name.equalsIgnoreCase("DivertTo"))
		{
			divertToName = record.value;
			return true;
		}
		if (record.name.equalsIgnoreCase("InflowDiversionTable"))
		{
			tableName = record.value;
			return true;
		}
		return super.readRecord(record);
	}

	public void writeDefinition(PrintWriter out)
	{
		super.writeDefinition(out);
		// Empty names are left out, so an element read without these records is written without
		// them.
		if (divertToName.length() > 0)
		{
			out.println("     Divert To: " + divertToName);
		}
		if (tableName.length() > 0)
		{
			out.println("     Inflow Diversion Table: " + tableName);
		}
	}

	public void setDssLocation(String pathTableKey, String dssFileName)
	{
		super.setDssLocation(pathTableKey, dssFileName);
		divertedData.setDssPath(pathTableKey, getDssKey(), TimeSeriesTypeEnum.DIVERTED_FLOW.getParameter(), dssFileName);
	}

	public void setTimeWindow(hec.heclib.util.HecTime start, hec.heclib.util.HecTime end, int count)
	{
		super.setTimeWindow(start, end, count);
		divertedData.setTimeWindow(start, end, count);
	}

	public void prepareCompute()
	{
		super.prepareCompute();
		divertedData.setRunContext(getRunContext());
		divertedData.refresh();
		// The table is looked up anew at each compute start; when it is missing, the error is
		// reported here and compute later returns -1.
		table = ApplicationSettings.getPairedDataTable(tableName, PairedDataType.INFLOW_DIVERSION_TABLE);
		if (table == null)
		{
			ErrorProcessor.notifyError(10011, new Object[]{getName(), tableName}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
		}
	}

	/**
	 * The inflow less the diverted flow, which the table gives for the inflow.
	 */
	protected double stepOutflow()
	{
		double inflow = getInflow().getValue(0);
		// The cap keeps the outflow from going negative: an inflow of 10 with a table value of 12
		// diverts 10 and passes 0 downstream.
		double diverted = Math.min(inflow, table.interpolate(inflow));
		divertedData.setValue(0, diverted);
		divertedData.finishStep();
		return inflow - diverted;
	}

	public int compute()
	{
		if (table == null)
		{
			return -1;
		}
		int status = super.compute();
		// The diverted series is stored only when the base compute succeeds with a non-negative
		// status.
		if (status >= 0)
		{
			divertedData.store();
		}
		return status;
	}

	public ReservoirData getDivertedData()
	{
		return divertedData;
	}

	/**
	 * The diverted flow of the compute under way (computed), or as last stored; returns the
	 * number of values.
	 */
	public int getDivertedFlow(boolean computed, doubleArrayContainer values)
	{
		return fill(computed, divertedData, values);
	}
}
