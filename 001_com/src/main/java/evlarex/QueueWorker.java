/*
 * Runs a bounded hand-off between producers and one background thread: enqueue offers items into a
 * five-slot queue, start launches a thread that polls it, and each polled item is run through the
 * sink on a single-thread executor with a ten-second limit. The running flag, the queue and
 * lastFullTime are shared between producer threads and the worker thread. Items are consumed only
 * after start; stop drops pending items and waits briefly for the worker to end.
 */
package evlarex;

import android.os.SystemClock;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class QueueWorker {
    /**
     * The capacity is five, and enqueue compares the size with 5 to detect a full queue.
     */
    public final LinkedBlockingQueue queue;
    public final AtomicBoolean running;
    public final ExecutorService executor;
    public final ResultSink handler;
    public final int type;
    public Thread workerThread;
    /**
     * Holds the realtime in milliseconds when the queue was first seen full, or 0 if the queue was
     * not full at the last enqueue.
     */
    public long lastFullTime;

    public QueueWorker(int type, ResultSink handler) {
        this.type = type;
        this.handler = handler;
        this.queue = new LinkedBlockingQueue<>(5);
        this.running = new AtomicBoolean(false);
        // The executor has one thread named after type, so tasks from runWithTimeout never
        // overlap.
        this.executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(this, type));
    }

    public final void enqueue(Object item) {
        boolean success = false;

        long elapsed;
        try {
            // Waits at most 10 ms for space; if none frees up, the item is dropped and only
            // logged.
            success = this.queue.offer(item, 10L, TimeUnit.MILLISECONDS);
            if (!success) {
                LogUtil.error("addQueueData-Error() -> type:" + this.type);
            }
        } catch (Exception e) {
            // offer throws InterruptedException when the thread is interrupted; setting the flag
            // again lets callers still see it.
            Thread.currentThread().interrupt();
        }

        int size = this.queue.size();
        LogUtil.debug("addQueueData() -> type:" + this.type + ", size:" + size + ", success:" + success);
        long now = SystemClock.elapsedRealtime();
        // Track how long the queue has stayed full
        if (this.queue.size() == 5) {
            if (this.lastFullTime == 0L) {
                this.lastFullTime = SystemClock.elapsedRealtime();
            }
        } else {
            this.lastFullTime = 0L;
        }

        // Example: the queue is first seen full at 1000 and is still full at 6200, so elapsed is
        // 5200, which exceeds 5000; every pending item is discarded and tracking resets to 0.
        elapsed = now - this.lastFullTime;
        if (this.lastFullTime > 0L && elapsed > 5000L) {
            this.lastFullTime = 0L;
            this.queue.clear();
            LogUtil.debug(this.type + "长时间队列占满, 清空所有队列");
        }

    }

    public final void stop() {
        this.running.set(false);
        this.queue.clear();
        if (this.workerThread != null && this.workerThread.isAlive()) {
            try {
                // Waits up to one second for the loop to notice that running is false, which takes
                // about one 100 ms poll plus any task still in progress; a thread still alive
                // after that is interrupted.
                this.workerThread.join(1000L);
                if (this.workerThread.isAlive()) {
                    this.workerThread.interrupt();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

    }

    public final void runWithTimeout(Runnable task) {
        try {
            // The outer catch covers submit itself failing, such as a RejectedExecutionException
            // from an executor that was shut down.
            Future future = this.executor.submit(task);

            try {
                // This blocks the queue thread, so items are handled strictly one after another; a
                // timeout, an interrupt or a failing task cancels the task with interruption.
                future.get(10000L, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                LogUtil.error("handleWithTimeout()-Error-1; type: " + this.type + ", error: " + e.getMessage());
                future.cancel(true);
            }

        } catch (Exception e) {
            LogUtil.error("handleWithTimeout()-Error-2; type: " + this.type + ", error:" + e.getMessage());
        }
    }

    public final void start() {
        // Calling start again while running returns without creating another thread.
        if (this.running.get()) return;
        this.running.set(true);
        this.workerThread = new Thread(this::processQueue);
        this.workerThread.start();
    }

    public final void processQueue() {
        while (this.running.get() && !Thread.currentThread().isInterrupted()) {
            try {
                Object item;
                // The 100 ms poll timeout lets the loop recheck running and the interrupt flag
                // even while the queue stays empty.
                if ((item = this.queue.poll(100L, TimeUnit.MILLISECONDS)) != null && this.handler != null) {
                    this.runWithTimeout(() -> {
                        try {
                            // The sink must be an ImageProcessor; any other sink throws
                            // ClassCastException here, which is logged, and the item is dropped.
                            ((ImageProcessor) this.handler).handleQueueItem(this.type, item);
                        } catch (Exception e) {
                            LogUtil.error("processQueue-Error-1; type:" + this.type + ": msg:" + e.getMessage());
                        }

                    });
                }
            } catch (InterruptedException e) {
                // An interrupt during poll ends the loop after the flag is restored.
                Thread.currentThread().interrupt();
                break;
            } catch (Exception e) {
                LogUtil.error("processQueue-Error-2; type: " + this.type + ": msg:" + e.getMessage());
            }
        }

    }

}
