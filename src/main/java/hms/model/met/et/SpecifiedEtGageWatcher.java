/*
 * Listens to one ET gage data source on behalf of a SpecifiedEt and passes each kind of change,
 * whether name, units, data, count, description or precipitation event, to onDataChanged without
 * using the arguments. SpecifiedEt creates one when the gage resolves and disposes it when the
 * gage name changes or it is itself disposed.
 */
package hms.model.met.et;

import hms.model.data.DataListenerBase;
import hms.model.data.DataSource;
import hms.model.met.precip.PrecipEvent;

class SpecifiedEtGageWatcher extends DataListenerBase {

	private SpecifiedEt owner;

	public SpecifiedEtGageWatcher(final SpecifiedEt parent, final DataSource source) {
		super(source);
		owner = parent;
	}

	/**
	* Disconnect the object so it will be garbage-collected (potentially)
	*/
	@Override
	public void dispose() {
		super.dispose();
		// Clearing owner drops the link to the SpecifiedEt, so no callbacks may arrive after
		// dispose.
		owner = null;
	}

	// every change to the watched gage is passed on to the owner
	@Override
	public void nameChanged(final String oldName) {
		owner.onDataChanged();
	}
	@Override
	public void unitsChanged(final String newUnits) {
		owner.onDataChanged();
	}
	@Override
	public void unitsAndTypeChanged(final String newUnits, final String newType) {
		owner.onDataChanged();
	}
	@Override
	public void dataChanged() {
		owner.onDataChanged();
	}
	@Override
	public void precipEventChanged(final PrecipEvent event) {
		owner.onDataChanged();
	}
	@Override
	public void descriptionChanged(final int descriptionType) {
		owner.onDataChanged();
	}

	@Override
	public void dataCountChanged(final int dataCount) {
		owner.onDataChanged();
	}
}
