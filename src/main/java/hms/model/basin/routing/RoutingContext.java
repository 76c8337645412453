package hms.model.basin.routing;

import hms.model.NumericMethodParameter;
import hms.model.basin.BasinElementBase;
import hms.util.ParameterRecord;

import java.io.PrintWriter;
import java.util.List;

/**
 * The routing method of a reach: it reads and writes its parameters in the reach's block, checks
 * them before a compute, and routes the reach's inflow one step at a time. A channel it holds calls
 * it back when one of its parameters changes.
 */
public interface RoutingContext {
	/**
	 * Takes the records of its parameters, marking them processed; returns how many it took.
	 */
	int readParameters(List<ParameterRecord> records);

	/**
	 * Writes its parameters; returns the number of lines written.
	 */
	int writeParameters(PrintWriter out);

	/**
	 * Reports each parameter that is missing or out of range; returns the number of errors.
	 */
	int validateParameters(String elementName);

	/**
	 * Prepares a compute with steps of the given hours; the first inflow routed sets the
	 * initial, steady flow.
	 */
	void initialize(double intervalHours);

	/**
	 * The outflow of a step with the given inflow.
	 */
	double route(double inflow);

	/**
	 * The decimal places the parameters of its channel take.
	 */
	int getPrecision();

	/**
	 * The reach it routes.
	 */
	BasinElementBase getElement();

	/**
	 * A parameter has changed: the reach must be saved and its results may no longer hold.
	 */
	void notifyChanged();

	/**
	 * The channel length has changed.
	 */
	default void applyLength(NumericMethodParameter parameter) {
		// Each default only reports the change through notifyChanged. A routing that derives
		// values from a parameter can override that parameter's method.
		notifyChanged();
	}

	/**
	 * The channel's energy slope has changed.
	 */
	default void applyEnergySlope(NumericMethodParameter parameter) {
		notifyChanged();
	}

	/**
	 * The channel's Manning's n has changed.
	 */
	default void applyManningsN(NumericMethodParameter parameter) {
		notifyChanged();
	}

	/**
	 * The channel's side slope has changed.
	 */
	default void updateSideSlope(NumericMethodParameter parameter) {
		// The update methods have the same default as the apply methods, despite their different
		// prefix.
		notifyChanged();
	}

	/**
	 * The channel's bottom width has changed.
	 */
	default void updateBottomWidth(NumericMethodParameter parameter) {
		notifyChanged();
	}

	/**
	 * The diameter of a circular channel has changed.
	 */
	default void applyDiameter(NumericMethodParameter parameter) {
		// Channels call back through these methods from applyParameter, so an override runs on
		// every edit of that parameter, including edits made while reading.
		notifyChanged();
	}
}
