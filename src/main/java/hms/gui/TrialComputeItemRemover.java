/*
 * Removes one trial compute entry from the compute combo box, using the label formed from the
 * localized trial prefix, a space and the given name.
 */
package hms.gui;

import hms.Messages;

import javax.swing.DefaultComboBoxModel;

class TrialComputeItemRemover implements Runnable {
	final MainFrame frame;
	
	
	private final String computeName;
	
	TrialComputeItemRemover(MainFrame frame, String computeName){
		this.frame = frame;
		this.computeName = computeName;
	}
	
	public void run(){
		String selected = (String)frame.computeComboBox.getSelectedItem();
		String removedItem = Messages.getString("MainFrame_CurrentCompute_Trial").concat(" " + computeName); 
		
		DefaultComboBoxModel dcbm = (DefaultComboBoxModel)frame.computeComboBox.getModel();
		// Without this, DefaultComboBoxModel would choose a neighbouring entry after removal; this
		// sends the selection to index 0 instead.
		if(selected.compareTo(removedItem) == 0){
			frame.computeComboBox.setSelectedIndex(0);
		}
		
		// The list stays unchanged when no entry has this label.
		dcbm.removeElement(removedItem);
	}
	
}
