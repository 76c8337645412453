package hms.compute;

import hms.model.project.ComputeType;
import hms.model.project.Run;
import hms.model.project.RunManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Keeps a run manager's tasks in step with the project's runs: a task for each run added, none
 * for a run removed. The first argument is not needed: the manager is the third.
 */
class RunSequencer implements PropertyChangeListener
{
    private RunManager runs;
    private RunComputeManager manager;

    RunSequencer(RunComputeManager owner, RunManager runs, RunComputeManager manager)
    {
        this.runs = runs;
        this.manager = manager;
        runs.addPropertyChangeListener(this);
    }

    /**
     * A new value means a run was added and gets a task. A null new value means a removal, whose
     * old value is the removed run.
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        // Null after dispose, so events arriving late are dropped.
        if (manager == null)
        {
            return;
        }
        if (event.getNewValue() != null)
        {
            manager.addTask((Run) event.getNewValue());
        }
        else
        {
            manager.removeTask(ComputeType.RUN, ((Run) event.getOldValue()).getName());
        }
    }

    void dispose()
    {
        // Unhooked from the run list first, so no further events reach a manager being cleared.
        runs.removePropertyChangeListener(this);
        runs = null;
        manager = null;
    }
}
