/*
 * Refreshes the pool table's values for one time step. For each row, the gage forecast is found by
 * the name in column 0. Column 2 gets the gage value at that time, column 6 the start estimated
 * stage, and column 7 that stage or else the start final stage. Numbers are rounded to the
 * application precision, and undefined values become blank. Each row is passed to refreshPoolRow,
 * and the table is repainted after the loop.
 */
package hms.gui.forecast;

import hec.heclib.util.HecDouble;
import hec.heclib.util.HecTime;
import hms.FormattedValue;
import hms.gui.components.table.EditableTableModel;
import hms.model.data.ApplicationSettings;
import hms.model.forecast.GageForecast;

class RowValueRefresh implements Runnable {
    
    final ReservoirForecastPanel panel;
    
    private final HecTime time;
    

    RowValueRefresh( ReservoirForecastPanel panel, HecTime time ) {
        this.panel = panel;
        this.time = time;
    }

    public void run( ) {
        
        panel.poolTable.setRefreshing( true );

        EditableTableModel model = ( EditableTableModel )panel.poolTable.getModel();
        for( int i = 0; i < panel.poolTable.getRowCount(); i++ ) {
            
            String gageName = (String)model.getValueAt( i, 0);
            // Each column-0 name must resolve to a forecast element, or the next call throws and
            // the rest of the rows are skipped.
            GageForecast gf = panel.forecast.findReservoirElement( gageName );
            
            // value at the given time, undefined values are shown as blank
            double value = gf.getStageGageValue( time );
            // The sentinel is compared by exact equality, so any other value, zero included, is
            // formatted and shown.
            if( value != -Float.MAX_VALUE ) {

                int precision = ApplicationSettings.getInstance( ).getPrecision( );
                FormattedValue formattedValue = new FormattedValue( );
                formattedValue.setRoundedValue( value, precision );
                // The display text and the sort value are both set, so sorting on column 2 follows
                // the new text.
                model.setValueAt( formattedValue.toString( ), i, 2 );  // zero-based column 2
                model.setSortValue( formattedValue.toString( ), i, 2 );  // zero-based column 2

            } else {

                model.setValueAt("", i, 2);
                model.setSortValue("", i, 2);
            }
            
            // The stage is read once and then used for both column 6 and column 7.
            HecDouble stage = gf.getStartEstimatedStage( );
            if( stage.isDefined( ) ) {

            	int precision = ApplicationSettings.getInstance( ).getPrecision( );
                FormattedValue formattedValue = new FormattedValue( );
                formattedValue.setRoundedValue( stage.value( ), precision );
                model.setValueAt( formattedValue.toString( ), i, 6 );  // zero-based column 6
                model.setSortValue( formattedValue.toString( ), i, 6 );  // zero-based column 6
            } else {

                model.setValueAt("", i, 6);
                model.setSortValue("", i, 6);
            }
            
            
            // Column 7 prefers the estimated stage. Its fallback writes the start final stage's
            // own toString text, which is not rounded to the precision setting.
            if( stage.isDefined( ) ) {

            	int precision = ApplicationSettings.getInstance( ).getPrecision( );
                FormattedValue formattedValue = new FormattedValue( );
                formattedValue.setRoundedValue( stage.value( ), precision );

                model.setValueAt( formattedValue.toString( ), i, 7 );  // zero-based column 7

            } else if( gf.getStartFinalStage( ).isDefined() ) {

                model.setValueAt(gf.getStartFinalStage().toString(), i, 7);
            } else {
                model.setValueAt("", i, 7);
                model.setSortValue("", i, 7);
            }
            
            // Repaint the current gage row
            panel.refreshPoolRow(  i );
        }
        
        panel.poolTable.repaint();
    }
}
