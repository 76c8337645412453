package hms.model.basin.transform;

import java.util.Arrays;

/**
 * How the Snyder unit hydrograph gets its Tp and Cp: given (standard), Tp estimated by the Fort
 * Worth regression, or Tp and Cp estimated by the Tulsa regressions.
 */
public enum SnyderMethodType
{
	STANDARD, FT_WORTH, TULSA;

	public String toString()
	{
		// fromString compares against this text ignoring case, so any change here changes which
		// stored method names are read back.
		return this == FT_WORTH ? "Fort Worth" : TransformParameter.words(name());
	}

	/**
	 * The type written as text, ignoring case; null for any other text.
	 */
	public static SnyderMethodType fromString(String text)
	{
		return Arrays.stream(values()).filter(type -> type.toString().equalsIgnoreCase(text)).findFirst().orElse(null);
	}
}
