/*
 * Clears the owning BasinComputationMethod's resultsCurrent flag whenever the watched DataSource
 * reports an item added, removed or renamed, a record added or removed, or a data change, so any
 * of these events marks its results as out of date.
 */
package hms.model.basin;

import hms.model.data.DataListenerBase;
import hms.model.data.DataSource;

class DirtyFlagListener extends DataListenerBase
{
	private BasinComputationMethod owner;
	public DirtyFlagListener(BasinComputationMethod subbasin, DataSource ds){
		super(ds);
		owner= subbasin;
	}
	@Override
	public void dispose(){
		super.dispose();
		// The owner reference is dropped only after the base class disposal has run.
		owner= null;
	}
	@Override
	public void itemAdded(String event){
		owner.resultsCurrent= false;
	}
	@Override
	public void itemRemoved(String event){
		owner.resultsCurrent= false;
	}
	@Override
	public void itemRenamed(String oldEvent, String newEvent){
		owner.resultsCurrent= false;
	}
	@Override
	public void dataChanged(){
		owner.resultsCurrent= false;
	}
	@Override
	public void recordAdded(int event){
		owner.resultsCurrent= false;
	}
	@Override
	public void recordRemoved(int event){
		owner.resultsCurrent= false;
	}
}
