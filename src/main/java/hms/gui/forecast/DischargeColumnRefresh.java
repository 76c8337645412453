/*
 * Rewrites column 8 of the release table for every row. Each row's gage forecast is looked up by
 * the name in column 0. Its forecast estimated stage is then written rounded to the application
 * precision, or blank when undefined. Refreshing mode is switched on before any cell changes, and
 * the table is repainted at the end.
 */
package hms.gui.forecast;

import hec.heclib.util.HecDouble;
import hms.FormattedValue;
import hms.gui.components.table.EditableTableModel;
import hms.model.data.ApplicationSettings;
import hms.model.forecast.GageForecast;

class DischargeColumnRefresh implements Runnable {
    
    final ReservoirForecastPanel panel;

    DischargeColumnRefresh( ReservoirForecastPanel panel ) {
        this.panel = panel;
    }

    public void run( ) {
        
        
        //Update discharge table view
        panel.releaseTable.setRefreshing( true );

        EditableTableModel model = ( EditableTableModel )panel.releaseTable.getModel();
        for( int i = 0; i < panel.releaseTable.getRowCount(); i++ ) {
            String gageName = (String)model.getValueAt(i, 0);
            // Every name in column 0 must resolve to a forecast element; a null result would throw
            // on the next line and stop the loop part-way.
            GageForecast gf = panel.forecast.findReservoirElement( gageName );
            HecDouble discharge = gf.getForecastEstimatedStage();
            if( discharge.isDefined( ) ) {
                int precision = ApplicationSettings.getInstance( ).getPrecision( );
                FormattedValue formattedValue = new FormattedValue( );
                // Precision is read for each row, so a precision setting of 2 turns a stage of
                // 12.3456 into the text for 12.35.
                formattedValue.setRoundedValue( discharge.value( ), precision );
                model.setValueAt( formattedValue.toString( ), i, 8 );
            }
            else{
                model.setValueAt("", i, 8);
            }
        }
        
        panel.releaseTable.repaint();
    }
}
