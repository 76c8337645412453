/*
 * Turns a diversion element's stored time series into result objects. buildResults sums up the
 * inflow and the diverted flow as peak, peak time, volume and depth. getDivertedFlowResult exposes
 * the diverted-flow ordinates as a column converted to the job's unit system. Both tag each series
 * with this result's F part before reading it.
 */
package hms.compute;

import hec.heclib.dss.HecDataConversion;
import hec.io.TimeSeriesContainer;

import hms.model.basin.BasinElementBase;
import hms.model.data.ApplicationSettings;
import hms.model.data.HmsTimeSeries;
import hms.model.data.TimeSeriesFactory;
import hms.model.data.TimeSeriesTypeEnum;
import hms.model.project.ComponentType;

/**
 * <p>Compute result of a diversion element, built from its combined
 * inflow and diverted flow time series.</p>
 */
public class DiversionComputeResult extends ComputeResult
{
	DiversionComputeResult(AbstractFraResults job, BasinElementBase elem,
						   String fPart)
	{
		super(job, elem, fPart);
	}

	DiversionComputeResult(AbstractFraResults job, String name,
	                       String fPart)
	{
		super(job, name, ComponentType.DIVERSION, fPart);
	}

	@Override
	public ResultBase buildResults()
	{
		DiversionResult result = new DiversionResult();

		SeriesValues values = new SeriesValues();

		HmsTimeSeries ts;
		ts = findTimeSeries(TimeSeriesFactory.create(
				TimeSeriesTypeEnum.COMBINED_INFLOW));

		ts.setFPart(getFPart());

		// One SeriesValues object serves both series, so the inflow fields are copied into the
		// result here before it is filled again for diverted flow; swapping these steps would
		// store the diverted values as inflow.
		computeSeriesValues(ts, values);
		result.inflowPeak.set(values.peak);
		result.inflowPeakTime.set(values.peakTime);
		result.inflowVolume.set(values.volume);
		result.inflowDepth.set(values.depth);

		HmsTimeSeries divertedTs;
		divertedTs = findTimeSeries(TimeSeriesFactory.create(TimeSeriesTypeEnum.DIVERTED_FLOW));

		divertedTs.setFPart(getFPart());

		computeSeriesValues(divertedTs, values);
		result.divertedPeak.set(values.peak);
		result.divertedPeakTime.set(values.peakTime);
		result.divertedVolume.set(values.volume);
		result.divertedDepth.set(values.depth);

		fillResult(result);

		// The series are cleared only after fillResult, once their values have been copied into
		// the result.
		ts.clear();
		divertedTs.clear();

		return result;
	}

	/**
	 * <p>Used to create a result for the DivertedFlow column.
	 * Bypasses the DiversionResult class</p>
	 *
	 * @return a compute output for diverted flow
	 */
	public ComputeOutput getDivertedFlowResult()
	{
		DivertedFlowResult result = new DivertedFlowResult();

		fillResult(result);

		result.ordinateColumn.set(result.ordinates);
		result.ordinateColumn.setPrecision(ApplicationSettings.getInstance().getPrecision());

		HmsTimeSeries ts;
		ts = findTimeSeries(TimeSeriesFactory.create(TimeSeriesTypeEnum.DIVERTED_FLOW));
		// When no diverted-flow series is found, the flow column is left unset, while the
		// ordinates and summary are still filled.
		if(ts != null)
		{
			ts.setFPart(getFPart());

			TimeSeriesContainer tsc = new TimeSeriesContainer();

			ts.read(tsc, false);
			// Values are converted to the job's unit system before they are copied into the
			// column.
			HecDataConversion.convertUnits(tsc, getUnitSystem());

			result.flowColumn.set(tsc.values);
			result.flowColumn.setPrecision(ApplicationSettings.getInstance().getPrecision());
		}

		fillSummary(result);

		return result;
	}
}
