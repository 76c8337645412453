package hms.model.basin.routing;

import hms.DimensionType;
import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.FormattedValue;
import hms.model.NumericMethodParameter;
import hms.model.basin.BasinElementBase;
import hms.model.data.ApplicationSettings;
import hms.model.data.PairedDataTable;
import hms.model.data.PairedDataType;
import hms.util.ParameterRecord;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;

/**
 * Modified Puls routing through a storage-outflow table (storage in 1000 m3, outflow in m3/s) over
 * a number of subreaches that each hold an equal share of the storage. Each subreach solves
 * 2 S2 / dt + O2 = I1 + I2 + 2 S1 / dt - O1. The initial outflow is the initial flow when given,
 * else the first inflow.
 */
public class ModifiedPulsRouting extends ParameterRouting {
	private final NumericMethodParameter stepsParameter = new NumericMethodParameter(ModifiedPulsParameterType.NUMBER_STEPS,
		new FormattedValue(1.0, 100.0, 0, DimensionType.NON_DIMENSIONAL, "", ""));
	private PairedDataTable table;
	private final NumericMethodParameter invertParameter = new NumericMethodParameter(ModifiedPulsParameterType.INVERT_ELEV,
		new FormattedValue(-1000.0, 10000.0, 2, DimensionType.LENGTH_MEDIUM, "M", "FT"));
	/** The name of the storage-outflow table. */
	private String tableName = "";
	private final NumericMethodParameter initialFlowParameter = new NumericMethodParameter(ModifiedPulsParameterType.INITIAL_FLOW,
		new FormattedValue(0.0, 1.0e7, 2, DimensionType.NON_DIMENSIONAL, "M3/S", "CFS"));
	private double intervalSeconds;
	private int subreachCount;
	/** The inflow of the reach, then the outflow of each subreach, at the last step; null before the first. */
	private double[] flows;
	/** The storage (1000 m3) of each subreach at the last step. */
	private double[] storages;

	/**
	 * The routing of the reach.
	 */
	public ModifiedPulsRouting(BasinElementBase element) {
		super(element);
	}

	protected List<NumericMethodParameter> getParameters() {
		return Arrays.asList(initialFlowParameter, stepsParameter, invertParameter);
	}

	protected boolean isRequired(NumericMethodParameter parameter) {
		return parameter == stepsParameter;
	}

	public int readParameters(List<ParameterRecord> records) {
		int count = super.readParameters(records);
		for (ParameterRecord record : records) {
			if (!record.processed && record.name.equalsIgnoreCase("StorageOutflowTable")) {
				tableName = record.value;
				record.processed = true;
				count++;
			}
		}
		return count;
	}

	public int writeParameters(PrintWriter out) {
		out.println("     Storage Outflow Table: " + tableName);
		return 1 + super.writeParameters(out);
	}

	public int validateParameters(String elementName) {
		int errors = super.validateParameters(elementName);
		table = ApplicationSettings.getPairedDataTable(tableName, PairedDataType.STORAGE_OUTFLOW_TABLE);
		if (table == null) {
			ErrorProcessor.notifyError(41042, new Object[]{elementName, tableName}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
			errors++;
		}
		return errors;
	}

	public void initialize(double intervalHours) {
		intervalSeconds = intervalHours * 3600.0;
		subreachCount = (int) Math.round(valueOf(stepsParameter));
		flows = null;
	}

	/**
	 * The outflow of a subreach holding the given storage.
	 */
	private double outflow(double storage) {
		// The table covers the whole reach, so a subreach storage is scaled up before lookup. For
		// example, 3 subreaches holding 10 each are looked up at 30.
		return table.interpolate(storage * subreachCount);
	}

	/**
	 * The storage in [low, high] where 2 S / dt (storage term off when not used) plus the outflow
	 * reaches the target, by bisection (both increase with storage).
	 */
	private double storageFor(double target, boolean storageTerm, double low, double high) {
		// The loop stops after 60 halvings or once the bracket is within 1e-12 of high. A bracket
		// of [0, 0] returns 0 at once.
		for (int i = 0; i < 60 && high - low > 1.0e-12 * high; i++) {
			double middle = 0.5 * (low + high);
			// Storage is in 1000 m3, so 2 S / dt in m3/s is 2000 S / dt with dt in seconds.
			double value = (storageTerm ? 2000.0 * middle / intervalSeconds : 0.0) + outflow(middle);
			if (value < target) {
				low = middle;
			}
			else {
				high = middle;
			}
		}
		return 0.5 * (low + high);
	}

	public double route(double inflow) {
		if (flows == null) {
			double initial = initialFlowParameter.getValue().isDefined() ? valueOf(initialFlowParameter) : inflow;
			flows = new double[subreachCount + 1];
			Arrays.fill(flows, initial);
			// flows[0] keeps the reach inflow, and every subreach outflow starts at the initial
			// flow.
			flows[0] = inflow;
			double high = 1.0;
			// The upper bound doubles until the table outflow reaches the initial flow. The 1e12
			// cap ends the search even if the table never reaches it.
			while (outflow(high) < initial && high < 1.0e12) {
				high *= 2.0;
			}
			storages = new double[subreachCount];
			// With the storage term off, this finds the S where outflow(S) equals the initial
			// flow. All subreaches start with that same storage.
			Arrays.fill(storages, storageFor(initial, false, 0.0, high));
			// The first step returns the initial flow, not the inflow.
			return initial;
		}
		double upstream = inflow;
		for (int i = 1; i < flows.length; i++) {
			// This is I1 + I2 + 2 S1 / dt - O1, with I1 = flows[i - 1] and O1 = flows[i] from the
			// last step.
			double target = flows[i - 1] + upstream + 2000.0 * storages[i - 1] / intervalSeconds - flows[i];
			// At the upper bound the storage term alone equals the target. A target at or below
			// zero gives a storage of 0.
			storages[i - 1] = storageFor(target, true, 0.0, Math.max(0.0, target) * intervalSeconds / 2000.0);
			// Overwritten only after both old values were read. flows[i] is read again before it
			// is replaced in the next pass.
			flows[i - 1] = upstream;
			upstream = outflow(storages[i - 1]);
		}
		flows[flows.length - 1] = upstream;
		return upstream;
	}
}
