package hms.model.met.snow;

import hms.model.NumericMethodParameter;
import hms.model.met.MetModel;

/**
 * The temperature-index snow method of a meteorologic model: it owns the model's snow parameters,
 * which the model's file holds in metric units, and marks the model changed when they change.
 */
public class TemperatureIndexController {
	private final MetModel model;
	private final TemperatureIndexParameters parameters;

	public TemperatureIndexController(MetModel model) {
		this.model = model;
		// The parameters' constructor calls getUnitSystem on this controller while the controller
		// is still being built. getUnitSystem reads no field, so this works.
		parameters = new TemperatureIndexParameters(this);
	}

	public TemperatureIndexParameters getParameters() {
		return parameters;
	}

	/**
	 * 2: the parameters are held in metric units, as the file holds them.
	 */
	public int getUnitSystem() {
		return 2;
	}

	/**
	 * All three hooks only mark the model modified, so every change is reported the same way
	 * whichever hook is used.
	 */
	public void parameterChanged(NumericMethodParameter parameter) {
		model.markModified();
	}

	public void beforeParameterChange() {
		model.markModified();
	}

	public void afterParameterChange() {
		model.markModified();
	}
}
