package hms.model;

import hms.model.project.KnownProject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine: holds the open project, the projects opened or created since the program started,
 * and the listeners told when the open project changes.
 */
public class ProjectManager
{
    private Project project;
    private final ProgramSettings settings = new ProgramSettings();
    private final List<KnownProject> projects = new ArrayList<KnownProject>();
    private final List<ProjectManagerListener> listeners = new CopyOnWriteArrayList<ProjectManagerListener>();

    public Project project()
    {
        return project;
    }

    /**
     * The projects known since the program started (KnownProject entries).
     */
    public synchronized List projectList()
    {
        return new ArrayList<KnownProject>(projects);
    }

    void addListener(ProjectManagerListener listener)
    {
        listeners.add(listener);
    }

    void removeListener(ProjectManagerListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Makes the project the open one, in place of any other, and tells the listeners.
     */
    public void setProject(Project opened)
    {
        // The list changes under the lock; listeners are told after it is released, so one may
        // call back without blocking.
        synchronized (this)
        {
            project = opened;
            // Null closes the project; the known list keeps its entries.
            if (opened != null)
            {
                String path = opened.getProjectFile().getPath();
                boolean known = false;
                for (KnownProject entry : projects)
                {
                    // Projects are known by project file path, so each path is listed once.
                    known |= entry.getPath().equals(path);
                }
                if (!known)
                {
                    projects.add(new KnownProject(opened.name(), path));
                }
            }
        }
        for (ProjectManagerListener listener : listeners)
        {
            listener.onProjectChanged(opened);
        }
    }

    /**
     * Creates a project folder (if needed) and its project file, and opens the new project.
     * Returns null when a project file of that name exists already or cannot be written.
     */
    public Project createProject(String name, String directory, String description)
    {
        File folder = new File(directory);
        // An existing folder is fine; whether the folder can be written shows when the project
        // file is saved.
        folder.mkdirs();
        Project created = new Project(name, folder.getAbsolutePath(), description);
        // The existence check comes first, so an existing project file is never overwritten.
        if (created.getProjectFile().exists() || !created.saveProject())
        {
            return null;
        }
        setProject(created);
        return created;
    }

    public void closeProject()
    {
        setProject(null);
    }

    /**
     * Closes the open project before the program ends.
     */
    public void close()
    {
        closeProject();
    }

    /**
     * The settings of the program.
     */
    public ProgramSettings programSettings()
    {
        return settings;
    }
}
