package hms.model.basin.routing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hms.model.basin.RouteMethod;

import org.junit.jupiter.api.Test;

class RoutingParameterNamesTest {
	@Test
	void labelsCarryTheMethodAndNamesReadWithoutBlanks() {
		assertEquals("Muskingum - K", MuskingumParameterType.MUSK_K.getDisplayString(true));
		assertEquals(MuskingumParameterType.NUMBER_STEPS, MuskingumParameterType.fromNoBlanksString("muskingumsteps"));
		assertEquals(RouteMethod.MODIFIED_PULS, ModifiedPulsParameterType.NUMBER_STEPS.method());
		assertEquals(ChannelParameterType.SIDE_SLOPE, ChannelParameterType.fromNoBlanksString("SideSlope"));
		assertEquals("Straddle Stagger - Straddle Duration", StraddleStaggerParameterType.SPAN.getDisplayString(true));
	}

	@Test
	void dispersionOptionsFallBackToZero() {
		assertEquals(DispersionCoefficientOption.FIXED_DISPERSION, DispersionCoefficientOption.fromDisplayString("fixed"));
		assertEquals(DispersionCoefficientOption.ZERO_DISPERSION, DispersionCoefficientOption.fromString("other"));
		assertEquals("Zero", DispersionCoefficientOption.getDisplayStrings().get(0));
	}
}
