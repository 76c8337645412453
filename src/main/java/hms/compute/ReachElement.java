package hms.compute;

import hms.model.data.ApplicationSettings;
import hms.model.data.HmsTimeSeries;
import hms.model.data.TimeSeriesFactory;
import hms.model.data.TimeSeriesTypeEnum;
import hms.model.project.ComponentType;

/**
 A representation of a Reach component consisting of the actual result
 for the compute and associated component elements.
 */

public class ReachElement extends ComputeResult {

  /**
   Constructor.
   @param group The computational group of the element
   @param element The basin element
   @param indirectName The indirect name of the element
   */
  ReachElement(AbstractFraResults group, hms.model.basin.BasinElementBase element, String indirectName) {
    super (group, element, indirectName);
  }

  /**
   Constructor.
   @param group The computational group of the element
   @param name The name of the element
   @param indirectName The indirect name of the element
   */
  ReachElement(AbstractFraResults group, String name, String indirectName) {
    super (group, name, ComponentType.REACH, indirectName);
  }

  /**
   Build the results from the input time series.
   @return A ResultBase object filled with the results
   */
  @Override
  public ResultBase buildResults() {
    //creates a new result object
    ReachResult res = new ReachResult();
    //values returned from the computeSeriesValues(hts, so) call
    SeriesValues so = new SeriesValues();
    String fPart = getFPart();
    //Get the Combined Inflow time series as an HmsTimeSeries object
    HmsTimeSeries hts = findTimeSeries(TimeSeriesFactory.create(TimeSeriesTypeEnum.COMBINED_INFLOW));
    // The combined inflow series is used without a null check, so every reach must have one; the F
    // part is set before reading so the correct record is selected.
    hts.setFPart(fPart);
    //computes the values
    computeSeriesValues(hts, so);
    //sets the values
    res.peakInflow.set(so.peak);
    res.peakInflowTime.set(so.peakTime);
    res.inflowVolume.set(so.volume);
    res.inflowDepth.set(so.depth);
    fillResult(res);
    // Clearing after the values are copied frees the series data; the same variable is then reused
    // for channel loss.
    hts.clear();
    
    //get the Channel Loss
    hts = findTimeSeries(TimeSeriesFactory.create(TimeSeriesTypeEnum.CHANNEL_LOSS));
    // Channel loss is optional; when absent both loss fields are marked undefined rather than left
    // holding inflow values from the shared SeriesValues.
    if (hts != null) {
      hts.setFPart(fPart);
      computeSeriesValues(hts, so);
      res.channelLossVolume.set(so.volume);
      res.channelLossDepth.set(so.depth);
      hts.clear();
    }
    else {
    //no channel loss computed   
      res.channelLossVolume.setUndefined();
      res.channelLossDepth.setUndefined();
    }

    return res;
  }
    
  /** Build the summary table via filling in the header and summary table
      arrays.

      This routine builds the summary table values array from the standard
      DSS data.  It does not interpolate to a regular time interval.
   */
  public hms.compute.ComputeOutput buildSummary() {
    ReachSummary so = new ReachSummary();
 
    fillInflowSummary(so);    //fills the combined inflow values into inflowValues
 
    so.combinedInflow.set(so.inflowValues);
    so.combinedInflow.setPrecision(ApplicationSettings.getInstance().getFlowPrecision());
    // Runs after combinedInflow is set so the common summary fill sees the inflow column already
    // populated.
    fillSummary(so);
 
    String fPart = getFPart();
 
    //Flag whether there is a channel loss table
    HmsTimeSeries chl = findTimeSeries(TimeSeriesFactory.create(TimeSeriesTypeEnum.CHANNEL_LOSS));
    // With no channel loss record the auxiliary column is emptied to size zero and the flag tells
    // consumers to skip it.
    if (chl == null) {
      so.hasChannelLoss = false;
      so.auxiliaryValues.setSize(0);
    }
    else {
      so.hasChannelLoss = true;
      chl.setFPart(fPart);
      chl.getData(so.auxiliaryValues);
      so.auxiliaryValues.setPrecision(ApplicationSettings.getInstance().getFlowPrecision());
      
    }

    return (so);
  }

}
