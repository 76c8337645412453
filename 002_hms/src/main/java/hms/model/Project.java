package hms.model;

import hms.model.basin.BasinProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * An open project: a folder holding the project file and the files of its components.
 */
public class Project
{
    private final String name;
    private final String directory;
    private final List<BasinProxy> basins = new ArrayList<BasinProxy>();

    public Project(String name, String directory)
    {
        this.name = name;
        this.directory = directory;
    }

    public String name()
    {
        return name;
    }

    public String projectDirectory()
    {
        return directory;
    }

    public List<String> getBasinNameList()
    {
        List<String> names = new ArrayList<String>();
        for (BasinProxy proxy : basins)
        {
            names.add(proxy.getName());
        }
        return names;
    }
}
