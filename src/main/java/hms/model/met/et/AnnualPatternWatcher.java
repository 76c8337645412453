package hms.model.met.et;

import hms.model.data.AnnualPattern;
import hms.model.met.MetMethod;

/**
 * Ties an annual method to its percent pattern while the method uses it; the data store
 * reports no edits of patterns, so nothing is passed on. Disposing releases both.
 */
class AnnualPatternWatcher {
	private AnnualEvap owner;
	private MetMethod told;
	private AnnualPattern pattern;

	AnnualPatternWatcher(AnnualEvap owner, MetMethod told, AnnualPattern pattern) {
		this.owner = owner;
		this.told = told;
		this.pattern = pattern;
	}

	/**
	 * Drops all three references. Both users set their field to null afterward, so a disposed
	 * watcher is not reused.
	 */
	void dispose() {
		owner = null;
		told = null;
		pattern = null;
	}
}
