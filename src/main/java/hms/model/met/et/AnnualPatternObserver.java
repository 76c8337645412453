package hms.model.met.et;

import hms.FormattedValue;

/**
 * Observer of an annual method: hears its new constant and its new pattern name. These defaults
 * do nothing.
 */
public class AnnualPatternObserver extends EtObserver {
	public AnnualPatternObserver(AnnualEvap method) {
		super(method);
	}

	/**
	 * Subclasses override these two. AnnualEvap calls them after the generic onUpdate pass.
	 */
	public void constantEtChanged(FormattedValue constantEt) {
	}

	public void patternNameChanged(String patternName) {
	}
}
