/*
 * Sets the enabled state of the four sediment-route method items and the sediment-route edit item
 * from the current element selection. All five items are first disabled, then re-enabled only when
 * a project is open, a basin proxy exists and a basin model is selected. Each method item is
 * enabled when some selected element uses that method, and the edit item when project files can be
 * saved.
 */
package hms.gui;

import hms.ErrorProcessor;
import hms.model.basin.BasinModel;
import hms.model.basin.BasinProxy;
import hms.model.basin.sediment.SedimentRouteMethod;
import hms.model.data.ApplicationSettings;

import java.util.Arrays;
import java.util.List;

class SedimentRouteButtonUpdater implements Runnable {
	final MainFrame frame;
	
	SedimentRouteButtonUpdater(MainFrame frame){
		this.frame = frame;
	}
	
	public void run(){
		//Sediment Transport method
		frame.swatSedimentRouteItem.setEnabled(false);
        frame.noSedimentRouteItem.setEnabled(false);
        frame.linearReservoirSedimentRouteItem.setEnabled(false);
        frame.fischerSedimentRouteItem.setEnabled(false);
        frame.sedimentRouteEditItem.setEnabled(false);
        if(frame.getProject() != null){
        	if (ApplicationSettings.getBasinProxy() != null){
        		if(frame.isBasinModelSelected()){
        			// For example, if the selected elements use SWAT and FISCHER, only those two
        			// method items return, plus the edit item when saving is possible.
        			List list = Arrays.asList(ApplicationSettings.getSelectedElements());
        			BasinProxy proxy = ApplicationSettings.getBasinProxy();
        			BasinModel model = proxy.getModel();
        			if (model.containsMethod(list, SedimentRouteMethod.SWAT)){
        				frame.swatSedimentRouteItem.setEnabled(true);
        			}
        			// The NONE method has its own item, enabled when some selected element's
        			// sediment route method is NONE.
        			if(model.containsMethod(list, SedimentRouteMethod.NONE)){
        				frame.noSedimentRouteItem.setEnabled(true);
        			}
        			if(model.containsMethod(list, SedimentRouteMethod.LINEAR_RESERVOIR)){
        				frame.linearReservoirSedimentRouteItem.setEnabled(true);
        			}
        			if(model.containsMethod(list, SedimentRouteMethod.FISCHER)){
        				frame.fischerSedimentRouteItem.setEnabled(true);
        			}
        			// Editing depends only on whether files can be saved, not on the methods
        			// found.
        			if (ErrorProcessor.canProjectFilesBeSaved()){
        				frame.sedimentRouteEditItem.setEnabled(true);
        			}
        			// Released after all four method checks and the save check have used the
        			// model.
        			proxy.release();				
        		}
        	}
        }
	}
}
