package hms.model.met.et;

import hec.heclib.util.HecDouble;
import hec.heclib.util.HecDoubleArray;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.FormattedValue;
import hms.ModelConstants;
import hms.model.ModelException;
import hms.model.data.AnnualPattern;
import hms.model.data.ApplicationSettings;
import hms.model.data.DataCatalog;
import hms.model.data.PairedDataType;
import hms.model.data.DataChangeEvent;
import hms.model.data.DataReference;
import hms.model.met.MetRun;
import hms.model.met.MetType;
import hms.util.ParameterRecord;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * ET from a constant per-day amount, optionally multiplied by an annual percent pattern and by the
 * scale factor.
 */
public class AnnualEvap extends EtMethodBase {
	private FormattedValue constantEt;

	/**
	 * Compute-time copy of the constant ET, set by initialize.
	 */
	private double constantRate;

	private double scaleFactor = 1.0;

	private String patternName;

	/**
	 * Resolved by initialize. Null means no pattern, which gives a multiplier of 1.
	 */
	private AnnualPattern pattern = null;

	private AnnualPatternWatcher patternWatcher;

	public AnnualEvap(final int index, final MetRun metRun) {
		super(index, metRun);
		constantEt = new FormattedValue(ModelConstants.CONSTANT_ET);
		this.patternName = "";
		this.patternWatcher = null;
	}

	/**
	 * constantRate, pattern and the scale factor are not copied. initialize and setScaleFactor set them
	 * again.
	 */
	public AnnualEvap(final AnnualEvap copy, final MetRun metRun) {
		super(copy, metRun);
		this.constantEt = new FormattedValue(copy.constantEt);
		this.patternName = copy.patternName;
		if ((patternName != null) && (patternName.length() > 0)) {
			AnnualPattern base = ApplicationSettings.getAnnualPattern(this.patternName, PairedDataType.PERCENT_PATTERN);
			if (base != null) {
				this.patternWatcher = new AnnualPatternWatcher(this, this, base);
			}
		}
	}

	@Override
	public EvapotransMethod getEvapotransMethod() {
		return EvapotransMethod.ANNUAL_EVAP;
	}

	@Override
	public void dispose() {
		if (patternWatcher != null) {
			patternWatcher.dispose();
			patternWatcher = null;
		}
		super.dispose();
	}

	/**
	 * Set of time series gages required for input by this evaporation-transpiration method object.
	 * @return A set containing the names of all required time series gages.
	 */
	@Override
	public Set getRequiredGages() {
		return Collections.emptySet();
	}

	@Override
	public void addDataReferences(DataChangeEvent dce) {
		super.addDataReferences(dce);
		if ((patternName != null) && (patternName.length() > 0)) {
			dce.addReference(new DataReference(dce, patternName, PairedDataType.PERCENT_PATTERN));
		}
	}

	/**
	 * Change constant Et to a new value. Return 0 if the text equals the current value,
	 * otherwise the result of the edit.
	 * @param newName String containing parameter of FormattedValue to edit.
	 */
	public synchronized int setConstantEtByName(final String newName) {
		int result = 0;
		// Text equal to the current value, ignoring case, returns 0 without notifying observers.
		if (constantEt.toString().equalsIgnoreCase(newName)) return result;
		result = constantEt.setFromString(newName);
		notifyChildrenConstant();
		return result;
	}

	/**
	 * Change constant Et to a new value. Return 0 if the value equals the current value,
	 * otherwise the result of the edit.
	 * @param newValue new value
	 */
	public synchronized int setConstantEt(final HecDouble newValue) {
		int result = 0;
		if (constantEt.equals(newValue)) return result;
		result = constantEt.setFromDouble(newValue);
		notifyChildrenConstant();
		return result;
	}

	/**
	 * Change pattern name to a new value. Does nothing if the name is unchanged.
	 * @param newName Name of the pattern.
	 *        If null or empty, the pattern is just removed.
	 */
	public synchronized void setPatternName(final String newName) {
		// A null on either side skips the comparison, so the new name is always taken.
		if ((this.patternName != null) && (newName != null)) {
			if (DataCatalog.getNameComparator().compare(this.patternName, newName) == 0) return;
		}
		this.patternName = newName;
		if (patternWatcher != null) {
			// The old watcher is disposed before a new one is attached, so at most one exists.
			patternWatcher.dispose();
			patternWatcher = null;
		}
		if ((this.patternName != null) && (this.patternName.length() > 0)) {
			AnnualPattern base = ApplicationSettings.getAnnualPattern(this.patternName, PairedDataType.PERCENT_PATTERN);
			if (base != null) {
				patternWatcher = new AnnualPatternWatcher(this, this, base);
			}
		}
		// Observers are told even when no pattern of that name was found.
		notifyChildrenPattern();
	}

	/**
	 * Set precision for any stored Values
	 * @param precision
	 */
	@Override
	public synchronized void setPrecision(int precision) {
		super.setPrecision(precision);
		constantEt.setPrecision(precision);
	}

	/**
	 * Get copy of current constant Et.
	 * @return FormattedValue
	 */
	public synchronized FormattedValue getConstantEt() {
		// Returns a copy, so callers cannot change the stored value.
		return new FormattedValue(constantEt);
	}

	public synchronized String getPatternName() {
		return patternName;
	}

	/**
	 * @return element type of annual evaporation methods
	 */
	@Override
	public MetType getElementType() {
		return MetType.ANNUAL_EVAP_METHOD;
	}

	/**
	 * Write the parameters of this evapotranspiration method
	 */
	@Override
	public synchronized int write(final PrintWriter out) {
		out.println();
		out.println("     Begin Et:"); //$NON-NLS-1$
		if (constantEt.isDefined()) {
			out.println("     Constant Et: " + constantEt.format(2)); //$NON-NLS-1$
		} else {
			// An undefined constant is written with no value.
			out.println("     Constant Et:"); //$NON-NLS-1$
		}

		if (patternName != null && patternName.length() > 0) {
			out.println("     Pattern Name: " + this.patternName); //$NON-NLS-1$
		}
		out.println("     End Et:"); //$NON-NLS-1$
		return 0;
	}

	/***
	 * Reads method parameters from a list of parameter records
	 * @param lineParts
	 */
	@Override
	public void read(final List lineParts) {
		setNotificationsEnabled(false);
		FormattedValue et = new FormattedValue();
		et.setFormat(2);
		ParameterRecord linei;
		int size = lineParts.size();
		for (int i = 0; i < size; i++) {
			linei = (ParameterRecord) lineParts.get(i);
			if (!linei.processed) {
				if (linei.name.equalsIgnoreCase("ConstantEt")) { //$NON-NLS-1$
					linei.processed = true;
					et.setFromString(linei.value);
					setConstantEt(et.getHecDouble());
				} else if (linei.name.equalsIgnoreCase("PatternName")) { //$NON-NLS-1$
					// Assigned directly rather than through setPatternName, so no watcher is
					// attached and observers are not told.
					this.patternName = linei.value;
					linei.processed = true;
				} else if (linei.name.equalsIgnoreCase("EndEt")) { //$NON-NLS-1$
					linei.processed = true;
					break;
				}
			}
		}
		setNotificationsEnabled(true);
	}

	/**
	 * Values are computed step by step, so this does nothing.
	 * @return 0
	 */
	@Override
	public int compute() {
		return 0;
	}

	/**
	 * Fill in an individual ET value on the fly.
	 * @param subbasinIndex Index of the value being computed.
	 * @param clock Simulation time for which to get method result.
	 * @param intervalMinutes ET time
	 * step.
	 * @return Error code from computing evapotranspiration. Error code 0 specifies successful execution.
	 */
	@Override
	public int computeValue(final int subbasinIndex, final HecTime clock, final int intervalMinutes) {
		// Pattern values are percents, so 80 gives a multiplier of 0.8.
		final double multiplier = (pattern != null) ? pattern.getValue(clock, 2) / 100.0 : 1.0;
		// The constant is spread over the step as a per-day amount. For example, 5.0 with
		// 60-minute steps gives 5 * 60 / 1440 = 0.208, and 0.167 after an 80 percent pattern.
		final double value = (constantRate * intervalMinutes / 1440.0) * multiplier;
		setValue(subbasinIndex, value * scaleFactor);
		return 0;
	}

	/**
	 * Count the errors in the parameters of this method.
	 * @return Number of errors found
	 */
	@Override
	public int countErrors() {
		int errorCount = 0;
		Object[] args = new Object[] { getName() };
		// Undefined and out of range are exclusive, so at most one constant error is counted.
		if (!constantEt.isDefined()) {
			ErrorProcessor.notifyError(23050, args, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
			errorCount++;
		} else if (constantEt.checkRange() != 0) {
			ErrorProcessor.notifyError(23051, args, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
			errorCount++;
		}

		if ((patternName != null) && (patternName.length() > 0)) {
			if (ApplicationSettings.getAnnualPattern(this.patternName, PairedDataType.PERCENT_PATTERN) == null) {
				Object[] args2 = new Object[] { this.patternName, args[0] };
				ErrorProcessor.notifyError(23052, args2, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
				errorCount++;
			} else {
				AnnualPattern pattern = ApplicationSettings.getAnnualPattern(this.patternName, PairedDataType.PERCENT_PATTERN);
				// Errors already counted by the pattern itself are added in.
				errorCount += pattern.getErrorCount();
				HecTimeArray times = new HecTimeArray();
				HecDoubleArray values = new HecDoubleArray();
				pattern.getData(times, values);
				int count = values.lastDefined();
				// A lastDefined result below 1 counts as one more error.
				if (count < 1) {
					Object[] args2 = new Object[] { this.patternName, args[0] };
					ErrorProcessor.notifyError(23053, args2, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
					errorCount++;
				}
			}
		}
		return errorCount;
	}

	/**
	 * Must run before computeValue. It fixes constantRate and looks the pattern up once.
	 */
	@Override
	public void initialize() {
		constantRate = getConstantEt().getComputeValue().value();
		if ((patternName != null) && (patternName.length() > 0)) {
			pattern = ApplicationSettings.getAnnualPattern(patternName, PairedDataType.PERCENT_PATTERN);
			if (pattern == null) {
				Object[] args2 = new Object[] { patternName, this.getName() };
				ErrorProcessor.notifyError(23052, args2, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
				// A named pattern that cannot be found stops the run with a ModelException.
				throw new ModelException(ErrorProcessor.getMessage(23052, args2));
			}
		} else {
			pattern = null;
		}
	}

	@Override
	public void loadData() {
	}

	@Override
	public boolean supportsScaling() {
		return true;
	}

	@Override
	public void setScaleFactor(final double factor) {
		scaleFactor = factor;
	}

	@Override
	public int computeStep(final int subIndex, final HecTime time, final int intervalMinutes) {
		return computeValue(subIndex, time, intervalMinutes);
	}

	private void notifyChildrenConstant() {
		// Generic observers are told first. Then AnnualPatternObserver observers get a copy of the
		// new constant, and others are skipped.
		notifyObservers();
		ArrayList copy;
		synchronized (observers) {
			copy = new ArrayList(observers);
		}
		AnnualPatternObserver observerChild;
		FormattedValue saveValue = getConstantEt();
		for (Iterator i = copy.iterator(); i.hasNext();) {
			try {
				observerChild = (AnnualPatternObserver) i.next();
				observerChild.constantEtChanged(saveValue);
			} catch (ClassCastException ex) {
				continue;
			}
		}
	}

	private void notifyChildrenPattern() {
		// Same order as notifyChildrenConstant, but passing the new pattern name.
		notifyObservers();
		ArrayList copy;
		synchronized (observers) {
			copy = new ArrayList(observers);
		}
		AnnualPatternObserver observerChild;
		String savePattern = getPatternName();
		for (Iterator i = copy.iterator(); i.hasNext();) {
			try {
				observerChild = (AnnualPatternObserver) i.next();
				observerChild.patternNameChanged(savePattern);
			} catch (ClassCastException ex) {
				continue;
			}
		}
	}
}
