package hms.gui.components.table;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

/**
 * The data of an editable table: cells editable by column, or cell by cell where a cell is set,
 * and the original value of each cell, against which a cell reads as modified.
 */
public class EditableTableModel extends DefaultTableModel
{
    private final Map<Integer, Boolean> editableColumns = new HashMap<Integer, Boolean>();
    /**
     * Cells are keyed as "row:column", e.g. row 2, column 5 is "2:5"; keys follow model indexes
     * and do not shift when rows are added or removed.
     */
    private final Map<String, Boolean> editableCells = new HashMap<String, Boolean>();
    private final Map<String, Object> originals = new HashMap<String, Object>();

    /**
     * A model of the rows with the column names; the values given are the originals.
     */
    public EditableTableModel(Object[][] data, String[] columnNames)
    {
        super(data, columnNames);
        // A null data array stores no originals, so every cell then counts as having none.
        for (int row = 0; data != null && row < data.length; row++)
        {
            for (int column = 0; column < data[row].length; column++)
            {
                originals.put(row + ":" + column, data[row][column]);
            }
        }
    }

    public void setColumnEditable(boolean editable, int column)
    {
        editableColumns.put(column, editable);
    }

    /**
     * Whether one cell can be edited; it holds over its column's setting.
     */
    public void setCellEditable(boolean editable, int row, int column)
    {
        editableCells.put(row + ":" + column, editable);
    }

    public boolean isCellEditable(int row, int column)
    {
        Boolean cell = editableCells.get(row + ":" + column);
        if (cell != null)
        {
            return cell;
        }
        Boolean editable = editableColumns.get(column);
        // A column never set is editable, so by default every cell can be edited.
        return editable == null || editable;
    }

    /**
     * The value the cell is compared with to tell whether it was edited.
     */
    public void setOriginalValue(Object value, int row, int column)
    {
        originals.put(row + ":" + column, value);
    }

    /**
     * The value the cell is sorted by: its value.
     */
    public void setSortValue(Object value, int row, int column)
    {
        setValueAt(value, row, column);
    }

    public boolean isCellModified(int row, int column)
    {
        Object original = originals.get(row + ":" + column);
        Object value = getValueAt(row, column);
        // With no original, only non-empty text counts as an edit, so null and "" both read as
        // unmodified; with an original, equals decides, e.g. an original Double 5.0 against the
        // text "5.0" reads as modified.
        return original == null ? value != null && value.toString().length() > 0 : !original.equals(value);
    }

    /**
     * Every edited cell holds what its column can take: blank, or a number where the column held
     * numbers (or nothing) at the start.
     */
    public boolean isValid()
    {
        for (int row = 0; row < getRowCount(); row++)
        {
            for (int column = 0; column < getColumnCount(); column++)
            {
                Object value = getValueAt(row, column);
                String text = value == null ? "" : value.toString().trim();
                // Only edited cells are checked, so a non-number present from the start never
                // fails the table.
                if (isCellModified(row, column) && text.length() > 0 && !isNumber(text) && isNumberColumn(column))
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * None of the column's original values is a text other than a number.
     */
    private boolean isNumberColumn(int column)
    {
        for (int row = 0; row < getRowCount(); row++)
        {
            Object original = originals.get(row + ":" + column);
            String text = original == null ? "" : original.toString().trim();
            // One non-numeric original marks the column as text; blank and null originals don't
            // count.
            if (text.length() > 0 && !isNumber(text))
            {
                return false;
            }
        }
        return true;
    }

    private static boolean isNumber(String text)
    {
        try
        {
            // Commas are removed first, so "1,250.5" passes as 1250.5.
            Double.parseDouble(text.replace(",", ""));
            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    /**
     * A cell differs from its original value.
     */
    public boolean isModified()
    {
        for (int row = 0; row < getRowCount(); row++)
        {
            for (int column = 0; column < getColumnCount(); column++)
            {
                if (isCellModified(row, column))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
