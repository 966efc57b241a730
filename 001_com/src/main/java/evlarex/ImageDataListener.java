/*
 * Receives the bytes read from the receiver's camera sockets: type 1 image stream, type 2 IMU.
 */
package evlarex;

public interface ImageDataListener {
    void onImageClientData(int type, byte[] data);
}
