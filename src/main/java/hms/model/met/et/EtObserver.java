/*
 * Observer bound to an ET method; onUpdate, called from its notifyObservers, does nothing here.
 */
package hms.model.met.et;

import hms.model.met.MetObserver;

public class EtObserver extends MetObserver {
	public EtObserver(final EtMethodBase parentObject) {
		super(parentObject);
	}

	public EtMethodBase getEtMethod() {
		return (EtMethodBase) subject;
	}

	public void onUpdate() {
	}
}
