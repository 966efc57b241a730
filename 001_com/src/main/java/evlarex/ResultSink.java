/*
 * Declares no members; QueueWorker stores one as its handler but casts it to ImageProcessor before
 * using it.
 */
package evlarex;

public interface ResultSink {
}
