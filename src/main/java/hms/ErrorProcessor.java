package hms;

import hms.model.Project;

import java.io.File;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Numbered messages of the program. Each message is formatted from the errors bundle and passed to
 * the registered observers (the main window's message list among them) and to the compute log
 * while one is open.
 */
public final class ErrorProcessor
{
    private static final ResourceBundle messages = ResourceBundle.getBundle("hms.errors");
    /**
     * Copy-on-write lets an observer register or release itself during dispatch without a
     * ConcurrentModificationException. The loop goes on over the list as it stood when it began.
     */
    private static final List<ErrorObserver> observers = new CopyOnWriteArrayList<ErrorObserver>();
    private static PrintWriter logStream;

    private ErrorProcessor()
    {
    }

    static void addObserver(ErrorObserver observer)
    {
        observers.add(observer);
    }

    static void removeObserver(ErrorObserver observer)
    {
        observers.remove(observer);
    }

    /**
     * The text of message number id with its arguments filled in.
     */
    public static String getMessage(int id, Object[] args)
    {
        String pattern;
        try
        {
            // Message ids are bundle keys in decimal, so id 42 reads key "42". A missing key
            // yields "Message 42" instead of failing.
            pattern = messages.getString(Integer.toString(id));
        }
        catch (MissingResourceException e)
        {
            pattern = "Message " + id;
        }
        // MessageFormat treats a single quote as a quoting character, so a pattern needs two
        // quotes to show one. Null args format as no arguments.
        return MessageFormat.format(pattern, args == null ? new Object[0] : args);
    }

    public static void notifyError(int id, Object[] args, ErrorLevel level, ErrorDestination destination)
    {
        // The text reads "WARNING 42: " followed by the message, the level's constant name first.
        dispatch(level, level + " " + id + ": " + getMessage(id, args));
    }

    /**
     * An unexpected failure, reported as an error.
     */
    public static void notifyError(Throwable t)
    {
        dispatch(ErrorLevel.ERROR, ErrorLevel.ERROR + ": " + t);
    }

    private static void dispatch(ErrorLevel level, String text)
    {
        // Read once into a local so a setLogFileStream(null) between the check and the use cannot
        // cause a NullPointerException.
        PrintWriter log = logStream;
        if (log != null)
        {
            log.println(text);
            log.flush();
        }
        for (ErrorObserver observer : observers)
        {
            switch (level)
            {
                case NOTE:
                    observer.observeNote(text);
                    break;
                case WARNING:
                    observer.observeWarning(text);
                    break;
                default:
                    observer.observeError(text);
            }
        }
    }

    /**
     * The compute log that receives every message until it is set to null.
     */
    public static void setLogFileStream(PrintWriter stream)
    {
        logStream = stream;
    }

    /**
     * Project files can be saved while a project is open and its folder can be written.
     */
    public static boolean canProjectFilesBeSaved()
    {
        Project project = Hms.hmsEngine() == null ? null : Hms.hmsEngine().project();
        // False when no engine is running, no project is open, or the project folder cannot be
        // written.
        return project != null && new File(project.projectDirectory()).canWrite();
    }
}
