/*
 * Removes one depth-area compute entry from the compute combo box, using the label formed from the
 * localized prefix, a space and the given name.
 */
package hms.gui;

import hms.Messages;

import javax.swing.DefaultComboBoxModel;

class DepthAreaComputeItemRemover implements Runnable {
	final MainFrame frame;
	
	
	private final String computeName;
	
	DepthAreaComputeItemRemover(MainFrame frame, String computeName){
		this.frame = frame;
		this.computeName = computeName;
	}
	
	public void run(){
		String selected = (String)frame.computeComboBox.getSelectedItem();
		String removedItem = Messages.getString("MainFrame_CurrentCompute_DepthArea").concat(" " + computeName); 
		
		DefaultComboBoxModel dcbm = (DefaultComboBoxModel)frame.computeComboBox.getModel();
		// Without this, DefaultComboBoxModel would move the selection to a neighbour of the
		// removed entry; this sends it to index 0 instead.
		if(selected.compareTo(removedItem) == 0){
			frame.computeComboBox.setSelectedIndex(0);
		}
		
		// removeElement does nothing when no entry matches the label.
		dcbm.removeElement(removedItem);
	}
	
}
