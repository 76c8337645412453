/*
 * Stand-in for the hec.gfx2d plotting library: the defaults new plots take.
 */
package hec.gfx2d;

public class PlotDefaultsManager {
	private static PlotDefaults defaults = new PlotDefaults();

	public static PlotDefaults getDefaults() {
		return defaults;
	}

	public static void setDefaults(PlotDefaults newDefaults) {
		defaults = newDefaults;
	}
}
