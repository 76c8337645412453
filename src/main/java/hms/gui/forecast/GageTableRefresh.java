/*
 * Carries a gage rename or removal into both tables of the reservoir panel. The pool table is
 * handled first, then the release table. In each, rows whose column 1 matches oldName under the
 * catalog's name comparator get newName. When newName is null or empty, they get a localized
 * no-gages placeholder instead. Between the two passes, the pool table's column-1 combo editor
 * gets a fresh gage list from createGageModel, so it offers the current names.
 */
package hms.gui.forecast;

import hms.Localizer;
import hms.gui.components.table.ComponentCellEditor;
import hms.gui.components.table.EditableTableModel;
import hms.gui.components.table.TableComboBox;
import hms.model.data.DataCatalog;

import javax.swing.DefaultComboBoxModel;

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
            
        panel.poolTable.setRefreshing( true );

        // Verify if we need to clear all gage rows because 
        // the current combo box does not exist anymore
        if( newName == null || newName.length() < 1 ) {
            // Removal case, for example oldName "Gage A" and newName "": every row showing "Gage
            // A" in column 1 is switched to the placeholder text.
            EditableTableModel model = (EditableTableModel)panel.poolTable.getModel();
            for( int i = 0; i < model.getRowCount(); i++ ) {
                String gageName = (String)model.getValueAt(i, 1);
                // The comparator's two-argument equals decides a match, so matching follows the
                // catalog's naming rule rather than String.equals.
                if( DataCatalog.getNameComparator().equals(oldName, gageName) ) {
                    model.setValueAt(Localizer.getString( 
                                "Forecast_Reservoirs_NoGages" ), i, 1);
                }
            }
        } else if( newName != null && newName.length() > 0 && oldName != null && oldName.length( ) > 0 ) {
            // Rename case, which needs both names non-empty: old "Gage A" and new "Gage B" turns
            // those rows into "Gage B". With newName set but oldName empty, neither branch runs
            // and the rows stay as they are.
            EditableTableModel model = (EditableTableModel)panel.poolTable.getModel();
            for( int i = 0; i < model.getRowCount(); i++ ) {
                String gageName = (String)model.getValueAt(i, 1);
                if( DataCatalog.getNameComparator().equals(oldName, gageName) ) {
                    model.setValueAt(newName, i, 1);
                }
            }
        }


        // Column 1's editor must be a ComponentCellEditor holding a TableComboBox, or these casts
        // throw ClassCastException.
        DefaultComboBoxModel cbModel = panel.createGageModel( );
        ComponentCellEditor cce =
                (ComponentCellEditor)panel.poolTable.getColumnModel().getColumn(1).getCellEditor();
        TableComboBox gcm = (TableComboBox)cce.getCombo();
        gcm.setModel(cbModel);
        panel.poolTable.repaint();

        //Refresh discharge tableview
        panel.releaseTable.setRefreshing( true );

        // Verify if we need to clear all gage rows because 
        // the current combo box does not exist anymore
        if( newName == null || newName.length() < 1 ) {
            // The same two cases are repeated for the release table, again matching on column 1.
            EditableTableModel model = (EditableTableModel)panel.releaseTable.getModel();
            for( int i = 0; i < model.getRowCount(); i++ ) {
                String gageName = (String)model.getValueAt(i, 1);
                if( DataCatalog.getNameComparator().equals(oldName, gageName) ) {
                    model.setValueAt(Localizer.getString( 
                                "Forecast_Reservoirs_NoGages" ), i, 1);
                }
            }
        } else if( newName != null && newName.length() > 0 && oldName != null && oldName.length( ) > 0 ) {
            EditableTableModel model = (EditableTableModel)panel.releaseTable.getModel();
            for( int i = 0; i < model.getRowCount(); i++ ) {
                String gageName = (String)model.getValueAt(i, 1);
                if( DataCatalog.getNameComparator().equals(oldName, gageName) ) {
                    model.setValueAt(newName, i, 1);
                }
            }
        }

        panel.releaseTable.repaint();
    }
}
