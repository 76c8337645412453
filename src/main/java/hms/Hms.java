package hms;

import hms.command.HmsCommandServerImpl;
import hms.compute.ResultsManager;
import hms.gui.DialogManager;
import hms.gui.MainFrame;
import hms.model.ProjectManager;
import hms.model.data.ApplicationSettings;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;

import javax.swing.SwingUtilities;

/**
 * Start of the program. Holds the engine (the project manager), the main window and its dialog
 * manager.
 */
public class Hms
{
    private static ProjectManager engine;
    private static MainFrame frame;
    private static DialogManager dialogManager;

    /**
     * Starts the engine; the main window is opened unless noInterface is set.
     */
    public Hms(boolean startEngine, boolean noInterface)
    {
        // The engine is static and is built only once; a later Hms with startEngine set reuses the
        // running engine.
        if (startEngine && engine == null)
        {
            engine = new ProjectManager();
            ApplicationSettings.setResultsManager(new ResultsManager(engine));
        }
        if (!noInterface)
        {
            launchInterface(true);
        }
    }

    /**
     * Opens the main window, or with "-c<config> CommandServer port=N" starts the command server
     * at that port; the config is not read.
     */
    public static void main(String[] args) throws RemoteException
    {
        if (args.length == 3 && args[1].equals("CommandServer"))
        {
            // The first five characters of the third argument are dropped without checking them.
            // "port=1099" gives 1099; text that is not an integer throws NumberFormatException out
            // of main.
            HmsCommandServerImpl.bind(Integer.parseInt(args[2].substring("port=".length())));
            return;
        }
        new Hms(true, false);
    }

    public static ProjectManager hmsEngine()
    {
        return engine;
    }

    /**
     * The main window, or null while none is open.
     */
    public static MainFrame hmsFrame()
    {
        return frame;
    }

    public static DialogManager hmsDialogManager()
    {
        return dialogManager;
    }

    /**
     * Creates the main window on the event thread, if there is none yet, and returns once it
     * exists.
     */
    public static void launchInterface(final boolean visible)
    {
        Runnable launch = new Runnable()
        {
            public void run()
            {
                if (frame == null)
                {
                    frame = new MainFrame();
                    dialogManager = new DialogManager(frame);
                }
                if (visible)
                {
                    frame.setVisible(true);
                }
            }
        };
        // invokeAndWait throws an Error when called on the event thread, so on that thread the
        // launch runs directly.
        if (SwingUtilities.isEventDispatchThread())
        {
            launch.run();
            return;
        }
        try
        {
            SwingUtilities.invokeAndWait(launch);
        }
        catch (InterruptedException | InvocationTargetException e)
        {
            ErrorProcessor.notifyError(e);
        }
    }

    /**
     * Closes the main window; the engine keeps running.
     */
    public static void shutdownInterface()
    {
        if (frame != null)
        {
            // release runs before dispose. Clearing frame and dialogManager lets a later
            // launchInterface build a new window.
            frame.release();
            frame.dispose();
            frame = null;
            dialogManager = null;
        }
    }

    /**
     * Closes the open project and ends the program.
     */
    public static void shutdownEngine()
    {
        if (engine != null)
        {
            engine.close();
            engine = null;
        }
        // The program exits even when no engine was started.
        System.exit(0);
    }
}
