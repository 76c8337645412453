package hms.gui.components.table;

import javax.swing.JTextField;

/**
 * A text field that edits a table cell.
 */
public class TableTextField extends JTextField
{
}
