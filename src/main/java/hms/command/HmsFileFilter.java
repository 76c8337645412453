package hms.command;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A FilenameFilter for .hms files.
 */
public class HmsFileFilter implements FilenameFilter {
	/**
	 * Creates a new HmsFileFilter.
	 */
	protected HmsFileFilter() {
	}

	/**
	 * Tests to see if the filter should accept the specified path.
	 *
	 * @param dir the parent directory of the inspected file
	 * @param name the name of the file being inspected
	 * @return true if the file has a .hms extension
	 */
	public boolean accept(File dir, String name) {
		// The match is case-sensitive and ignores dir, so "A.HMS" is rejected.
		return name.endsWith(".hms");
	}
}
