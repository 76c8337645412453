/*
 * ET observer whose gageChanged, called by SpecifiedEt on gage changes, does nothing.
 */
package hms.model.met.et;

public class GageObserverEt extends EtObserver {
	public GageObserverEt(final EtMethodBase watchedEt) {
		super(watchedEt);
	}

	public void gageChanged(final String newGageName) {
	}
}
