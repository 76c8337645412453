/*
 * Builds the dialog's bottom row of apply, reset and close buttons, stacks it under the forecast
 * panel, and then shows the dialog. It is queued as a Runnable by initButtons. The buttons are
 * stored in the dialog's package fields, so IconUpdater and other code can reach them afterwards.
 * Each button carries an action command that actionListener matches to pick its action.
 */
package hms.gui.forecast;

import hms.Localizer;

import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class ButtonInitializer implements Runnable {
    final ReservoirForecastDialog dialog;
    
    /**
     * Receives the events of all three buttons; the dialog passes itself both here and as dialog.
     */
    private final ReservoirForecastDialog actionListener;

    ButtonInitializer( ReservoirForecastDialog dialog, ReservoirForecastDialog actionListener ) {
        this.dialog = dialog;
        this.actionListener = actionListener;
    }

    public void run( ) {
        // The panel's layout is built before the panel is placed in mainPanel below.
        dialog.model.initLayout();
        // create the apply, reset, and close buttons
        dialog.applyButton = new JButton( Localizer.getString( 
                "Forecast_Reservoirs_ApplyButton_L" ) );
        dialog.applyButton.setToolTipText( Localizer.getString( 
                "Forecast_Reservoirs_ApplyButton_TT" ) );
        // The listener compares these exact strings ("apply", "reset", "close"), so renaming one
        // on only one side leaves its button doing nothing.
        dialog.applyButton.setActionCommand( "apply" );
        // The button starts with the helper's current icon; later icons arrive through
        // IconUpdater, which needs applyButton already assigned here.
        dialog.applyButton.setIcon( dialog.helper.getIcon( ) );
        dialog.applyButton.setEnabled( true );
        dialog.applyButton.addActionListener( actionListener );
        
        dialog.resetButton = new JButton( Localizer.getString(
                "Forecast_Reservoirs_ResetButton_L" ) );
        dialog.resetButton.setToolTipText( Localizer.getString( 
                "Forecast_Reservoirs_ResetButton_TT" ) );
        dialog.resetButton.setActionCommand( "reset" );
        dialog.resetButton.addActionListener(actionListener );

        dialog.closeButton = new JButton( Localizer.getString(
                "Forecast_Reservoirs_CloseButton_L" ) );
        dialog.closeButton.setToolTipText( Localizer.getString( 
                "Forecast_Reservoirs_CloseButton_TT" ) );
        dialog.closeButton.setActionCommand( "close" );
        dialog.closeButton.setEnabled( true );
        dialog.closeButton.addActionListener( actionListener );

        // layout buttons
        JPanel buttonPanel = new JPanel( );
        buttonPanel.setLayout( new FlowLayout( FlowLayout.TRAILING ) );
        buttonPanel.add( dialog.applyButton );
        buttonPanel.add( dialog.resetButton );
        buttonPanel.add( dialog.closeButton );
        
        // Insets are top 0, left 8, bottom 10 and right 8 pixels.
        buttonPanel.setBorder( new EmptyBorder( 0, 8, 10, 8 ) );
        
        JPanel mainPanel = new JPanel( );
        // Y_AXIS puts the forecast panel above the button row, in the order they are added.
        mainPanel.setLayout( new BoxLayout( mainPanel, BoxLayout.Y_AXIS ) );
        mainPanel.add( dialog.model );
        mainPanel.add( buttonPanel );
        
        // add main panel to dialog
        dialog.getContentPane( ).add( mainPanel );
        // Made visible only after the content is added, so the dialog never appears empty.
        dialog.setVisible( true );
    }
}
