/*
 * Wraps one component as a table cell editor: a combo box or, otherwise, a text component. The
 * cell's value is loaded when editing starts and read back when it stops, and an action of the
 * combo box ends the edit at once.
 */
package hms.gui.components.table;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

/**
 * Edits a cell with a text field or a combo box.
 */
public class ComponentCellEditor extends AbstractCellEditor implements TableCellEditor
{
    /**
     * Must be a JComboBox or a JTextComponent; any other type fails its cast when the value is
     * loaded or read.
     */
    private final JComponent component;

    public ComponentCellEditor(JComponent component)
    {
        this.component = component;
        // Picking an item commits it with no further click.
        if (component instanceof JComboBox)
        {
            ((JComboBox) component).addActionListener(e -> stopCellEditing());
        }
    }

    /**
     * The combo box the editor edits with.
     */
    public JComboBox getCombo()
    {
        return (JComboBox) component;
    }

    public Object getCellEditorValue()
    {
        return component instanceof JComboBox ? ((JComboBox) component).getSelectedItem() : ((JTextComponent) component).getText();
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        // A null value shows as an empty text field.
        if (component instanceof JComboBox)
        {
            ((JComboBox) component).setSelectedItem(value);
        }
        else
        {
            ((JTextComponent) component).setText(value == null ? "" : value.toString());
        }
        return component;
    }
}
