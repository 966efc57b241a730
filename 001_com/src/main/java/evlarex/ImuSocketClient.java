/*
 * The receiver's IMU socket (raw records for the image core).
 */
package evlarex;

public final class ImuSocketClient extends SocketClient {
    public ImuSocketClient(String host, int port, ImageDataListener listener) {
        super(host, port, 2, listener);
    }
}
