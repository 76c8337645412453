/*
 * Stand-in for the rma.swing library: a list model for lists and combo boxes, kept sorted when
 * asked.
 */
package rma.swing.list;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import rma.util.RMASort;

public class RmaListModel extends DefaultComboBoxModel<Object> {
	public RmaListModel(boolean sorted) {
		this(sorted, new ArrayList<Object>());
	}

	public RmaListModel(boolean sorted, List<?> items) {
		List<Object> list = new ArrayList<Object>(items);
		if (sorted) {
			RMASort.quickSort(list);
		}
		for (Object item : list) {
			addElement(item);
		}
	}
}
