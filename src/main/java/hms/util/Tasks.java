/*
 * Hands callables to one shared cached thread pool whose threads are named "Background Task" and
 * are daemons, so running tasks never keep the JVM from exiting.
 */
package hms.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the program's background work (loading, currency checks) on daemon threads.
 */
public final class Tasks
{
    private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Background Task");
        thread.setDaemon(true);
        return thread;
    });

    private Tasks()
    {
    }

    public static <T> Future<T> submit(Callable<T> task)
    {
        return executor.submit(task);
    }
}
