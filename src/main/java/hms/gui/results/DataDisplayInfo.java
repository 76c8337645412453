/*
 * Holds one entry for the results editor: a compute type, a display name, a key, units, a source
 * and a time series, plus modified and selected flags that start false. The label text is built
 * from the time series rather than from the stored display name, and a modifier is appended only
 * on request. isSameAs compares six fields and ignores the flags. getDataFlavor builds a JVM-local
 * object reference flavor so an entry can be moved as an object within one JVM. indexFor sorts a
 * time series into a display group by testing its type, its display name and a display name
 * prefix, in that order.
 */
package hms.gui.results;

import hms.Messages;
import hms.model.data.TimeSeriesFactory;
import hms.model.data.TimeSeriesTypeEnum;
import hms.model.data.TimeSeriesTypeModifierEnum;
import hms.model.project.ComputeType;

import java.awt.datatransfer.DataFlavor;

/**
 * This class is used to hold information used to display data in the results
 * editor.
 */
public class DataDisplayInfo {

	/**
	 * Constructor.
	 *
	 * @param a_computeType
	 * @param a_displayName
	 * @param a_key
	 * @param a_units
	 * @param a_source
	 * @param a_timeSeries
	 */
	public DataDisplayInfo(ComputeType a_computeType, String a_displayName, String a_key, String a_units, String a_source, TimeSeriesFactory a_timeSeries) {
		// Arguments are stored as given with no null checks. isSameAs later calls equals on
		// computeType, displayName, key, units, source and timeSeries, and the label methods call
		// methods on timeSeries, so a null passed here fails only later, with a
		// NullPointerException.
		computeType = a_computeType;
		displayName = a_displayName;
		key = a_key;
		units = a_units;
		source = a_source;
		timeSeries = a_timeSeries;
		// Every new entry starts unmodified and unselected. Only setModified changes the modified
		// flag afterwards.
		modified = false;
		selected = false;
	}

	/**
	 * Sets the computation type.
	 *
	 * @param a_computeType Computation type.
	 */
	public void setComputeType(ComputeType a_computeType) {
		// The compute type is the first field isSameAs compares, so replacing it makes this entry
		// stop matching entries built with the old value.
		computeType = a_computeType;
	}

	/**
	 * Returns the computation type.
	 *
	 * @return Computation type.
	 */
	public ComputeType getComputeType() {
		return computeType;
	}

	/**
	 * Sets the modification flag.
	 *
	 * @param a_modified Modification flag. True sets as modified.
	 */
	public void setModified(boolean a_modified) {
		modified = a_modified;
	}

	/**
	 * Returns modification status.
	 *
	 * @return Modification status.
	 */
	public boolean getModified() {
		return modified;
	}

	/**
	 * Sets the display name.
	 *
	 * @param a_displayName Display name.
	 */
	public void setDisplayName(String a_displayName) {
		// Changing this field does not change the label: buildLabel and getDisplayString read the
		// display name from the time series, not from this field.
		displayName = a_displayName;
	}

	/**
	 * Returns the display name.
	 *
	 * @return Display name.
	 */
	public String getDisplayName() {
		// The returned value can differ from getDisplayString, which comes from the time series.
		return displayName;
	}

	/**
	 * Returns the key.
	 *
	 * @return The key.
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Returns the units.
	 *
	 * @return The units.
	 */
	public String getUnits() {
		return units;
	}

	/**
	 * Returns the source.
	 *
	 * @return The source.
	 */
	public String getSource() {
		return source;
	}

	/**
	 * Returns the time series object.
	 *
	 * @return The time series object.
	 */
	public TimeSeriesFactory getTimeSeries() {
		return timeSeries;
	}

	/**
	 * Builds a string to be used for display purposes only. The string is the
	 * time series label without modifiers.
	 *
	 * @return String.
	 */
	public String getDisplayString() {
		// Passing false leaves out the modifier, so two entries whose series differ only in
		// modifier show the same text.
		return buildLabel(false);
	}

	/**
	 * Helper method for getting the string.
	 *
	 * @param a_modifiers If true, include modifiers.
	 *
	 * @return String.
	 */
	public String buildLabel(boolean a_modifiers) {
		// The label starts from the time series' own display name, so timeSeries must not be null.
		String l_str = timeSeries.getDisplayName();

		// A suffix is added only when modifiers are requested and the modifier is not UNMODIFIED.
		// Since equals is called on getModifier(), the modifier must not be null. With a name N
		// and a modifier whose display string is M, buildLabel(true) gives "N M" and
		// buildLabel(false) gives "N".
		if (a_modifiers && (!timeSeries.getModifier().equals(TimeSeriesTypeModifierEnum.UNMODIFIED))) {
			// concat returns a new string, so the time series' display name is left unchanged. A
			// single space separates the name from the modifier text.
			l_str = l_str.concat(" " + timeSeries.getModifier().displayString());
		}

		return l_str;
	}

	/**
	 * Compares this object to the specified object.
	 *
	 * @param a_info Object to which to compare.
	 *
	 * @return True if it is the same as the specified object.
	 */
	public boolean isSameAs(DataDisplayInfo a_info) {
		// The result stays false unless all six compared fields match.
		boolean l_result = false;

		// Every field uses equals and must match, so two entries differ if any one of them does.
		// The modified and selected flags are ignored, so entries that differ only in those flags
		// count as the same. A null argument throws a NullPointerException here. Because both
		// objects are of this class, the other entry's private fields are read directly, and only
		// computeType goes through its getter.
		if ((computeType.equals(a_info.getComputeType())) && (displayName.equals(a_info.displayName)) && (key.equals(a_info.key)) && (units.equals(a_info.units)) && (source.equals(a_info.source)) && (timeSeries.equals(a_info.timeSeries))) {
			l_result = true;
		}

		return l_result;
	}

	/**
	 * Creates a new data flavor used by data of this type.
	 *
	 * @return Data flavor.
	 */
	public static DataFlavor getDataFlavor() {
		// The JVM-local object reference MIME type means the transferred data is the object
		// reference itself, valid only inside this JVM. The class parameter sets the flavor's
		// representation class to DataDisplayInfo.
		String l_dataFlavorString = "application/x-java-jvm-local-objectref;class=hms.gui.results.DataDisplayInfo";
		DataFlavor l_dataFlavor = null;

		try {
			// The string-based DataFlavor constructor loads the class named in the class parameter
			// and throws ClassNotFoundException if that class cannot be found.
			l_dataFlavor = new DataFlavor(l_dataFlavorString);
		} catch (ClassNotFoundException l_exception) {
			// On failure a message is printed and the method returns null, so callers must handle
			// a null flavor.
			System.out.println("Could Not Create DataDisplayInfo Data Flavor");
		}

		// Each call builds a new instance. DataFlavor.equals compares MIME type and representation
		// class, so separate instances made here still match one another.
		return l_dataFlavor;
	}

	/**
	 * Associates the time series type with a display group index.
	 *
	 * @param a_tsType time series type.
	 *
	 * @return Display group index, or -1 if the type is not recognized.
	 */
	public static int indexFor(TimeSeriesFactory a_tsType) {
		// -1 is returned when no branch below matches.
		int l_result = -1;

		// The branches are tested in order and the first match wins. getType() is called again for
		// each test. For example, a series of type STAGE fails every flow test and the display
		// name tests and gets group 1. Group numbers do not follow the order of the chain.
		if (a_tsType.getType().equals(TimeSeriesTypeEnum.OUTFLOW)) {
			l_result = 0;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.OBSERVED_FLOW)) {
			// Observed flow gets its own group, 26, instead of the group 0 that the other flow
			// types share.
			l_result = 26;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.COMBINED_INFLOW)) {
			l_result = 0;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.DIRECT_RUNOFF)) {
			l_result = 0;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.AUXILIARY_FLOW)) {
			l_result = 0;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.BASEFLOW)) {
			l_result = 0;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.LOCAL_FLOW)) {
			l_result = 0;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SIMULATED_LOCAL_FLOW)) {
			l_result = 0;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SIMULATED_FLOW)) {
			l_result = 0;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.DIVERTED_FLOW)) {
			l_result = 0;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.RESIDUAL_FLOW)) {
			l_result = 0;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.CHANNEL_LOSS)) {
			l_result = 0;
		} else if (a_tsType.getDisplayName().equalsIgnoreCase(Messages.getString("PE3_D_Spillway"))) {
			l_result = 0;
		} else if (a_tsType.getDisplayName().equalsIgnoreCase(Messages.getString("PE3_D_Outlet"))) {
			l_result = 0;
		} else if (a_tsType.getDisplayName().equalsIgnoreCase(Messages.getString("PE3_D_OverTop"))) {
			l_result = 0;
		} else if (a_tsType.getDisplayName().equalsIgnoreCase(Messages.getString("PE3_D_Pump"))) {
			l_result = 0;
		} else if (a_tsType.getDisplayName().equalsIgnoreCase(Messages.getString("PE3_D_Breach"))) {
			l_result = 0;
		} else if (a_tsType.getDisplayName().equalsIgnoreCase(Messages.getString("PE3_D_Release"))) {
			l_result = 0;
		} else if (a_tsType.getDisplayName().equalsIgnoreCase(Messages.getString("PE3_D_DamSeepage"))) {
			l_result = 0;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.FLOW_VELOCITY)) {
			l_result = 18;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.STAGE)) {
			// Each stage variant, whether simulated, tailwater, channel, observed, residual or
			// auxiliary tailwater, shares group 1.
			l_result = 1;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.STAGE_SIM)) {
			l_result = 1;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.TAILWATER_STAGE)) {
			l_result = 1;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.CHANNEL_STAGE)) {
			l_result = 1;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.OBSERVED_STAGE)) {
			l_result = 1;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.RESIDUAL_STAGE)) {
			l_result = 1;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.AUX_TAILWATER_STAGE)) {
			l_result = 1;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.INCREMENTAL_PRECIP)) {
			// Per-step precipitation, excess, loss and LWASS share group 2, while their cumulative
			// forms below go to group 17.
			l_result = 2;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.PRECIP_EXCESS)) {
			l_result = 2;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.PRECIP_LOSS)) {
			l_result = 2;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.LWASS)) {
			l_result = 2;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.CUMULATIVE_PRECIP)) {
			l_result = 17;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.CUMULATIVE_EXCESS)) {
			l_result = 17;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.CUMULATIVE_LOSS)) {
			l_result = 17;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.CUMULATIVE_LWASS)) {
			l_result = 17;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.STORAGE)) {
			// Storage and reservoir evaporation share group 3. Reservoir area (4) and the
			// reservoir elevation types (5) follow as separate groups.
			l_result = 3;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.RESERVOIR_EVAPORATION)) {
			l_result = 3;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.RESERVOIR_AREA)) {
			l_result = 4;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.RESERVOIR_ELEVATION)) {
			l_result = 5;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.OBSERVED_RESERVOIR_ELEVATION)) {
			l_result = 5;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.RESIDUAL_RESERVOIR_ELEVATION)) {
			l_result = 5;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.MOISTURE_DEFICIT)) {
			// Groups 6 to 11 each collect two to five related soil, canopy and groundwater types,
			// such as the ET types in 7 and the storages in 9.
			l_result = 6;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.DEFICIT_RECOVERY)) {
			l_result = 6;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.POTENTIAL_ET)) {
			l_result = 7;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.CANOPY_ET)) {
			l_result = 7;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SURFACE_ET)) {
			l_result = 7;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SOIL_ET)) {
			l_result = 7;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.CANOPY_EXCESS)) {
			l_result = 8;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.INFILTRATION)) {
			l_result = 8;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SOIL_PERCOLATION)) {
			l_result = 8;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.CANOPY_STORAGE)) {
			l_result = 9;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SURFACE_STORAGE)) {
			l_result = 9;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SOIL_STORAGE)) {
			l_result = 9;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.GW1_STORAGE)) {
			l_result = 9;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.GW2_STORAGE)) {
			l_result = 9;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.GW1_PERCOLATION)) {
			l_result = 10;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.GW2_PERCOLATION)) {
			l_result = 10;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.GW1_RELEASE)) {
			l_result = 11;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.GW2_RELEASE)) {
			l_result = 11;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.TEMPERATURE)) {
			// Temperature types, including the cold content type tested here, share group 12.
			// Plain COLD_CONTENT is tested later and goes to the SWE group, 13.
			l_result = 12;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.AIR_TEMPERATURE)) {
			l_result = 12;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.COLD_CONTENT_ATI)) {
			l_result = 12;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SNOW_PACK_TEMPERATURE)) {
			l_result = 12;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SNOW_SURFACE_TEMPERATURE)) {
			l_result = 12;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SWE)) {
			l_result = 13;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.OBSERVED_SWE)) {
			l_result = 13;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.RESIDUAL_SWE)) {
			l_result = 13;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.COLD_CONTENT)) {
			l_result = 13;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SNOW_LIQUID_WATER)) {
			l_result = 13;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SNOW_PACK_CONDENSATION)) {
			l_result = 13;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SOIL_SATURATION_FRACTION)) {
			// Saturation fractions, albedos and the snow liquid fraction share group 14.
			l_result = 14;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SNOW_ALBEDO)) {
			l_result = 14;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SNOW_EFFECTIVE_ALBEDO)) {
			l_result = 14;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SNOW_LIQUID_FRACTION)) {
			l_result = 14;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SNOW_PACK_SATURATION_FRACTION)) {
			l_result = 14;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.NET_RADIATION)) {
			// Net, long-wave and short-wave radiation and the snow heat flux types share group 19.
			l_result = 19;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.LONG_WAVE_RADIATION)) {
			l_result = 19;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SHORT_WAVE_RADIATION)) {
			l_result = 19;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SNOW_LATENT_HEAT_FLUX)) {
			l_result = 19;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SNOW_MELT_HEAT_FLUX)) {
			l_result = 19;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SNOW_NET_SHORT_WAVE)) {
			l_result = 19;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SNOW_SENSIBLE_HEAT_FLUX)) {
			l_result = 19;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SNOW_EMITTED_LONG_WAVE)) {
			l_result = 19;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SNOW_PACK_ENERGY)) {
			// Each snow type from energy to depth gets its own group, numbered 20 to 25, so none
			// of them shares a display group.
			l_result = 20;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SNOW_PACK_POROSITY)) {
			l_result = 21;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SNOW_DENSITY)) {
			l_result = 22;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.MELT_RATE_ATI)) {
			l_result = 23;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SNOW_MELT_RATE)) {
			l_result = 24;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SNOW_DEPTH)) {
			l_result = 25;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_NO2)) {
			// Every water quality type that this chain tests by its enum type, whether plain,
			// combined, pool, diverted or auxiliary, goes to group 15.
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_NO3)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_NH4)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_ORGANIC_NITROGEN)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_ORGANIC_PHOSPHORUS)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_INORGANIC_PHOSPHORUS)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_CHLOROPHYLL_A)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_CBOD)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_DISSOLVED_OXYGEN)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_COMBINED_NO2)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_COMBINED_NO3)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_COMBINED_NH4)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_COMBINED_ORGANIC_NITROGEN)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_COMBINED_ORGANIC_PHOSPHORUS)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_COMBINED_INORGANIC_PHOSPHORUS)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_COMBINED_CHLOROPHYLL_A)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_COMBINED_CBOD)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_COMBINED_DISSOLVED_OXYGEN)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_POOL_NO2)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_POOL_NO3)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_POOL_NH4)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_POOL_ORGANIC_NITROGEN)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_POOL_ORGANIC_PHOSPHORUS)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_POOL_INORGANIC_PHOSPHORUS)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_POOL_CHLOROPHYLL_A)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_POOL_CBOD)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_POOL_DISSOLVED_OXYGEN)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_DIVERTED_NO2)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_DIVERTED_NO3)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_DIVERTED_NH4)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_DIVERTED_ORGANIC_NITROGEN)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_DIVERTED_ORGANIC_PHOSPHORUS)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_DIVERTED_INORGANIC_PHOSPHORUS)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_DIVERTED_CHLOROPHYLL_A)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_DIVERTED_CBOD)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_DIVERTED_DISSOLVED_OXYGEN)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_AUXILIARY_NO2)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_AUXILIARY_NO3)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_AUXILIARY_NH4)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_AUXILIARY_ORGANIC_NITROGEN)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_AUXILIARY_ORGANIC_PHOSPHORUS)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_AUXILIARY_INORGANIC_PHOSPHORUS)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_AUXILIARY_CHLOROPHYLL_A)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_AUXILIARY_CBOD)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.WQ_AUXILIARY_DISSOLVED_OXYGEN)) {
			l_result = 15;
		} else if (a_tsType.getType().equals(TimeSeriesTypeEnum.SEDIMENT_CONCENTRATION)) {
			// Sediment concentration is matched by type and placed with water quality in group 15,
			// unlike the sediment series below.
			l_result = 15;
		} else if (a_tsType.getDisplayName().startsWith(TimeSeriesTypeEnum.SEDIMENT_LOAD.defaultDisplayString())) {
			// The sediment series are matched by display name prefix against each enum's default
			// display string. A name that starts with that string and carries extra text after it
			// still matches, but a name that starts differently does not. These tests are reached
			// only when every type test above has failed, and any match here yields group 16.
			l_result = 16;
		} else if (a_tsType.getDisplayName().startsWith(TimeSeriesTypeEnum.COMBINED_SEDIMENT.defaultDisplayString())) {
			l_result = 16;
		} else if (a_tsType.getDisplayName().startsWith(TimeSeriesTypeEnum.BOTTOM_SEDIMENT.defaultDisplayString())) {
			l_result = 16;
		} else if (a_tsType.getDisplayName().startsWith(TimeSeriesTypeEnum.DIVERTED_SEDIMENT.defaultDisplayString())) {
			l_result = 16;
		} else if (a_tsType.getDisplayName().startsWith(TimeSeriesTypeEnum.RETAINED_SEDIMENT.defaultDisplayString())) {
			l_result = 16;
		} else if (a_tsType.getDisplayName().startsWith(TimeSeriesTypeEnum.AUXILIARY_SEDIMENT.defaultDisplayString())) {
			l_result = 16;
		} else if (a_tsType.getDisplayName().startsWith(TimeSeriesTypeEnum.ACTIVE_BED_SEDIMENT.defaultDisplayString())) {
			l_result = 16;
		} else if (a_tsType.getDisplayName().startsWith(TimeSeriesTypeEnum.INACTIVE_BED_SEDIMENT.defaultDisplayString())) {
			l_result = 16;
		} else if (a_tsType.getDisplayName().startsWith(TimeSeriesTypeEnum.TOTAL_BED_SEDIMENT.defaultDisplayString())) {
			l_result = 16;
		} else if (a_tsType.getDisplayName().startsWith(TimeSeriesTypeEnum.SUSPENDED_SEDIMENT.defaultDisplayString())) {
			l_result = 16;
		} else if (a_tsType.getDisplayName().startsWith(TimeSeriesTypeEnum.OBSERVED_SEDIMENT.defaultDisplayString())) {
			l_result = 16;
		} else if (a_tsType.getDisplayName().startsWith(TimeSeriesTypeEnum.RESIDUAL_SEDIMENT.defaultDisplayString())) {
			l_result = 16;
		}

		// Returns the group found, or -1 when neither the type nor the display name matched any
		// branch.
		return l_result;
	}

	/**
	 * The compute type is the only field besides the display name and the flags with a setter.
	 * Replacing it changes how isSameAs compares this entry.
	 */
	private ComputeType computeType;
	private String displayName;
	/**
	 * Key, units and source have no setters here, so they keep their constructor values, and
	 * isSameAs compares each of them.
	 */
	private String key;
	private String units;
	private String source;
	/**
	 * The time series supplies the label text and the modifier, and isSameAs compares it with
	 * equals.
	 */
	private TimeSeriesFactory timeSeries;
	/**
	 * The modified flag is set false by the constructor and changed only through setModified.
	 * isSameAs does not read it.
	 */
	private boolean modified;
	private boolean selected;
}
