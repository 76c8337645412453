package hms.model.project.analysis;

/**
 * Kinds of analysis a project keeps beside its runs.
 */
public enum AnalysisKind
{
    /**
     * DEPTH_AREA is currently its one kind.
     */
    DEPTH_AREA
}
