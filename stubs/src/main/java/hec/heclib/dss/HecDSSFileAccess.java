/*
 * Stand-in for the hec.heclib.dss library: the files kept open.
 */
package hec.heclib.dss;

public class HecDSSFileAccess {
	/** Forgets the file, so the next access reads it again. */
	public static void close(String fileName, boolean all) {
		DssFile.close(fileName);
	}
}
