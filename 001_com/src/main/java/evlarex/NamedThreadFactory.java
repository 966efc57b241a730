/*
 * Creates threads named QueueHandler- followed by the queue id, at priority 10
 * (Thread.MAX_PRIORITY), for each QueueWorker's single-thread executor.
 */
package evlarex;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int queueId;

    public NamedThreadFactory(QueueWorker worker, int queueId) {
        this.queueId = queueId;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread;
        (thread = new Thread(runnable)).setName("QueueHandler-" + this.queueId);
        thread.setPriority(10);
        return thread;
    }
}
