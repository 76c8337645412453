package hms.model.basin.routing;

import hms.util.ParameterRecord;

import java.io.PrintWriter;
import java.util.List;

/**
 * The routing method of a reach: it reads and writes its parameters in the reach's block, checks
 * them before a compute, and routes the reach's inflow one step at a time.
 */
public interface RoutingContext
{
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
}
