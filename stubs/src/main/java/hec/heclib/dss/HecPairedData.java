/*
 * Stand-in for the hec.heclib.dss library: paired-data records of a data store file.
 */
package hec.heclib.dss;

import hec.io.PairedDataContainer;

public class HecPairedData extends HecDataManager {
	private String pathname = "";

	public void setPathname(String pathname) {
		this.pathname = pathname;
	}

	/** Reads the record of the pathname set; -1 when there is none. */
	public int read(PairedDataContainer pdc) {
		pdc.fullName = pathname;
		return DssFile.of(DSSFileName()).read(pdc);
	}

	public void write(PairedDataContainer pdc) {
		pdc.fullName = pathname;
		DssFile.of(DSSFileName()).write(pdc);
	}
}
