/*
 * Holds one set of temperature-index snow parameters: numeric values with units, a ground melt
 * method choice, and the names of paired-data tables and annual patterns. Each name is resolved
 * through ApplicationSettings into a ParameterDataBinding, which is replaced whenever the name
 * changes and released by dispose. Every accepted change is reported to whichever owner created
 * the instance (controller, snow model or elevation band) and then to each registered
 * ParameterListener, working from a snapshot of the listener list. Values leave as records through
 * writeParameters and come back through applyParameters, which marks each record it consumes so
 * other readers of the same list can skip it.
 */
package hms.model.met.snow;

import hec.heclib.util.HecDouble;

import hms.DimensionType;
import hms.FormattedValue;
import hms.ParameterRange;
import hms.ValueAttribute;
import hms.model.GroundMeltMethodParameter;
import hms.model.MethodParameter;
import hms.model.NumericMethodParameter;
import hms.model.TextMethodParameter;
import hms.model.data.AnnualPattern;
import hms.model.data.ApplicationSettings;
import hms.model.data.PairedDataTable;
import hms.model.data.PairedDataType;
import hms.util.ParameterRecord;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Also serves as the ValueAttribute of the rain melt rate parameter, so the two convert methods
 * below supply the unit conversion for that one parameter.
 */
public class TemperatureIndexParameters implements ValueAttribute {
	/**
	 * Shared templates, one per parameter type. Instances never edit these objects; the
	 * constructors and createParameter build their own parameters from them with the copy
	 * constructors.
	 */
	private static final NumericMethodParameter baseTemperatureDefault = new NumericMethodParameter(
		TemperatureIndexParameterType.BASE_TEMPERATURE, new FormattedValue(-100.0, 45.0, 4, DimensionType.TEMPERATURE,
		"C", "F"));
	private static final NumericMethodParameter pxTemperatureDefault = new NumericMethodParameter(
		TemperatureIndexParameterType.PX_TEMPERATURE, new FormattedValue(-100.0, 45.0, 4, DimensionType.TEMPERATURE,
		"C", "F"));
	private static final NumericMethodParameter dryMeltPrecipLimitDefault = new NumericMethodParameter(
		TemperatureIndexParameterType.DRY_MELT_PRECIP_LIMIT, new FormattedValue(0.0, 6000.0, 4,
		DimensionType.LENGTH_SHORT, "MM/DAY", "IN/DAY"));
	private static final NumericMethodParameter rainMeltRateDefault = new NumericMethodParameter(
		TemperatureIndexParameterType.RAIN_MELT_RATE, new FormattedValue(0.0, 100.0, 4,
		DimensionType.OTHER_DIMENSION, "MM/DEG C-DAY", "IN/DEG F-DAY"));
	private static final NumericMethodParameter ccAtiSnowLimitDefault = new NumericMethodParameter(
		TemperatureIndexParameterType.CC_ATI_SNOW_LIMIT, new FormattedValue(0.0, 6000.0, 4,
		DimensionType.LENGTH_SHORT, "MM/DAY", "IN/DAY"));
	private static final NumericMethodParameter ccAtiDecayFactorDefault = new NumericMethodParameter(
		TemperatureIndexParameterType.CC_ATI_DECAY_FACTOR, new FormattedValue(0.0, 0.99999, 4,
		DimensionType.NON_DIMENSIONAL, "", ""));
	private static final NumericMethodParameter mrAtiDecayFactorDefault = new NumericMethodParameter(
		TemperatureIndexParameterType.MR_ATI_DECAY_FACTOR, new FormattedValue(0.0, 1.0, 4,
		DimensionType.NON_DIMENSIONAL, "", ""));
	private static final NumericMethodParameter treeLineElevDefault = new NumericMethodParameter(
		TemperatureIndexParameterType.TREE_LINE_ELEV, new FormattedValue(0.0, 10000.0, 2, DimensionType.LENGTH_MEDIUM,
		"M", "FT"));
	private static final NumericMethodParameter interceptionCapacityDefault = new NumericMethodParameter(
		TemperatureIndexParameterType.INTERCEPTION_CAPACITY, new FormattedValue(0.0, 200.0, 4, DimensionType.LENGTH_SHORT,
		"MM", "IN"));
	private static final NumericMethodParameter liquidWaterCapacityDefault = new NumericMethodParameter(
		TemperatureIndexParameterType.LIQUID_WATER_CAPACITY, new FormattedValue(0.0, 100.0, 2, DimensionType.NON_DIMENSIONAL,
		"%", "%"));
	private static final NumericMethodParameter groundMeltRateDefault = new NumericMethodParameter(
		TemperatureIndexParameterType.GROUND_MELT_RATE, new FormattedValue(-100.0, 100.0, 4, DimensionType.LENGTH_SHORT,
		"MM/DAY", "IN/DAY"));
	/**
	 * Starts as UNDEFINED, which getGroundMeltMethodCode maps to 0. As a result the ground melt
	 * rate is left out of getNumericParameters until the method is set to FIXED_VALUE.
	 */
	private static final GroundMeltMethodParameter groundMeltMethodDefault = new GroundMeltMethodParameter(
		TemperatureIndexParameterType.GROUND_MELT_METHOD, GroundMeltMethod.UNDEFINED);
	private static final TextMethodParameter evaporationPatternDefault = new TextMethodParameter(
		TemperatureIndexParameterType.EVAPORATION_PATTERN);
	private static final TextMethodParameter groundMeltPatternDefault = new TextMethodParameter(
		TemperatureIndexParameterType.GROUND_MELT_PATTERN);
	private static final TextMethodParameter interceptionCapacityPatternDefault = new TextMethodParameter(
		TemperatureIndexParameterType.INTERCEPTION_CAPACITY_PATTERN);
	private static final TextMethodParameter meltRatePatternDefault = new TextMethodParameter(
		TemperatureIndexParameterType.MELT_RATE_PATTERN);
	private static final TextMethodParameter elevationEvaporationTableDefault = new TextMethodParameter(
		TemperatureIndexParameterType.ELEVATION_EVAPORATION_TABLE);
	private static final TextMethodParameter mrAtiColdRateTableDefault = new TextMethodParameter(
		TemperatureIndexParameterType.MR_ATI_COLD_RATE_TABLE);
	private static final TextMethodParameter mrAtiMeltRateTableDefault = new TextMethodParameter(
		TemperatureIndexParameterType.MR_ATI_MELT_RATE_TABLE);
	private static final TextMethodParameter precipEvaporationTableDefault = new TextMethodParameter(
		TemperatureIndexParameterType.PRECIP_EVAPORATION_TABLE);
	private static final TextMethodParameter temperatureEvaporationTableDefault = new TextMethodParameter(
		TemperatureIndexParameterType.TEMPERATURE_EVAPORATION_TABLE);
	/**
	 * Lookup list for createParameter, filled once by the static block below. It holds the numeric
	 * templates, the ground melt method template and the text templates. Because createParameter
	 * stops at the first name match, the order here decides which entry wins if two names ever
	 * compare equal ignoring case.
	 */
	private static List parameters = new ArrayList();
	static {
		parameters.add(baseTemperatureDefault);
		parameters.add(pxTemperatureDefault);
		parameters.add(dryMeltPrecipLimitDefault);
		parameters.add(rainMeltRateDefault);
		parameters.add(ccAtiSnowLimitDefault);
		parameters.add(ccAtiDecayFactorDefault);
		parameters.add(mrAtiDecayFactorDefault);
		parameters.add(liquidWaterCapacityDefault);
		parameters.add(treeLineElevDefault);
		parameters.add(interceptionCapacityDefault);
		parameters.add(groundMeltRateDefault);
		parameters.add(groundMeltMethodDefault);
		parameters.add(evaporationPatternDefault);
		parameters.add(groundMeltPatternDefault);
		parameters.add(interceptionCapacityPatternDefault);
		parameters.add(meltRatePatternDefault);
		parameters.add(elevationEvaporationTableDefault);
		parameters.add(mrAtiColdRateTableDefault);
		parameters.add(mrAtiMeltRateTableDefault);
		parameters.add(precipEvaporationTableDefault);
		parameters.add(temperatureEvaporationTableDefault);
	}
	/**
	 * Current ground melt method. getGroundMeltMethodCode and setGroundMeltMethodCode translate it
	 * to and from the integers 0, 1 and 2.
	 */
	private GroundMeltMethodParameter groundMeltMethodParam;
	/**
	 * The eleven numeric parameters below are per-instance copies whose values carry the unit
	 * system set by the constructor or by setUnitSystem.
	 */
	private NumericMethodParameter baseTemperatureParam;
	private NumericMethodParameter pxTemperatureParam;
	private NumericMethodParameter dryMeltPrecipLimitParam;
	private NumericMethodParameter rainMeltRateParam;
	private NumericMethodParameter ccAtiSnowLimitParam;
	private NumericMethodParameter ccAtiDecayFactorParam;
	private NumericMethodParameter mrAtiDecayFactorParam;
	private NumericMethodParameter treeLineElevParam;
	private NumericMethodParameter interceptionCapacityParam;
	private NumericMethodParameter liquidWaterCapacityParam;
	private NumericMethodParameter groundMeltRateParam;
	/**
	 * Each text parameter holds only a table or pattern name. The binding next to it holds the
	 * resolved data and is null when the name is empty or ApplicationSettings knows no table or
	 * pattern by that name.
	 */
	private TextMethodParameter mrAtiMeltRateData;
	private ParameterDataBinding mrAtiMeltRateBinding;
	private TextMethodParameter mrAtiColdRateData;
	private ParameterDataBinding mrAtiColdRateBinding;
	private TextMethodParameter elevationEvaporationData;
	private ParameterDataBinding elevationEvaporationBinding;
	private TextMethodParameter temperatureEvaporationData;
	private ParameterDataBinding temperatureEvaporationBinding;
	private TextMethodParameter precipEvaporationData;
	private ParameterDataBinding precipEvaporationBinding;
	private TextMethodParameter interceptionPatternData;
	private ParameterDataBinding interceptionPatternBinding;
	private TextMethodParameter evaporationPatternData;
	private ParameterDataBinding evaporationPatternBinding;
	private TextMethodParameter meltRatePatternData;
	/**
	 * Binding for meltRatePatternData. It is looked up as PairedDataType.PERCENT_PATTERN.
	 */
	private ParameterDataBinding percentPatternBinding;
	private TextMethodParameter groundMeltPatternData;
	private ParameterDataBinding groundMeltPatternBinding;
	/**
	 * Guarded by its own monitor rather than by this object. Every notifier copies it under that
	 * lock and then calls the listeners on the copy, so a listener may add or remove listeners
	 * while it is being called.
	 */
	private List listeners = new ArrayList();
	/**
	 * Only one of these three owner fields is ever set by the constructors. The notify methods
	 * check them in the order controller, snow model, elevation band, and nothing is called when
	 * all three are null.
	 */
	private TemperatureIndexController controller;
	private TemperatureIndexSnow snowModel;
	private TemperatureIndexElevationBand elevationBand;
	/**
	 * Fresh parameters built from the defaults, held in the owner's unit system. An
	 * owner of any other type leaves the unit system at 0 and gives no owner to notify.
	 */
	public TemperatureIndexParameters(Object owner) {
		// Stays 0 when the owner is none of the three recognised types.
		int unitSystem = 0;
		if (owner instanceof TemperatureIndexController) {
			controller = (TemperatureIndexController)owner;
			unitSystem = controller.getUnitSystem();
		}
		else if (owner instanceof TemperatureIndexSnow) {
			snowModel = (TemperatureIndexSnow)owner;
			unitSystem = snowModel.getUnitSystem();
		}
		else if (owner instanceof TemperatureIndexElevationBand) {
			elevationBand = (TemperatureIndexElevationBand)owner;
			unitSystem = elevationBand.getUnitSystem();
		}
		// Each numeric parameter is copied from its template and then formatted for the owner's
		// unit system. The ground melt method and the text parameters have no format step.
		baseTemperatureParam = new NumericMethodParameter(baseTemperatureDefault);
		baseTemperatureParam.getValue().setFormat(unitSystem);
		pxTemperatureParam = new NumericMethodParameter(pxTemperatureDefault);
		pxTemperatureParam.getValue().setFormat(unitSystem);
		dryMeltPrecipLimitParam = new NumericMethodParameter(dryMeltPrecipLimitDefault);
		dryMeltPrecipLimitParam.getValue().setFormat(unitSystem);
		ccAtiSnowLimitParam = new NumericMethodParameter(ccAtiSnowLimitDefault);
		ccAtiSnowLimitParam.getValue().setFormat(unitSystem);
		rainMeltRateParam = new NumericMethodParameter(rainMeltRateDefault);
		// Rain melt rate is the only parameter given this object as its attribute. It is also the
		// only type that convertToEnglishUnits and convertToMetricUnits change.
		rainMeltRateParam.setAttribute(this);
		rainMeltRateParam.getValue().setFormat(unitSystem);
		treeLineElevParam = new NumericMethodParameter(treeLineElevDefault);
		treeLineElevParam.getValue().setFormat(unitSystem);
		ccAtiDecayFactorParam = new NumericMethodParameter(ccAtiDecayFactorDefault);
		ccAtiDecayFactorParam.getValue().setFormat(unitSystem);
		mrAtiDecayFactorParam = new NumericMethodParameter(mrAtiDecayFactorDefault);
		mrAtiDecayFactorParam.getValue().setFormat(unitSystem);
		interceptionCapacityParam = new NumericMethodParameter(interceptionCapacityDefault);
		interceptionCapacityParam.getValue().setFormat(unitSystem);
		liquidWaterCapacityParam = new NumericMethodParameter(liquidWaterCapacityDefault);
		liquidWaterCapacityParam.getValue().setFormat(unitSystem);
		groundMeltRateParam = new NumericMethodParameter(groundMeltRateDefault);
		groundMeltRateParam.getValue().setFormat(unitSystem);
		groundMeltMethodParam = new GroundMeltMethodParameter(groundMeltMethodDefault);
		elevationEvaporationData = new TextMethodParameter(elevationEvaporationTableDefault);
		mrAtiColdRateData = new TextMethodParameter(mrAtiColdRateTableDefault);
		mrAtiMeltRateData = new TextMethodParameter(mrAtiMeltRateTableDefault);
		precipEvaporationData = new TextMethodParameter(precipEvaporationTableDefault);
		temperatureEvaporationData = new TextMethodParameter(temperatureEvaporationTableDefault);
		groundMeltPatternData = new TextMethodParameter(groundMeltPatternDefault);
		interceptionPatternData = new TextMethodParameter(interceptionCapacityPatternDefault);
		evaporationPatternData = new TextMethodParameter(evaporationPatternDefault);
		meltRatePatternData = new TextMethodParameter(meltRatePatternDefault);
		// No table or pattern lookup happens in this constructor. Bindings appear only through the
		// copy constructor or through a text setter that stores a new name.
		mrAtiMeltRateBinding = null;
		mrAtiColdRateBinding = null;
		elevationEvaporationBinding = null;
		temperatureEvaporationBinding = null;
		precipEvaporationBinding = null;
		interceptionPatternBinding = null;
		evaporationPatternBinding = null;
		percentPatternBinding = null;
		groundMeltPatternBinding = null;
	}
	/**
	 * Copy for a new owner. Numeric parameters, the ground melt method and all text parameters are
	 * copied, so the two instances change apart.
	 */
	public TemperatureIndexParameters(TemperatureIndexParameters source, Object owner) {
		// the owner is recognised by the end of its class name
		String name = owner.getClass().getName();
		// The owner is matched by the suffix of its runtime class name, not with instanceof. An
		// owner matching none of the three suffixes leaves all owner fields null, so changes reach
		// only the registered listeners. The copy starts with an empty listener list, because the
		// listeners of the source are not carried over.
		if (name.endsWith("TemperatureIndexController")) {
			controller = (TemperatureIndexController)owner;
		}
		else if (name.endsWith("TemperatureIndexSnow")) {
			snowModel = (TemperatureIndexSnow)owner;
		}
		else if (name.endsWith("TemperatureIndexElevationBand")) {
			elevationBand = (TemperatureIndexElevationBand)owner;
		}
		// Reads the source through its private accessors, which is allowed within the same class.
		// The source's own locks are not taken.
		baseTemperatureParam = new NumericMethodParameter(source.getBaseTemperatureParam());
		pxTemperatureParam = new NumericMethodParameter(source.getPxTemperatureParam());
		dryMeltPrecipLimitParam = new NumericMethodParameter(source.getDryMeltPrecipLimitParam());
		ccAtiSnowLimitParam = new NumericMethodParameter(source.getCcAtiSnowLimitParam());
		rainMeltRateParam = new NumericMethodParameter(source.getRainMeltRateParam());
		treeLineElevParam = new NumericMethodParameter(source.getTreeLineElevParam());
		ccAtiDecayFactorParam = new NumericMethodParameter(source.getCcAtiDecayFactorParam());
		mrAtiDecayFactorParam = new NumericMethodParameter(source.getMrAtiDecayFactorParam());
		interceptionCapacityParam = new NumericMethodParameter(source.getInterceptionCapacityParam());
		liquidWaterCapacityParam = new NumericMethodParameter(source.getLiquidWaterCapacityParam());
		groundMeltRateParam = new NumericMethodParameter(source.getGroundMeltRateParam());
		groundMeltMethodParam = new GroundMeltMethodParameter(source.getGroundMeltMethodParam());
		elevationEvaporationData = new TextMethodParameter(source.getElevationEvaporationData());
		mrAtiColdRateData = new TextMethodParameter(source.getMrAtiColdRateData());
		mrAtiMeltRateData = new TextMethodParameter(source.getMrAtiMeltRateData());
		precipEvaporationData = new TextMethodParameter(source.getPrecipEvaporationData());
		temperatureEvaporationData = new TextMethodParameter(source.getTemperatureEvaporationData());
		groundMeltPatternData = new TextMethodParameter(source.getGroundMeltPatternData());
		interceptionPatternData = new TextMethodParameter(source.getInterceptionPatternData());
		evaporationPatternData = new TextMethodParameter(source.getEvaporationPatternData());
		meltRatePatternData = new TextMethodParameter(source.getMeltRatePatternData());
		// Bindings are never shared with the source. They start null and are rebuilt from the
		// copied names in the lookups below.
		mrAtiMeltRateBinding = null;
		mrAtiColdRateBinding = null;
		elevationEvaporationBinding = null;
		temperatureEvaporationBinding = null;
		precipEvaporationBinding = null;
		interceptionPatternBinding = null;
		evaporationPatternBinding = null;
		percentPatternBinding = null;
		groundMeltPatternBinding = null;
		// The same rule holds for all nine names: skip a null or empty name, look it up under its
		// own PairedDataType, and create a binding only when the lookup returns something. A name
		// that matches nothing stays stored but has no binding.
		String elevationEvaporationName = getElevationEvaporationTable();
		if (elevationEvaporationName != null && elevationEvaporationName.length() > 0) {
			PairedDataTable table = ApplicationSettings.getPairedDataTable(elevationEvaporationName, PairedDataType.ELEVATION_EVAPORATION);
			if (table != null) {
				this.elevationEvaporationBinding = new ParameterDataBinding(this, table);
			}
		}
		String mrAtiColdRateName = getMrAtiColdRateTable();
		if (mrAtiColdRateName != null && mrAtiColdRateName.length() > 0) {
			PairedDataTable table = ApplicationSettings.getPairedDataTable(mrAtiColdRateName, PairedDataType.ATI_COLDRATE);
			if (table != null) {
				this.mrAtiColdRateBinding = new ParameterDataBinding(this, table);
			}
		}
		String mrAtiMeltRateName = getMrAtiMeltRateTable();
		if (mrAtiMeltRateName != null && mrAtiMeltRateName.length() > 0) {
			PairedDataTable table = ApplicationSettings.getPairedDataTable(mrAtiMeltRateName, PairedDataType.ATI_MELTRATE);
			if (table != null) {
				this.mrAtiMeltRateBinding = new ParameterDataBinding(this, table);
			}
		}
		String precipEvaporationName = getPrecipEvaporationTable();
		if (precipEvaporationName != null && precipEvaporationName.length() > 0) {
			PairedDataTable table = ApplicationSettings.getPairedDataTable(precipEvaporationName, PairedDataType.PRECIP_EVAPORATION);
			if (table != null) {
				this.precipEvaporationBinding = new ParameterDataBinding(this, table);
			}
		}
		String temperatureEvaporationName = getTemperatureEvaporationTable();
		if (temperatureEvaporationName != null && temperatureEvaporationName.length() > 0) {
			PairedDataTable table = ApplicationSettings.getPairedDataTable(temperatureEvaporationName, PairedDataType.TEMPERATURE_EVAPORATION);
			if (table != null) {
				this.temperatureEvaporationBinding = new ParameterDataBinding(this, table);
			}
		}
		String groundMeltPatternName = getGroundMeltPattern();
		if (groundMeltPatternName != null && groundMeltPatternName.length() > 0) {
			// The five table names are resolved with getPairedDataTable, while these four pattern
			// names are resolved with getAnnualPattern.
			AnnualPattern pattern = ApplicationSettings.getAnnualPattern(groundMeltPatternName, PairedDataType.GROUNDMELT_PATTERN);
			if (pattern != null) {
				this.groundMeltPatternBinding = new ParameterDataBinding(this, pattern);
			}
		}
		String interceptionPatternName = getInterceptionPattern();
		if (interceptionPatternName != null && interceptionPatternName.length() > 0) {
			AnnualPattern pattern = ApplicationSettings.getAnnualPattern(interceptionPatternName, PairedDataType.INTERCEPTION_PATTERN);
			if (pattern != null) {
				this.interceptionPatternBinding = new ParameterDataBinding(this, pattern);
			}
		}
		String evaporationPatternName = getEvaporationPattern();
		if (evaporationPatternName != null && evaporationPatternName.length() > 0) {
			AnnualPattern pattern = ApplicationSettings.getAnnualPattern(evaporationPatternName, PairedDataType.EVAPORATION_PATTERN);
			if (pattern != null) {
				this.evaporationPatternBinding = new ParameterDataBinding(this, pattern);
			}
		}
		String percentPatternName = getMeltRatePattern();
		if (percentPatternName != null && percentPatternName.length() > 0) {
			AnnualPattern pattern = ApplicationSettings.getAnnualPattern(percentPatternName, PairedDataType.PERCENT_PATTERN);
			if (pattern != null) {
				this.percentPatternBinding = new ParameterDataBinding(this, pattern);
			}
		}
	}
	/**
	 * Adds without a duplicate check. A listener added twice receives every notification twice.
	 */
	public void addListener(ParameterListener listener) {
		synchronized (listeners) {
			this.listeners.add(listener);
		}
	}
	/**
	 * ArrayList.remove drops only the first matching entry, so a listener added twice must be
	 * removed twice.
	 */
	public void removeListener(ParameterListener listener) {
		synchronized (listeners) {
			this.listeners.remove(listener);
		}
	}
	/**
	 * Releases all nine bindings, then calls dispose on every listener and empties the list. A
	 * second call does nothing, because every binding field is null by then and the list is empty.
	 */
	protected synchronized void dispose() {
		if (elevationEvaporationBinding != null) {
			this.elevationEvaporationBinding.dispose();
			this.elevationEvaporationBinding = null;
		}
		if (groundMeltPatternBinding != null) {
			this.groundMeltPatternBinding.dispose();
			this.groundMeltPatternBinding = null;
		}
		if (interceptionPatternBinding != null) {
			this.interceptionPatternBinding.dispose();
			this.interceptionPatternBinding = null;
		}
		if (mrAtiColdRateBinding != null) {
			this.mrAtiColdRateBinding.dispose();
			this.mrAtiColdRateBinding = null;
		}
		if (mrAtiMeltRateBinding != null) {
			this.mrAtiMeltRateBinding.dispose();
			this.mrAtiMeltRateBinding = null;
		}
		if (evaporationPatternBinding != null) {
			this.evaporationPatternBinding.dispose();
			this.evaporationPatternBinding = null;
		}
		if (percentPatternBinding != null) {
			this.percentPatternBinding.dispose();
			this.percentPatternBinding = null;
		}
		if (precipEvaporationBinding != null) {
			this.precipEvaporationBinding.dispose();
			this.precipEvaporationBinding = null;
		}
		if (temperatureEvaporationBinding != null) {
			this.temperatureEvaporationBinding.dispose();
			this.temperatureEvaporationBinding = null;
		}
		if (listeners != null && listeners.size() > 0) {
			synchronized(listeners) {
				// Iterates over a copy. A listener whose dispose calls removeListener runs on the
				// same thread, re-enters the monitor it already holds, and edits only the real
				// list, not the one being iterated.
				Iterator iterator = (new ArrayList(listeners)).iterator();
				while (iterator.hasNext()) {
					((ParameterListener)iterator.next()).dispose();
				}
				listeners.clear();
			}
		}
	}
	private NumericMethodParameter getBaseTemperatureParam() {
		return baseTemperatureParam;
	}
	/**
	 * Each public getter returns a new FormattedValue built from the stored one. This keeps a
	 * caller's edits off the stored value while the getter holds this object's lock.
	 */
	public synchronized FormattedValue getBaseTemperature() {
		return new FormattedValue(getBaseTemperatureParam().getValue());
	}
	private NumericMethodParameter getCcAtiDecayFactorParam() {
		return ccAtiDecayFactorParam;
	}
	public synchronized FormattedValue getCcAtiDecayFactor() {
		return new FormattedValue(getCcAtiDecayFactorParam().getValue());
	}
	private NumericMethodParameter getCcAtiSnowLimitParam() {
		return ccAtiSnowLimitParam;
	}
	public synchronized FormattedValue getCcAtiSnowLimit() {
		return new FormattedValue(getCcAtiSnowLimitParam().getValue());
	}
	private NumericMethodParameter getDryMeltPrecipLimitParam() {
		return dryMeltPrecipLimitParam;
	}
	public synchronized FormattedValue getDryMeltPrecipLimit() {
		return new FormattedValue(getDryMeltPrecipLimitParam().getValue());
	}
	private GroundMeltMethodParameter getGroundMeltMethodParam() {
		return groundMeltMethodParam;
	}
	/**
	 * Maps ANNUAL_PATTERN to 1 and FIXED_VALUE to 2. Any other method, UNDEFINED included, gives
	 * 0.
	 */
	public synchronized int getGroundMeltMethodCode() {
		int code = 0;
		switch (getGroundMeltMethodParam().getValue()) {
			case ANNUAL_PATTERN:
				code = 1;
				break;
			case FIXED_VALUE:
				code = 2;
				break;
		}
		return code;
	}
	private NumericMethodParameter getGroundMeltRateParam() {
		return groundMeltRateParam;
	}
	public synchronized FormattedValue getGroundMeltRate() {
		return new FormattedValue(getGroundMeltRateParam().getValue());
	}
	private NumericMethodParameter getInterceptionCapacityParam() {
		return interceptionCapacityParam;
	}
	public synchronized FormattedValue getInterceptionCapacity() {
		return new FormattedValue(getInterceptionCapacityParam().getValue());
	}
	private NumericMethodParameter getMrAtiDecayFactorParam() {
		return mrAtiDecayFactorParam;
	}
	public synchronized FormattedValue getMrAtiDecayFactor() {
		return new FormattedValue(getMrAtiDecayFactorParam().getValue());
	}
	private NumericMethodParameter getLiquidWaterCapacityParam() {
		return liquidWaterCapacityParam;
	}
	public synchronized FormattedValue getLiquidWaterCapacity() {
		return new FormattedValue(getLiquidWaterCapacityParam().getValue());
	}
	private NumericMethodParameter getRainMeltRateParam() {
		return rainMeltRateParam;
	}
	public synchronized FormattedValue getRainMeltRate() {
		return new FormattedValue(getRainMeltRateParam().getValue());
	}
	private NumericMethodParameter getPxTemperatureParam() {
		return pxTemperatureParam;
	}
	public synchronized FormattedValue getPxTemperature() {
		return new FormattedValue(getPxTemperatureParam().getValue());
	}
	private NumericMethodParameter getTreeLineElevParam() {
		return treeLineElevParam;
	}
	public synchronized FormattedValue getTreeLineElev() {
		return new FormattedValue(getTreeLineElevParam().getValue());
	}
	private TextMethodParameter getElevationEvaporationData() {
		return elevationEvaporationData;
	}
	/**
	 * Text getters return the stored name as-is. They do not report whether a binding was found
	 * for it.
	 */
	public synchronized String getElevationEvaporationTable() {
		return getElevationEvaporationData().getText();
	}
	private TextMethodParameter getGroundMeltPatternData() {
		return groundMeltPatternData;
	}
	public synchronized String getGroundMeltPattern() {
		return getGroundMeltPatternData().getText();
	}
	private TextMethodParameter getInterceptionPatternData() {
		return interceptionPatternData;
	}
	public synchronized String getInterceptionPattern() {
		return getInterceptionPatternData().getText();
	}
	private TextMethodParameter getEvaporationPatternData() {
		return evaporationPatternData;
	}
	public synchronized String getEvaporationPattern() {
		return getEvaporationPatternData().getText();
	}
	private TextMethodParameter getMeltRatePatternData() {
		return meltRatePatternData;
	}
	public synchronized String getMeltRatePattern() {
		return getMeltRatePatternData().getText();
	}
	private TextMethodParameter getMrAtiColdRateData() {
		return mrAtiColdRateData;
	}
	public synchronized String getMrAtiColdRateTable() {
		return getMrAtiColdRateData().getText();
	}
	private TextMethodParameter getMrAtiMeltRateData() {
		return mrAtiMeltRateData;
	}
	public synchronized String getMrAtiMeltRateTable() {
		return getMrAtiMeltRateData().getText();
	}
	private TextMethodParameter getPrecipEvaporationData() {
		return precipEvaporationData;
	}
	public synchronized String getPrecipEvaporationTable() {
		return getPrecipEvaporationData().getText();
	}
	private TextMethodParameter getTemperatureEvaporationData() {
		return temperatureEvaporationData;
	}
	public synchronized String getTemperatureEvaporationTable() {
		return getTemperatureEvaporationData().getText();
	}
	/**
	 * Status rules for all String setters: 0 when setValueFromString reports no change (nothing is
	 * notified), -3 when the text cannot be parsed as a number (nothing is notified), otherwise 0
	 * after notifying the owner and listeners.
	 */
	public synchronized int setBaseTemperature(String text) {
		try {
			if (!baseTemperatureParam.setValueFromString(text)) return 0;
		}
		catch(NumberFormatException nfe) {
			return -3;
		}
		notifyParameterChanged(baseTemperatureParam);
		return 0;
	}
	/**
	 * Status rules for all HecDouble setters: a value equal to the stored one returns 0 without
	 * notifying. Otherwise the status from setFromDouble is returned, and the notification is sent
	 * whatever that status is.
	 */
	public synchronized int setBaseTemperature(HecDouble value) {
		if (baseTemperatureParam.getValue().getHecDouble().equals(value)) return 0;
		int status = 0;
		status = baseTemperatureParam.setFromDouble(value);
		notifyParameterChanged(baseTemperatureParam);
		return status;
	}
	public synchronized int setCcAtiDecayFactor(String text) {
		try {
			if (!ccAtiDecayFactorParam.setValueFromString(text)) return 0;
		}
		catch(NumberFormatException nfe) {
			return -3;
		}
		notifyParameterChanged(ccAtiDecayFactorParam);
		return 0;
	}
	public synchronized int setCcAtiDecayFactor(HecDouble value) {
		if (ccAtiDecayFactorParam.getValue().getHecDouble().equals(value)) return 0;
		int status = 0;
		status = ccAtiDecayFactorParam.setFromDouble(value);
		notifyParameterChanged(ccAtiDecayFactorParam);
		return status;
	}
	public synchronized int setCcAtiSnowLimit(String text) {
		try {
			if (!ccAtiSnowLimitParam.setValueFromString(text)) return 0;
		}
		catch(NumberFormatException nfe) {
			return -3;
		}
		notifyParameterChanged(ccAtiSnowLimitParam);
		return 0;
	}
	public synchronized int setCcAtiSnowLimit(HecDouble value) {
		if (ccAtiSnowLimitParam.getValue().getHecDouble().equals(value)) return 0;
		int status = 0;
		status = ccAtiSnowLimitParam.setFromDouble(value);
		notifyParameterChanged(ccAtiSnowLimitParam);
		return status;
	}
	public synchronized int setDryMeltPrecipLimit(String text) {
		try {
			if (!dryMeltPrecipLimitParam.setValueFromString(text)) return 0;
		}
		catch(NumberFormatException nfe) {
			return -3;
		}
		notifyParameterChanged(dryMeltPrecipLimitParam);
		return 0;
	}
	public synchronized int setDryMeltPrecipLimit(HecDouble value) {
		if (dryMeltPrecipLimitParam.getValue().getHecDouble().equals(value)) return 0;
		int status = 0;
		status = dryMeltPrecipLimitParam.setFromDouble(value);
		notifyParameterChanged(dryMeltPrecipLimitParam);
		return status;
	}
	// codes: 0 undefined, 1 annual pattern, 2 fixed value
	public synchronized int setGroundMeltMethodCode(int code) {
		// Comparing codes first means asking for the current method is a no-op that returns 0,
		// even for code 0 when the method is UNDEFINED.
		if (getGroundMeltMethodCode() == code) return 0;
		int status = 0;
		switch (code) {
			case 0:
				status = setGroundMeltMethod(GroundMeltMethod.UNDEFINED);
				break;
			case 1:
				status = setGroundMeltMethod(GroundMeltMethod.ANNUAL_PATTERN);
				break;
			case 2:
				status = setGroundMeltMethod(GroundMeltMethod.FIXED_VALUE);
				break;
			// Any other code, for example 5, returns -1 and leaves the method unchanged.
			default:
				status = -1;
		}
		return status;
	}
	/**
	 * Goes through notifyGroundMeltMethodChanged instead of notifyParameterChanged, so listeners
	 * receive the new integer code rather than a FormattedValue.
	 */
	public synchronized int setGroundMeltMethod(GroundMeltMethod method) {
		if (groundMeltMethodParam.getValue().equals(method)) return 0;
		int status = 0;
		groundMeltMethodParam.setValue(method);
		notifyGroundMeltMethodChanged();
		return status;
	}
	/**
	 * Used by applyParameters and by setParameterValue for the GROUND_MELT_METHOD record. It
	 * returns 0 whether or not the name changed anything.
	 */
	public synchronized int setGroundMeltMethodName(String text) {
		if (!groundMeltMethodParam.setValueFromString(text)) return 0;
		notifyGroundMeltMethodChanged();
		return 0;
	}
	/**
	 * Unlike the numeric setters, the ground melt rate is still stored and reported when the
	 * method is not FIXED_VALUE; only getNumericParameters depends on the method.
	 */
	public synchronized int setGroundMeltRate(String text) {
		try {
			if (!groundMeltRateParam.setValueFromString(text)) return 0;
		}		
		catch(NumberFormatException nfe) {
			return -3;
		}
		notifyParameterChanged(groundMeltRateParam);
		return 0;
	}
	public synchronized int setInterceptionCapacity(HecDouble value) {
		if (interceptionCapacityParam.getValue().getHecDouble().equals(value)) return 0;
		int status = 0;
		status = interceptionCapacityParam.setFromDouble(value);
		notifyParameterChanged(interceptionCapacityParam);
		return status;
	}
	public synchronized int setInterceptionCapacity(String text) {
		try {
			if (!interceptionCapacityParam.setValueFromString(text)) return 0;
		}		
		catch(NumberFormatException nfe) {
			return -3;
		}
		notifyParameterChanged(interceptionCapacityParam);
		return 0;
	}
	public synchronized int setGroundMeltRate(HecDouble value) {
		if (groundMeltRateParam.getValue().getHecDouble().equals(value)) return 0;
		int status = 0;
		status = groundMeltRateParam.setFromDouble(value);
		notifyParameterChanged(groundMeltRateParam);
		return status;
	}
	public synchronized int setLiquidWaterCapacity(HecDouble value) {
		if (liquidWaterCapacityParam.getValue().getHecDouble().equals(value)) return 0;
		int status = 0;
		status = liquidWaterCapacityParam.setFromDouble(value);
		notifyParameterChanged(liquidWaterCapacityParam);
		return status;
	}
	public synchronized int setLiquidWaterCapacity(String text) {
		try {
			if (!liquidWaterCapacityParam.setValueFromString(text)) return 0;
		}		
		catch(NumberFormatException nfe) {
			return -3;
		}
		notifyParameterChanged(liquidWaterCapacityParam);
		return 0;
	}
	public synchronized int setMrAtiDecayFactor(HecDouble value) {
		if (mrAtiDecayFactorParam.getValue().getHecDouble().equals(value)) return 0;
		int status = 0;
		status = mrAtiDecayFactorParam.setFromDouble(value);
		notifyParameterChanged(mrAtiDecayFactorParam);
		return status;
	}
	public synchronized int setMrAtiDecayFactor(String text) {
		try {
			if (!mrAtiDecayFactorParam.setValueFromString(text)) return 0;
		}		
		catch(NumberFormatException nfe) {
			return -3;
		}
		notifyParameterChanged(mrAtiDecayFactorParam);
		return 0;
	}
	public synchronized int setTreeLineElev(HecDouble value) {
		if (treeLineElevParam.getValue().getHecDouble().equals(value)) return 0;
		int status = 0;
		status = treeLineElevParam.setFromDouble(value);
		notifyParameterChanged(treeLineElevParam);
		return status;
	}
	public synchronized int setRainMeltRate(String text) {
		try {
			if (!rainMeltRateParam.setValueFromString(text)) return 0;
		}		
		catch(NumberFormatException nfe) {
			return -3;
		}
		notifyParameterChanged(rainMeltRateParam);
		return 0;
	}
	public synchronized int setRainMeltRate(HecDouble value) {
		if (rainMeltRateParam.getValue().getHecDouble().equals(value)) return 0;
		int status = 0;
		status = rainMeltRateParam.setFromDouble(value);
		notifyParameterChanged(rainMeltRateParam);
		return status;
	}
	public synchronized int setPxTemperature(String text) {
		try {
			if (!pxTemperatureParam.setValueFromString(text)) return 0;
		}		
		catch(NumberFormatException nfe) {
			return -3;
		}
		notifyParameterChanged(pxTemperatureParam);
		return 0;
		
	}
	public synchronized int setPxTemperature(HecDouble value) {
		if (pxTemperatureParam.getValue().getHecDouble().equals(value)) return 0;
		int status = 0;
		status = pxTemperatureParam.setFromDouble(value);
		notifyParameterChanged(pxTemperatureParam);
		return status;
	}
	public synchronized int setTreeLineElev(String text) {
		try {
			if (!treeLineElevParam.setValueFromString(text)) return 0;
		}		
		catch(NumberFormatException nfe) {
			return -3;
		}
		notifyParameterChanged(treeLineElevParam);
		return 0;
	}
	/**
	 * The same steps hold for every text setter. Return early when setText reports no change.
	 * Dispose the old binding before looking up the new name. Bind only when the lookup succeeds.
	 * Notify last, so listeners reading the name see the new text. A name that matches no table is
	 * still stored and notified, just without a binding.
	 */
	public synchronized void setElevationEvaporationTable(String text) {
		if (!elevationEvaporationData.setText(text)) return;
		if (elevationEvaporationBinding != null) {
			this.elevationEvaporationBinding.dispose();
			this.elevationEvaporationBinding = null;
		}
		PairedDataTable table = ApplicationSettings.getPairedDataTable(text, PairedDataType.ELEVATION_EVAPORATION);
		if (table != null) {
			this.elevationEvaporationBinding = new ParameterDataBinding(this, table);
		}
		notifyElevationEvaporationChanged();
	}
	/**
	 * Same steps as the table setters, except the name is resolved as an annual pattern of type
	 * GROUNDMELT_PATTERN.
	 */
	public synchronized void setGroundMeltPattern(String text) {
		if (!groundMeltPatternData.setText(text)) {
			return;
		}
		if (groundMeltPatternBinding != null) {
			this.groundMeltPatternBinding.dispose();
			this.groundMeltPatternBinding = null;
		}
		AnnualPattern pattern = ApplicationSettings.getAnnualPattern(text, PairedDataType.GROUNDMELT_PATTERN);
		if (pattern != null) {
			this.groundMeltPatternBinding = new ParameterDataBinding(this, pattern);
		}
		notifyGroundMeltPatternChanged();
	}
	/**
	 * Resolved as an INTERCEPTION_PATTERN annual pattern.
	 */
	public synchronized void setInterceptionPattern(String text) {
		if (!interceptionPatternData.setText(text)) return;
		if (interceptionPatternBinding != null) {
			this.interceptionPatternBinding.dispose();
			this.interceptionPatternBinding = null;
		}
		AnnualPattern pattern = ApplicationSettings.getAnnualPattern(text, PairedDataType.INTERCEPTION_PATTERN);
		if (pattern != null) {
			this.interceptionPatternBinding = new ParameterDataBinding(this, pattern);
		}
		notifyInterceptionPatternChanged();
	}
	/**
	 * Resolved as an EVAPORATION_PATTERN annual pattern.
	 */
	public synchronized void setEvaporationPattern(String text) {
		if (!evaporationPatternData.setText(text)) return;
		if (evaporationPatternBinding != null) {
			this.evaporationPatternBinding.dispose();
			this.evaporationPatternBinding = null;
		}
		AnnualPattern pattern = ApplicationSettings.getAnnualPattern(text, PairedDataType.EVAPORATION_PATTERN);
		if (pattern != null) {
			this.evaporationPatternBinding = new ParameterDataBinding(this, pattern);
		}
		notifyEvaporationPatternChanged();
	}
	/**
	 * The melt rate pattern name is stored in meltRatePatternData, but its binding is kept in
	 * percentPatternBinding under the PERCENT_PATTERN type.
	 */
	public synchronized void setMeltRatePattern(String text) {
		if (!meltRatePatternData.setText(text)) return;
		if (percentPatternBinding != null) {
			this.percentPatternBinding.dispose();
			this.percentPatternBinding = null;
		}
		AnnualPattern pattern = ApplicationSettings.getAnnualPattern(text, PairedDataType.PERCENT_PATTERN);
		if (pattern != null) {
			this.percentPatternBinding = new ParameterDataBinding(this, pattern);
		}
		notifyMeltRatePatternChanged();
	}
	/**
	 * Resolved as a paired-data table of type ATI_COLDRATE.
	 */
	public synchronized void setMrAtiColdRateTable(String text) {
		if (!mrAtiColdRateData.setText(text)) return;
		if (mrAtiColdRateBinding != null) {
			this.mrAtiColdRateBinding.dispose();
			this.mrAtiColdRateBinding = null;
		}
		PairedDataTable table = ApplicationSettings.getPairedDataTable(text, PairedDataType.ATI_COLDRATE);
		if (table != null) {
			this.mrAtiColdRateBinding = new ParameterDataBinding(this, table);
		}
		notifyMrAtiColdRateChanged();
	}
	/**
	 * Resolved as a paired-data table of type ATI_MELTRATE.
	 */
	public synchronized void setMrAtiMeltRateTable(String text) {
		if (!mrAtiMeltRateData.setText(text)) return;
		if (mrAtiMeltRateBinding != null) {
			this.mrAtiMeltRateBinding.dispose();
			this.mrAtiMeltRateBinding = null;
		}
		PairedDataTable table = ApplicationSettings.getPairedDataTable(text, PairedDataType.ATI_MELTRATE);
		if (table != null) {
			this.mrAtiMeltRateBinding = new ParameterDataBinding(this, table);
		}
		notifyMrAtiMeltRateChanged();
	}
	/**
	 * Resolved as a paired-data table of type PRECIP_EVAPORATION.
	 */
	public synchronized void setPrecipEvaporationTable(String text) {
		if (!precipEvaporationData.setText(text)) return;
		if (precipEvaporationBinding != null) {
			this.precipEvaporationBinding.dispose();
			this.precipEvaporationBinding = null;
		}
		PairedDataTable table = ApplicationSettings.getPairedDataTable(text, PairedDataType.PRECIP_EVAPORATION);
		if (table != null) {
			this.precipEvaporationBinding = new ParameterDataBinding(this, table);
		}
		notifyPrecipEvaporationChanged();
	}
	/**
	 * Resolved as a paired-data table of type TEMPERATURE_EVAPORATION.
	 */
	public synchronized void setTemperatureEvaporationTable(String text) {
		if (!temperatureEvaporationData.setText(text)) return;
		if (temperatureEvaporationBinding != null) {
			this.temperatureEvaporationBinding.dispose();
			this.temperatureEvaporationBinding = null;
		}
		PairedDataTable table = ApplicationSettings.getPairedDataTable(text, PairedDataType.TEMPERATURE_EVAPORATION);
		if (table != null) {
			this.temperatureEvaporationBinding = new ParameterDataBinding(this, table);
		}
		notifyTemperatureEvaporationChanged();
	}
	@Override
	public HecDouble convertToEnglishUnits(FormattedValue formattedValue) {
		HecDouble convertedValue = new HecDouble(formattedValue.getHecDouble());
		if (formattedValue.getUnitSystem() != 1) {
			if (formattedValue.getParameterType().equals(TemperatureIndexParameterType.RAIN_MELT_RATE)) {
				double value = formattedValue.getHecDouble().value();
				int precision = formattedValue.getHecDouble().precision();
				if (formattedValue.getUnitSystem() == 2) {
					// MM/DEG C-DAY to IN/DEG F-DAY
					value = value * 0.021872265966754158;
					// A negative precision is left as it is rather than raised.
					if (precision >= 0) precision = precision + 2;
					convertedValue.set(value, precision);
				}
			}
		}
		return convertedValue;
	}
	@Override
	public HecDouble convertToMetricUnits(FormattedValue formattedValue) {
		HecDouble convertedValue = new HecDouble(formattedValue.getHecDouble());
		if (formattedValue.getUnitSystem() != 2) {
			if (formattedValue.getParameterType().equals(TemperatureIndexParameterType.RAIN_MELT_RATE)) {
				double value = formattedValue.getHecDouble().value();
				int precision = formattedValue.getHecDouble().precision();
				if (formattedValue.getUnitSystem() == 1) {
					// IN/DEG F-DAY to MM/DEG C-DAY
					value = value * 45.72;
					if (precision >= 2) precision = precision - 2;
					convertedValue.set(value, precision);
				}
			}
		}
		return convertedValue;
	}
	/**
	 * Changes the unit system the values are held in. Stored values are not converted.
	 */
	public synchronized void setUnitSystem(int unitSystem) {
		// Covers the eleven numeric parameters. The ground melt method and text names have no
		// format, and neither the owner nor any listener is notified here.
		baseTemperatureParam.getValue().setFormat(unitSystem);
		pxTemperatureParam.getValue().setFormat(unitSystem);
		dryMeltPrecipLimitParam.getValue().setFormat(unitSystem);
		mrAtiDecayFactorParam.getValue().setFormat(unitSystem);
		ccAtiSnowLimitParam.getValue().setFormat(unitSystem);
		ccAtiDecayFactorParam.getValue().setFormat(unitSystem);
		groundMeltRateParam.getValue().setFormat(unitSystem);
		treeLineElevParam.getValue().setFormat(unitSystem);
		interceptionCapacityParam.getValue().setFormat(unitSystem);
		liquidWaterCapacityParam.getValue().setFormat(unitSystem);
		rainMeltRateParam.getValue().setFormat(unitSystem);
	}
	/**
	 * Writes the numeric records first, summing the count each writeParameter returns, and then
	 * the nine text names. The method itself returns 0 rather than that sum.
	 */
	public synchronized int writeParameters(PrintWriter writer) {
		int recordsWritten = 0;
		recordsWritten += getBaseTemperatureParam().writeParameter(writer);
		recordsWritten += getPxTemperatureParam().writeParameter(writer);
		recordsWritten += getDryMeltPrecipLimitParam().writeParameter(writer);
		recordsWritten += getRainMeltRateParam().writeParameter(writer);
		recordsWritten += getCcAtiSnowLimitParam().writeParameter(writer);
		recordsWritten += getCcAtiDecayFactorParam().writeParameter(writer);
		recordsWritten += getMrAtiDecayFactorParam().writeParameter(writer);
		recordsWritten += getTreeLineElevParam().writeParameter(writer);
		recordsWritten += getInterceptionCapacityParam().writeParameter(writer);
		recordsWritten += getLiquidWaterCapacityParam().writeParameter(writer);
		recordsWritten += getGroundMeltMethodParam().writeParameter(writer);
		recordsWritten += getGroundMeltRateParam().writeParameter(writer);
		// The blank line separates the numeric block from the text lines and is written only when
		// at least one numeric record came out.
		if (recordsWritten > 0) writer.println();
		// Text names are written whether or not any numeric record was written. applyParameters
		// reads records by name, so this order is not needed to read them back.
		getGroundMeltPatternData().writeText(writer);
		getInterceptionPatternData().writeText(writer);
		getEvaporationPatternData().writeText(writer);
		getMeltRatePatternData().writeText(writer);
		getElevationEvaporationData().writeText(writer);
		getMrAtiColdRateData().writeText(writer);
		getMrAtiMeltRateData().writeText(writer);
		getPrecipEvaporationData().writeText(writer);
		getTemperatureEvaporationData().writeText(writer);
		return 0;
	}
	/**
	 * Reads a shared list of records. Each record not yet marked processed is matched by name,
	 * applied through the normal setters, and marked. The setters' status codes are not checked,
	 * and the same owner and listener notifications fire as for interactive edits.
	 */
	public void applyParameters(List records) {
		FormattedValue formattedValue = new FormattedValue();
		formattedValue.setFormat(2);
		Iterator iterator = records.iterator();
		while (iterator.hasNext()) {
			ParameterRecord record = (ParameterRecord)iterator.next();
			// Records already consumed by another reader of the same list are skipped.
			if (record.processed) continue;
			// fromNoBlanksString turns the stored name into a parameter type. Numeric values go
			// through NumericMethodParameter.parseHecDouble and the HecDouble setters; table and
			// pattern names go straight to the text setters.
			switch(TemperatureIndexParameterType.fromNoBlanksString(record.name)) {
				case BASE_TEMPERATURE:
					// The HecDouble overload is used here, so an unchanged value produces no
					// notification.
					setBaseTemperature(NumericMethodParameter.parseHecDouble(record.value));
					record.processed = true;
					break;
				case ELEVATION_EVAPORATION_TABLE:
					setElevationEvaporationTable(record.value);
					record.processed = true;
					break;
				case GROUND_MELT_PATTERN:
					setGroundMeltPattern(record.value);
					record.processed = true;
					break;
				case GROUND_MELT_RATE:
					setGroundMeltRate(NumericMethodParameter.parseHecDouble(record.value));
					record.processed = true;
					break;
				case INTERCEPTION_CAPACITY:
					setInterceptionCapacity(NumericMethodParameter.parseHecDouble(record.value));
					record.processed = true;
					break;
				case INTERCEPTION_CAPACITY_PATTERN:
					setInterceptionPattern(record.value);
					record.processed = true;
					break;
				case LIQUID_WATER_CAPACITY:
					setLiquidWaterCapacity(NumericMethodParameter.parseHecDouble(record.value));
					record.processed = true;
					break;
				case MELT_RATE_PATTERN:
					setMeltRatePattern(record.value);
					record.processed = true;
					break;
				case MR_ATI_COLD_RATE_TABLE:
					setMrAtiColdRateTable(record.value);
					record.processed = true;
					break;
				case DRY_MELT_PRECIP_LIMIT:
					setDryMeltPrecipLimit(NumericMethodParameter.parseHecDouble(record.value));
					record.processed = true;
					break;
				case MR_ATI_MELT_RATE_TABLE:
					setMrAtiMeltRateTable(record.value);
					record.processed = true;
					break;
				case PX_TEMPERATURE:
					setPxTemperature(NumericMethodParameter.parseHecDouble(record.value));
					record.processed = true;
					break;
				case RAIN_MELT_RATE:
					setRainMeltRate(NumericMethodParameter.parseHecDouble(record.value));
					record.processed = true;
					break;
				case PRECIP_EVAPORATION_TABLE:
					setPrecipEvaporationTable(record.value);
					record.processed = true;
					break;
				case TREE_LINE_ELEV:
					setTreeLineElev(NumericMethodParameter.parseHecDouble(record.value));
					record.processed = true;
					break;
				case EVAPORATION_PATTERN:
					setEvaporationPattern(record.value);
					record.processed = true;
					break;
				case CC_ATI_DECAY_FACTOR:
					setCcAtiDecayFactor(NumericMethodParameter.parseHecDouble(record.value));
					record.processed = true;
					break;
				// The ground melt method is stored by name, so it is applied with
				// setGroundMeltMethodName rather than by code.
				case GROUND_MELT_METHOD:
					setGroundMeltMethodName(record.value);
					record.processed = true;
					break;
				case CC_ATI_SNOW_LIMIT:
					setCcAtiSnowLimit(NumericMethodParameter.parseHecDouble(record.value));
					record.processed = true;
					break;
				case MR_ATI_DECAY_FACTOR:
					setMrAtiDecayFactor(NumericMethodParameter.parseHecDouble(record.value));
					record.processed = true;
					break;
				case TEMPERATURE_EVAPORATION_TABLE:
					this.setTemperatureEvaporationTable(record.value);
					record.processed = true;
					break;
			}
			// Only records that the switch did not consume reach these checks.
			if (record.processed) continue;
			// A record named GroundMelt, compared ignoring case, is read as the ground melt rate.
			if (record.name.compareToIgnoreCase("GroundMelt")==0) {
				setGroundMeltRate(NumericMethodParameter.parseHecDouble(record.value));
				record.processed = true;
			}
			else if (record.name.compareToIgnoreCase("End")==0) {
				record.processed = true;
			}
		}
	}
	/**
	 * Informs the owner first, then each listener. Every listener receives the same FormattedValue
	 * copy, taken once after the owner call, through the setter that matches the parameter's type.
	 */
	private void notifyParameterChanged(NumericMethodParameter parameter) {
		if (controller != null) {
			controller.parameterChanged(parameter);
		}
		else if (snowModel != null) {
			snowModel.parameterChanged(parameter);
		}
		else if (elevationBand != null) {
			elevationBand.parameterChanged(parameter);
		}
		// The snapshot is taken under the listener lock, and the listeners are then called outside
		// that lock.
		List copiedListeners = null;
		synchronized(listeners) {
			copiedListeners = new ArrayList(listeners);
		}
		// One copy is shared by all listeners. A listener that edits it changes what later
		// listeners receive, but never the stored value.
		FormattedValue fv = new FormattedValue(parameter.getValue());
		TemperatureIndexParameterType parameterType = (TemperatureIndexParameterType)parameter.getParameterType();
		Iterator iterator = copiedListeners.iterator();
		while (iterator.hasNext()) {
			ParameterListener listener = (ParameterListener)iterator.next();
			switch (parameterType) {
				case BASE_TEMPERATURE:
					listener.setBaseTemperature(fv);
					break;
				case PX_TEMPERATURE:
					listener.setPxTemperature(fv);
					break;
				case DRY_MELT_PRECIP_LIMIT:
					listener.setDryMeltPrecipLimit(fv);
					break;
				case RAIN_MELT_RATE:
					listener.setRainMeltRate(fv);
					break;
				case CC_ATI_SNOW_LIMIT:
					listener.setCcAtiSnowLimit(fv);
					break;
				case CC_ATI_DECAY_FACTOR:
					listener.setCcAtiDecayFactor(fv);
					break;
				case MR_ATI_DECAY_FACTOR:
					listener.setMrAtiDecayFactor(fv);
					break;
				case LIQUID_WATER_CAPACITY:
					listener.setLiquidWaterCapacity(fv);
					break;
				case TREE_LINE_ELEV:
					listener.setTreeLineElev(fv);
					break;
				case INTERCEPTION_CAPACITY:
					listener.setInterceptionCapacity(fv);
					break;
				case GROUND_MELT_RATE:
					listener.setGroundMeltRate(fv);
					break;
			}
		}
	}
	/**
	 * Tells the single owner that a parameter change is happening. The text and ground melt
	 * notifiers call it before updating listeners; notifyParameterChanged calls parameterChanged
	 * on the owner instead.
	 */
	protected void notifyBeforeChange() {
		if (controller != null) {
			controller.beforeParameterChange();
		}
		else if (snowModel != null) {
			snowModel.beforeParameterChange();
		}
		else if (elevationBand != null) {
			elevationBand.beforeParameterChange();
		}
	}
	/**
	 * Owner hook matching notifyBeforeChange. It reaches the owner through the same controller,
	 * snow model and elevation band order.
	 */
	protected void notifyAfterChange() {
		if (controller != null) {
			controller.afterParameterChange();
		}
		else if (snowModel != null) {
			snowModel.afterParameterChange();
		}
		else if (elevationBand != null) {
			elevationBand.afterParameterChange();
		}
	}
	/**
	 * Calls the owner's before-change hook, then pushes the current integer code to each listener
	 * from a snapshot. The code is read again for each listener, which works because the caller
	 * already holds this object's lock and the monitor is re-entrant.
	 */
	private void notifyGroundMeltMethodChanged() {
		notifyBeforeChange();
		List copiedListeners = null;
		synchronized(listeners) {
			copiedListeners = new ArrayList(listeners);
		}
		Iterator iterator = copiedListeners.iterator();
		while (iterator.hasNext()) {
			ParameterListener listener = (ParameterListener)iterator.next();
			listener.setGroundMeltMethodCode(getGroundMeltMethodCode());
		}
	}
	/**
	 * The same pattern serves all nine text notifiers: the owner's before-change hook, a snapshot
	 * of the listeners, then the freshly read name for each one.
	 */
	private void notifyElevationEvaporationChanged() {
		notifyBeforeChange();
		List copiedListeners = null;
		synchronized(listeners) {
			copiedListeners = new ArrayList(listeners);
		}
		Iterator iterator = copiedListeners.iterator();
		while (iterator.hasNext()) {
			ParameterListener listener = (ParameterListener)iterator.next();
			listener.setElevationEvaporationTable(getElevationEvaporationTable());
		}
	}
	private void notifyGroundMeltPatternChanged() {
		notifyBeforeChange();
		List copiedListeners = null;
		synchronized(listeners) {
			copiedListeners = new ArrayList(listeners);
		}
		Iterator iterator = copiedListeners.iterator();
		while (iterator.hasNext()) {
			ParameterListener listener = (ParameterListener)iterator.next();
			listener.setGroundMeltPattern(getGroundMeltPattern());
		}
	}
	private void notifyInterceptionPatternChanged() {
		notifyBeforeChange();
		List copiedListeners = null;
		synchronized(listeners) {
			copiedListeners = new ArrayList(listeners);
		}
		Iterator iterator = copiedListeners.iterator();
		while (iterator.hasNext()) {
			ParameterListener listener = (ParameterListener)iterator.next();
			listener.setInterceptionPattern(getInterceptionPattern());
		}
	}
	private void notifyEvaporationPatternChanged() {
		notifyBeforeChange();
		List copiedListeners = null;
		synchronized(listeners) {
			copiedListeners = new ArrayList(listeners);
		}
		Iterator iterator = copiedListeners.iterator();
		while (iterator.hasNext()) {
			ParameterListener listener = (ParameterListener)iterator.next();
			listener.setEvaporationPattern(getEvaporationPattern());
		}
	}
	private void notifyMeltRatePatternChanged() {
		notifyBeforeChange();
		List copiedListeners = null;
		synchronized(listeners) {
			copiedListeners = new ArrayList(listeners);
		}
		Iterator iterator = copiedListeners.iterator();
		while (iterator.hasNext()) {
			ParameterListener listener = (ParameterListener)iterator.next();
			listener.setMeltRatePattern(getMeltRatePattern());
		}
	}
	private void notifyMrAtiColdRateChanged() {
		notifyBeforeChange();
		List copiedListeners = null;
		synchronized(listeners) {
			copiedListeners = new ArrayList(listeners);
		}
		Iterator iterator = copiedListeners.iterator();
		while (iterator.hasNext()) {
			ParameterListener listener = (ParameterListener)iterator.next();
			listener.setMrAtiColdRateTable(getMrAtiColdRateTable());
		}
	}
	private void notifyMrAtiMeltRateChanged() {
		notifyBeforeChange();
		List copiedListeners = null;
		synchronized(listeners) {
			copiedListeners = new ArrayList(listeners);
		}
		Iterator iterator = copiedListeners.iterator();
		while (iterator.hasNext()) {
			ParameterListener listener = (ParameterListener)iterator.next();
			listener.setMrAtiMeltRateTable(getMrAtiMeltRateTable());
		}
	}
	private void notifyPrecipEvaporationChanged() {
		notifyBeforeChange();
		List copiedListeners = null;
		synchronized(listeners) {
			copiedListeners = new ArrayList(listeners);
		}
		Iterator iterator = copiedListeners.iterator();
		while (iterator.hasNext()) {
			ParameterListener listener = (ParameterListener)iterator.next();
			listener.setPrecipEvaporationTable(getPrecipEvaporationTable());
		}
	}
	private void notifyTemperatureEvaporationChanged() {
		notifyBeforeChange();
		List copiedListeners = null;
		synchronized(listeners) {
			copiedListeners = new ArrayList(listeners);
		}
		Iterator iterator = copiedListeners.iterator();
		while (iterator.hasNext()) {
			ParameterListener listener = (ParameterListener)iterator.next();
			listener.setTemperatureEvaporationTable(getTemperatureEvaporationTable());
		}
	}
	/**
	 * Generic entry point keyed by the parameter's type rather than by a named setter. Numeric
	 * parameters are turned into a HecDouble and passed to the numeric overload. Text types and
	 * the ground melt method go to their setters. Parameters whose type belongs to another method
	 * give 0.
	 */
	public int setParameterValue(MethodParameter parameter, String value) {
		int changeCount = 0;
		if (parameter instanceof NumericMethodParameter) {
			changeCount = setParameterValue((NumericMethodParameter)parameter, new HecDouble(value));
		}
		else if (parameter.getParameterType() instanceof TemperatureIndexParameterType) {
			TemperatureIndexParameterType type = (TemperatureIndexParameterType)parameter.getParameterType();
			switch(type) {
				case ELEVATION_EVAPORATION_TABLE:
					setElevationEvaporationTable(value);
					++changeCount;
					break;
				case EVAPORATION_PATTERN:
					setEvaporationPattern(value);
					++changeCount;
					break;
				case GROUND_MELT_METHOD:
					setGroundMeltMethodName(value);
					++changeCount;
					break;
				case GROUND_MELT_PATTERN:
					setGroundMeltPattern(value);
					++changeCount;
					break;
				case INTERCEPTION_CAPACITY_PATTERN:
					setInterceptionPattern(value);
					++changeCount;
					break;
				case MELT_RATE_PATTERN:
					setMeltRatePattern(value);
					++changeCount;
					break;
				case MR_ATI_COLD_RATE_TABLE:
					setMrAtiColdRateTable(value);
					++changeCount;
					break;
				case MR_ATI_MELT_RATE_TABLE:
					setMrAtiMeltRateTable(value);
					++changeCount;
					break;
				case PRECIP_EVAPORATION_TABLE:
					setPrecipEvaporationTable(value);
					++changeCount;
					break;
				case TEMPERATURE_EVAPORATION_TABLE:
					setTemperatureEvaporationTable(value);
					++changeCount;
					break;
				// Reached for a TemperatureIndexParameterType with no text setter here, for
				// example a numeric type held by a parameter that is not a NumericMethodParameter.
				default:
					throw new IllegalArgumentException("parameter type = " + type);
			}
		}
		return changeCount;
	}	
	/**
	 * Sends each of the eleven numeric types to its HecDouble setter and returns 1 even when the
	 * value was unchanged. Status codes from the setter are dropped, a foreign type gives 0, and
	 * an unlisted temperature-index type throws.
	 */
	public int setParameterValue(NumericMethodParameter parameter, HecDouble value) {
		int changeCount = 0;
		if (parameter.getParameterType() instanceof TemperatureIndexParameterType) {
			TemperatureIndexParameterType type = (TemperatureIndexParameterType)parameter.getParameterType();
			switch(type) {
				case BASE_TEMPERATURE:
					setBaseTemperature(value);
					++changeCount;
					break;
				case CC_ATI_DECAY_FACTOR:
					setCcAtiDecayFactor(value);
					++changeCount;
					break;
				case CC_ATI_SNOW_LIMIT:
					setCcAtiSnowLimit(value);
					++changeCount;
					break;
				case DRY_MELT_PRECIP_LIMIT:
					setDryMeltPrecipLimit(value);
					++changeCount;
					break;
				case GROUND_MELT_RATE:
					setGroundMeltRate(value);
					++changeCount;
					break;
				case INTERCEPTION_CAPACITY:
					setInterceptionCapacity(value);
					++changeCount;
					break;
				case LIQUID_WATER_CAPACITY:
					setLiquidWaterCapacity(value);
					++changeCount;
					break;
				case MR_ATI_DECAY_FACTOR:
					setMrAtiDecayFactor(value);
					++changeCount;
					break;
				case PX_TEMPERATURE:
					setPxTemperature(value);
					++changeCount;
					break;
				case RAIN_MELT_RATE:
					setRainMeltRate(value);
					++changeCount;
					break;
				case TREE_LINE_ELEV:
					setTreeLineElev(value);
					++changeCount;
					break;
				default:
					throw new IllegalArgumentException("parameter type = " + type);
			}
		}
		return changeCount;
	}
	/**
	 * Returns a copy of the stored value for one of the eleven numeric types. A parameter whose
	 * type belongs to another method gets a new default FormattedValue, and an unlisted
	 * temperature-index type throws.
	 */
	public FormattedValue getParameterValue(NumericMethodParameter parameter) {
		FormattedValue formattedValue = new FormattedValue();
		if (parameter.getParameterType() instanceof TemperatureIndexParameterType) {
			TemperatureIndexParameterType type = (TemperatureIndexParameterType)parameter.getParameterType();
			switch(type) {
				case BASE_TEMPERATURE:
					formattedValue = getBaseTemperature();
					break;
				case CC_ATI_DECAY_FACTOR:
					formattedValue = getCcAtiDecayFactor();
					break;
				case CC_ATI_SNOW_LIMIT:
					formattedValue = getCcAtiSnowLimit();
					break;
				case DRY_MELT_PRECIP_LIMIT:
					formattedValue = getDryMeltPrecipLimit();
					break;
				case GROUND_MELT_RATE:
					formattedValue = getGroundMeltRate();
					break;
				case INTERCEPTION_CAPACITY:
					formattedValue = getInterceptionCapacity();
					break;
				case LIQUID_WATER_CAPACITY:
					formattedValue = getLiquidWaterCapacity();
					break;
				case MR_ATI_DECAY_FACTOR:
					formattedValue = getMrAtiDecayFactor();
					break;
				case PX_TEMPERATURE:
					formattedValue = getPxTemperature();
					break;
				case RAIN_MELT_RATE:
					formattedValue = getRainMeltRate();
					break;
				case TREE_LINE_ELEV:
					formattedValue = getTreeLineElev();
					break;
				default:
					throw new IllegalArgumentException("parameter type = " + type);
			}
		}
		return formattedValue;
	}
	/**
	 * Builds a new list on each call holding the instance's own parameter objects, not copies.
	 * Base temperature, PX temperature, rain melt rate, both decay factors, the snow limit, the
	 * dry melt limit and liquid water capacity are always listed.
	 */
	public List getNumericParameters() {
		List parameterList = new ArrayList();
		parameterList.add(getBaseTemperatureParam());
		parameterList.add(pxTemperatureParam);
		parameterList.add(rainMeltRateParam);
		parameterList.add(ccAtiDecayFactorParam);
		parameterList.add(mrAtiDecayFactorParam);
		parameterList.add(ccAtiSnowLimitParam);
		parameterList.add(dryMeltPrecipLimitParam);
		parameterList.add(liquidWaterCapacityParam);
		// the ground melt rate only applies to the fixed value method
		if (getGroundMeltMethodCode() == 2) {
			parameterList.add(groundMeltRateParam);
		}
		return parameterList;
	}
	/**
	 * Starts from a range built around the current value. Only base temperature and PX temperature
	 * get fixed bounds, which depend on the unit system of the passed parameter's own value and
	 * not on this instance's stored one.
	 */
	public ParameterRange getParameterRange(NumericMethodParameter parameter) {
		ParameterRange parameterRange = new ParameterRange(getParameterValue(parameter));
		if (parameter.getParameterType() instanceof TemperatureIndexParameterType) {
			TemperatureIndexParameterType type = (TemperatureIndexParameterType)parameter.getParameterType();
			switch(type) {
				case BASE_TEMPERATURE:
				case PX_TEMPERATURE:
					// Example: a base temperature parameter in unit system 1 gets bounds 22.0 to
					// 42.0. In unit system 2, or 0, it gets -6.0 to 6.0, each at precision 1.
					if (parameter.getValue().getUnitSystem() == 1) {
						parameterRange.setMinimum(new HecDouble(22.0, 1));
						parameterRange.setMaximum(new HecDouble(42.0, 1));
					}
					else {
						parameterRange.setMinimum(new HecDouble(-6.0, 1));
						parameterRange.setMaximum(new HecDouble(6.0, 1));
					}
					break;
			}
		}
		return parameterRange;
	}
	/**
	 * Finds a template by name, ignoring case, and returns a fresh copy formatted for the given
	 * unit system. Only numeric templates count as a match; a name that matches the ground melt
	 * method or a text template keeps looking and then falls through to the exception below.
	 */
	public static MethodParameter createParameter(String parameterName, int unitSystem) {
		MethodParameter parameter = null;
		Iterator iterator = parameters.iterator();
		while (iterator.hasNext()) {
			MethodParameter currentParameter = (MethodParameter)iterator.next();
			if (currentParameter.getName().equalsIgnoreCase(parameterName)) {
				if (currentParameter instanceof NumericMethodParameter) {
					parameter = new NumericMethodParameter((NumericMethodParameter)currentParameter);
					((NumericMethodParameter)parameter).getValue().setFormat(unitSystem);
					break;
				}
			}
		}
		// An unknown name and a non-numeric name both end here, so callers get an exception rather
		// than null.
		if (parameter == null) {
			throw new IllegalArgumentException(parameterName + " is not a valid TemperatureIndexParameter parameter");
		}
		return parameter;
	}
}
