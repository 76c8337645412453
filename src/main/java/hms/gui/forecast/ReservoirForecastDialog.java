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
 * Interface/geometry wrapper for the actual forecast data panel
 */
public class ReservoirForecastDialog extends HmsDialog implements IconTarget, ActionListener {

    /** Panel holding the reservoir forecast tables */
    ReservoirForecastPanel model;
    
    /** Button to apply table entries */
    JButton applyButton;
    
    /** Button to reset table to default values */
    JButton resetButton;
    
    /** Button to close the dialog */
    JButton closeButton;
    
    /** Listener to detect changes in the forecast object */
    private ForecastListener forecastListener;
    
    /** Listener to detect forecast compute events */
    private ComputeEventListener computeListener;
    
    /** Listener to detect project close */
    private ProjectCloseListener projectListener;
    
    /** IconHelper to manage icons displayed on the apply button */
    protected IconHelper helper;
  
    /**
     * Constructor to create a new dialog showing the reservoirs of the passed
     * forecast
     *
     * @param parent The owning dialog
     * @param project The project of the forecast
     * @param forecast Data source for the panel
     */
    public ReservoirForecastDialog( Dialog parent, Project project, Forecast forecast ) {
        // The three constructors share the same setup; a change to one must be copied to the
        // others.
        super( parent );
        
        model = new ReservoirForecastPanel( forecast );
        forecastListener = new ForecastListener( this, this, forecast );
        computeListener = new ComputeEventListener( this, this );
        projectListener = new ProjectCloseListener( this, this, Hms.hmsEngine( ) );
        helper = new IconHelper( this );

        // enable events for window closing events
        enableEvents( AWTEvent.WINDOW_EVENT_MASK );

        // set dialog title
        setTitle( Localizer.getString( "Forecast_Reservoirs_Title" ) + 
                " [" + model.getForecastName( ) + "]" );

        // set window size, associated icons, etc.
        setIconImage( Icons.getIcon( "PROG_16" ).getImage( ) );
        // Default size is 720 by 400 pixels and the user may resize it.
        setSize( 720, 400 );
        setResizable( true );
        // The call centers the dialog on the parent, but the next lines override that, placing it
        // 310 right and 150 down from the parent's top-left corner.
        setLocationRelativeTo( getParent( ) );
        Point parentLocation = getParent().getLocation();
        setLocation(new Point(parentLocation.x +310, parentLocation.y +150));
    }
    

    public ReservoirForecastDialog( Frame parent, Project project, Forecast forecast ) {
        super( parent );
        
        model = new ReservoirForecastPanel( forecast );
        forecastListener = new ForecastListener( this, this, forecast );
        computeListener = new ComputeEventListener( this, this );
        projectListener = new ProjectCloseListener( this, this, Hms.hmsEngine( ) );
        
        helper = new IconHelper( this );

        // enable events for window closing events
        enableEvents( AWTEvent.WINDOW_EVENT_MASK );

        // set dialog title
        setTitle( Localizer.getString( "Forecast_Reservoirs_Title" ) + 
                " [" + model.getForecastName( ) + "]" );

        // set window size, associated icons, etc.
        setIconImage( Icons.getIcon( "PROG_16" ).getImage( ) );
        setSize( 720, 400 );
        setResizable( true );
        setLocationRelativeTo( getParent( ) );
        Point parentLocation = getParent().getLocation();
        setLocation(new Point(parentLocation.x +310, parentLocation.y +150));
    }

    /**
     * Constructor with no owner window; placement depends on whether the main frame exists.
     */
    public ReservoirForecastDialog( Project project, Forecast forecast ) {
       
        model = new ReservoirForecastPanel( forecast );
        forecastListener = new ForecastListener( this, this, forecast );
        computeListener = new ComputeEventListener( this, this );
        projectListener = new ProjectCloseListener( this, this, Hms.hmsEngine( ) );
        
        helper = new IconHelper( this );

        // enable events for window closing events
        enableEvents( AWTEvent.WINDOW_EVENT_MASK );

        // set dialog title
        setTitle( Localizer.getString( "Forecast_Reservoirs_Title" ) + 
                " [" + model.getForecastName( ) + "]" );

        // set window size, associated icons, etc.
        setIconImage( Icons.getIcon( "PROG_16" ).getImage( ) );
        setSize( 720, 400 );
        setResizable( true );
                
        MainFrame hmsFrame = Hms.hmsFrame( );
        // With no main frame, the dialog is centered on the screen: for a 720 by 400 dialog and a
        // center at (960, 540) the corner goes to (600, 340).
        if( hmsFrame == null ) {
            setLocationRelativeTo( null );
            Point mainCenter = GraphicsEnvironment.getLocalGraphicsEnvironment( ).getCenterPoint( );
            setLocation( new Point( 
                    mainCenter.x - getSize( ).width / 2,
                    mainCenter.y - getSize( ).height / 2 ) );
        } else {
            // Same 310 by 150 offset from the main frame as the owned constructors use from their
            // parent.
            setLocationRelativeTo( hmsFrame );
            Point parentLocation = Hms.hmsFrame().getLocation();
            setLocation(new Point(parentLocation.x +310, parentLocation.y +150));
        }
    }

    /**
     * Close the dialog
     */
    public void close( boolean checkCompute ) {
        
        
        //User made changes so ask if they want to apply into the model
	if( checkCompute && model.hasData( ) ){
		// The prompt only appears when closing was asked to check and the panel has unapplied
		// edits; programmatic closes pass false and discard edits.
		int opt = JOptionPane.showConfirmDialog( this, 
                        Localizer.getString( "Forecast_Reservoirs_Close_Warning" ), 
                        model.getForecastName( ),
                        JOptionPane.YES_NO_OPTION, 
                        JOptionPane.QUESTION_MESSAGE );
            
            if( opt == JOptionPane.YES_OPTION ) {
                model.applyChanges();
            }
            
	}

        // Hide first, then tell the dialog manager, then drop listener references, and dispose
        // last so no listener can call back into a disposed dialog.
        setVisible( false );
        Hms.hmsDialogManager().closed();
        releaseResources( );
        dispose( );
    }
    
    /**
     * Set the icon displayed on the apply button
     *
     * @param icon The icon to be displayed
     */
    @Override
    public void setIcon( Icon icon ) {
        // Icon changes can come from any thread, so the button update is queued on the Swing event
        // thread.
        SwingUtilities.invokeLater( new IconUpdater( this, icon ) );
    }
    
    
    /**
     * Clear references held by data or listeners so the garbage collector can
     * destroy this dialog and its associated ReservoirForecastPanel
     */
    private void releaseResources( ) {
        
        // kill references to data and listeners
        model.dispose( );
        // Each listener is cleared once and nulled, so a second release skips those already
        // cleared.
        if(forecastListener != null ) {
            forecastListener.clear( );
            forecastListener = null;
        }
        if( computeListener != null ) {
            computeListener.detach( );
            computeListener = null;
        }
        if( projectListener != null ) {
            projectListener.clear( );
            projectListener = null;
        }
        
        // The helper is released without a null check; it is never set to null, so it is assumed
        // to exist on every release.
        helper.release( );
    }
    
    
    
    /**
     * Do the standard actions for a ActionEvent result from a button press
     * in the parent.
     *
     * @param e The ActionEvent
     */
    @Override
    public void actionPerformed( ActionEvent e ) {
        
        // use the command name to identify which button has been pressed
        if( e.getActionCommand().compareTo( "apply" ) == 0 ) {
            // After applying, the helper is refreshed so the apply button icon reflects the new
            // state.
            model.applyChanges();
            helper.refresh();
        } else if( e.getActionCommand().compareTo( "close" ) == 0 ) {
            close( true );
        } else if( e.getActionCommand().compareTo( "reset" ) == 0 ) {
            // Reset restores defaults in the panel, then refresh redraws them.
            model.resetToDefaults();
            model.refreshFromModel();
        }
    }
    
    
    /**
     * Apply the panel's entries to the forecast.
     */
    public void apply( ) {
        model.applyChanges();
    }
    

    
    /**
     * Update the dialog title from the current forecast name.
     */
    protected void updateTitle( ) {
        String title = Localizer.getString( "Forecast_Reservoirs_Title" ) + 
                " [" + model.getForecastName( ) + "]";
        // The title is built now but set on the Swing event thread, since forecast events may
        // arrive on another thread.
        SwingUtilities.invokeLater( new TitleUpdater ( this, title ) );
    }
    
    
    /**
     * Initialize the panel and the buttons found at the bottom of the dialog,
     * then show the dialog.
     */
    public void initButtons( ){
        // Components are built on the event thread; the dialog becomes visible only when that task
        // runs.
        SwingUtilities.invokeLater( new ButtonInitializer ( this, this ) );
    }

    
    /**
     * Pass window closing event to the usual call to close() so the user can
     * be asked whether to apply changes.
     *
     * @param e The WindowEvent being dispatched to the window
     */
    @Override
    public void processWindowEvent( WindowEvent e ) {
        // Closing via the window frame follows the same path as the close button, including the
        // apply prompt.
        if( e.getID( ) == WindowEvent.WINDOW_CLOSING ) {
            close( true );
        } else {
            super.processWindowEvent( e );
        } 
    }    
    
}
