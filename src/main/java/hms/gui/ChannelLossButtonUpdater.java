/*
 * Sets the enabled state of the channel-loss menu items from the current element selection in the
 * basin model. All three items are first disabled, then re-enabled only when a project is open, a
 * basin proxy exists and a basin model is selected. Each method item is enabled when some selected
 * element uses that method, and the edit item when project files can be saved.
 */
package hms.gui;

import hms.ErrorProcessor;
import hms.model.basin.BasinModel;
import hms.model.basin.BasinProxy;
import hms.model.basin.gainloss.ChannelLossMethod;
import hms.model.data.ApplicationSettings;

import java.util.Arrays;
import java.util.List;

class ChannelLossButtonUpdater implements Runnable {
	final MainFrame frame;
	
	ChannelLossButtonUpdater(MainFrame frame){
		this.frame = frame;
	}
	
	public void run(){
		//Channel loss method
		frame.constantLossItem.setEnabled(false);
        frame.percolationLossItem.setEnabled(false);
        frame.channelLossEditItem.setEnabled(false);
        if(frame.getProject() != null){
        	if (ApplicationSettings.getBasinProxy() != null){
        		if(frame.isBasinModelSelected()){
        			// Arrays.asList wraps the selected-element array as a fixed-size list for the
        			// containsMethod checks.
        			List list = Arrays.asList(ApplicationSettings.getSelectedElements());
        			BasinProxy proxy = ApplicationSettings.getBasinProxy();
        			BasinModel model = proxy.getModel();
        			if (model.containsMethod(list, ChannelLossMethod.CONSTANT)){
        				frame.constantLossItem.setEnabled(true);
        			}
        			if(model.containsMethod(list, ChannelLossMethod.PERCOLATION)){
        				frame.percolationLossItem.setEnabled(true);
        			}
        			// Editing depends only on whether project files can be saved, not on which
        			// loss methods the selection uses.
        			if (ErrorProcessor.canProjectFilesBeSaved()){
        				frame.channelLossEditItem.setEnabled(true);
        			}
        			// Released only after both method checks and the save check have used the
        			// model.
        			proxy.release();				
        		}
        	}
        }
	}
}
