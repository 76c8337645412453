/*
 * Tests the numeric and text method parameters: reading a value from text, checking it against its
 * range, converting it between units, and writing it back as a "Name: value" record. The helper
 * written captures what writeParameter prints, and it also checks the count that writeParameter
 * returns each time.
 */
package hms.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hms.DimensionType;
import hms.FormattedValue;
import hms.model.basin.routing.ChannelParameterType;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class MethodParameterTest {
	/**
	 * Builds a channel length that must lie between 0.1 and 1000000 and is written with 2
	 * decimals, in meters or feet. A new one has no value, so nothing is written for it.
	 */
	static NumericMethodParameter length() {
		return new NumericMethodParameter(ChannelParameterType.LENGTH,
				new FormattedValue(0.1, 1000000.0, 2, DimensionType.LENGTH_MEDIUM, "M", "FT"));
	}

	static String written(NumericMethodParameter parameter) {
		StringWriter text = new StringWriter();
		// writeParameter returns the number of records it wrote: 1 when the value is defined and 0
		// when it is not. The assertion keeps that pairing true on every call.
		assertEquals(parameter.getValue().isDefined() ? 1 : 0, parameter.writeParameter(new PrintWriter(text, true)));
		return text.toString().trim();
	}

	@Test
	void valueIsReadCheckedConvertedAndWrittenBack() {
		NumericMethodParameter parameter = length();
		assertEquals("", written(parameter));
		assertTrue(parameter.setValueFromString("1250.5"));
		// setValueFromString returns true only when the value changes. "1250.50" is the same
		// number as the "1250.5" already held, so it returns false.
		assertFalse(parameter.setValueFromString("1250.50"));
		assertEquals("Length: 1250.50", written(parameter));
		assertEquals(0, parameter.getValue().checkRange());
		assertThrows(NumberFormatException.class, () -> parameter.setValueFromString("abc"));
		assertEquals("1250.50", parameter.getValueText());

		NumericMethodParameter feet = length();
		// After setFormat(1), text is read in feet but stored and written in meters. 100 ft gives
		// 100 x 0.3048 = 30.48.
		feet.getValue().setFormat(1);
		assertEquals(0, feet.getValue().setFromString("100"));
		assertEquals("Length: 30.48", written(feet));
		// setFromString returns -1 below the range, 1 above it and 0 within it. 0.1 ft is 0.03048
		// m, under the minimum of 0.1. 4000000 ft is 1219200 m, over 1000000.
		assertEquals(-1, feet.getValue().setFromString("0.1"));
		assertEquals(1, feet.getValue().setFromString("4000000"));
	}

	@Test
	void numbersKeepTheirDecimalsAndBadTextIsUndefined() {
		// parseHecDouble keeps the decimals written in the text, so "10.120" prints with three
		// decimals and "-20" has precision 0. Empty or non-numeric text gives an undefined value
		// instead of an exception.
		assertEquals("10.120", NumericMethodParameter.parseHecDouble("10.120").toString());
		assertEquals(0, NumericMethodParameter.parseHecDouble("-20").precision());
		assertFalse(NumericMethodParameter.parseHecDouble("").isDefined());
		assertFalse(NumericMethodParameter.parseHecDouble("x1").isDefined());
	}

	@Test
	void textParameterIgnoresCaseAndWritesOnlyText() {
		TextMethodParameter text = new TextMethodParameter(UndefinedParameter.UNDEFINED);
		StringWriter out = new StringWriter();
		// The first PrintWriter has no auto-flush, but writeText returns 0 because the text is
		// still empty, so nothing needs flushing.
		assertEquals(0, text.writeText(new PrintWriter(out)));
		assertTrue(text.setText("Gage 1"));
		// setText compares without regard to case, so "GAGE 1" counts as no change and returns
		// false, and the text kept is still "Gage 1".
		assertFalse(text.setText("GAGE 1"));
		assertEquals(1, text.writeText(new PrintWriter(out, true)));
		assertEquals("Undefined: Gage 1", out.toString().trim());
	}
}
