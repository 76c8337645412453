/*
 * Shows the erosion and sediment-route menus only when a project is open, a basin proxy exists, a
 * basin model is selected and that model has sediment enabled; in every other case both menus stay
 * hidden.
 */
package hms.gui;

import hms.model.basin.BasinProxy;
import hms.model.data.ApplicationSettings;

class ButtonVisibilityUpdater implements Runnable {
	final MainFrame frame;
	
	ButtonVisibilityUpdater(MainFrame frame){
		this.frame = frame;
	}
	
	public void run(){
		frame.erosionMenu.setVisible(false);
        frame.sedimentRouteMenu.setVisible(false);
        if (frame.getProject() != null){
        	if (ApplicationSettings.getBasinProxy() != null){
        		if (frame.isBasinModelSelected()){
        			BasinProxy proxy = ApplicationSettings.getBasinProxy();
        			if (proxy.getModel().isSedimentEnabled()){
        				frame.erosionMenu.setVisible(true);
        				frame.sedimentRouteMenu.setVisible(true);
        			}
        			// The proxy taken from the settings is released once its model has been read.
        			proxy.release();
        		}
        	}
        }
	}
}
