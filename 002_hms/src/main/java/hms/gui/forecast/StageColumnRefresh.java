package hms.gui.forecast;

import hec.heclib.util.HecDouble;
import hms.FormattedValue;
import hms.gui.components.table.ForecastTableModel;
import hms.model.data.ApplicationSettings;
import hms.model.forecast.GageForecast;

/**
 * Refreshes the stage column (index 7) of the gage table from each gage forecast.
 */
class StageColumnRefresh implements Runnable {
    
    final ReservoirForecastPanel panel;

    StageColumnRefresh( ReservoirForecastPanel panel ) {
        this.panel = panel;
    }

    public void run( ) {
        
        
        //Update stage table view
        panel.gageTable.setRefreshing( true );

        ForecastTableModel model = ( ForecastTableModel )panel.gageTable.getModel();
        for( int i = 0; i < panel.gageTable.getRowCount(); i++ ) {
            // Column 0 holds the gage name used to look up its forecast; a name with no forecast
            // would fail at the stage read.
            String gageName = (String)model.getValueAt(i, 0);
            GageForecast gf = panel.forecast.getGageForecast( gageName );
            HecDouble stage = gf.getStage();  
            // An undefined stage is shown as a blank cell instead of a number.
            if( stage.isDefined( ) ) {
                // Precision is read from application settings per row, so a setting change takes
                // effect on the next refresh.
                int precision = ApplicationSettings.getInstance( ).getPrecision( );
                FormattedValue formattedValue = new FormattedValue( );
                formattedValue.setValue( stage.value( ), precision );
                model.setValueAt(formattedValue.toString(), i, 7);
            }
            else{
                model.setValueAt("", i, 7);
            }    
        }
        
        panel.gageTable.repaint();
    }
}
