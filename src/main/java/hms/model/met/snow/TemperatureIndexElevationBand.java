package hms.model.met.snow;

/**
 * An elevation band of a subbasin's temperature-index snow: the snow of one band, with parameters
 * of its own in its method's unit system; their changes are changes of the method.
 */
public class TemperatureIndexElevationBand extends TemperatureIndexSnow {
	public TemperatureIndexElevationBand(TemperatureIndexController controller) {
		// Being a TemperatureIndexSnow, a band passes every instanceof test for a snow model.
		super(controller);
	}
}
