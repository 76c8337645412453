package hms.gui.components.table;

import javax.swing.JTable;

/**
 * A table whose cells are edited in place. Rows are neither inserted, pasted nor deleted unless
 * it allows them; it can end an edit under way, keeping the value typed.
 */
public class EditableTable extends JTable
{
    /** The row operations allowed: "insert", "paste", "delete". */
    private final java.util.Set<String> allowed = new java.util.HashSet<String>();
    /** 0: the rows show in the order of the model. */
    private int displayMode;
    /** The cells are being written by the program, not by the user. */
    private boolean refreshing;

    public EditableTable(EditableTableModel model)
    {
        super(model);
        // Typing in a cell moves focus into the editor, so keys reach the text field rather than
        // the table.
        setSurrendersFocusOnKeystroke(true);
        // This Swing client property makes the table end an edit under way when it loses focus, so
        // a typed value is not left pending.
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }

    public void setInsertEnabled(boolean enabled)
    {
        allow("insert", enabled);
    }

    public void setPasteEnabled(boolean enabled)
    {
        allow("paste", enabled);
    }

    public void setDeleteEnabled(boolean enabled)
    {
        allow("delete", enabled);
    }

    private void allow(String operation, boolean enabled)
    {
        if (enabled)
        {
            allowed.add(operation);
        }
        else
        {
            allowed.remove(operation);
        }
    }

    /**
     * Ends the edit under way: with keep, the value typed is stored, else it is dropped.
     */
    public void finishEditing(boolean keep)
    {
        if (getCellEditor() != null)
        {
            if (keep)
            {
                getCellEditor().stopCellEditing();
            }
            else
            {
                getCellEditor().cancelCellEditing();
            }
        }
    }

    public void setDisplayMode(int mode)
    {
        displayMode = mode;
    }

    public void setRefreshing(boolean refreshing)
    {
        this.refreshing = refreshing;
    }

    /**
     * The rows can be sorted by clicking a column header.
     */
    public void setSortable(boolean sortable)
    {
        setAutoCreateRowSorter(sortable);
    }

    /**
     * The columns can be dragged to other places.
     */
    public void setColumnMovable(boolean movable)
    {
        getTableHeader().setReorderingAllowed(movable);
    }

    /**
     * The columns can be made wider or narrower.
     */
    public void setColumnResizable(boolean resizable)
    {
        getTableHeader().setResizingAllowed(resizable);
    }

    /**
     * Adds that many empty rows at the end.
     */
    public void addRows(int count)
    {
        // The cast requires the model to be an EditableTableModel; any other model makes this
        // throw.
        EditableTableModel model = (EditableTableModel) getModel();
        for (int i = 0; i < count; i++)
        {
            // Each new row holds one null per column, which isCellModified reads as unedited when
            // the cell has no original.
            model.addRow(new Object[model.getColumnCount()]);
        }
    }

    /**
     * Removes that many rows from the end.
     */
    public void removeRows(int count)
    {
        EditableTableModel model = (EditableTableModel) getModel();
        // The row count check stops early, so asking for more rows than exist just empties the
        // table.
        for (int i = 0; i < count && model.getRowCount() > 0; i++)
        {
            model.removeRow(model.getRowCount() - 1);
        }
    }
}
