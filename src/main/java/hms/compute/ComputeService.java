package hms.compute;

import hms.model.data.TimeSeriesFactory;
import hms.model.data.statistics.StatisticType;
import hms.model.montecarlo.AnalysisPoint;

import java.util.Vector;

/**
 * Takes the description of the records an analysis stores at its points, for its results file.
 */
public interface ComputeService
{
    /**
     * A series of the point stored in the data store file at the pathnames.
     */
    void storeRecord(AnalysisPoint point, TimeSeriesFactory type, String units, String dssFileName, Vector pathnames);

    /**
     * A statistic of the point per realization, stored as paired data at the pathname.
     */
    void storeRecord(AnalysisPoint point, StatisticType type, String units, String dssFileName, String pathname);
}
