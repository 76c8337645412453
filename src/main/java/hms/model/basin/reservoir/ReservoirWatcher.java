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
	 * The owner is cleared, so any change event that arrives after dispose fails on the null
	 * owner.
	 */
	public void dispose(){
		super.dispose();
		owner = null;
	}

	/**
	 * This data source name has been changed.
	 */
	public void nameChanged(String oldName) {
		// Every kind of data source change is passed on as the same notifyChanged call; the
		// details such as the old name are not forwarded.
		owner.notifyChanged();
	}

	/**
	 * Notifies that this data source's label
	 * has been changed.
	 */
	public void descriptionChanged(int descriptionType) {
		owner.notifyChanged();
	}

	/**
	 * Notifies that this data source's pair 
	 * has been changed.
	 */
	public void itemRenamed(String oldPart, String newPart) {
		owner.notifyChanged();
	}

	/**
	 * Notifies that this data source has been updated.
	 */
	public void dataChanged() {
		owner.notifyChanged();
	}

	/**
	 * The list index of this data source has been changed.
	 */
	public void recordAdded(int newIndex) {
		owner.notifyChanged();
	}

	/**
	 * The size of this data source list has been changed.
	 */
	public void dataCountChanged(int newCount) {
		owner.notifyChanged();
	}
}
