/*
 * Names each baseflow method a subbasin can use as a ComputationMethod: toString returns the fixed
 * label, getDisplayString the localized text found by resource key, and category is BASEFLOW for
 * every constant.
 */
package hms.model.basin.baseflow;

import hms.Localizer;
import hms.model.ComputationMethod;
import hms.model.ComputationMethodCategory;

/**
 * Baseflow methods of a subbasin.
 */
public enum BaseflowMethod implements ComputationMethod {
	BOUNDED_RECESSION("Bounded Recession", "BaseflowMethod_BoundedRecession"),
	MONTHLY_CONSTANT("Constant Monthly", "BaseflowMethod_ConstantMonthly"),
	NL_BOUSSINESQ("Nonlinear Boussinesq", "BaseflowMethod_Boussinesq"),
	RECESSION("Recession", "BaseflowMethod_Recession"),
	/**
	 * The label and the key differ in wording here: the SMA Groundwater label pairs with the
	 * LinearReservoir resource key.
	 */
	SMA_GROUNDWATER("SMA Groundwater", "BaseflowMethod_LinearReservoir"),
	BASEFLOW_NONE("None", "BaseflowMethod_None"),
	UNSPECIFIED_BASEFLOW("Unspecified", "BaseflowMethod_Unspecified");

	private String label;
	private String resourceKey;

	BaseflowMethod(String name, String resourceKey) {
		label = name;
		this.resourceKey = resourceKey;
	}

	public String getDisplayString() {
		return Localizer.getString(resourceKey);
	}

	public String toString() {
		return label;
	}

	public ComputationMethodCategory category() {
		return ComputationMethodCategory.BASEFLOW;
	}
}
