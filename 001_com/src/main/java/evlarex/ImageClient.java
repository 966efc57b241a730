/*
 * A connection that delivers camera frames to an ImageDataListener.
 */
package evlarex;

public interface ImageClient {
}
