/*
 * Holds one reservoir's stage adjustment in a forecast: an optional stage gage, minimum, maximum
 * and default stages, user-set start and forecast-time elevations, and a reset flag. A setter
 * ignores an unchanged value; otherwise its fire method invalidates forecast results, marks the
 * element modified and notifies a snapshot of the listeners. Estimates read the gage, screen the
 * reading against the bounds and fall back to the default stage or the reservoir's initial
 * elevation. The apply methods push adjusted or estimated elevations into a basin element's
 * reservoir; read and write persist the settings as records.
 */
package hms.model.forecast;

import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;
import hec.heclib.util.doubleContainer;
import hec.heclib.util.intContainer;

import hms.ErrorDestination;
import hms.ErrorLevel;
import hms.ErrorProcessor;
import hms.FormattedValue;
import hms.ModelConstants;
import hms.model.basin.BasinElement;
import hms.model.basin.reservoir.ReservoirInitialVariable;
import hms.model.data.ApplicationSettings;
import hms.model.data.DataCatalog;
import hms.model.data.DataSource;
import hms.model.data.TimeSeriesGageType;
import hms.util.ParameterRecord;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GageForecast extends ForecastElement {
  
  /**
   * Name of the reservoir element, also the key used to look up both the basin-model element and
   * the data-manager element.
   */
  private String name;
  /**
   * Empty means no stage gage; hasStageGage and getStageGageValue treat null the same way.
   */
  private String stageGageName;
  /**
   * Bounds for an acceptable gage reading; a bound equal to -Float.MAX_VALUE is not applied by the
   * estimate methods.
   */
  private FormattedValue minimum;
  private FormattedValue maximum;
  /**
   * Stage used in place of a gage reading that is missing or out of bounds, and the source of the
   * estimate's precision.
   */
  private FormattedValue defaultValue;
  
  /**
   * When false, applyForecastValue leaves the reservoir untouched.
   */
  private boolean resetStageAtForecastTime;

  /**
   * User-entered start elevation; when defined it takes precedence over the gage estimate in
   * applyInitialValue.
   */
  FormattedValue adjustedInitialValue;
  /**
   * User-entered forecast-time elevation; applyForecastValue uses it before any estimate.
   */
  FormattedValue adjustedForecastTimeValue;

  private ReservoirState state;
  
  /**
   * Holds AdjustmentListener objects; fire methods iterate a copy taken under this list's own
   * lock.
   */
  private List listeners;

  /**
   * Every stage value starts as UNDEFINED at the basin reservoir element's precision, with no
   * gage, so that element must already exist in the forecast's basin model.
   */
  public GageForecast(String name, Forecast forecast ) {
    super( forecast );
    this.name = name;
    this.stageGageName = "";
    int precision = getReservoirModel().getPrecision();
    this.minimum = new FormattedValue(ModelConstants.UNDEFINED, precision);
    this.maximum = new FormattedValue(ModelConstants.UNDEFINED, precision);
    this.defaultValue = new FormattedValue(ModelConstants.UNDEFINED, precision);
    this.adjustedInitialValue = new FormattedValue(ModelConstants.UNDEFINED, precision);
    this.adjustedForecastTimeValue = new FormattedValue(ModelConstants.UNDEFINED, precision);
    this.resetStageAtForecastTime = false;

    this.state = new ReservoirState(getReservoirModel().getReservoir(), this);
    this.listeners = new ArrayList();
  }

  /**
   * Settings are taken through the source's getters, so any still-null adjusted value on the
   * source is built there before being copied.
   */
  public GageForecast( GageForecast source, String name, Forecast forecast ) {
    super( source, forecast );    
    this.name = name;
    this.stageGageName =source.getStageGageName();  
    this.minimum = new FormattedValue(source.getMinimumStage());
    this.maximum = new FormattedValue(source.getMaximumStage());
    this.defaultValue = new FormattedValue(source.getDefaultStage());
    this.adjustedInitialValue = new FormattedValue(source.getStartFinalStage());
    this.adjustedForecastTimeValue = new FormattedValue(source.getForecastFinalStage());
    this.resetStageAtForecastTime = source.isResetAtForecast();
    
    this.state = new ReservoirState(getReservoirModel().getReservoir(), this);
    this.listeners = new ArrayList();
  }
  
  /**
   * Looks the name up in the forecast's basin model; this supplies reservoir configuration such as
   * the initial variable, default initial value and precision.
   */
  private BasinElement getReservoirModel() {
    return (BasinElement)getForecast().getBasinModel().getElement( getName() );
  }
  /**
   * Same name looked up in the forecast's data manager instead; this element supplies the
   * elevation series, the initial value used by getInitialElevation and the gage read precision.
   */
  protected BasinElement getModel() {
    return (BasinElement)getForecast().getDataManager( getName() );
  }
  
  public String getName() {
    return name;
  }
  public ReservoirInitialVariable getInitialVariable() {
    return getReservoirModel().getReservoir().getInitialVariable();
  }

  public FormattedValue getDefaultInitialValue() {
    return getReservoirModel().getReservoir().getInitialValue();
  }
  
  public synchronized String getStageGageName() {
    return stageGageName;
  }
  public synchronized void setStageGageName(String value) {
    // Names are compared with the catalog's name comparator, so a name that compares equal raises
    // no event.
    if (DataCatalog.getNameComparator().equals(this.stageGageName, value)) return;
    stageGageName = value;
    fireStageGageChanged(stageGageName);
  }
  
  public synchronized FormattedValue getMinimumStage() {
    return minimum;
  }  
  public synchronized void setMinimumStage(HecDouble value) {
    // The unchanged test compares the printed text of the two doubles, so a value that prints the
    // same fires nothing.
    if (minimum.getHecDouble().toString().equals(value.toString())) return;
    minimum.setFromDouble( value );
    fireMinimumChanged( minimum );
  }
  public synchronized void setMinimumStage( String value ) {
    // The String overload compares against the formatted text instead.
    if (minimum.toString().equals(value)) return;
    minimum.setFromString( value );
    fireMinimumChanged( minimum );
  }
  
  public synchronized FormattedValue getMaximumStage() {
    return maximum;
  }
  public synchronized void setMaximumStage(HecDouble value) {
    if (maximum.getHecDouble().toString().equals(value.toString())) return;
    maximum.setFromDouble( value );
    fireMaximumChanged( maximum );
  }
  public synchronized void setMaximumStage( String value ) {
    if (maximum.toString().equals(value)) return;
    maximum.setFromString(value);
    fireMaximumChanged( maximum );
  }
  
  public synchronized FormattedValue getDefaultStage() {
    return defaultValue;
  }
  public synchronized void setDefaultStage(HecDouble value) {
    if (defaultValue.getHecDouble().toString().equals(value.toString())) return;
    defaultValue.setFromDouble( value );
    fireDefaultChanged( defaultValue );
  }
  public synchronized void setDefaultStage( String value ) {
    if (defaultValue.toString().equals(value)) return;
    defaultValue.setFromString(value);
    fireDefaultChanged( defaultValue );
  }
  
  public synchronized FormattedValue getStartFinalStage() {
    // Both constructors assign this field; if it is null, a value formatted like the reservoir's
    // default initial value is built and its number cleared with a default-constructed HecDouble.
    if(adjustedInitialValue==null){
      adjustedInitialValue = new FormattedValue(this.getDefaultInitialValue());
      adjustedInitialValue.setFromDouble(new HecDouble());
    }
    return adjustedInitialValue;
  }
  public synchronized int setStartFinalStage(HecDouble value) {
    // Returns 0 without firing when unchanged; otherwise listeners are told and the status from
    // setFromDouble is returned.
    if (this.getStartFinalStage().getHecDouble().equals(value)) return 0;
    int status = adjustedInitialValue.setFromDouble( value );
    fireAdjustedInitialChanged( adjustedInitialValue );
    return status;
  }
  public synchronized int setStartFinalStage( String value ) {
    // Text comparison here ignores case, unlike the bound setters.
    if (this.getStartFinalStage().toString().equalsIgnoreCase(value)) return 0;
    int status = adjustedInitialValue.setFromString(value);
    fireAdjustedInitialChanged( adjustedInitialValue );
    return status;
  }
  
  /**
   * Builds a fresh value on each call, formatted like the reservoir's default initial value. For
   * the elevation initial variable it takes the data-manager element's elevation series at the
   * forecast time, rounded to the default's precision; for other variables it returns the cleared
   * value.
   */
  public synchronized FormattedValue getInitialElevationValue() {
    ReservoirInitialVariable variable = getInitialVariable();
    FormattedValue defaultValue = new FormattedValue(getDefaultInitialValue());
    FormattedValue elevation;
    if(variable.equals(ReservoirInitialVariable.ELEVATION) ) {
      BasinElement model = (BasinElement)getForecast().getDataManager( getName() );
      // Precision is read before the value is cleared so the rounding uses the default initial
      // value's precision.
      int precision=defaultValue.getHecDouble().precision();
      defaultValue.setFromDouble(new HecDouble());
      defaultValue.setRoundedValue(model.getElevationSeries().value(getForecast().getForecastTime(), new intContainer()),precision);
      elevation=defaultValue;      
    }
    else
      {
      defaultValue.setFromDouble(new HecDouble());
      elevation=defaultValue;
      }
    return elevation;
  }
  /**
   * Built lazily like getStartFinalStage, but formatted after the elevation-series value at
   * forecast time.
   */
  public synchronized FormattedValue getForecastFinalStage() {
    if(adjustedForecastTimeValue==null){
      adjustedForecastTimeValue = new FormattedValue(this.getInitialElevationValue());
      adjustedForecastTimeValue.setFromDouble(new HecDouble());
    }
    return adjustedForecastTimeValue;
  }
  public synchronized int setForecastFinalStage(HecDouble value) {
    if (this.getForecastFinalStage().getHecDouble().equals(value)) return 0;
    int status = adjustedForecastTimeValue.setFromDouble( value );
    fireAdjustedForecastChanged( adjustedForecastTimeValue );
    return status;
  }
  public synchronized int setForecastFinalStage( String value ) {
    if (this.getForecastFinalStage().toString().equalsIgnoreCase(value)) return 0;
    int status = adjustedForecastTimeValue.setFromString(value);
    fireAdjustedForecastChanged( adjustedForecastTimeValue );
    return status;
  }
  
  public synchronized boolean isResetAtForecast() {
    return resetStageAtForecastTime;
  }
  public synchronized void setResetAtForecast( boolean value ) {
    if (resetStageAtForecastTime == value ) return;
    resetStageAtForecastTime = value;
    fireResetChanged( resetStageAtForecastTime );
  }

  /**
   * Gage-based estimate at the forecast start time.
   */
  public HecDouble getStartEstimatedStage() {
    return getElevation( getForecast().getStartTime());
  }

  /**
   * With a gage, the reading at the given time is screened; without one, the result comes from
   * getInitialElevation, which does not use the time argument.
   */
  public HecDouble getElevation(HecTime forecastTime) {
    HecDouble elevation;
    if ( hasStageGage() ) {
      double value = getStageGageValue( forecastTime );
      double minimum = getMinimumStage().doubleValue();
      double maximum = getMaximumStage().doubleValue();

      // -Float.MAX_VALUE marks a missing value
      if (value == -Float.MAX_VALUE || (minimum != -Float.MAX_VALUE && value < minimum) || (maximum != -Float.MAX_VALUE && value > maximum) ) {
        // Reached for a missing reading or one outside a set bound; for example with minimum 100
        // and maximum 120 a reading of 125 becomes the default stage, while 115 is kept.
        value = getDefaultStage().doubleValue();
      }
      // The default stage's precision is used when it is defined; otherwise -1 is passed to
      // HecDouble.
      int precision = -1;
      HecDouble precisionHolder = getDefaultStage().getHecDouble();
      if(precisionHolder.isDefined())
        precision = precisionHolder.precision();
      elevation = new HecDouble(value, precision);
    } else {
      elevation = getInitialElevation();
    }
    return elevation;
  }

  /**
   * Gage-based estimate at the forecast time.
   */
  public HecDouble getForecastEstimatedStage() {
    return getElevationAtForecast( getForecast().getForecastTime());
  }
  
  /**
   * Same screening as getElevation; without a gage it falls back to getInitialElevationValue,
   * which reads the elevation series at the forecast's own forecast time rather than the time
   * given here.
   */
  public HecDouble getElevationAtForecast(HecTime forecastTime) {
    HecDouble elevation;
    if ( hasStageGage() )
    {
      double value = getStageGageValue(forecastTime);
      double minimum = getMinimumStage().doubleValue();
      double maximum = getMaximumStage().doubleValue();

      // -Float.MAX_VALUE marks a missing value
      if (value == -Float.MAX_VALUE || (minimum != -Float.MAX_VALUE && value < minimum) || (maximum != -Float.MAX_VALUE && value > maximum) ) {
        value = getDefaultStage().doubleValue();
      }
      int precision = -1;
      HecDouble precisionHolder = getDefaultStage().getHecDouble();
      if(precisionHolder.isDefined())
        precision = precisionHolder.precision();
      elevation = new HecDouble(value,precision);
    } else {
      elevation = this.getInitialElevationValue().getHecDouble();
    }
    return elevation;
  }

  /**
   * For the elevation variable, copies the data-manager element's reservoir initial value; for
   * other variables it wraps a new, empty FormattedValue.
   */
  private HecDouble getInitialElevation() {
    FormattedValue elevation;
    ReservoirInitialVariable variable = getInitialVariable();
    if(variable.equals(ReservoirInitialVariable.ELEVATION)) {
      BasinElement model = this.getModel();
      elevation = model.getReservoir().getInitialValue();
    } else {
      elevation = new FormattedValue( );
    }
    return new HecDouble(elevation.getHecDouble());
  }
  private boolean hasStageGage() {
    String gageName = getStageGageName( );
    return ( gageName != null && gageName.length() != 0 );
  }

  /**
   * Returns -Float.MAX_VALUE when there is no gage name or no data source is registered under it
   * as a stage gage; otherwise reads the single value from time to time.
   */
  public double getStageGageValue(HecTime time) {
    double result = -Float.MAX_VALUE;   
    String gageName = getStageGageName( );
    // Precision is looked up before the name check, so the data-manager element must exist even
    // when no gage is set.
    int precision = this.getModel().getPrecision();
    if ( gageName != null && gageName.length() > 0 ) {
      DataSource dataSource = ApplicationSettings.getDataSource( gageName,  TimeSeriesGageType.STAGE_GAGE);
      if ( dataSource != null ) {
        doubleContainer valueHolder =new doubleContainer();
        dataSource.readValues( time, time, precision, 0, valueHolder );
        result = valueHolder.value;
      }
    } 
    return result;
  }
  
  @Override
  public void write( PrintWriter writer ) {
    // The block opens with a blank line and a header naming the reservoir, followed by the base
    // element's lines.
    writer.println( ); //a newline.
    writer.println("     Reservoir Adjustment: " + getName() );

    super.write( writer );
    
    String value = getStageGageName( );
    // The gage line is omitted when no gage is set; the reset line is always written.
    if ( value != null && value.length() > 0 )
      writer.println("     Stage Gage Name: " + value );
    writer.println("     Reset Stage At Forecast Time: " + ( isResetAtForecast() ? "Yes" : "No" ));
    
    FormattedValue holder = getMinimumStage();
    // Each stage line is written only for a defined value, formatted to two decimals.
    if ( holder != null && holder.isDefined() )
      writer.println("     Minimum Value: " + holder.format(2));
    
    holder = getMaximumStage();
    if ( holder != null && holder.isDefined() )
      writer.println("     Maximum Value: " + holder.format(2));
    
    holder = getDefaultStage();
    if ( holder != null && holder.isDefined() )
      writer.println("     Default Value: " + holder.format(2));
    
    // These getters may build the adjusted values if they are still null.
    holder = getStartFinalStage();
    if ( holder != null && holder.isDefined() )
      writer.println("     Adjusted Initial Value: " + holder.format(2));
    
    holder = getForecastFinalStage();
    if ( holder != null && holder.isDefined() )
      writer.println("     Adjusted Forecast Time Value: " + holder.format(2));
    
    writer.println("     End Reservoir Adjustment:" );
  }


  @Override
  public void read( List records ) {         
    // The base class consumes its records first; read-complete is then cleared for this parse and
    // set again at the end.
    super.read( records );
    super.setReadComplete( false );
    // One scratch value with precision 2 parses every numeric record before its HecDouble is
    // passed to the setter.
    FormattedValue value = new FormattedValue(  );
    value.setPrecision(2);


    Iterator iterator = records.iterator();
    while ( iterator.hasNext() ) {
      ParameterRecord record = (ParameterRecord)iterator.next();
      // Records already consumed, including by the base read, are skipped; unrecognised names are
      // left unprocessed.
      if ( record.processed )
        continue;
      if ( record.name.equalsIgnoreCase( "StageGageName" ) ) {
        // Setters fire change events during the read too, so each loaded value also invalidates
        // forecast results.
        setStageGageName(record.value);
        record.processed = true;
      } else if( record.name.equalsIgnoreCase( "ResetStageAtForecastTime" ) ) {
        setResetAtForecast( record.value.equalsIgnoreCase("Yes") );
        record.processed = true;
      } else if( record.name.equalsIgnoreCase( "MinimumValue" ) ) {
        value.setFromString(record.value);
        setMinimumStage(value.getHecDouble());
        record.processed = true;
      } else if( record.name.equalsIgnoreCase( "MaximumValue" ) ) {
        value.setFromString(record.value);
        setMaximumStage(value.getHecDouble());
        record.processed = true;
      } else if( record.name.equalsIgnoreCase( "DefaultValue" ) ) {
        value.setFromString(record.value);
        setDefaultStage(value.getHecDouble());
        record.processed = true;
      } else if( record.name.equalsIgnoreCase( "AdjustedInitialValue" ) ) {
        value.setFromString(record.value);
        setStartFinalStage(value.getHecDouble());
        record.processed = true;
      } else if( record.name.equalsIgnoreCase( "AdjustedForecastTimeValue" ) ) {
        value.setFromString(record.value);
        setForecastFinalStage(value.getHecDouble());
        record.processed = true;
      } else if ( record.name.equalsIgnoreCase( "EndReservoirAdjustment" ) ) {
        record.processed = true;
        // Stopping at the end marker leaves the records after it unconsumed.
        break;
      }
    }
    super.setReadComplete( true );
  }
  
  @Override
  public int validate() {
    // Adds one error when both bounds are defined and the maximum is below the minimum; equal
    // bounds pass.
    int count = super.validate();
    // check to make sure that minimum < maximum.
    if ( minimum.isDefined() && maximum.isDefined() ) {
      if ( maximum.isLessThan( minimum.doubleValue() ) ) {
        Object [] args = { getName() };
        // The error is reported with the reservoir name as its only argument.
        ErrorProcessor.notifyError(17350, args, ErrorLevel.ERROR, ErrorDestination.DISPLAYLIST);
        count++;
      }
    }
    
    // the name of the gage is not validated.  If an invalid gage is specified, the default is used and no error is displayed.  
    
    return count;
  }

  private void invalidate() {
    getForecast().invalidateResults();
  }
  
  /**
   * Each fire method runs inside a synchronized setter, so listeners are called while this
   * object's lock is held; results are invalidated and the element marked modified before any
   * listener runs.
   */
  private void fireStageGageChanged(String gageName) {
    invalidate();
    this.markModified();
    Iterator iterator = copyListeners().iterator();
    while ( iterator.hasNext()) {
      AdjustmentListener listener = (AdjustmentListener)iterator.next();
      listener.stageGageChanged( gageName );
    }
  }
  
  private void fireMinimumChanged(FormattedValue value) {
    invalidate();
    this.markModified();
    Iterator iterator = copyListeners().iterator();
    while ( iterator.hasNext()) {
      AdjustmentListener listener = (AdjustmentListener)iterator.next();
      listener.minimumChanged( value );
    }
  }
  private void fireMaximumChanged(FormattedValue value) {
    invalidate();
    this.markModified();
    Iterator iterator = copyListeners().iterator();
    while ( iterator.hasNext()) {
      AdjustmentListener listener = (AdjustmentListener)iterator.next();
      listener.maximumChanged( value );
    }
  }
  private void fireDefaultChanged(FormattedValue value) {
    invalidate();
    this.markModified();
    Iterator iterator = copyListeners().iterator();
    while ( iterator.hasNext()) {
      AdjustmentListener listener = (AdjustmentListener)iterator.next();
      listener.defaultValueChanged( value );
    }
  }
  private void fireAdjustedInitialChanged(FormattedValue value) {
    invalidate();
    this.markModified();
    Iterator iterator = copyListeners().iterator();
    while ( iterator.hasNext()) {
      AdjustmentListener listener = (AdjustmentListener)iterator.next();
      listener.adjustedInitialValueChanged(value);
    }
  }
  private void fireAdjustedForecastChanged(FormattedValue value) {
    invalidate();
    this.markModified();
    Iterator iterator = copyListeners().iterator();
    while ( iterator.hasNext()) {
      AdjustmentListener listener = (AdjustmentListener)iterator.next();
      listener.adjustedForecastTimeValueChanged(value);
    }
  }
  private void fireResetChanged(boolean value) {
    invalidate();
    this.markModified();
    Iterator iterator = copyListeners().iterator();
    while ( iterator.hasNext()) {
      AdjustmentListener listener = (AdjustmentListener)iterator.next();
      listener.resetStageChanged(value);
    }
  }
  /**
   * Iterating a snapshot lets a listener add or remove listeners during notification without
   * disturbing the loop.
   */
  private List copyListeners() {
    synchronized(listeners) {
      return new ArrayList( listeners );
    }
  }

  /**
   * Does nothing for elements without a reservoir. Sets the initial elevation from the adjusted
   * start value when defined, else from the start-time estimate, and leaves the reservoir
   * unchanged if neither is defined.
   */
  protected void applyInitialValue( BasinElement element ) {
    if ( !element.hasReservoir() )
      return;
    FormattedValue elevation = getStartFinalStage();
    if ( elevation.isDefined()) 
      element.getReservoir().setInitialValue(ReservoirInitialVariable.ELEVATION, elevation.getHecDouble());
    else {
      HecDouble value = getStartEstimatedStage();
      if(value.isDefined()) 
        element.getReservoir().setInitialValue(ReservoirInitialVariable.ELEVATION, value );
    }
  }

  /**
   * Acts only when the element has a reservoir and reset is on. At the given time it sets the
   * elevation from the adjusted forecast value if defined, else from the estimate at the
   * forecast's forecast time, else leaves it.
   */
  protected void applyForecastValue( HecTime time, BasinElement element ) {
    if ( !element.hasReservoir() )
      return;
    if ( !isResetAtForecast() )
      return;
    FormattedValue elevation = getForecastFinalStage();
    if ( elevation.isDefined()) 
      element.getReservoir().setInitialValueAt(time, ReservoirInitialVariable.ELEVATION, elevation );
    else{
      HecDouble value=getForecastEstimatedStage();
      if(value.isDefined()){
       // The new value takes the adjusted value's formatting and the estimate as its number.
       FormattedValue reservoirElev=new FormattedValue(elevation);
       reservoirElev.setFromDouble(value);
       element.getReservoir().setInitialValueAt(time, ReservoirInitialVariable.ELEVATION, reservoirElev);
    }
  }
}
}
