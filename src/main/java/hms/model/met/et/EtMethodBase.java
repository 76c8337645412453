package hms.model.met.et;

import hec.heclib.util.HecTime;

import hms.model.basin.BasinElements;
import hms.model.basin.EtTransform;
import hms.model.basin.FlowRecord;
import hms.model.data.TimeSeriesGageType;
import hms.model.met.MetMethod;
import hms.model.met.MetRun;
import hms.model.met.MetType;
import hms.model.project.ProjectComputation;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the ET methods. As a Callable it runs runValidation, so validation can run as a task.
 */
public abstract class EtMethodBase extends MetMethod implements EtComputation, Callable {

	protected int mode;

	/**
	 * Holds the last value passed to setValue. getCurrentValue returns it whatever the subIndex.
	 */
	private double rate;

	protected int status;

	protected CountDownLatch doneLatch;

	protected AtomicInteger errorCount;

	protected EtAccumulator accumulator;

	public EtMethodBase(int index, MetRun parent) {
		super(parent, index);
		mode = 0;
	}

	public EtMethodBase(EtMethodBase other, MetRun parent) {
		super(other, parent);
		this.mode = other.mode;
	}

	/**
	 * @return ET method type
	 */
	public abstract EvapotransMethod getEvapotransMethod();

	/**
	 * A set of the gage names this method is dependent on.
	 * @return A set of the gage names this method is dependent on
	 */
	public abstract Set getRequiredGages();

	/**
	 * @return element type of ET methods
	 */
	@Override
	public MetType getElementType() {
		return MetType.ET_METHOD;
	}

	/**
	 * Default implementation returns an empty list.
	 * @param oldGage
	 * @return
	 */
	public List getGageReplacements(String oldGage) {
		return new ArrayList();
	}

	public List getReferencedData() {
		return new ArrayList();
	}

	protected ProjectComputation getProjectComputation() {
		return getParent().getProjectComputation();
	}

	protected String getParentName() {
		return getParent().getName();
	}

	@Override
	public synchronized void setPrecision(int precision) {
		super.setPrecision(precision);
	}

	@Override
	public abstract int countErrors();

	public abstract int computeValue(int subIndex, HecTime time, int intervalMinutes);

	/**
	 * Prepare method parameters before computation.
	 */
	public abstract void initialize();

	/**
	 * Load the input data needed for computation.
	 */
	public abstract void loadData();

	@Override
	public double getCurrentValue() {
		return rate;
	}

	private void setRate(double newRate) {
		rate = newRate;
	}

	protected void setValue(int subIndex, double value) {
		// subIndex is not stored, so each call replaces the one current value.
		setRate(value);
	}

	public double getMissingValue() {
		// Marker for a missing ordinate. SpecifiedEt compares gage data against this value.
		return -Float.MAX_VALUE;
	}

	@Override
	public synchronized int write(PrintWriter out) {
		return 0;
	}

	public abstract void read(List lines);

	public void notifyTransforms(BasinElements transforms) {
		// Tell each transform of method change
		java.util.List elements = transforms.getElements();
		int transformCount = elements.size();
		for (int i = 0; i < transformCount; i++) {
			// Every element must be an EtTransform, or the cast throws ClassCastException.
			EtTransform transform = (EtTransform) elements.get(i);
			transform.etMethodChanged(this);
		}
	}

	/**
	 * @return children of the parent element
	 */
	protected List getParentChildren() {
		return getParent().getChildren();
	}

	public int activate() {
		int result = 0;
		// The method is enabled even when a nonzero status makes this return -1.
		setEnabled(true);
		if (getStatus() != 0) {
			return -1;
		}
		return result;
	}

	public void syncEnabled() {
		setEnabled(isEnabled());
	}

	public void setErrorCode(int errorCode) {
	}

	public int renameDataReference(String oldname, String newname, TimeSeriesGageType gageType) {
		return 0;
	}

	public int removeDataReference(String deleteName, TimeSeriesGageType gageType) {
		return 0;
	}

	/**
	 * Validates this method and adds the error count to the shared counter.
	 * @return number of errors found, or -1 when the status is not zero.
	 */
	public Integer runValidation() {
		int result = -1;
		// Validation runs only while status is zero. Otherwise -1 is returned and the latch is not
		// counted down.
		if (status == 0) {
			result = countErrors();
			if (errorCount != null) {
				// Adds this count to the counter shared by all validation tasks.
				errorCount.addAndGet(result);
			}
			if (doneLatch != null) {
				doneLatch.countDown();
				// The latch is cleared after one count down, so a second call cannot count it down
				// again.
				doneLatch = null;
			}
		}

		return result;
	}

	protected void notifyObservers() {
		markChanged();
		ArrayList referencesClone;
		synchronized (observers) {
			// Observers are copied under the lock, so callbacks run without holding it and may
			// change the list.
			referencesClone = new ArrayList(observers);
		}
		EtObserver observer;
		for (Iterator i = referencesClone.iterator(); i.hasNext();) {
			try {
				observer = (EtObserver) i.next();
				observer.onUpdate();
			} catch (ClassCastException ex) {
				// Observers that are not EtObservers are skipped.
				continue;
			}
		}
	}

	public void createAccumulator() {
		// Must run before the accumulator methods below, which all use this object.
		accumulator = new EtAccumulator(this);
	}

	public void resetAccumulator() {
		accumulator.reset();
	}

	public void addFlow(final FlowRecord flow) {
		accumulator.addFlow(flow);
	}

	public void finishAccumulation() {
		accumulator.finish();
	}

	public void addWeightedFlow(final FlowRecord flow) {
		accumulator.addWeightedFlow(flow);
	}

	public void advanceAccumulator(final int minutes) {
		accumulator.advance(minutes);
	}

	@Override
	public void setScaleFactor(final double factor) {
	}

	public void configureOutput(String pathname, String units, String type) {
	}

	public void setTimeWindow(HecTime start, HecTime end, int intervalMinutes) {
	}

	/**
	 * Runs the validation, for use as a task.
	 *
	 * @return Integer result of the validation.
	 */
	@Override
	public Object call() throws Exception {
		return runValidation();
	}
}
