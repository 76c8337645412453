package hms.gui.forecast;

import hms.Localizer;
import hms.gui.components.table.ComboCellEditor;
import hms.gui.components.table.ForecastTableModel;
import hms.gui.components.table.GageComboModel;
import hms.model.data.DataCatalog;

import javax.swing.DefaultComboBoxModel;

/**
 * Renames or clears a gage name in both tables after a gage changes, then reloads the gage
 * choices.
 */
class GageTableRefresh implements Runnable {
    
    final ReservoirForecastPanel panel;

    private final String newName;
    
    private final String oldName;
    
    GageTableRefresh( ReservoirForecastPanel panel, String newName, String oldName ) {
        this.panel = panel;
        this.newName = newName;
        this.oldName = oldName;
    }

    public void run( ) {
        
        
        //Update gage name in the Gage TableView
            
        panel.gageTable.setRefreshing( true );

        // Verify if we need to clear all gage rows because 
        // the current combo box does not exist anymore
        if( newName == null || newName.length() < 1 ) {
            // An empty or null new name means the gage was removed, so rows that named it show the
            // no-gages text.
            ForecastTableModel model = (ForecastTableModel)panel.gageTable.getModel();
            for( int i = 0; i < model.getRowCount(); i++ ) {
                String gageName = (String)model.getValueAt(i, 1);
                // Column 1 holds the selected gage; the old name is matched against it with the
                // catalog comparator.
                String name = oldName;

                if( DataCatalog.getComparator().equals(name, gageName) ) {
                    model.setValueAt(Localizer.getString( 
                                "Forecast_Reservoirs_NoGages" ), i, 1);
                }
            }
        } else if( newName != null && newName.length() > 0 && oldName != null && oldName.length( ) > 0 ) {
            ForecastTableModel model = (ForecastTableModel)panel.gageTable.getModel();
            for( int i = 0; i < model.getRowCount(); i++ ) {
                String gageName = (String)model.getValueAt(i, 1);
                String name = oldName;

                if( DataCatalog.getComparator().equals(name, gageName) ) {
                    model.setValueAt(newName, i, 1);
                }
            }
        }


        // The combo editor gets a fresh list so removed or renamed gages no longer appear as
        // choices.
        DefaultComboBoxModel cbModel = panel.createGageComboModel( );
        ComboCellEditor cce =
                (ComboCellEditor)panel.gageTable.getColumnModel().getColumn(1).getCellEditor();
        GageComboModel gcm = (GageComboModel)cce.getCombo();
        gcm.setModel(cbModel);
        panel.gageTable.repaint();

        //Refresh discharge tableview
        panel.dischargeTable.setRefreshing( true );

        // Verify if we need to clear all gage rows because 
        // the current combo box does not exist anymore
        if( newName == null || newName.length() < 1 ) {
            // The discharge table gets the same clear-or-rename pass on its column 1; its combo
            // list is not rebuilt here.
            ForecastTableModel model = (ForecastTableModel)panel.dischargeTable.getModel();
            for( int i = 0; i < model.getRowCount(); i++ ) {
                String gageName = (String)model.getValueAt(i, 1);
                String name = oldName;

                if( DataCatalog.getComparator().equals(name, gageName) ) {
                    model.setValueAt(Localizer.getString( 
                                "Forecast_Reservoirs_NoGages" ), i, 1);
                }
            }
        } else if( newName != null && newName.length() > 0 && oldName != null && oldName.length( ) > 0 ) {
            ForecastTableModel model = (ForecastTableModel)panel.dischargeTable.getModel();
            for( int i = 0; i < model.getRowCount(); i++ ) {
                String gageName = (String)model.getValueAt(i, 1);
                String name = oldName;

                if( DataCatalog.getComparator().equals(name, gageName) ) {
                    model.setValueAt(newName, i, 1);
                }
            }
        }

        panel.dischargeTable.repaint();
    }
}
