package hms.util;

import java.awt.Component;
import java.awt.Container;

/**
 * Helpers for the components of windows.
 */
public class ComponentUtil
{
    /**
     * Enables or disables the component and everything in it, and draws it again.
     */
    public static void setActive(Component component, boolean active)
    {
        // Null is ignored, so any child can be passed to the recursion.
        if (component == null)
        {
            return;
        }
        component.setEnabled(active);
        if (component instanceof Container)
        {
            // Children are handled depth first, and each one is revalidated and repainted as well
            // as its parent.
            for (Component child : ((Container) component).getComponents())
            {
                setActive(child, active);
            }
        }
        component.revalidate();
        component.repaint();
    }
}
