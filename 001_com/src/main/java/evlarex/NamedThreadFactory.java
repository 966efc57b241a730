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
        Thread thread = new Thread(runnable);
        thread.setName("QueueHandler-" + this.queueId);
        thread.setPriority(Thread.MAX_PRIORITY);
        return thread;
    }
}
