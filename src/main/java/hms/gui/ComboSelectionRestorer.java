/*
 * Rebuilds the compute combo box while keeping the prior selection when it survives.
 */
package hms.gui;

import javax.swing.DefaultComboBoxModel;

class ComboSelectionRestorer implements Runnable {
	final MainFrame frame;
	
	ComboSelectionRestorer(MainFrame frame){
		this.frame = frame;
	}
	
	public void run(){
		String temp = (String) frame.computeComboBox.getSelectedItem();
		frame.updateComputeComboBox();
		// getIndexOf returns -1 for a missing item, so a missing item and one at index 0 both fall
		// through to selecting index 0.
		if(((DefaultComboBoxModel)frame.computeComboBox.getModel()).getIndexOf(temp) > 0){
			frame.computeComboBox.setSelectedItem(temp);
		}else{
			frame.computeComboBox.setSelectedIndex(0);
		}
	}
}
