package hms.model.basin.routing;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.FormattedValue;
import hms.model.NumericMethodParameter;
import hms.model.basin.BasinElementBase;
import hms.util.ParameterRecord;

import java.io.PrintWriter;
import java.util.List;

/**
 * A routing method whose parameters are plain numbers of the reach's block: it reads them by their
 * names, writes them back, and reports the ones that are missing or out of range.
 */
public abstract class ParameterRouting implements RoutingContext {
	private final BasinElementBase element;
	/** The hydraulics of the current step, for routings that compute them. */
	protected final RoutingParameters hydraulics = new RoutingParameters();
	/** Whether a channel is being read, when its changes are no edits. */
	private boolean reading;

	/**
	 * A routing of the reach.
	 */
	protected ParameterRouting(BasinElementBase element) {
		this.element = element;
	}

	public BasinElementBase getElement() {
		return element;
	}

	public RoutingParameters getRoutingParameters() {
		return hydraulics;
	}

	/**
	 * Six places, enough for the smallest energy slopes the channels allow.
	 */
	public int getPrecision() {
		return 6;
	}

	public void notifyChanged() {
		// Edits made while a channel is being read do not mark the reach modified.
		if (!reading) {
			element.markModified();
		}
	}

	/**
	 * Reads the channel's parameters from the records.
	 */
	protected void readChannel(ChannelRouteMethod channel, List<ParameterRecord> records) {
		// Changes made while the channel loads come back through notifyChanged; the flag keeps
		// them from marking the reach modified.
		reading = true;
		channel.loadParameters(records);
		reading = false;
	}

	/**
	 * The parameters read, written and checked, in the order they are written.
	 */
	protected abstract List<NumericMethodParameter> getParameters();

	/**
	 * Whether the parameter must be given; those that need not be are checked only when given.
	 */
	protected boolean isRequired(NumericMethodParameter parameter) {
		return true;
	}

	/**
	 * The parameter's name in messages.
	 */
	protected String getLabel(NumericMethodParameter parameter) {
		return parameter.getParameterType().getDisplayString(true);
	}

	public int readParameters(List<ParameterRecord> records) {
		int count = 0;
		for (ParameterRecord record : records) {
			for (NumericMethodParameter parameter : getParameters()) {
				// A record goes to the first parameter whose blank-free name matches, ignoring
				// case. Records already processed are left for other readers.
				if (!record.processed && parameter.getParameterType().noBlanksName().equalsIgnoreCase(record.name)) {
					try {
						parameter.setValueFromString(record.value);
						record.processed = true;
						// Only records that parse are counted and marked processed.
						count++;
					}
					catch (NumberFormatException e) {
						// The record is kept as it was read; the parameter stays unset.
					}
				}
			}
		}
		return count;
	}

	public int writeParameters(PrintWriter out) {
		int lineCount = 0;
		for (NumericMethodParameter parameter : getParameters()) {
			// Each parameter returns the number of lines it wrote, and these are summed.
			lineCount += parameter.writeParameter(out);
		}
		return lineCount;
	}

	public int validateParameters(String elementName) {
		int errors = 0;
		for (NumericMethodParameter parameter : getParameters()) {
			FormattedValue value = parameter.getValue();
			// A missing parameter that is not required is not reported as missing. It goes on to
			// the range check.
			if (!value.isDefined() && isRequired(parameter)) {
				ErrorProcessor.notifyError(41040, new Object[]{elementName, getLabel(parameter)}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
				errors++;
			}
			else if (value.checkRange() != 0) {
				ErrorProcessor.notifyError(41041, new Object[]{elementName, getLabel(parameter), value.toString()}, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
				errors++;
			}
		}
		return errors;
	}

	/**
	 * The parameter's value as held.
	 */
	protected static double valueOf(NumericMethodParameter parameter) {
		return parameter.getValue().getHecDouble().value();
	}
}
