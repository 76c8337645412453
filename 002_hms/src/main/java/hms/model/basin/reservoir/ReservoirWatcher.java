package hms.model.basin.reservoir;

import hms.model.data.DataListenerBase;
import hms.model.data.DataSource;

/**
 * Notifies its reservoir owner whenever the watched data source changes.
 */
class ReservoirWatcher extends DataListenerBase {

	private ReservoirOwner owner;
	
	public ReservoirWatcher (ReservoirOwner owner, DataSource dataSource) {
		super (dataSource);
		this.owner = owner;
	}
	
	/**
	 * The owner is cleared, so any change event that arrives after release fails on the null
	 * owner.
	 */
	public void release(){
		super.release();
		owner = null;
	}

	/**
	 * This data source name has been changed.
	 */
	public void onNameChanged(String oldName) {
		// Every kind of data source change is passed on as the same notifyChanged call; the
		// details such as the old name are not forwarded.
		owner.notifyChanged();
	}

	/**
	 * Notifies that this data source's label
	 * has been changed.
	 */
	public void onLabelChanged(String oldLabel) {
		owner.notifyChanged();
	}

	/**
	 * Notifies that this data source's pair 
	 * has been changed.
	 */
	public void onPairChanged(String oldPart, String newPart) {
		owner.notifyChanged();
	}

	/**
	 * Notifies that this data source has been updated.
	 */
	public void onUpdate() {
		owner.notifyChanged();
	}

	/**
	 * The list index of this data source has been changed.
	 */
	public void onIndexChanged(int newIndex) {
		owner.notifyChanged();
	}

	/**
	 * The size of this data source list has been changed.
	 */
	public void onCountChanged(int newCount) {
		owner.notifyChanged();
	}
}
