package hms;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Icons of the program. The program ships no images: every name gives a blank placeholder.
 */
public final class Icons
{
    /**
     * One shared transparent 16 by 16 image, so every icon has the same size.
     */
    private static final ImageIcon blank = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

    private Icons()
    {
    }

    public static ImageIcon getIcon(String name)
    {
        // The name is not used.
        return blank;
    }
}
