/*
 * Rebuilds the compute combo box, then selects the last compute's entry if that compute was a
 * simulation run. Otherwise it keeps the earlier selection when it survives past index 0, or falls
 * back to the first entry.
 */
package hms.gui;

import hms.Messages;
import hms.model.data.ApplicationSettings;
import hms.model.project.ComputeRecord;
import hms.model.project.ComputeType;

import javax.swing.DefaultComboBoxModel;

class RunComputeComboUpdater implements Runnable {
	final MainFrame frame;
	
	RunComputeComboUpdater(MainFrame frame){
		this.frame = frame;
	}
	
	public void run(){
		
		// Read before the rebuild so it can be restored afterwards.
		String temp = (String) frame.computeComboBox.getSelectedItem();
		frame.updateComputeComboBox();
		DefaultComboBoxModel dcbm = (DefaultComboBoxModel) frame.computeComboBox.getModel();
		ComputeRecord lastCompute = ApplicationSettings.getLastCompute();
		if(lastCompute != null && lastCompute.getComputeType().equals(ComputeType.RUN)){
			// Uses the same label form the run remover builds: localized prefix, a space, then the
			// compute name.
			String computeName = Messages.getString("MainFrame_CurrentCompute_Run").concat(" " + lastCompute.getName());
			frame.computeComboBox.setSelectedItem(computeName);
		}else if(dcbm.getIndexOf(temp) > 0){
			frame.computeComboBox.setSelectedItem(temp);
		}else{
			frame.computeComboBox.setSelectedIndex(0);
		}
	}
}
