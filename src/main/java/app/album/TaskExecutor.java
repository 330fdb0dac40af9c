/*
 * Process-wide runner: every task handed to the one shared instance goes to a single cached thread
 * pool, which starts threads on demand and reuses idle ones.
 */
package app.album;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the album's scans and compressions off the calling thread.
 */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
