package hms.model.basin;

/**
 * Handle of a basin model of the project. Each getModel is balanced by a release.
 */
public class BasinProxy
{
    private final String name;
    private BasinModel model;
    private int users;

    public BasinProxy(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public synchronized BasinModel getModel()
    {
        if (model == null)
        {
            model = new BasinModel();
        }
        users++;
        return model;
    }

    public synchronized void release()
    {
        if (users > 0)
        {
            users--;
        }
    }
}
