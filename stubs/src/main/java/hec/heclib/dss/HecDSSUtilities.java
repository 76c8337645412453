/*
 * Stand-in for the hec.heclib.dss library: whole-record operations on a data store file (open,
 * delete, copy between files).
 */
package hec.heclib.dss;

import java.io.File;
import java.util.Map;
import java.util.Vector;

public class HecDSSUtilities extends HecDataManager {

	/** Opens the file; with mustExist set, a missing file gives -1. 0 when opened. */
	public int setDSSFileName(String fileName, boolean mustExist) {
		setDSSFileName(fileName);
		return mustExist && !new File(fileName).exists() ? -1 : 0;
	}

	/** Deletes the records of the pathnames. */
	public void delete(Vector pathnames) {
		DssFile.of(DSSFileName()).delete(pathnames);
	}

	/**
	 * Copies the records of this file named in inputs into the file given, each under the
	 * pathname at the same place in outputs; returns the number copied.
	 */
	public int copyRecordsFrom(HecDSSUtilities destination, Vector inputs, Vector outputs) {
		DssFile source = DssFile.of(DSSFileName());
		DssFile target = DssFile.of(destination.DSSFileName());
		int copied = 0;
		for (int i = 0; i < inputs.size() && i < outputs.size(); i++) {
			Map<String, String> record = source.record((String) inputs.get(i));
			if (record != null) {
				target.put((String) outputs.get(i), record);
				copied++;
			}
		}
		return copied;
	}
}
