/*
 * Stand-in for the hec.heclib.dss library: access to the records of one data store file.
 */
package hec.heclib.dss;

import hec.io.TimeSeriesContainer;

public class HecDataManager {
	private String fileName = "";

	public HecDataManager() {
	}

	public HecDataManager(String fileName) {
		this.fileName = fileName;
	}

	public void setDSSFileName(String fileName) {
		this.fileName = fileName;
	}

	public String DSSFileName() {
		return fileName;
	}

	/** Reads the time series record named by the container's fullName; -1 when there is none. */
	public int read(TimeSeriesContainer tsc) {
		return DssFile.of(fileName).read(tsc);
	}

	/** Writes the container as the record named by its fullName. */
	public void write(TimeSeriesContainer tsc) {
		DssFile.of(fileName).write(tsc);
	}

	/** The pathnames of the file's records. */
	public java.util.List<String> getPathnameList() {
		return DssFile.of(fileName).pathnames();
	}

	/** Ends this access; the file stays open for others until HecDSSFileAccess closes it. */
	public void done() {
	}
}
