package hms.gui.forecast;

import hms.Hms;
import hms.Icons;
import hms.Localizer;
import hms.gui.HmsDialog;
import hms.gui.IconHelper;
import hms.gui.IconTarget;
import hms.gui.MainFrame;
import hms.model.Project;
import hms.model.forecast.Forecast;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Provides a user interface for working with parameters for initial baseflow.
 */
public class InitialBaseflowDialog
	extends HmsDialog
	implements IconTarget, ActionListener {

	/**
	 * The panel holds the editable state; its buildUi runs later, in InitialBaseflowBuildTask.
	 */
	InitialBaseflowPanel model;
	private InitialBaseflowModelListener modelListener;
	private InitialBaseflowComputeListener computeListener;
	private InitialBaseflowProjectListener projectListener;
	JButton applyButton, resetButton, closeButton;
	protected IconHelper frameHelper;

	/**
	 * Constructs a default InitialBaseflowDialog.
	 * @param parent The window from which to obtain the initial location
	 */
	public InitialBaseflowDialog(Dialog parent, Project project, 
	Forecast forecast){
		// All three constructors perform the same setup; they differ only in how the parent is
		// chosen.
		super(parent);
		//create a class which holds the guts which get wired to this dialog.
		model = new InitialBaseflowPanel(forecast);

		// The listeners are registered before the widgets exist, so callbacks can arrive before
		// buildContent has run.
		modelListener = new InitialBaseflowModelListener(this, this, forecast);
		computeListener = new InitialBaseflowComputeListener(this, this);
		projectListener = new InitialBaseflowProjectListener(this, this, Hms.hmsEngine());
		frameHelper = new IconHelper(this);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		// The title is "<localized title> [forecast name]" and is refreshed by updateTitle when
		// the forecast changes.
		setTitle(Localizer.getString("Forecast_InitialBaseflow_Title")+" ["+model.getForecastName()+"]");
		setIconImage(Icons.getIcon("PROG_16").getImage());
		setSize(720,400);			
		setResizable(true);
		setLocationRelativeTo(getParent());
		// getParent() is dereferenced without a check, so a null parent throws here.
		Point p = getParent().getLocation();
		// The dialog is placed at a fixed offset of 310 right and 150 down from the parent.
		Point newPoint = new Point(p.x + 310, p.y + 150);
		setLocation(newPoint);
	}//InitialBaseflowDialog

	/**
	 * Constructs a default InitialBaseflowDialog.
	 * @param parent The window from which to obtain the initial location
	 */
	public InitialBaseflowDialog(Frame parent, Project project, 
		Forecast forecast){
		super(parent);
		//create a class which holds the guts which get wired to this dialog.
		model = new InitialBaseflowPanel(forecast);

		modelListener = new InitialBaseflowModelListener(this, this, forecast);
		computeListener = new InitialBaseflowComputeListener(this, this);
		projectListener = new InitialBaseflowProjectListener(this, this, Hms.hmsEngine());
		frameHelper = new IconHelper(this);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		setTitle(Localizer.getString("Forecast_InitialBaseflow_Title")+" ["+model.getForecastName()+"]");
		setIconImage(Icons.getIcon("PROG_16").getImage());
		setSize(720,400);			
		setResizable(true);
		setLocationRelativeTo(getParent());
		Point p = getParent().getLocation();
		Point newPoint = new Point(p.x + 310, p.y + 150);
		setLocation(newPoint);
	}//InitialBaseflowDialog


	/**
	 * Constructs a default InitialBaseflowDialog.
	 * This constructor uses Hms.hmsFrame() to establish the location
	 * of the display.
	 */
	public InitialBaseflowDialog(Project project, Forecast forecast){
		//create a class which holds the guts which get wired to this dialog.
		model = new InitialBaseflowPanel(forecast);

		modelListener = new InitialBaseflowModelListener(this, this, forecast);
		computeListener = new InitialBaseflowComputeListener(this, this);
		projectListener = new InitialBaseflowProjectListener(this, this, Hms.hmsEngine());
		frameHelper = new IconHelper(this);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		setTitle(Localizer.getString("Forecast_InitialBaseflow_Title")+" ["+model.getForecastName()+"]");
		setIconImage(Icons.getIcon("PROG_16").getImage());
		setSize(720,400);			
		setResizable(true);
		
		// With no main frame, the dialog is centered on the screen; otherwise it uses the same
		// 310,150 offset from the frame.
		MainFrame mainFrame = Hms.hmsFrame();
		if(mainFrame == null) {
			setLocationRelativeTo(null);
			Point centerPoint = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
			// For example, a center of (960,540) with a 720x400 size gives a top-left corner of
			// (600,340).
			Point newPoint = new Point((centerPoint.x - getSize().width/2), 
			   (centerPoint.y-getSize().height/2));
			setLocation(newPoint);
		}else{
			setLocationRelativeTo(mainFrame);
			Point p = Hms.hmsFrame().getLocation();
			Point newPoint = new Point(p.x + 310, p.y + 150);
			setLocation(newPoint);
		}
	}//InitialBaseflowDialog

	/**
	 * Destroys the dialog.
	 * @param checkModelForChanges if the user should be asked about applying
	 *    changes that haven't been applied
	 */
	public void close(boolean checkModelForChanges) {
		// The user is asked only when requested and when there are unapplied edits. YES applies
		// them; NO discards them.
		if(checkModelForChanges && model.isModified()) {
			int answer = JOptionPane.showConfirmDialog(
			  this,
			  Localizer.getString("Forecast_initialBaseflow_Close_Warning"),
			  model.getForecastName(),
			  JOptionPane.YES_NO_OPTION,
			  JOptionPane.QUESTION_MESSAGE);
			if(answer == JOptionPane.YES_OPTION)
				model.saveTableToForecast();
		}//if we need to check for closing without applying
		// The order is: hide, unregister from the manager, release the listeners, then dispose.
		setVisible(false);
		Hms.hmsDialogManager().closed();
		releaseListeners();
		dispose();
	}//close

	
	/** Set the element's icon */
	@Override
	public void setIcon(final Icon icon){
		// The icon is set on the event thread; applyButton exists only after the build task has
		// run.
		SwingUtilities.invokeLater(new InitialBaseflowIconTask(this, icon));
	}

	/** Cleans up the listeners for this dialog. */
	private void releaseListeners(){
		// model is always non-null, but the listeners are checked because close may run twice.
		model.dispose();

		if(modelListener != null) {
			modelListener.clear();
			modelListener = null;
		}

		if(computeListener != null){
			computeListener.detach();
			computeListener = null;
		}

		if(projectListener != null){
			projectListener.clear();
			projectListener = null;
		}

		// frameHelper is released on every call and is never nulled.
		frameHelper.release();

	}//releaseListeners

	/** Handles dialog actions invoked by the user */
	@Override
	public void actionPerformed(ActionEvent ae) {
		// The apply action also refreshes the frame icon, which the public apply() method does not
		// do.
		if(ae.getActionCommand().compareTo("apply") == 0) {
			model.saveTableToForecast();
			frameHelper.refresh();
		}//apply
		else if(ae.getActionCommand().compareTo("close") == 0)
			close(true);
		else if(ae.getActionCommand().compareTo("reset") == 0) {
			model.reloadLater();
		}//reset
	}//actionPerformed

	/** Invokes the model's apply method */
	public void apply(){
		model.saveTableToForecast();
	}

	/** Updates the window title based on the forecast name */
	protected void updateTitle() {
		String newTitle =
			Localizer.getString("Forecast_InitialBaseflow_Title")+" ["+model.getForecastName()+"]";

		// The new title is computed now but set on the event thread.
		SwingUtilities.invokeLater(new InitialBaseflowTitleTask(this, newTitle));

	}//updateTitle


	/** Creates the body of this dialog on the event thread. */
	public void buildContent() {

		// The widgets are built on the event thread, and the dialog is shown at the end of that
		// task.
		SwingUtilities.invokeLater(new InitialBaseflowBuildTask(this, this));

	}//buildContent


	/** Handles window events for this dialog */
	@Override
	public void processWindowEvent(WindowEvent e) {
		if(e.getID() == WindowEvent.WINDOW_CLOSING){
			// Closing from the window frame also offers to apply unsaved changes.
			close(true); //check for applying changes
		}
		else {
			super.processWindowEvent(e);
		}
	}//processWindowEvent(WindowEvent e)

}//class InitialBaseflowDialog
