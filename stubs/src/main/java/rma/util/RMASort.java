/*
 * Stand-in for the rma.util library: sorts lists by their items' text.
 */
package rma.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.List;

public class RMASort {
	/** Sorts the list in place by the text of its items, as a reader orders words. */
	public static void quickSort(List list) {
		Collator collator = Collator.getInstance();
		list.sort(Comparator.comparing(String::valueOf, collator));
	}
}
