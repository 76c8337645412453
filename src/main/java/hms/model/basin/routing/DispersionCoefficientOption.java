/*
 * Maps dispersion coefficient options between enum constants, stored names and localized labels.
 * getDisplayStrings builds the label list with Zero always first. The two lookup methods map text
 * back to a constant and fall back to ZERO_DISPERSION when nothing matches.
 */
package hms.model.basin.routing;

import hms.Localizer;
import hms.model.data.DataCatalog;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * Enumerates the available dispersion coefficient options.
 */
public enum DispersionCoefficientOption {
	COMPUTED_DISPERSION("Computed", "ReachDispersion_Computed"), 
	FIXED_DISPERSION("Fixed", "ReachDispersion_Fixed"), 
	ZERO_DISPERSION("Zero", "ReachDispersion_Zero");

	private String displayName;
	private String optionKey;
	
	private DispersionCoefficientOption(String displayName, String optionKey) {
		this.displayName = displayName;
		this.optionKey = optionKey;
	}
	
	public static Vector getDisplayStrings() {
		Vector result = new Vector (DispersionCoefficientOption.values().length);
		// Collects labels for every constant except ZERO_DISPERSION, so that sorting cannot move
		// Zero away from the head of the list; with three constants this gives the Computed and
		// Fixed labels.
		for (Iterator iterator = EnumSet.complementOf(EnumSet.of(ZERO_DISPERSION)).iterator(); iterator.hasNext();) {
			DispersionCoefficientOption option = (DispersionCoefficientOption) iterator.next();
			result.add (option.getDisplayString());
		}
		Collections.sort (result, DataCatalog.getNameComparator());
		result.add (0, ZERO_DISPERSION.getDisplayString());
		return result;
	}
	
	public String getDisplayString() {
		return Localizer.getString(optionKey);
	}

	public static DispersionCoefficientOption fromDisplayString (String displayStr) {
		DispersionCoefficientOption [] options = DispersionCoefficientOption.values();
		for (int i = 0; i < options.length; ++i) {
			// Matches the localized label, ignoring case; any unmatched text yields
			// ZERO_DISPERSION, so a miss looks the same as a real Zero.
			if (displayStr.equalsIgnoreCase (Localizer.getString(options[i].optionKey))) {
				return options[i];
			}
		}
		return ZERO_DISPERSION;
	}
	
	public String toString() {
		return displayName;
	}

	/**
	 * Compares against the unlocalized displayName from toString, not the localized label.
	 */
	public static DispersionCoefficientOption fromString (String displayStr) {
		DispersionCoefficientOption [] options = DispersionCoefficientOption.values();
		for (int i = 0; i < options.length; ++i) {
			if (options[i].toString().equalsIgnoreCase (displayStr)) {
				return options[i];
			}
		}
		return ZERO_DISPERSION;
	}
}
