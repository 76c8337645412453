/*
 * Checks that PairedDataType.fromString maps type names and aliases to their kinds, with
 * UNKNOWN_PD for a name it does not know. It also checks that a kind reports its class name,
 * default parameter and equivalent computation type.
 */
package hms.model.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hms.ComputationType;

import org.junit.jupiter.api.Test;

class PairedDataTypeTest {
	@Test
	void namesAndAliasesGiveTheirKinds() {
		assertEquals(PairedDataType.STAGE_FLOW_TABLE, PairedDataType.fromString("stage-flow"));
		assertEquals(PairedDataType.PERCENT_TABLE, PairedDataType.fromString("S-Graph"));
		assertEquals(PairedDataType.PERCENT_PATTERN, PairedDataType.fromString("Meltrate Pattern"));
		assertEquals(PairedDataType.UNKNOWN_PD, PairedDataType.fromString("Rating"));
		assertEquals("AnnualPattern", PairedDataType.EVAPORATION_PATTERN.className());
		assertEquals("STORAGE-OUTFLOW", PairedDataType.STORAGE_OUTFLOW_TABLE.getDefaultParameter());
		assertEquals(ComputationType.UNIT_HYDROGRAPH, PairedDataType.getEquivalentCompType(PairedDataType.UHG_TABLE));
		// A table kind with no matching computation gives ComputationType.NONE.
		assertEquals(ComputationType.NONE, PairedDataType.getEquivalentCompType(PairedDataType.ELEVATION_CONVEYANCE_TABLE));
	}
}
