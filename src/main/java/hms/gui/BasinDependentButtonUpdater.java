/*
 * Enables the basin-dependent menu item only when an open project has at least one basin name.
 */
package hms.gui;

class BasinDependentButtonUpdater implements Runnable {
	final MainFrame frame;
	
	BasinDependentButtonUpdater(MainFrame frame){
		this.frame = frame;
	}
	
	public void run(){
		//Basin dependent buttons
		frame.basinDependentItem.setEnabled(false);
		if(frame.getProject() != null){
			try{
				// A NullPointerException while reading the name list leaves the item disabled from
				// the reset above.
				if(frame.getProject().getBasinNameList().size() > 0)
					frame.basinDependentItem.setEnabled(true);
			}catch(NullPointerException npe){}
		}
	}
}
