package hms.model.basin;

import hec.heclib.util.HecTime;

import hms.model.ComputationMethod;
import hms.model.basin.sediment.FallVelocityMethod;
import hms.model.basin.sediment.SedimentModel;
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
	private int computeOption;
	private int outputOption;
	private boolean waterQualityEnabled;
	private FallVelocityMethod fallVelocityMethod = FallVelocityMethod.UNSPECIFIED;
	private final SedimentModel sedimentModel = new SedimentModel();
	private boolean modified;
	private HecTime fileTime = new HecTime(10);
	private final List<BasinElementBase> elements = new ArrayList<BasinElementBase>();
	private final List<ParameterRecord> otherRecords = new ArrayList<ParameterRecord>();

	public BasinModel(String name)
	{
		this.name = name;
	}

	/**
	 * Reads the basin file: the "Basin:" block, then one block per element. Returns false when
	 * the file cannot be read.
	 */
	boolean read(File file)
	{
		// null means the file could not be read. fileTime is then left as it was.
		List<List<ParameterRecord>> blocks = StringUtil.readBlocks(file);
		if (blocks == null)
		{
			return false;
		}
		fileTime = StringUtil.fileTime(file);
		for (List<ParameterRecord> block : blocks)
		{
			// The first record of a block is its heading: "Basin", or an element kind with the
			// element's name as the value.
			ParameterRecord heading = block.get(0);
			List<ParameterRecord> records = block.subList(1, block.size());
			if (heading.name.equalsIgnoreCase("Basin"))
			{
				readSettings(records);
				continue;
			}
			ComponentType type = ComponentType.fromString(heading.name);
			// 1-based position among the elements added so far; skipped blocks take no id.
			int id = elements.size() + 1;
			BasinElementBase element;
			if (type == ComponentType.DIVERSION)
			{
				element = new DiversionElement(this, heading.value, id);
			}
			else if (type == ComponentType.JUNCTION)
			{
				element = new JunctionBasin(heading.value, id, this, 0, 0, 0, 0);
			}
			else if (type == ComponentType.SUB_BASIN)
			{
				element = new BasinComputationMethod(this, heading.value, id);
			}
			else if (type != ComponentType.UNSPECIFIED)
			{
				element = new BasinElement(this, type, heading.value, id);
			}
			else
			{
				// Blocks of an unknown kind are neither kept nor written back by a later save.
				continue;
			}
			// The element reads before it is added. This is harmless because downstream links are
			// resolved by name only when used.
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
			else if (record.name.equalsIgnoreCase("FallVelocityMethod"))
			{
				fallVelocityMethod = FallVelocityMethod.fromString(record.value);
			}
			else if (record.name.equalsIgnoreCase("EnableWaterQuality"))
			{
				waterQualityEnabled = record.value.equalsIgnoreCase("Yes");
			}
			else
			{
				// Unknown settings are written back after the known ones; getMapProperties also
				// reads them.
				otherRecords.add(record);
			}
		}
	}

	void write(File file) throws IOException
	{
		// try-with-resources closes the file even when writing throws.
		try (PrintWriter out = new PrintWriter(file))
		{
			out.println("Basin: " + name);
			out.println("     Description: " + description);
			out.println("     Enable Sediment Routing: " + (sedimentEnabled ? "Yes" : "No"));
			out.println("     Enable Water Quality: " + (waterQualityEnabled ? "Yes" : "No"));
			// UNSPECIFIED writes no record, and reading a file without one leaves UNSPECIFIED.
			if (fallVelocityMethod != FallVelocityMethod.UNSPECIFIED)
			{
				out.println("     Fall Velocity Method: " + fallVelocityMethod);
			}
			for (ParameterRecord record : otherRecords)
			{
				out.println("     " + record.name + ": " + record.value);
			}
			out.println("End:");
			out.println();
			for (BasinElementBase element : elements)
			{
				element.write(out);
			}
			// PrintWriter never throws on a failed write; checkError is the only sign of failure,
			// and it is turned into an IOException naming the file.
			if (out.checkError())
			{
				throw new IOException(file.getPath());
			}
		}
		// Cleared only after a complete write. A failure leaves the model modified, so the next
		// save tries again.
		modified = false;
	}

	/**
	 * The number of steps of the elements' last compute window: the values per series.
	 */
	public int getSampleCount()
	{
		// The largest step count of the flow elements, or 0 when there are none; elements with 96
		// and 144 steps give 144.
		int count = 0;
		for (BasinElementBase element : elements)
		{
			if (element instanceof FlowElement)
			{
				count = Math.max(count, ((FlowElement) element).getStepCount());
			}
		}
		return count;
	}

	/**
	 * The model has changed and must be written by the next save.
	 */
	public void markModified()
	{
		modified = true;
	}

	public boolean isModified()
	{
		return modified;
	}

	/**
	 * When the basin file last changed as it was read.
	 */
	public HecTime getFileTime()
	{
		// A copy, so callers cannot change the stored time.
		return new HecTime(fileTime);
	}

	/**
	 * Area of the subbasins draining to the element, the element included (km2).
	 */
	public double getDrainageArea(BasinElementBase element)
	{
		// Recurses into every element that feeds this one, by a downstream link or a diversion
		// target. Subbasins of 10 and 5 km2 both flowing to a junction give it 15.
		double area = element instanceof BasinComputationMethod ? ((BasinComputationMethod) element).getArea() : 0.0;
		for (BasinElementBase other : elements)
		{
			boolean feeds = other.getDownstreamElement() == element
				|| (other instanceof DiversionElement && ((DiversionElement) other).getDivertToElement() == element);
			if (feeds)
			{
				area += getDrainageArea(other);
			}
		}
		return area;
	}

	/**
	 * The element of that name, or null.
	 */
	public BasinElementBase getElement(String elementName)
	{
		for (BasinElementBase element : elements)
		{
			// Compared with the catalog's Collator, so the match follows its rules rather than
			// exact text. The first match in file order wins.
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
	public List<BasinElementBase> getElements(ComponentType type)
	{
		List<BasinElementBase> list = new ArrayList<BasinElementBase>();
		for (BasinElementBase element : elements)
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
			if (element instanceof BasinElementBase && ((BasinElementBase) element).usesMethod(method))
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
	 * How the fall velocity of the basin's sediment is computed.
	 */
	public FallVelocityMethod getFallVelocityMethod()
	{
		return fallVelocityMethod;
	}

	public SedimentModel getSedimentModel()
	{
		return sedimentModel;
	}

	public boolean isWaterQualityEnabled()
	{
		return waterQualityEnabled;
	}

	/**
	 * The listed elements ordered so that each comes after every element flowing into it.
	 */
	public List<FlowElement> computeOrder(List elements)
	{
		// Each listed element is cast to FlowElement and placed after its listed feeders. Feeders
		// outside the list are not added: with A flowing to J, the list [J, A] gives [A, J].
		List<FlowElement> order = new ArrayList<FlowElement>();
		for (Object element : elements)
		{
			addUpstreamFirst((FlowElement) element, elements, order);
		}
		return order;
	}

	private void addUpstreamFirst(FlowElement element, List elements, List<FlowElement> order)
	{
		// Stops an element that is reached by several paths from being added twice.
		if (order.contains(element))
		{
			return;
		}
		for (BasinElementBase other : this.elements)
		{
			boolean feeds = other.getDownstreamElement() == element
				|| (other instanceof DiversionElement && ((DiversionElement) other).getDivertToElement() == element);
			if (feeds && elements.contains(other))
			{
				addUpstreamFirst((FlowElement) other, elements, order);
			}
		}
		order.add(element);
	}

	/**
	 * Steps of computing the listed elements over the window: one per element and time step.
	 */
	public int countSteps(List elements)
	{
		int steps = 0;
		for (Object element : elements)
		{
			// One step per element and time step: 3 elements of 96 steps give 288.
			steps += ((FlowElement) element).getStepCount();
		}
		return steps;
	}

	/**
	 * The background map, kept among the basin's settings.
	 */
	public MapProperties getMapProperties()
	{
		// A new view over the kept settings records on each call.
		return new MapProperties(otherRecords);
	}

	/**
	 * Which elements a compute computes; a setting (0, all).
	 */
	public void setComputeOption(int option)
	{
		computeOption = option;
	}

	/**
	 * Which elements' results a compute writes; a setting (0, all).
	 */
	public void setOutputOption(int option)
	{
		outputOption = option;
	}

	/**
	 * Before the first pass of a compute from the start time: each element's state starts anew.
	 */
	public void initializeElements(List elements, boolean seasonallyAdjust, HecTime start, boolean saveState, hms.model.project.ComputeOptions options)
	{
		for (Object element : elements)
		{
			((FlowElement) element).prepareCompute();
		}
	}

	/**
	 * Before a later pass of a compute: each element goes on from the state the last pass left.
	 */
	public void resumeElements(List elements)
	{
		for (Object element : elements)
		{
			((FlowElement) element).resumeCompute();
		}
	}
}
