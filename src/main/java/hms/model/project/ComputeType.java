package hms.model.project;

/**
 * Kinds of compute the program offers.
 */
public enum ComputeType
{
    /**
     * The constant name, not a label, is the first part of ComputeRecord.getPath.
     */
    RUN,
    FORECAST,
    DEPTH_AREA,
    TRIAL,
    MONTE_CARLO
}
