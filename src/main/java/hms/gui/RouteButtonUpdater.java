/*
 * Sets the enabled state of the six route-method menu items and the route edit item from the
 * current element selection. All seven items are first disabled, then re-enabled only when a
 * project is open, a basin proxy exists and a basin model is selected. Each method item is enabled
 * when some selected element uses that route method; the edit item is enabled when project files
 * can be saved.
 */
package hms.gui;

import hms.ErrorProcessor;
import hms.model.basin.BasinModel;
import hms.model.basin.BasinProxy;
import hms.model.basin.RouteMethod;
import hms.model.data.ApplicationSettings;

import java.util.Arrays;
import java.util.List;

class RouteButtonUpdater implements Runnable {
	final MainFrame frame;
	
	RouteButtonUpdater(MainFrame frame){
		this.frame = frame;
	}
	
	public void run(){
		//Route method
		frame.kinematicWaveRouteItem.setEnabled(false);
		frame.lagRouteItem.setEnabled(false);
		frame.modifiedPulsRouteItem.setEnabled(false);
		frame.muskingumCungeRouteItem.setEnabled(false);
		frame.muskingumRouteItem.setEnabled(false);
		frame.straddleStaggerRouteItem.setEnabled(false);
		frame.routeEditItem.setEnabled(false);
		if(frame.getProject() != null){
			if (ApplicationSettings.getBasinProxy() != null){
				if(frame.isBasinModelSelected()){
					// For example, if the selected elements use only LAG and MUSKINGUM, only those
					// two method items come back on, plus the edit item when saving is possible.
					List list = Arrays.asList(ApplicationSettings.getSelectedElements());	
					BasinProxy proxy = ApplicationSettings.getBasinProxy();
					BasinModel model = proxy.getModel();
					// The six checks are independent, so any number of method items can be enabled
					// together.
					if (model.containsMethod(list, RouteMethod.KINEMATIC_WAVE_ROUTE)){
						frame.kinematicWaveRouteItem.setEnabled(true);
					}
					if (model.containsMethod(list, RouteMethod.LAG)){
						frame.lagRouteItem.setEnabled(true);
					}
					if (model.containsMethod(list, RouteMethod.MODIFIED_PULS)){
						frame.modifiedPulsRouteItem.setEnabled(true);
					}
					if (model.containsMethod(list, RouteMethod.MUSKINGUM_CUNGE)){
						frame.muskingumCungeRouteItem.setEnabled(true);
					}
					if (model.containsMethod(list, RouteMethod.MUSKINGUM)){
						frame.muskingumRouteItem.setEnabled(true);
					}
					if (model.containsMethod(list, RouteMethod.STRADDLE_STAGGER)){
						frame.straddleStaggerRouteItem.setEnabled(true);
					}
					// Editing depends only on whether files can be saved, not on the route methods
					// found.
					if (ErrorProcessor.canProjectFilesBeSaved()){
						frame.routeEditItem.setEnabled(true);
					}
					// Released after all six method checks and the save check have used the model.
					proxy.release();
				}
			}
		}
	}
}
