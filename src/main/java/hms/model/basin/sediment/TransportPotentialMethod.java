package hms.model.basin.sediment;

import java.util.Arrays;

/**
 * Methods of a reach's sediment transport potential, named in the reach's block as written.
 */
public enum TransportPotentialMethod
{
    NONE, ACKERS_WHITE, TOFFALETI, WILCOCK, YANG;

    /** The names written for the constants, in their order. */
    private static final String[] LABELS = {"None", "Ackers-White", "Toffaleti", "Wilcock", "Yang"};

    public String toString()
    {
        // LABELS must keep the constants' order, since it is indexed by ordinal.
        return LABELS[ordinal()];
    }

    /**
     * The method of that name, ignoring case; null for any other.
     */
    public static TransportPotentialMethod fromString(String text)
    {
        // A null text matches nothing and gives null, since equalsIgnoreCase(null) is false.
        return Arrays.stream(values()).filter(method -> method.toString().equalsIgnoreCase(text)).findFirst().orElse(null);
    }
}
