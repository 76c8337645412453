package hms.command;

import hec.heclib.util.HecTime;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Encapsulates a log file for debugging. The log is only written when the system property
 * HMS.command.log names the log file.
 */
public class CommandLog {
    PrintWriter writer;

    /**
     * Creates a new CommandLog.
     */
    public CommandLog() {
        openLog();
        HecTime time = new HecTime(10);
        time.setCurrent();
        log("Created command log: " + time);
    }

    /**
     * Without the HMS.command.log property the writer stays null and every log call does nothing.
     * A missing file is created first, and if it still cannot be written, logging stays off.
     * PrintWriter truncates an existing file, so each run starts a fresh log.
     */
    private void openLog() {
        String logFileName = System.getProperty("HMS.command.log");
        if (logFileName != null) {
            File f = new File(logFileName);
            System.out.println("log file: " + logFileName);
            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    System.out.println("failed to create log file: " + logFileName);
                }
            }
            if (f.canWrite()) {
                try {
                    writer = new PrintWriter(f);
                } catch (FileNotFoundException fnfe) {
                    System.out.println("failed to create log writer: " + logFileName);
                    writer = null;
                }
            }
        }
    }

    /**
     * Writes a message to the log if it has been opened and writing enabled.
     *
     * @param message
     *          the message to log
     */
    public void log(String message) {
        // Flushed after each line so the file holds everything logged so far if the process ends
        // abruptly.
        if (writer != null) {
            writer.println(message);
            writer.flush();
        }
    }

    /**
     * Writes an exception to the log.
     *
     * @param e
     *          the exception to write
     */
    @SuppressWarnings({"CallToPrintStackTrace"})
    public void logException(Exception e) {
        if (writer != null) {
            e.printStackTrace(writer);
            writer.flush();
        }
    }

    /**
     * Closes the log file.
     */
    public void close() {
        // Writes a closing line before the writer is closed.
        if (writer != null) {
            HecTime time = new HecTime(10);
            time.setCurrent();
            log("Close command log: " + time);
            writer.close();
        }
    }
}
