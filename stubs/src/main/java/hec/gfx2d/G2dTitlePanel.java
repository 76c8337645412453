/*
 * Stand-in for the hec.gfx2d plotting library: the plot's title line.
 */
package hec.gfx2d;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class G2dTitlePanel extends JPanel {
	final JLabel label = new JLabel("");

	G2dTitlePanel() {
		add(label);
	}

	/** The title takes the first size (points); the others are for other screens and print. */
	public void setFontSizes(int size, int small, int medium, int large) {
		label.setFont(label.getFont().deriveFont(Font.BOLD, (float) size));
	}
}
