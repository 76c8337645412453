/*
 * Holder filled by readComputeOptions from a request's ComputeOptions element; enabled is false
 * whenever that element was absent.
 */
package hms.command;

import hec.heclib.util.HecTime;

public class RequestComputeOptions {
    String dssFileName;
    String outputFPart;
    String computeDirectory;
    HecTime lookbackStartTime;
    HecTime forecastStartTime;
    HecTime forecastEndTime;
    String simulationName;
    boolean forceRecompute;
    boolean enabled;

    @SuppressWarnings({"UnusedDeclaration"})
    protected RequestComputeOptions() {
    }
}
