/*
 * Asks the frame to rebuild its compute combo box and does no selection handling of its own.
 */
package hms.gui;

class ViewRefresher implements Runnable {
	final MainFrame frame;
	
	ViewRefresher(MainFrame frame){
		this.frame = frame;
	}
	
	public void run(){
		frame.updateComputeComboBox();
	}
}
