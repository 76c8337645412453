package hms.gui.components.table;

import javax.swing.JComboBox;

/**
 * A combo box that edits a table cell.
 */
public class TableComboBox extends JComboBox
{
}
