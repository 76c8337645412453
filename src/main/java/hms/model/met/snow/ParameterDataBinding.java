package hms.model.met.snow;

import hms.model.data.PairedDataTable;

/**
 * Ties a set of temperature-index snow parameters to a table or pattern it names, while the name
 * resolves; the data store reports no edits of tables, so nothing is passed on.
 * Disposing releases both.
 */
class ParameterDataBinding {
	private TemperatureIndexParameters parameters;
	private PairedDataTable table;

	ParameterDataBinding(TemperatureIndexParameters parameters, PairedDataTable table) {
		this.parameters = parameters;
		this.table = table;
	}

	/**
	 * After this call the owning parameters set their field to null, and they build a new binding
	 * for any new name.
	 */
	void dispose() {
		parameters = null;
		table = null;
	}
}
