package hms.gui.forecast;

import hms.Hms;
import hms.Localizer;
import hms.model.ComputationMethod;
import hms.model.ComputationMethodCategory;
import hms.model.forecast.Forecast;
import hms.model.basin.RouteMethod;
import hms.model.basin.baseflow.BaseflowMethod;
import hms.model.basin.canopy.CanopyMethod;
import hms.model.basin.lossrate.LossRateMethod;
import hms.model.basin.surface.SurfaceMethod;
import hms.model.basin.transform.TransformMethod;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

/**
 * Provides a user interface for working with the parameters of a
 * computation method of a forecast.
 */
public class ForecastParamDialog
	extends ParamDialog
	implements ActionListener {

	/**
	 * Remembered parent location, or null when the dialog had no parent; the layout offsets the
	 * dialog 50 pixels down and right from it.
	 */
	Point			location;
	/** Parent forecast this dialog is associated with. */
	Forecast		forecast;
	private ComputationMethod method;
	ForecastParamPanel			panel;
	private ForecastParamProjectListener	projectListener;
	private ForecastParamSettingsListener	settingsListener;
	private ForecastParamComputeListener	computeListener;

	/**
	 * Constructs a dialog for editing parameters of a Forecast component.
	 * @param parent The window whose location is used to place this dialog.
	 * @param forecast The parent Forecast component
	 * @param method The Method whose parameters should be edited.
	 * @see LossRateMethod
	 * @see TransformMethod
	 * @see BaseflowMethod
	 */
	public ForecastParamDialog(Frame parent, Forecast forecast,
	    ComputationMethod method) {
		// The fields are set before the listeners are created, because the listeners keep a
		// reference to this dialog.
		this.forecast = forecast;
		this.method = method;
		if(parent != null)
			this.location = parent.getLocation();
		// This listener closes the dialog when the active project changes.
		projectListener = new ForecastParamProjectListener(this, this,
		   Hms.hmsEngine());
		settingsListener = new ForecastParamSettingsListener(this,
		   this, Hms.hmsEngine().programSettings());
		// Only this constructor registers a compute listener, so close() must tolerate a null
		// computeListener.
		computeListener = new ForecastParamComputeListener(this, this);
		// Enabling window events routes WINDOW_CLOSING through processWindowEvent, which then
		// calls close().
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}

	/**
	 * Constructs a dialog for editing parameters of a Forecast component.
	 * @param parent The window whose location is used to place this dialog.
	 * @param forecast The parent Forecast component
	 * @param method The Method whose parameters should be edited.
	 * @see LossRateMethod
	 * @see TransformMethod
	 * @see BaseflowMethod
	 */
	public ForecastParamDialog(Dialog parent, Forecast forecast,
		ComputationMethod method) {
		this.forecast = forecast;
		this.method = method;
		if(parent != null)
			this.location = parent.getLocation();
		projectListener = new ForecastParamProjectListener(this, this,
		   Hms.hmsEngine());
		settingsListener = new ForecastParamSettingsListener(this,
		   this, Hms.hmsEngine().programSettings());
		// No compute listener is created here, so a dialog built from a Dialog parent stays open
		// after project computes.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}



	/** Destroys the dialog */
	public void close() {
		// The dialog is hidden first, then unregistered, then its listeners are released, and only
		// then is it disposed.
		setVisible(false);
		Hms.hmsDialogManager().removeDialog(this);
		// Each release sits in its own try block, so a null listener (such as computeListener from
		// the Dialog constructor) does not stop the others from being released.
		try {
			projectListener.clear();
			projectListener = null;
		} catch(NullPointerException npe) {
		}
		try {
			settingsListener.release();
			settingsListener = null;
		} catch(NullPointerException npe) {
		}
		try {
			computeListener.detach();
			computeListener = null;
		} catch(NullPointerException npe) {
		}

		// panel is assigned only by ForecastParamLayout on the event thread, so it is still null
		// when the dialog closes before the layout task has run.
		if(panel != null)
			panel.release();

		super.release();
		dispose();
	}//close

	
	/**
	 * All widget creation is deferred to the event thread; panel stays null until that task runs.
	 */
	public void scheduleLayout() {
		// build the dialog contents on the event thread
		SwingUtilities.invokeLater(new ForecastParamLayout(this, this));
	}

	/**
	 * Creates a title for the information we're displaying.
	 * The information consists of both the basic background text and
	 * a label for the method & name of the forecast.
	*/
	final String buildTitle() {
		String title =  Localizer.getString("ForeParam_Title");

		// Each category adds a space and a localized method name, except its none and unspecified
		// methods, which get no suffix. A method the chain does not list still gets the trailing
		// space.
		if(method.category().equals(ComputationMethodCategory.LOSS_RATE) &&
		!method.equals(LossRateMethod.LOSS_RATE_NONE) &&
		!method.equals(LossRateMethod.UNSPECIFIED_LOSS_RATE)) {
			title = title.concat(" ");
			if (method.equals(LossRateMethod.DEFICIT_CONSTANT)) {
				title = title.concat(Localizer.getString("Global_DeficitConstant_Title"));
			}else if (method.equals(LossRateMethod.EXPONENTIAL)) {
				title = title.concat(Localizer.getString("Global_ExponentialLoss_Title"));
			}else if (method.equals(LossRateMethod.GREEN_AMPT)) {
				title = title.concat(Localizer.getString("Global_GreenAmpt_Title"));
			}else if (method.equals(LossRateMethod.GRIDDED_DEFICIT_CONSTANT)) {
				title = title.concat(Localizer.getString("Global_GriddedDefCon_Title"));
			}else if (method.equals(LossRateMethod.GRIDDED_GREEN_AMPT)) {
				title = title.concat(Localizer.getString("Global_GriddedGreenAmpt_Title"));
			}else if (method.equals(LossRateMethod.GRIDDED_SCS_LOSS)) {
				title = title.concat(Localizer.getString("Global_GriddedCN_Title"));
			}else if (method.equals(
			   LossRateMethod.GRIDDED_SOIL_MOISTURE_ACCOUNT)) {
				title = title.concat(Localizer.getString("Global_GriddedSMA_Title"));
			}else if (method.equals(LossRateMethod.INITIAL_CONSTANT)) {
				title = title.concat(Localizer.getString("Global_InitialConstant_Title"));
			}else if (method.equals(LossRateMethod.SCS_LOSS)) {
				title = title.concat(Localizer.getString("Global_SCSCN_Title"));
			}else if (method.equals(LossRateMethod.SMITH_PARLANGE)) {
				title = title.concat(Localizer.getString("Global_SmithParlange_Title"));
			}else if (method.equals(LossRateMethod.SOIL_MOISTURE_ACCOUNT)) {
				title = title.concat(Localizer.getString("Global_Sma_Title"));
			}
		}else if(method.category().equals(ComputationMethodCategory.TRANSFORM) &&
			!method.equals(TransformMethod.TRANSFORM_NONE) &&
			!method.equals(TransformMethod.UNSPECIFIED_TRANSFORM)) {
			title = title.concat(" ");			
			if (method.equals(TransformMethod.CLARK)) {
				title = title.concat(Localizer.getString("Global_Clark_Title"));
			}else if (method.equals(TransformMethod.KINEMATIC_WAVE)) {
				title = title.concat(Localizer.getString("Global_KWaveTransform_Title"));
			}else if (method.equals(TransformMethod.MOD_CLARK)) {
				title = title.concat(Localizer.getString("Global_ModClark_Title"));
			}else if (method.equals(TransformMethod.S_GRAPH_TRANSFORM)) {
				title = title.concat(Localizer.getString("Global_SGraph_Title"));
			}else if (method.equals(TransformMethod.SCS_TRANSFORM)) {
				title = title.concat(Localizer.getString("Global_SCS_Title"));
			}else if (method.equals(TransformMethod.SNYDER)) {
				title = title.concat(Localizer.getString("Global_Snyder_Title"));
			}else if (method.equals(TransformMethod.TABULAR_TRANSFORM)) {
				title = title.concat(Localizer.getString("Global_UserUH_Title"));
			}
		}else if(method.category().equals(ComputationMethodCategory.BASEFLOW) &&
			!method.equals(BaseflowMethod.BASEFLOW_NONE) &&
			!method.equals(BaseflowMethod.UNSPECIFIED_BASEFLOW)) {
			title = title.concat(" ");			
			if (method.equals(BaseflowMethod.BOUNDED_RECESSION)) {
				title = title.concat(Localizer.getString("Global_BoundedRecession_Title"));
			}else if (method.equals(BaseflowMethod.MONTHLY_CONSTANT)) {
				title = title.concat(Localizer.getString("Global_ConstantMonthly_Title"));
			}else if (method.equals(BaseflowMethod.NL_BOUSSINESQ)) {
				title = title.concat(Localizer.getString("Global_Boussinesq_Title"));
			}else if (method.equals(BaseflowMethod.RECESSION)) {
				title = title.concat(Localizer.getString("Global_Recession_Title"));
			}else if (method.equals(BaseflowMethod.SMA_GROUNDWATER)) {
				title = title.concat(Localizer.getString("Global_LinRes_Title"));
			}
		}else if(method.category().equals(ComputationMethodCategory.CANOPY)){
			title = title.concat(" ");	
			if (method.equals(CanopyMethod.SIMPLE)) {
				title = title.concat(Localizer.getString("Global_SimpleCanopy_Title"));
			}else if (method.equals(CanopyMethod.GRIDDED_SIMPLE)) {
				title = title.concat(Localizer.getString("Global_GriddedSimpleCanopy_Title"));
			}
		}else if(method.category().equals(ComputationMethodCategory.SURFACE)){
			title = title.concat(" ");	
			if (method.equals(SurfaceMethod.SIMPLE)) {
				title = title.concat(Localizer.getString("Global_SimpleSurface_Title"));
			}else if (method.equals(SurfaceMethod.GRIDDED_SIMPLE)) {
				title = title.concat(Localizer.getString("Global_GriddedSimpleSurface_Title"));
			}
		}else if(method.category().equals(ComputationMethodCategory.CHANNEL_ROUTE)){
			title = title.concat(" ");			
			if (method.equals(RouteMethod.KINEMATIC_WAVE_ROUTE)) {
				title = title.concat(Localizer.getString("Global_KWave_Title"));
			}else if (method.equals(RouteMethod.LAG)) {
				title = title.concat(Localizer.getString("Global_Lag_Title"));
			}else if (method.equals(RouteMethod.MODIFIED_PULS)) {
				title = title.concat(Localizer.getString("Global_ModPuls_Title"));
			}else if (method.equals(RouteMethod.MUSKINGUM)) {
				title = title.concat(Localizer.getString("Global_Muskingum_Title"));
			}else if (method.equals(RouteMethod.MUSKINGUM_CUNGE)) {
				title = title.concat(Localizer.getString("Global_MCunge_Title"));
			}else if (method.equals(RouteMethod.STRADDLE_STAGGER)) {
				title = title.concat(Localizer.getString("Global_StraddleStagger_Title"));
			}
		}

		// The forecast name always ends the title in brackets, e.g. "<title> <method> [Name]".
		return title.concat(" ["+forecast.getName()+"]");
	}//buildTitle

	final Forecast getForecast(){
		return forecast;
	}

	public ComputationMethod getMethod(){
		return method;
	}

	/** Returns the height of the parameter panel. */
	@Override
	protected int getPanelHeight() {
		// This is valid only after the layout task has created panel.
		return panel.getContentHeight();
	}

	/** Handles window events for this dialog */
	@Override
	public void processWindowEvent(WindowEvent e) {
		// On activation, the dialog and every visible window it owns are raised, so child windows
		// stay above it.
		if(e.getID() == WindowEvent.WINDOW_ACTIVATED){
			// Make sure that all our owned windows are to front too.
			toFront();

			Window[] owned = getOwnedWindows();
			if(owned.length > 0) {
				for(int i=0; i<owned.length; i++)
					if(owned[i].isVisible())
						owned[i].toFront();
			}
			super.processWindowEvent(e);
		}
		else if(e.getID() == WindowEvent.WINDOW_CLOSING){
			// Closing through the window frame runs the full close() cleanup; the superclass never
			// sees WINDOW_CLOSING.
			close();
		}
		else {
			super.processWindowEvent(e);
		}
	}//processWindowEvent(WindowEvent e)


	/** Process action events for this dialog */
	@Override
	public void actionPerformed(ActionEvent ae) {
		// Commands are compared exactly and are case sensitive; anything else is passed to
		// ParamDialog.
		if(ae.getActionCommand().compareTo("reset") == 0)
			panel.reset();
		else if(ae.getActionCommand().compareTo("close") == 0)
			close();
		else super.actionPerformed(ae);
	}//actionPerformed
}//class ForecastParamDialog
