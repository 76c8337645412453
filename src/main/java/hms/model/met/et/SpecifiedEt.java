/*
 * Supplies ET values from a named ET gage instead of computing them. loadData reads the gage over
 * the project run window into a ReservoirData series, in several reads when the configured chunk
 * size is smaller than the run, and computeValue later indexes that series by subIndex and applies
 * the scale factor. Changing the gage name replaces the data watcher and notifies observers, and
 * the rename and remove reference calls keep gageName in step with catalog edits. loadData must
 * run before computeValue, because the series holds no run values until then.
 */
package hms.model.met.et;

import hec.heclib.dss.DssDataType;
import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.model.ModelException;
import hms.model.data.ApplicationSettings;
import hms.model.data.DataCatalog;
import hms.model.data.DataChangeEvent;
import hms.model.data.DataReference;
import hms.model.data.DataSource;
import hms.model.data.UnitConversion;
import hms.model.data.ReservoirData;
import hms.model.data.TimeSeriesGageType;
import hms.model.met.MetRun;
import hms.model.project.ProjectComputation;
import hms.util.ParameterRecord;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class SpecifiedEt extends EtMethodBase {
	/**
	 * Starts empty; a null or empty name means no gage, which countErrors reports as error 22552.
	 */
	private String gageName = ""; //$NON-NLS-1$

	/**
	 * Built lazily by getSeries; once loadData has run, it holds one value per run interval.
	 */
	private ReservoirData series;

	/**
	 * Forwards every change on the gage's data source to onDataChanged; it is disposed and rebuilt
	 * whenever the gage name changes.
	 */
	private SpecifiedEtGageWatcher gageWatcher = null;

	/**
	 * Multiplies each value in computeValue; 1.0 leaves values unchanged.
	 */
	private double scaleFactor = 1.0;

	public SpecifiedEt(int index, MetRun metRun) {
		super(index, metRun);
	}

	/**
	 * Copies only the gage name and builds a new watcher; the series and scale factor start fresh,
	 * so SpecifiedEtMethod.copyMethod sets the scale factor afterwards.
	 */
	public SpecifiedEt(SpecifiedEt other, MetRun metRun) {
		super(other, metRun);
		gageName = other.getGageName();
		gageWatcher = null;
		if ((gageName != null) && (gageName.length() > 0)) {
			DataSource source = ApplicationSettings.getDataSource(gageName, TimeSeriesGageType.ET_GAGE);
			// An unknown gage leaves no watcher; countErrors reports it later.
			if (source != null) {
				gageWatcher = new SpecifiedEtGageWatcher(this, source);
			}
		}
	}

	@Override
	public void dispose() {
		// The watcher is disposed first so it stops forwarding data events to this object.
		if (gageWatcher != null) {
			gageWatcher.dispose();
			gageWatcher = null;
		}
		super.dispose();
	}

	@Override
	public EvapotransMethod getEvapotransMethod() {
		return EvapotransMethod.SPECIFIED_ET;
	}

	/**
	 * Set of time series gages required for input by this evaporation-transpiration method object.
	 * @return A set containing the names of all required time series gages.
	 */
	@Override
	public Set getRequiredGages() {
		// Stays empty; the gage this method reads is reported through addDataReferences instead.
		return Collections.emptySet();
	}

	/**
	 * Compute the sum of counts of individual invalid ordinates for all required input time series
	 * @return Number of invalid ordinates in the required input time series
	 */
	@Override
	public int countErrors() {
		// One error counts for a missing name and one for an unknown gage, but an existing gage
		// adds its full invalid-ordinate count under a single message, so 3 invalid ordinates add
		// 3.
		int errorCount = 0;
		String gageName = getGageName();
		if (gageName != null && gageName.length() != 0) {
			DataSource source = ApplicationSettings.getDataSource(gageName, TimeSeriesGageType.ET_GAGE);
			if (source == null) {
				Object[] errorArgs = new Object[] { gageName, this.getName() };
				ErrorProcessor.notifyError(22553, errorArgs, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
				errorCount++;
			} else {
				int invalidCount = source.invalidCount();
				if (invalidCount > 0) {
					Object[] errorArgs = new Object[] { this.getName() };
					ErrorProcessor.notifyError(22554, errorArgs, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
					errorCount += invalidCount;
				}
			}
		} else {
			Object[] errorArgs = new Object[] { this.getName() };
			ErrorProcessor.notifyError(22552, errorArgs, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
			errorCount++;
		}
		return errorCount;
	}

	@Override
	public int compute() {
		// Values are produced per step through computeStep and computeValue, so this entry point
		// only throws.
		throw new UnsupportedOperationException("SpecifiedEt.compute()"); //$NON-NLS-1$
	}

	private ReservoirData getSeries() {
		if (series == null) {
			// Uses per-cumulative data, format 2, and a millimeter-to-inch conversion whose factor
			// comes from UnitConversion.getFactor.
			series = new ReservoirData(DssDataType.PER_CUM, 2, new UnitConversion("MM", "IN", UnitConversion.getFactor(101, 201))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return series;
	}

	@Override
	public void configureOutput(final String pathname, final String units, final String type) {
		super.configureOutput(pathname, units, type);
		// The series gets the given pathname and units, with DataCatalog.getPathPart() plus "-RAW"
		// as its path part.
		getSeries().configure(pathname, units, DataCatalog.getPathPart() + "-RAW", type); //$NON-NLS-1$
	}

	@Override
	public void setTimeWindow(final HecTime start, final HecTime end, final int intervalMinutes) {
		super.setTimeWindow(start, end, intervalMinutes);
		getSeries().setTimeWindow(start, end, intervalMinutes);
	}

	@Override
	public int computeValue(final int subIndex, final HecTime time, final int intervalMinutes) {
		// subIndex indexes the loaded series directly, so it must lie within the fullSize values
		// from loadData; time and interval are ignored. A stored 4.0 with scale factor 0.5 gives a
		// rate of 2.0.
		setValue(subIndex, getSeries().getValues()[subIndex] * scaleFactor);
		return 0;
	}

	/**
	 * Nothing to prepare; all input work happens in loadData.
	 */
	@Override
	public void initialize() {
	}

	@Override
	public void loadData() {
		fillSeries();
	}

	private void fillSeries() {

		final ProjectComputation projectComputation = this.getProjectComputation();
		final int intervalMinutes = projectComputation.getComputationTimeInterval();
		final HecTime start = projectComputation.getStartTime();
		final HecTime end = projectComputation.getEndTime();
		// fullSize is the number of computation intervals in the run; a 24-hour run at 60 minutes
		// gives 24.
		final int fullSize = start.computeNumberIntervals(end, intervalMinutes);

		// When chunkSize is at least fullSize, the single-read branch below is taken.
		final int chunkSize = ApplicationSettings.getInstance().getChunkSize();
		final String gageName = getGageName();
		final TimeSeriesGageType gageType = TimeSeriesGageType.ET_GAGE;
		int remainingSize = fullSize;

		double[] timeSeriesOrdinates;
		HecTime chunkStart;
		HecTime chunkEnd;
		final ReservoirData series = getSeries();

		int totalSize = 0;
		int invalidCount = 0;
		final double[] all = new double[fullSize];
		if (chunkSize < fullSize) {

			// Read the gage in chunks of at most chunkSize intervals
			HecTime currentStart = new HecTime(start);
			int nextChunkSize;

			while (remainingSize > 0) {

				// Each chunk starts one interval after currentStart and ends nextChunkSize
				// intervals later, so ordinates fall at interval ends. With start 00:00, 60
				// minutes, chunkSize 10 and fullSize 24, chunks cover 01:00–10:00, 11:00–20:00 and
				// 21:00–24:00 with sizes 10, 10 and 4.
				nextChunkSize = Math.min(remainingSize, chunkSize);
				chunkStart = new HecTime(currentStart);
				chunkStart.addMinutes(intervalMinutes);
				chunkEnd = new HecTime(currentStart);
				chunkEnd.addMinutes(intervalMinutes * nextChunkSize);
				timeSeriesOrdinates = readOrdinates(gageName, gageType, chunkStart, chunkEnd, intervalMinutes);

				if (timeSeriesOrdinates != null) {
					if (totalSize == 0) {
						totalSize += timeSeriesOrdinates.length;
					} else {
						totalSize += timeSeriesOrdinates.length - 1;
					}
					for (int i = 0; i < timeSeriesOrdinates.length; i++) {
						// Ordinates equal to -Float.MAX_VALUE, the value getMissingValue returns,
						// count as invalid; counting continues over all chunks so one error
						// reports them all.
						if (timeSeriesOrdinates[i] == -Float.MAX_VALUE) {
							invalidCount++;
						}
					}
					// The chunk passes through the series so applyFormat can apply format 2 before
					// the values are copied out.
					series.setTimeWindow(chunkStart, chunkEnd, nextChunkSize);
					series.setInputFormat(2);
					series.setOutputFormat(2);
					series.setValues(timeSeriesOrdinates);
					series.applyFormat(2);
					// The offset fullSize - remainingSize places each chunk after the previous
					// ones; the 4-value chunk above lands at 24 - 4 = 20. A chunk whose read
					// returned null leaves its slots at 0.0.
					System.arraycopy(series.getValues(), 0, all, fullSize - remainingSize, nextChunkSize);
				}
				// The next chunk starts from this chunk's end.
				currentStart.set(chunkEnd);
				remainingSize -= nextChunkSize;
			}

		} else {
			// The single read also begins one interval after start and runs to the run end.
			chunkStart = new HecTime(start);
			chunkStart.addMinutes(intervalMinutes);
			chunkEnd = new HecTime(end);
			timeSeriesOrdinates = readOrdinates(gageName, gageType, chunkStart, chunkEnd, intervalMinutes);
			if (timeSeriesOrdinates != null) {
				totalSize += timeSeriesOrdinates.length;
				for (int i = 0; i < timeSeriesOrdinates.length; i++) {
					if (timeSeriesOrdinates[i] == -Float.MAX_VALUE) {
						invalidCount++;
					}
				}
				series.setTimeWindow(chunkStart, chunkEnd, fullSize);
				series.setInputFormat(2);
				series.setOutputFormat(2);
				series.setValues(timeSeriesOrdinates);
				series.applyFormat(2);
				System.arraycopy(series.getValues(), 0, all, 0, fullSize);
			}
		}

		// Any invalid ordinate stops the run: error 22550 names the method and the count, then a
		// ModelException is thrown before the series is set.
		if (invalidCount > 0) {
			Object[] errorArgs = new Object[] { this.getName(), Integer.toString(invalidCount) };
			ErrorProcessor.notifyError(22550, errorArgs, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
			throw new ModelException(ErrorProcessor.getMessage(22550, errorArgs));
		}

		// The chunks leave the window on the last one, so this sets the full run window (at the ends
		// of its intervals) with the values of all chunks for computeValue.
		final HecTime firstEnd = new HecTime(start);
		firstEnd.addMinutes(intervalMinutes);
		getSeries().setTimeWindow(firstEnd, end, fullSize);
		getSeries().setValues(all);
	}

	private double[] readOrdinates(final String gageName, final TimeSeriesGageType gageType, final HecTime start, final HecTime end, final int intervalMinutes) {

		// A missing source reports error 22551 with the gage type, gage name and parent run name,
		// and returns null so the caller skips that chunk.
		final DataSource source = ApplicationSettings.getDataSource(gageName, gageType);
		if (source == null) {
			Object[] errorArgs = new Object[] { gageType.toString(), gageName, getParentName() };
			ErrorProcessor.notifyError(22551, errorArgs, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
			return null;
		}
		doubleArrayContainer ordinates = new doubleArrayContainer();
		// The result takes the length the source returned, not the requested interval count.
		source.readValues(start, end, intervalMinutes, 2, 2, ordinates);
		final double[] result = new double[ordinates.length];
		System.arraycopy(ordinates.array, 0, result, 0, result.length);
		return result;
	}

	/**
	 * Reads method parameters from a list of parameter records
	 * @param lines
	 */
	@Override
	public void read(final List lines) {
		// Notifications are off while records apply and back on at the end; the gage name goes
		// through setGageName so its watcher is rebuilt.
		setNotificationsEnabled(false);
		final int numberLines = lines.size();
		ParameterRecord linei;
		for (int i = 0; i < numberLines; i++) {
			linei = (ParameterRecord) lines.get(i);
			if (!linei.processed) {
				// Records already marked processed are skipped, and the loop stops at the first
				// unprocessed EndET record.
				if (linei.name.equalsIgnoreCase("ETGage")) { //$NON-NLS-1$
					setGageName(linei.value);
					linei.processed = true;
				} else if (linei.name.equalsIgnoreCase("EndET")) { //$NON-NLS-1$
					linei.processed = true;
					break;
				}
			}
		}
		setNotificationsEnabled(true);
	}

	/**
	 * Write data for this evapotranspiration method
	 * @param out File writer
	 */
	@Override
	public int write(final PrintWriter out) {
		out.println();
		out.println("     Begin ET: "); //$NON-NLS-1$;
		// The gage line is written only for a non-empty name.
		String value = getGageName();
		if (value != null && value.length() > 0) {
			out.println("     ET Gage: " + value); //$NON-NLS-1$
		}
		out.println("     End ET:"); //$NON-NLS-1$
		return 0;
	}

	/**
	 * @return the gageName
	 */
	public synchronized String getGageName() {
		return gageName;
	}

	/**
	 * @param gageName the gageName to set
	 */
	public synchronized void setGageName(final String gageName) {
		// A non-null current name is compared with the catalog's name comparator and an equal name
		// changes nothing; from null, any name is taken. The watcher follows the new name before
		// observers are told.
		if (this.gageName != null) {
			if (DataCatalog.getNameComparator().compare(this.gageName, gageName) != 0) {
				this.gageName = gageName;
				updateWatcher(this.gageName);
				notifyGageChanged(this.gageName);
			}
		} else {
			this.gageName = gageName;
			updateWatcher(this.gageName);
			notifyGageChanged(this.gageName);
		}
	}

	/**
	 * The old watcher is always disposed; a new one attaches only if the gage exists in
	 * ApplicationSettings.
	 */
	private void updateWatcher(final String gageName) {
		if (this.gageWatcher != null) {
			this.gageWatcher.dispose();
			this.gageWatcher = null;
		}
		if (gageName != null && gageName.length() > 0) {
			DataSource source = ApplicationSettings.getDataSource(gageName, TimeSeriesGageType.ET_GAGE);
			if (source != null) {
				this.gageWatcher = new SpecifiedEtGageWatcher(this, source);
			}
		}
	}

	/** Method to rename a Data Reference(s) in this object */
	@Override
	public int renameDataReference(final String oldname, final String newname, final TimeSeriesGageType gageType) {
		int nrefs = super.renameDataReference(oldname, newname, gageType);
		// Only ET gage renames apply; a match renames through setGageName and adds one to the
		// parent's count.
		if (gageType.equals(TimeSeriesGageType.ET_GAGE)) {
			String currentGage = this.getGageName();
			if (currentGage != null) {
				if (DataCatalog.getNameComparator().equals(oldname, currentGage)) {
					this.setGageName(newname);
					nrefs++;
				}
			}
		}
		return nrefs;
	}

	/** Method to remove a Dependency(s) to a data item being deleted */
	@Override
	public int removeDataReference(final String deldata, final TimeSeriesGageType gageType) {
		int nrefs = super.removeDataReference(deldata, gageType);
		if (gageType.equals(TimeSeriesGageType.ET_GAGE)) {
			String currentGage = this.getGageName();
			if (currentGage != null) {
				if (DataCatalog.getNameComparator().equals(deldata, currentGage)) {
					// Deleting the gage sets the name to an empty string, so countErrors then
					// reports a missing gage.
					this.setGageName("");
					nrefs++;
				}
			}
		}
		return nrefs;
	}

	@Override
	public void addDataReferences(final DataChangeEvent dce) {
		super.addDataReferences(dce);
		final String gageName = getGageName();
		// Adds an ET gage reference only for a non-empty name.
		if ((gageName != null) && (gageName.length() > 0)) {
			dce.addReference(new DataReference(dce, gageName, TimeSeriesGageType.ET_GAGE));
		}
	}

	private void notifyGageChanged(String gageName) {
		// Tell observers of this method that its gage has changed
		this.notifyObservers();
		// After the general update, each observer that is a GageObserverEt receives the new name;
		// others are skipped through the caught ClassCastException.
		List observers = this.getObservers();
		int numberObservers = observers.size();
		for (int i = 0; i < numberObservers; i++) {
			try {
				final GageObserverEt observeri = (GageObserverEt) observers.get(i);
				observeri.gageChanged(gageName);
			} catch (ClassCastException ex) {
				continue;
			}
		}
	}

	@Override
	public boolean supportsScaling() {
		return true;
	}

	@Override
	public void setScaleFactor(final double factor) {
		// SpecifiedEtMethod.copyMethod supplies the met run's factor here.
		scaleFactor = factor;
	}

	@Override
	public int computeStep(final int subIndex, final HecTime time, final int intervalMinutes) {
		// Each step reads the preloaded series value through computeValue.
		return computeValue(subIndex, time, intervalMinutes);
	}

}
