package hms.model.met.snow;

import hms.model.NumericMethodParameter;

/**
 * The temperature-index snow of one subbasin, with parameters of its own in the unit system of
 * its method; their changes are changes of the method.
 */
public class TemperatureIndexSnow {
	private final TemperatureIndexController controller;

	/**
	 * Holds no state of its own; every method below forwards to the controller, so a null
	 * controller fails on first use.
	 */
	public TemperatureIndexSnow(TemperatureIndexController controller) {
		this.controller = controller;
	}

	public int getUnitSystem() {
		return controller.getUnitSystem();
	}

	public void parameterChanged(NumericMethodParameter parameter) {
		controller.parameterChanged(parameter);
	}

	public void beforeParameterChange() {
		controller.beforeParameterChange();
	}

	public void afterParameterChange() {
		controller.afterParameterChange();
	}
}
