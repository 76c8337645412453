package hms.gui.components;

import javax.swing.JComboBox;

/**
 * A combo box that remembers the value it was given, so that a change of the selection shows as
 * an edit.
 */
public class SelectionComboBox extends JComboBox
{
    /**
     * Kept apart from the items; setting it changes neither the list nor the selection.
     */
    private Object originalValue;

    public void setOriginalValue(Object value)
    {
        originalValue = value;
    }

    /**
     * Adds the option unless the combo box holds it already.
     */
    public void addOption(String option)
    {
        // The match uses equals, so equal text held in another String instance is still not added
        // twice.
        for (int i = 0; i < getItemCount(); i++)
        {
            if (option.equals(getItemAt(i)))
            {
                return;
            }
        }
        addItem(option);
    }
}
