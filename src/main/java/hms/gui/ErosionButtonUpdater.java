/*
 * Sets the enabled state of the erosion menu items from the current element selection in the basin
 * model. All three items are first disabled, then re-enabled only when a project is open, a basin
 * proxy exists and a basin model is selected. Each method item is enabled when some selected
 * element uses that erosion method, and the edit item when project files can be saved.
 */
package hms.gui;

import hms.ErrorProcessor;
import hms.model.basin.BasinModel;
import hms.model.basin.BasinProxy;
import hms.model.basin.sediment.ErosionMethod;
import hms.model.data.ApplicationSettings;

import java.util.Arrays;
import java.util.List;

class ErosionButtonUpdater implements Runnable {
	final MainFrame frame;
	
	ErosionButtonUpdater(MainFrame frame){
		this.frame = frame;
	}
	
	public void run(){
		//Erosion method
		frame.erosionBuildUpWashOffItem.setEnabled(false);
		frame.erosionMusleItem.setEnabled(false);
		frame.erosionEditItem.setEnabled(false);
		if(frame.getProject() != null){
			if (ApplicationSettings.getBasinProxy() != null){
				if(frame.isBasinModelSelected()){
					// The selection is wrapped as a list so containsMethod can test it against
					// each method.
					List list = Arrays.asList(ApplicationSettings.getSelectedElements());			
					BasinProxy proxy = ApplicationSettings.getBasinProxy();
					BasinModel model = proxy.getModel();
					if (model.containsMethod(list, ErosionMethod.BUILD_UP_WASH_OFF)){
						frame.erosionBuildUpWashOffItem.setEnabled(true);
					}
					if (model.containsMethod(list, ErosionMethod.MUSLE)){
						frame.erosionMusleItem.setEnabled(true);
					}
					// Editing depends on whether files can be saved, not on which erosion methods
					// are in use.
					if (ErrorProcessor.canProjectFilesBeSaved()){
						frame.erosionEditItem.setEnabled(true);
					}
					// Released after both method checks and the save check.
					proxy.release();
				}
			}
		}
	}
}
