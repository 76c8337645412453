package hms.compute;

import hec.heclib.dss.HecDataConversion;
import hec.heclib.util.HecDoubleArray;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import hms.model.data.ApplicationSettings;
import hms.model.data.HmsTimeSeries;
import hms.model.data.SeriesStatistics;
import hms.model.data.TimeSeriesFactory;
import hms.model.data.TimeSeriesTypeEnum;
import hms.model.project.ComponentType;

import org.jdom.Element;

public class ReservoirElement extends ComputeResult {
  /** Gage name */
  private String gageName;

  /**
   Constructor.
   @param group The computational group of the element
   @param element The basin element
   @param indirectName The indirect name of the element
   */
  ReservoirElement(AbstractFraResults group, hms.model.basin.BasinElementBase element, String indirectName) {
    super (group, element, indirectName);
    // The observed pool elevation gage comes from the basin element; the name-only constructor has
    // no element, so it starts with an empty gage name.
    setGageName(((hms.model.basin.BasinElement)element).getObservedData().getElevationGageName());
  }

  /**
   Constructor.
   @param group The computational group of the element
   @param name The name of the element
   @param indirectName The indirect name of the element
   */
  ReservoirElement(AbstractFraResults group, String name, String indirectName) {
    super (group, name, ComponentType.RESERVOIR, indirectName);
    setGageName("");
  }

  private String getGageName() {
    return gageName;
  }

  private void setGageName(String gageName) {
    // A null name is stored as an empty string so callers can test length without a null check.
    if (gageName == null) {
      this.gageName = "";
    }
    else {
      this.gageName = gageName;
    }
  }

  @Override
  protected void updateFromBasin(hms.model.basin.BasinElementBase bs, HecTime endTime) {
    super.updateFromBasin(bs, endTime);

    // Refreshes the gage name after the base update so edits to observed data in the basin are
    // picked up.
    setGageName(((hms.model.basin.BasinElement)bs).getObservedData().getElevationGageName());
  }

  @Override
  protected void writeGageElement(Element parent) {
    //gage name
    String gNam = getGageName();

    // The gage element is written only when a name exists; readGageElement leaves the name
    // unchanged when the element is missing.
    if (gNam.length() > 0) {
      Element nm = new Element("ObservedPoolElevationGage");
      nm.setAttribute("name", gNam);
      parent.addContent(nm);
    }

    super.writeGageElement(parent);
  }

  @Override
  protected void readGageElement(Element parent) {
    //gage name
    Element gageElement = parent.getChild("ObservedPoolElevationGage");
    if (gageElement != null) {
      setGageName(gageElement.getAttributeValue("name"));
    }

    super.readGageElement(parent);
  }

  /**
   Build the results from the input time series.

   @return A ResultBase object filled with the results
   */
  @Override
  public ResultBase buildResults() {
    //Create a new result object
    ReservoirResult rb = new ReservoirResult();

    //Get the Combined Inflow time series as an HmsTimeSeries object
    SeriesValues so = new SeriesValues();
    String fPart = getFPart();
    HmsTimeSeries hts = findTimeSeries(TimeSeriesFactory.create(TimeSeriesTypeEnum.COMBINED_INFLOW));
    // The inflow series is required here, with no null check, while storage and elevation below
    // are optional.
    hts.setFPart(fPart);
    computeSeriesValues(hts, so);
    rb.peakInflow.set(so.peak);
    rb.peakInflowTime.set(so.peakTime);
    rb.inflowVolume.set(so.volume);
    rb.inflowDepth.set(so.depth);
    fillResult(rb);
    hts.clear();

    //Get the Storage time series object
    rb.peakStorage.setUndefined();

    hts = findTimeSeries(TimeSeriesFactory.create(TimeSeriesTypeEnum.STORAGE));
    if (hts != null) {
      hts.setFPart(fPart);
      SeriesStatistics ts = new SeriesStatistics(hts);
      rb.peakStorage.set(ts.getMaximum());
      rb.peakStorage.setPrecision(ApplicationSettings.getInstance().getStoragePrecision());
      hts.clear();
    }

    //Get the Reservoir Elevation time series object
    rb.peakElevation.setUndefined();

    hts = findTimeSeries(TimeSeriesFactory.create(TimeSeriesTypeEnum.RESERVOIR_ELEVATION));
    if (hts != null) {
      hts.setFPart(fPart);
      SeriesStatistics ts = new SeriesStatistics(hts);
      rb.peakElevation.set(ts.getMaximum());
      rb.peakElevation.setPrecision(ApplicationSettings.getInstance().getElevationPrecision());
      hts.clear();
    }

    return (rb);
  } //buildResults()
    
  /** Build the summary table values array from the standard DSS data
      for the storage, reservoir elevation and combined inflow records.
      @return the filled summary table object
   */
  public hms.compute.ComputeOutput buildSummary() {

    ReservoirSummary so = new ReservoirSummary();

    fillInflowSummary(so);

    //store combined inflow values from inflowValues
    so.combinedInflow.set(so.inflowValues);
    so.combinedInflow.setPrecision(ApplicationSettings.getInstance().getFlowPrecision());

    //calls superclass:
    fillSummary(so);

    String fPart = getFPart();
    //Get the Storage time series object
    HmsTimeSeries stg = findTimeSeries(TimeSeriesFactory.create(TimeSeriesTypeEnum.STORAGE));
    if (stg != null) {
      stg.setFPart(fPart);
      TimeSeriesContainer tsc = new TimeSeriesContainer();
      stg.read(tsc, false);
      // Values are converted to the project's unit system before copying, so the summary matches
      // the display units.
      HecDataConversion.convertUnits(tsc, getUnitSystem());
      so.storage.set(tsc.values);
      so.storage.setPrecision(ApplicationSettings.getInstance().getStoragePrecision());
    }

    //Get the Reservoir Elevation time series object
    HmsTimeSeries resElev = findTimeSeries(TimeSeriesFactory.create(TimeSeriesTypeEnum.RESERVOIR_ELEVATION));
    if (resElev != null) {
      resElev.setFPart(fPart);
      TimeSeriesContainer tsc = new TimeSeriesContainer();
      resElev.read(tsc, false);
      HecDataConversion.convertUnits(tsc, getUnitSystem());
      so.elevation.set(tsc.values);
      so.elevation.setPrecision(ApplicationSettings.getInstance().getElevationPrecision());
    }

    //Observed Reservoir Elevation time series object
    //see method below
    fillObservedElevation(so);


    return (so);
  }

  /** Fill in the data for an observed elevation table
      (basically copy from the DSS record)
  */
  public void fillObservedElevation(ReservoirSummary so) {

    //check that a current record exists
    HmsTimeSeries hts = findTimeSeries(TimeSeriesFactory.create(TimeSeriesTypeEnum.OBSERVED_RESERVOIR_ELEVATION));
    // Without an observed elevation record the auxiliary column is emptied and the flag cleared,
    // mirroring the channel loss handling in reaches.
    if (hts == null) {
      so.hasObservedElevation=false;
      so.auxiliaryValues.setSize(0);
    }
    else {
      //copy values from the DSS file
      so.auxiliaryValues.set(readObservedElevations());
      so.auxiliaryValues.setPrecision(ApplicationSettings.getInstance().getElevationPrecision());
      so.hasObservedElevation=true;

      hts.clear();
    }
  }

  /**
   Read the observed elevation DSS values for the element.
   @return The observed elevation values.
   */
  public HecDoubleArray readObservedElevations() {
    HecDoubleArray hd = new HecDoubleArray();

    HmsTimeSeries hts = findTimeSeries(TimeSeriesFactory.create(TimeSeriesTypeEnum.OBSERVED_RESERVOIR_ELEVATION));
    // No null check: callers must first confirm the observed elevation series exists, as
    // fillObservedElevation does.
    hts.getData(hd);
    hts.clear();
    return(hd);
  }
}
