package hms.model.basin.transform;

import hms.model.NamedParameter;

import java.util.Locale;

/**
 * A parameter of a transform method, named after its method and its constant: STREAM_LENGTH of
 * the Snyder method is "Snyder Stream Length" in the element's block.
 */
interface TransformParameter extends NamedParameter
{
	String name();

	int ordinal();

	default String internalName()
	{
		// Built from the method's fixed label, so STREAM_LENGTH of SNYDER gives "Snyder Stream
		// Length".
		return method() + " " + words(name());
	}

	default String noBlanksName()
	{
		return internalName().replace(" ", "");
	}

	default String getDisplayString(boolean prependMethod)
	{
		return (prependMethod ? method().getDisplayString() + " - " : "") + words(name());
	}

	/**
	 * Lists show the parameters in the order declared.
	 */
	default int getNaturalOrderIndex()
	{
		return ordinal();
	}

	/**
	 * A constant's name as words: FT_WORTH is "Ft Worth".
	 */
	static String words(String constant)
	{
		StringBuilder text = new StringBuilder();
		for (String word : constant.split("_"))
		{
			// The first letter is kept as written. An empty part, from "__" or from a leading "_",
			// makes charAt(0) throw.
			text.append(text.length() > 0 ? " " : "").append(word.charAt(0)).append(word.substring(1).toLowerCase(Locale.ROOT));
		}
		return text.toString();
	}

	/**
	 * The one of types whose name without blanks is text, ignoring case; fallback for any other.
	 */
	static NamedParameter find(TransformParameter[] types, String text, NamedParameter fallback)
	{
		for (TransformParameter type : types)
		{
			// Blanks are dropped and case is ignored, so "snyderstreamlength" finds STREAM_LENGTH
			// of the Snyder method. The first match wins.
			if (type.noBlanksName().equalsIgnoreCase(text))
			{
				return type;
			}
		}
		return fallback;
	}
}
