/*
 * Rewrites column 7 of the pool table from each row's start estimated stage, rounded to the
 * application precision or blank when undefined. Rows are matched to forecast elements by the name
 * in column 0. Unlike RowValueRefresh, there is no fallback to the start final stage and no sort
 * value is set.
 */
package hms.gui.forecast;

import hec.heclib.util.HecDouble;
import hms.FormattedValue;
import hms.gui.components.table.EditableTableModel;
import hms.model.data.ApplicationSettings;
import hms.model.forecast.GageForecast;

class StageColumnRefresh implements Runnable {
    
    final ReservoirForecastPanel panel;

    StageColumnRefresh( ReservoirForecastPanel panel ) {
        this.panel = panel;
    }

    public void run( ) {
        
        
        //Update stage table view
        panel.poolTable.setRefreshing( true );

        EditableTableModel model = ( EditableTableModel )panel.poolTable.getModel();
        for( int i = 0; i < panel.poolTable.getRowCount(); i++ ) {
            String gageName = (String)model.getValueAt(i, 0);
            // Every name in column 0 must resolve to an element, or the next line throws and the
            // loop stops.
            GageForecast gf = panel.forecast.findReservoirElement( gageName );
            HecDouble stage = gf.getStartEstimatedStage();  
            if( stage.isDefined( ) ) {
                int precision = ApplicationSettings.getInstance( ).getPrecision( );
                FormattedValue formattedValue = new FormattedValue( );
                formattedValue.setRoundedValue( stage.value( ), precision );
                model.setValueAt(formattedValue.toString(), i, 7);
            }
            else{
                model.setValueAt("", i, 7);
            }    
        }
        
        panel.poolTable.repaint();
    }
}
