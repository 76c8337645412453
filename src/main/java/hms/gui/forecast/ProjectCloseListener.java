/*
 * Closes the dialog whenever the project manager reports a project change. Each change queues a
 * DeferredClose on the event thread, which closes without the apply prompt. clear drops the dialog
 * reference, so a close that is still queued does nothing.
 */
package hms.gui.forecast;

import hms.model.Project;
import hms.model.ProjectManager;
import hms.model.ProjectManagerListener;

import javax.swing.SwingUtilities;

class ProjectCloseListener extends ProjectManagerListener {
    
    ReservoirForecastDialog dialogRef;
    
    final ReservoirForecastDialog dialog;
    
    public ProjectCloseListener( ReservoirForecastDialog dialog, ReservoirForecastDialog dialogRef, ProjectManager pm ) {
        super( pm );
        this.dialog = dialog;
        this.dialogRef = dialogRef;
    }
    
    @Override
    public void clear( ) {
        super.clear( );
        dialogRef = null;
    }
    
    @Override
    public void onProjectChanged( Project project ) {
        SwingUtilities.invokeLater( new DeferredClose( this ) );
    }
}
