/*
 * Stand-in for the hec.heclib.dss library: how the values of a time series record are measured.
 */
package hec.heclib.dss;

public enum DssDataType {
	INST_VAL("INST-VAL"),
	INST_CUM("INST-CUM"),
	PER_CUM("PER-CUM");

	private final String text;

	DssDataType(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}
}
