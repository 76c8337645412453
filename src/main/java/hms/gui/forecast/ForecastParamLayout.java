package hms.gui.forecast;

import hms.Icons;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * A runnable that builds and shows the forecast parameter dialog on the event thread.
 */
class ForecastParamLayout implements Runnable{

  final ForecastParamDialog dialog;
	/** Sets up all the widgets, buttons, etc in this dialog */
	ForecastParamLayout(ForecastParamDialog dialog, ForecastParamDialog obs){
		this.dialog = dialog;
		this.obs = obs;
	}

   @Override
   public void run(){

		dialog.setTitle(dialog.buildTitle());
		dialog.setIconImage(Icons.getIcon("PROG_16").getImage());

		dialog.setSize(650, 575);
		dialog.setResizable(true);
		dialog.setModal(false);

		/** Get the parent of the ForecastParamDialog. */
		Component parent = dialog.getParent();

		// A remembered location takes precedence, so the dialog appears 50 pixels down and right
		// of the window that opened it.
		if(dialog.location != null) {
			// Centering first is overridden by the explicit setLocation on the next line.
			dialog.setLocationRelativeTo(null);
			Point newPoint = new Point(dialog.location.x + 50, dialog.location.y + 50);
			dialog.setLocation(newPoint);
		}else{
			if(parent == null) {
				/** If there no parent, center the window dialog onto the screen.**/
				dialog.setLocationRelativeTo(null);
				Point p = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
				// Centers the dialog on the screen; for example, a center of (960,540) with a
				// 650x575 size gives (635,253).
				Point newPoint = new Point((p.x - dialog.getSize().width/2), (p.y-dialog.getSize().height/2));
				dialog.setLocation(newPoint);
			}else{
				dialog.setLocationRelativeTo(parent);
				/** Offset the window dialog from the parent. **/
				Point p = parent.getLocation();
				Point newPoint = new Point(p.x + 50, p.y + 50);
				dialog.setLocation(newPoint);
			}
		}

		// The panel must exist before the header and footer are built, since getPanelHeight reads
		// it.
		dialog.panel = new ForecastParamPanel(obs, dialog.getForecast(), dialog.getMethod());

		JPanel applyResetCloseButtons = dialog.createHeaderPanel();

		JPanel applyResetCloseButtonsPane = new JPanel();
		applyResetCloseButtonsPane.setBorder(new EmptyBorder(10,0,0,10));
		applyResetCloseButtonsPane.setLayout(new BorderLayout());
		applyResetCloseButtonsPane.add(applyResetCloseButtons,"East");

		JPanel jp = dialog.createFooterPanel();

		JPanel totalPanel = new JPanel();
		totalPanel.setLayout(new BorderLayout());
		totalPanel.add(applyResetCloseButtonsPane,
			BorderLayout.NORTH);
		totalPanel.add(dialog.panel, BorderLayout.CENTER);
		totalPanel.add(jp, BorderLayout.SOUTH);
		dialog.getContentPane().add(totalPanel);		

		// Showing the dialog last means the user never sees a half-built dialog.
		dialog.setVisible(true);
	}//run

	/** The observer for which this runnable manages visual updates.*/
	private final ForecastParamDialog obs;
}//class ForecastParamLayout
