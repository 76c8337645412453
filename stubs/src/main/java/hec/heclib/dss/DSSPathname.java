/*
 * Stand-in for the hec.heclib.dss library: a record pathname "/A/B/C/D/E/F/".
 */
package hec.heclib.dss;

public class DSSPathname {
	private final String[] parts = {"", "", "", "", "", ""};

	public DSSPathname() {
	}

	public DSSPathname(String pathname) {
		String[] split = pathname.split("/", -1);
		for (int i = 0; i < 6 && i + 1 < split.length; i++) parts[i] = split[i + 1];
	}

	public String aPart() { return parts[0]; }
	public String bPart() { return parts[1]; }
	public String cPart() { return parts[2]; }
	public String dPart() { return parts[3]; }
	public String ePart() { return parts[4]; }
	public String fPart() { return parts[5]; }

	public void setAPart(String part) { parts[0] = part; }
	public void setBPart(String part) { parts[1] = part; }
	public void setCPart(String part) { parts[2] = part; }
	public void setDPart(String part) { parts[3] = part; }
	public void setEPart(String part) { parts[4] = part; }
	public void setFPart(String part) { parts[5] = part; }

	/**
	 * Tags the record as member k of a collection: the F part starts with "C:" and the six-digit
	 * sequence, then "|"; null removes the tag.
	 */
	public void setCollectionSequence(Integer sequence) {
		String f = parts[5];
		if (f.matches("(?i)C:\\d{6}\\|.*")) f = f.substring(9);
		parts[5] = sequence == null ? f : String.format("C:%06d|%s", sequence, f);
	}

	public String pathname() {
		return "/" + String.join("/", parts) + "/";
	}

	public String toString() {
		return pathname();
	}
}
