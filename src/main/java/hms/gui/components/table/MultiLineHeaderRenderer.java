/*
 * Renders a header cell by turning its text into HTML, one line for each "\n", centred, with the
 * look's header border; the same label is reused and returned for every header cell.
 */
package hms.gui.components.table;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * A column header whose text may run over several lines, split at "\n".
 */
public class MultiLineHeaderRenderer extends JLabel implements TableCellRenderer
{
    public MultiLineHeaderRenderer()
    {
        setHorizontalAlignment(CENTER);
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        String text = value == null ? "" : value.toString();
        // "&" is escaped before "<" so that the "&" of "&lt;" is not escaped again; for example,
        // "a<b\nc" becomes "a&lt;b<br>c".
        setText("<html><center>" + text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>") + "</center></html>");
        return this;
    }
}
