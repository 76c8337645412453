package hms.model.basin;

import hms.FormattedValue;
import hms.model.ComputationMethod;
import hms.model.NumericMethodParameter;
import hms.model.ModelException;
import hms.model.basin.baseflow.BaseflowMethod;
import hms.model.basin.baseflow.BasinBaseflow;
import hms.model.basin.baseflow.SmaGroundwaterBaseflow;
import hms.model.basin.lossrate.DeficitConstantLoss;
import hms.model.basin.lossrate.GriddedDeficitConstantLoss;
import hms.model.basin.lossrate.GriddedSoilMoistureLoss;
import hms.model.basin.lossrate.LossRateMethod;
import hms.model.basin.lossrate.BasinLossRate;
import hms.model.basin.lossrate.SoilMoistureLoss;
import hms.model.basin.transform.BasinTransform;
import hms.model.basin.transform.SGraphTransform;
import hms.model.basin.transform.SnyderTransform;
import hms.model.basin.transform.TransformMethod;
import hms.model.data.ApplicationSettings;
import hms.model.data.ReservoirData;
import hms.model.data.TimeSeriesTypeEnum;
import hms.model.data.UnitConversion;
import hms.model.project.ComponentType;

import hec.heclib.dss.DssDataType;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

/**
 * A subbasin. It receives the precipitation of its meteorologic model's gage; its transform method
 * turns the excess into direct runoff, its outflow, to which its baseflow method adds the baseflow.
 * The loss methods are settings only (none computes), so the excess is the precipitation; without a
 * transform that computes, it gives no flow.
 */
public class BasinComputationMethod extends BasinElement
{
	/** The subbasin's results still hold for its inputs. */
	public boolean resultsCurrent;
	private double area;
	private BasinTransform transform;
	private int transformErrors;
	/** The direct runoff of each step of the compute (m3/s). */
	private double[] directRunoff = new double[0];
	/** The excess of the compute so far (mm per step), from the first pass of a compute on. */
	private double[] excessSoFar = new double[0];
	/** The steps of excess of earlier passes that the pass under way goes on from. */
	private int earlierSteps;
	private BasinBaseflow baseflow;
	/** The direct runoff and the baseflow together (m3/s), the outflow, as the baseflow computes it. */
	private final ReservoirData baseflowData = new ReservoirData(DssDataType.INST_VAL, 2, new UnitConversion("M3/S", "CFS", UnitConversion.getFactor(120, 220)));
	/**
	 * 25.4 mm make one inch, so 1 / 25.4 converts millimetres to inches.
	 */
	private final ReservoirData precipitation = new ReservoirData(DssDataType.PER_CUM, 2, new UnitConversion("MM", "IN", 1.0 / 25.4));

	public BasinComputationMethod(BasinModel parent, String name, int elementId)
	{
		super(parent, ComponentType.SUB_BASIN, name, elementId);
		precipitation.setType(TimeSeriesTypeEnum.INCREMENTAL_PRECIP);
	}

	protected boolean readRecord(hms.util.ParameterRecord record)
	{
		if (record.name.equalsIgnoreCase("Area"))
		{
			area = Double.parseDouble(record.value);
			return true;
		}
		return super.readRecord(record);
	}

	/**
	 * Takes the parameters of the transform method its "Transform:" record names.
	 */
	public int readParameters(List items)
	{
		super.readParameters(items);
		ComputationMethod method = getMethod("Transform");
		// Only the Snyder and S-graph methods build a transform. Any other method leaves it null,
		// and the subbasin then gives no direct runoff.
		transform = method == TransformMethod.SNYDER ? new SnyderTransform(this)
			: method == TransformMethod.S_GRAPH_TRANSFORM ? new SGraphTransform(this) : null;
		if (transform != null)
		{
			transform.readParameters(items);
		}
		// Only the SMA groundwater method builds a baseflow; any other leaves it null.
		baseflow = getMethod("Baseflow") == BaseflowMethod.SMA_GROUNDWATER ? new SmaGroundwaterBaseflow(this) : null;
		if (baseflow != null)
		{
			baseflow.readLayerRecords(items);
		}
		// Always returns 0, whatever the transform or baseflow read.
		return 0;
	}

	/**
	 * Writes the transform's parameters; returns the number of lines written.
	 */
	public int writeParameters(PrintWriter out)
	{
		// The text goes to a buffer first so its lines can be counted before it reaches out.
		StringWriter text = new StringWriter();
		if (transform != null)
		{
			transform.writeParameters(new PrintWriter(text, true));
		}
		if (baseflow != null)
		{
			baseflow.writeLayers(new PrintWriter(text, true));
		}
		out.print(text);
		// Counting '\n' works for both "\n" and "\r\n" line ends.
		return (int) text.toString().chars().filter(c -> c == '\n').count();
	}

	public void writeDefinition(java.io.PrintWriter out)
	{
		super.writeDefinition(out);
		out.println("     Area: " + area);
	}

	/**
	 * The unit system of the values the subbasin holds: 2, metric, as its files hold them.
	 */
	public int getUnitSystem()
	{
		return 2;
	}

	/**
	 * Decimal places of its parameter values, from the program's settings.
	 */
	public int getPrecision()
	{
		return ApplicationSettings.getInstance().getPrecision();
	}

	/**
	 * The subbasin's area (km2).
	 */
	public double getArea()
	{
		return area;
	}

	public void setDssLocation(String pathTableKey, String dssFileName)
	{
		super.setDssLocation(pathTableKey, dssFileName);
		precipitation.setDssPath(pathTableKey, getDssKey(), TimeSeriesTypeEnum.INCREMENTAL_PRECIP.getParameter(), dssFileName);
		baseflowData.setDssPath(pathTableKey, getDssKey(), TimeSeriesTypeEnum.OUTFLOW.getParameter(), dssFileName);
		if (baseflow != null)
		{
			baseflow.getReservoirData().setDssPath(pathTableKey, getDssKey(), TimeSeriesTypeEnum.BASEFLOW.getParameter(), dssFileName);
		}
	}

	public void setTimeWindow(hec.heclib.util.HecTime start, hec.heclib.util.HecTime end, int count)
	{
		super.setTimeWindow(start, end, count);
		precipitation.setTimeWindow(start, end, count);
		baseflowData.setTimeWindow(start, end, count);
		if (transform != null)
		{
			transform.getOutflowData().setTimeWindow(start, end, count);
		}
		if (baseflow != null)
		{
			baseflow.getReservoirData().setTimeWindow(start, end, count);
		}
	}

	/**
	 * The precipitation of each step (mm), from the meteorologic model.
	 */
	public ReservoirData getPrecipitation()
	{
		return precipitation;
	}

	/**
	 * Sets a parameter of the transform method; returns the number set.
	 */
	public int setParameter(hms.model.NumericMethodParameter parameter, hec.heclib.util.HecDouble value)
	{
		return transform == null || transform.asParameterizedMethod(parameter) == null ? 0
			: transform.setParameterWeight(parameter, value);
	}

	/**
	 * Checks the transform's and the baseflow's parameters before the compute.
	 */
	public void prepareCompute()
	{
		super.prepareCompute();
		// The baseflow's validation count is added below. compute returns -1 whenever the total is
		// above 0.
		transformErrors = transform == null ? 0 : transform.validate();
		// A fresh compute drops the excess of earlier passes; resumeCompute keeps it.
		excessSoFar = new double[0];
		earlierSteps = 0;
		baseflowData.setRunContext(getRunContext());
		if (baseflow != null)
		{
			transformErrors += baseflow.validate();
			baseflow.getReservoirData().setRunContext(getRunContext());
			baseflow.refresh();
		}
	}

	/**
	 * The method its "Loss Rate:" record names; UNSPECIFIED_LOSS_RATE for none.
	 */
	public LossRateMethod getLossRateMethod()
	{
		ComputationMethod method = getMethod("Loss Rate");
		return method == null ? LossRateMethod.UNSPECIFIED_LOSS_RATE : (LossRateMethod) method;
	}

	/**
	 * The loss method as the baseflow takes water from it.
	 */
	public BasinLossRate getLossRate()
	{
		switch (getLossRateMethod())
		{
		case DEFICIT_CONSTANT:
			return new DeficitConstantLoss(this);
		case GRIDDED_DEFICIT_CONSTANT:
			return new GriddedDeficitConstantLoss(this);
		case SOIL_MOISTURE_ACCOUNT:
			return new SoilMoistureLoss(this);
		case GRIDDED_SOIL_MOISTURE_ACCOUNT:
			return new GriddedSoilMoistureLoss(this);
		default:
			// Any other method, including none, gets the plain BasinLossRate.
			return new BasinLossRate(this);
		}
	}

	/**
	 * The loss method of a kinematic-wave transform's second plane; a subbasin has only its one.
	 */
	public BasinLossRate getDownstreamLossRate()
	{
		return null;
	}

	public BasinTransform getTransform()
	{
		return transform;
	}

	/**
	 * The method its "Transform:" record names; UNSPECIFIED_TRANSFORM for none.
	 */
	public TransformMethod getTransformMethod()
	{
		ComputationMethod method = getMethod("Transform");
		return method == null ? TransformMethod.UNSPECIFIED_TRANSFORM : (TransformMethod) method;
	}

	/**
	 * The baseflow method its "Baseflow:" record makes, or null for none.
	 */
	public BasinBaseflow getBaseflow()
	{
		return baseflow;
	}

	public ReservoirData getBaseflowData()
	{
		return baseflowData;
	}

	/**
	 * A later pass goes on from the excess of the earlier ones: its runoff still arrives. The
	 * first step of the pass is the last of the one before.
	 */
	public void resumeCompute()
	{
		super.resumeCompute();
		// Example: after a 25-step pass, earlierSteps is 24, so the new pass's step 0 lines up
		// with old step 24. The max keeps it at 0 before any pass has run.
		earlierSteps = Math.max(0, excessSoFar.length - 1);
	}

	/**
	 * Computes the unit hydrograph and the direct runoff, then the steps; below 0 when the
	 * transform's parameters are wrong or its unit hydrograph cannot be computed.
	 */
	public int compute()
	{
		// A new zeroed array each compute, because convolve adds into it with +=. Without a
		// transform the outflow stays all zeros.
		directRunoff = new double[getStepCount()];
		if (transform != null)
		{
			try
			{
				if (transformErrors > 0)
				{
					return -1;
				}
				transform.computeParameters();
			}
			catch (ModelException e)
			{
				return -1;
			}
			double[] excess = precipitation.getValues();
			// Keeps the earlier excess and copies this pass's excess in from earlierSteps on, so
			// the shared step takes the new value. Example: 25 old steps with earlierSteps 24 and
			// 25 new steps give 49 steps.
			excessSoFar = java.util.Arrays.copyOf(excessSoFar, earlierSteps + excess.length);
			System.arraycopy(excess, 0, excessSoFar, earlierSteps, excess.length);
			convolve(excessSoFar, transform.getOrdinates());
			if (baseflow != null)
			{
				// Set before baseflow.compute so that the baseflow can take the direct runoff from
				// the transform's outflow data.
				transform.getOutflowData().setValues(directRunoff);
				if (baseflow.compute() < 0)
				{
					return -1;
				}
				// From here directRunoff holds the combined outflow that stepOutflow returns.
				directRunoff = baseflowData.getValues();
			}
		}
		return super.compute();
	}

	/**
	 * The direct runoff of each step: the sum over the steps of excess so far of the excess (mm)
	 * times the ordinate of the unit hydrograph one step after its end; the excess of step i
	 * falls between steps i - 1 and i. The excess of earlier passes comes first.
	 */
	private void convolve(double[] excess, double[] unitGraph)
	{
		for (int n = 0; n < directRunoff.length; n++)
		{
			int m = n + earlierSteps;
			// The lower bound keeps m - i + 1 within the ordinates, and i <= m keeps it at least
			// 1, so ordinate 0 is never used. Example: with 4 ordinates and m = 5, i runs 3..5 and
			// uses ordinates 3, 2 and 1.
			for (int i = Math.max(0, m + 2 - unitGraph.length); i <= m && i < excess.length; i++)
			{
				directRunoff[n] += excess[i] * unitGraph[m - i + 1];
			}
		}
	}

	/**
	 * The value of a parameter of the transform; undefined without a transform.
	 */
	public FormattedValue getParameter(NumericMethodParameter parameter)
	{
		return transform == null || transform.asParameterizedMethod(parameter) == null ? new FormattedValue()
			: transform.getParameterValue(parameter);
	}


	protected double stepOutflow()
	{
		return directRunoff[currentStep()];
	}
}
