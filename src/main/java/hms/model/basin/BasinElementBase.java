package hms.model.basin;

import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;

import hms.model.ComputationMethod;
import hms.model.PointCoordinates;
import hms.model.basin.baseflow.BaseflowMethod;
import hms.model.basin.blend.BlendMethod;
import hms.model.basin.canopy.CanopyMethod;
import hms.model.basin.gainloss.ChannelLossMethod;
import hms.model.basin.lossrate.LossRateMethod;
import hms.model.basin.sediment.ErosionMethod;
import hms.model.basin.sediment.SedimentRouteMethod;
import hms.model.basin.surface.SurfaceMethod;
import hms.model.basin.transform.TransformMethod;
import hms.model.data.ReservoirData;
import hms.model.data.TimeSeriesCategory;
import hms.model.data.TimeSeriesFactory;
import hms.model.data.statistics.ElementStatistics;
import hms.model.project.ComponentType;
import hms.model.project.ComputeTaskBase;
import hms.util.ParameterRecord;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the elements of a basin model: name, description, map position, the element downstream
 * and the names of its computation methods. Records of the element's block that no reader takes
 * are kept and written back as they were read.
 */
public abstract class BasinElementBase
{
	/** Keys of the method records, as written, with the methods each may name. */
	private static final Map<String, ComputationMethod[]> METHOD_KEYS = new LinkedHashMap<String, ComputationMethod[]>();

	/**
	 * Insertion order is the order readMethod tries the keys. The spaced keys are the ones
	 * getMethod, writeDefinition and callers such as getMethod("Channel Loss") use.
	 */
	static
	{
		METHOD_KEYS.put("Canopy", CanopyMethod.values());
		METHOD_KEYS.put("Surface", SurfaceMethod.values());
		METHOD_KEYS.put("Loss Rate", LossRateMethod.values());
		METHOD_KEYS.put("Transform", TransformMethod.values());
		METHOD_KEYS.put("Baseflow", BaseflowMethod.values());
		METHOD_KEYS.put("Route", RouteMethod.values());
		METHOD_KEYS.put("Channel Loss", ChannelLossMethod.values());
		METHOD_KEYS.put("Erosion", ErosionMethod.values());
		METHOD_KEYS.put("Sediment Route", SedimentRouteMethod.values());
		METHOD_KEYS.put("Blend", BlendMethod.values());
	}

	private final BasinModel parent;
	private final String name;
	private String description = "";
	private String downstreamName = "";
	private boolean computationPoint;
	private final PointCoordinates coordinates = new PointCoordinates();
	/**
	 * Keyed by the spaced METHOD_KEYS key, in the order the records were read, so writeDefinition
	 * writes them back in that order.
	 */
	private final Map<String, ComputationMethod> methods = new LinkedHashMap<String, ComputationMethod>();
	/**
	 * Records that no reader marked processed, in file order. write puts them after the element
	 * kind's parameters, so a record unknown here survives a read and a save.
	 */
	private final List<ParameterRecord> otherRecords = new ArrayList<ParameterRecord>();
	/**
	 * Undefined until the first markModified; getModifiedTime ignores it while it is undefined.
	 */
	private final HecTime lastEditTime = new HecTime(10);

	protected BasinElementBase(BasinModel parent, String name)
	{
		this.parent = parent;
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	public abstract ComponentType getComponentType();

	/**
	 * The element's outflow over the compute window (computed), or as last stored; returns the
	 * number of values.
	 */
	public abstract int getOutflow(boolean computed, doubleArrayContainer values);

	/**
	 * The stored series of the category (HmsTimeSeries), as the element's last compute gave them.
	 */
	public abstract List getTimeSeries(TimeSeriesCategory category);

	/**
	 * The kinds of the series of the category (TimeSeriesFactory).
	 */
	public abstract List getSeries(TimeSeriesCategory category);

	/**
	 * The element's series of that kind while it computes, or null.
	 */
	public abstract ReservoirData getReservoirData(TimeSeriesFactory type);

	/**
	 * The summary statistics of the element's last compute.
	 */
	public abstract ElementStatistics getStatistics();

	/**
	 * The start and end of the element's compute window.
	 */
	public abstract HecTime[] getTimeWindow();

	public PointCoordinates getCoordinates()
	{
		return coordinates;
	}

	public boolean isComputationPoint()
	{
		return computationPoint;
	}

	/**
	 * The element this one flows into, or null.
	 */
	public BasinElementBase getDownstreamElement()
	{
		// Looked up by name on every call, so the downstream element may come later in the file or
		// be replaced without relinking.
		return parent.getElement(downstreamName);
	}

	/**
	 * Area of the subbasins draining to the element, the element included (km2).
	 */
	public double getDrainageArea()
	{
		return parent.getDrainageArea(this);
	}

	protected BasinModel getParent()
	{
		return parent;
	}

	/**
	 * The method of the element's record of that key, or null.
	 */
	protected ComputationMethod getMethod(String key)
	{
		return methods.get(key);
	}

	/**
	 * The element has changed: it and its model must be saved, and the results of computes may
	 * no longer hold.
	 */
	public void markModified()
	{
		// The edit time is stamped before the compute tasks are told, so timeChanged receives the
		// new time.
		lastEditTime.setCurrent();
		parent.markModified();
		ComputeTaskBase.timeChanged(lastEditTime);
	}

	/**
	 * The elements whose flow reaches this one, without this one: only those flowing straight
	 * into it, or all of them; upstream first (in compute order) or nearest first. A new list.
	 */
	public List getUpstreamElements(boolean directOnly, boolean upstreamFirst)
	{
		List upstream = new ArrayList();
		// computeOrder casts each element to FlowElement, and the result follows compute order, so
		// upstream elements come first.
		for (BasinElementBase element : parent.computeOrder(parent.getElements(ComponentType.UNSPECIFIED)))
		{
			// directOnly needs this element among the other element's receivers. Otherwise the
			// downstream links and diversion targets are followed to any depth.
			if (element != this && (directOnly ? receivers(element).contains(this) : isReachedFrom(element)))
			{
				upstream.add(element);
			}
		}
		if (!upstreamFirst)
		{
			java.util.Collections.reverse(upstream);
		}
		return upstream;
	}

	/**
	 * Depth first along receivers. An element reached by several paths is walked once per path.
	 */
	private boolean isReachedFrom(BasinElementBase element)
	{
		for (BasinElementBase receiver : receivers(element))
		{
			if (receiver == this || isReachedFrom(receiver))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The elements the element's flow goes to: its downstream element and a diversion's target.
	 */
	private static List<BasinElementBase> receivers(BasinElementBase element)
	{
		List<BasinElementBase> receivers = new ArrayList<BasinElementBase>();
		if (element.getDownstreamElement() != null)
		{
			receivers.add(element.getDownstreamElement());
		}
		// A diversion sends flow both downstream and to its target, so both count as receivers.
		if (element instanceof DiversionElement && ((DiversionElement) element).getDivertToElement() != null)
		{
			receivers.add(((DiversionElement) element).getDivertToElement());
		}
		return receivers;
	}

	/**
	 * The latest of the time given and the element's changes: those made while the program ran
	 * and, with fromFile, the change of the basin file it was read from. A new time each call.
	 */
	public HecTime getModifiedTime(HecTime since, boolean fromFile)
	{
		// A copy, so the caller's time is never changed. An undefined time loses to any defined
		// one; if all are undefined the result stays undefined.
		HecTime latest = new HecTime(since);
		HecTime file = parent.getFileTime();
		if (fromFile && file.isDefined() && (!latest.isDefined() || file.greaterThan(latest)))
		{
			latest.set(file);
		}
		if (lastEditTime.isDefined() && (!latest.isDefined() || lastEditTime.greaterThan(latest)))
		{
			latest.set(lastEditTime);
		}
		return latest;
	}

	/**
	 * Whether one of this element's methods is the given method.
	 */
	public boolean usesMethod(ComputationMethod method)
	{
		return methods.containsValue(method);
	}

	/**
	 * Takes the records of this element's block, up to its "End:".
	 */
	void read(List<ParameterRecord> records)
	{
		for (ParameterRecord record : records)
		{
			// Every record's flag is set here, true or false, replacing any earlier value.
			record.processed = readRecord(record);
		}
		// Runs after the base pass and sees the full list with flags set, so an override must skip
		// records already processed.
		readParameters(records);
		// Only records neither pass took are kept for writing back.
		for (ParameterRecord record : records)
		{
			if (!record.processed)
			{
				otherRecords.add(record);
			}
		}
	}

	/**
	 * Takes the records of the element kind's own parameters, marking them processed; returns 0.
	 */
	public int readParameters(List items)
	{
		// The base takes nothing; element kinds override this.
		return 0;
	}

	/**
	 * Writes the element kind's own parameters; returns the number of lines written.
	 */
	public int writeParameters(PrintWriter out)
	{
		return 0;
	}

	/**
	 * Takes one record this element knows; false for any other.
	 */
	protected boolean readRecord(ParameterRecord record)
	{
		String key = record.name;
		// Names are compared ignoring case and without spaces: the written "Canvas X" is matched
		// as "CanvasX". readMethod likewise strips the spaces from its keys.
		if (key.equalsIgnoreCase("Description"))
		{
			description = record.value;
		}
		else if (key.equalsIgnoreCase("Downstream"))
		{
			downstreamName = record.value;
		}
		else if (key.equalsIgnoreCase("ComputationPoint"))
		{
			// Any value other than "Yes", in any case, reads as false.
			computationPoint = record.value.equalsIgnoreCase("Yes");
		}
		else if (key.equalsIgnoreCase("CanvasX"))
		{
			// Each axis keeps the other one, so X and Y may come in either order. A non-numeric
			// value throws NumberFormatException out of read.
			coordinates.setBase(Double.parseDouble(record.value), coordinates.getBaseY());
		}
		else if (key.equalsIgnoreCase("CanvasY"))
		{
			coordinates.setBase(coordinates.getBaseX(), Double.parseDouble(record.value));
		}
		else if (key.equalsIgnoreCase("FromCanvasX"))
		{
			coordinates.setFrom(Double.parseDouble(record.value), coordinates.getFromY());
		}
		else if (key.equalsIgnoreCase("FromCanvasY"))
		{
			coordinates.setFrom(coordinates.getFromX(), Double.parseDouble(record.value));
		}
		else
		{
			// A false result leaves the record for readParameters or, failing that, otherRecords.
			return readMethod(record);
		}
		return true;
	}

	private boolean readMethod(ParameterRecord record)
	{
		for (Map.Entry<String, ComputationMethod[]> entry : METHOD_KEYS.entrySet())
		{
			// "LossRate" or "lossrate" matches the key "Loss Rate".
			if (record.name.equalsIgnoreCase(entry.getKey().replace(" ", "")))
			{
				for (ComputationMethod method : entry.getValue())
				{
					// If the value names no method of that key, no entry is made and the record is
					// returned unprocessed.
					if (method.toString().equalsIgnoreCase(record.value))
					{
						methods.put(entry.getKey(), method);
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Writes this element's block.
	 */
	void write(PrintWriter out)
	{
		// Block order: the shared records, then the kind's parameters, then the kept records, then
		// "End:" and a blank line.
		writeDefinition(out);
		writeParameters(out);
		for (ParameterRecord record : otherRecords)
		{
			out.println("     " + record.name + ": " + record.value);
		}
		out.println("End:");
		out.println();
	}

	/**
	 * Writes the records of this element's block that every element has.
	 */
	public void writeDefinition(PrintWriter out)
	{
		ComponentType componentType = getComponentType();
		// The heading's kind and name are what BasinModel.read uses to build the element again.
		out.println(componentType + ": " + name);
		out.println("     Description: " + description);
		out.println("     Canvas X: " + coordinates.getBaseX());
		out.println("     Canvas Y: " + coordinates.getBaseY());
		// Only reaches write the from coordinates. Other kinds keep them in memory but do not save
		// them.
		if (componentType == ComponentType.REACH)
		{
			out.println("     From Canvas X: " + coordinates.getFromX());
			out.println("     From Canvas Y: " + coordinates.getFromY());
		}
		out.println("     Computation Point: " + (computationPoint ? "Yes" : "No"));
		// With no downstream element no record is written, and a later read leaves the name empty.
		if (downstreamName.length() > 0)
		{
			out.println("     Downstream: " + downstreamName);
		}
		for (Map.Entry<String, ComputationMethod> entry : methods.entrySet())
		{
			out.println("     " + entry.getKey() + ": " + entry.getValue());
		}
	}


	public String toString()
	{
		return name;
	}

	/**
	 * Adds the data of the project the element reads; none here.
	 */
	public void addDataReferences(hms.model.data.DataChangeEvent event)
	{
	}
}
