package hms.gui.components.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a cell's text; a cell that can't be edited is grayed, and, where it is asked, an edited
 * cell is shown in blue.
 */
public class TextCellRenderer extends DefaultTableCellRenderer
{
    private boolean showModified;

    public void setShowModified(boolean showModified)
    {
        this.showModified = showModified;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The cast requires the table's model to be an EditableTableModel.
        EditableTableModel model = (EditableTableModel) table.getModel();
        // The foreground is set on every call because the renderer component is reused for all
        // cells and would otherwise stay blue.
        cell.setForeground(showModified && model.isCellModified(row, column) ? Color.BLUE : table.getForeground());
        if (!isSelected)
        {
            // Selected cells keep the selection color set by the superclass; only unselected ones
            // get gray or the table background.
            cell.setBackground(model.isCellEditable(row, column) ? table.getBackground() : new Color(235, 235, 235));
        }
        return cell;
    }
}
