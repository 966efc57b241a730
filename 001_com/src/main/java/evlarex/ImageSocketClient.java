/*
 * The receiver's image socket (frames as ImageFrameParser reads them).
 */
package evlarex;

public final class ImageSocketClient extends SocketClient implements ImageClient {
    public ImageSocketClient(String host, int port, ImageDataListener listener) {
        super(host, port, 1, listener);
    }
}
