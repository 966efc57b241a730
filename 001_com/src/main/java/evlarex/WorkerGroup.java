/*
 * The image processor's two queue workers: decoding, then the image core.
 */
package evlarex;

public final class WorkerGroup {
    public final QueueWorker bitmapWorker;
    public final QueueWorker isWorker;

    public WorkerGroup(QueueWorker bitmapWorker, QueueWorker isWorker) {
        this.bitmapWorker = bitmapWorker;
        this.isWorker = isWorker;
    }
}
