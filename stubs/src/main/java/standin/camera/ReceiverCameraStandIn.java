// Stand-in for a receiver's camera and IMU servers (a host device): on loopback it streams JPEG frames on the image socket in the receiver's frame format, raw records on the IMU socket, a snapshot over HTTP, and the ALPHA receivers' camera stream (length-prefixed JPEG frames).
package standin.camera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public final class ReceiverCameraStandIn implements AutoCloseable {
    private final ServerSocket image;
    private final ServerSocket imu;
    private final ServerSocket http;
    private final ServerSocket alpha;
    private final int width, height;
    private final List<Thread> threads = new ArrayList<>();
    private volatile boolean closed;
    private volatile int framesSent;

    /** Serves frames of width x height every 100 ms. */
    public ReceiverCameraStandIn(int width, int height) throws IOException {
        this.width = width;
        this.height = height;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        image = new ServerSocket(0, 5, loopback);
        imu = new ServerSocket(0, 5, loopback);
        http = new ServerSocket(0, 5, loopback);
        alpha = new ServerSocket(0, 5, loopback);
        serve(image, this::streamFrames);
        serve(alpha, this::streamAlphaFrames);
        serve(imu, this::streamImu);
        serve(http, this::answerHttp);
    }

    public int getImagePort() { return image.getLocalPort(); }
    public int getImuPort() { return imu.getLocalPort(); }
    public int getHttpPort() { return http.getLocalPort(); }
    public int getAlphaPort() { return alpha.getLocalPort(); }
    public int getFramesSent() { return framesSent; }

    /**
     * The setting value that points the receiver's fixed addresses (192.168.10.1:8080/8082/8083,
     * 192.168.4.1:80) and the image core's time server at this stand-in.
     */
    public String hostsSetting() {
        String lo = "127.0.0.1:";
        return "192.168.10.1:8082=" + lo + getImagePort() + ",192.168.10.1:8083=" + lo + getImuPort()
                + ",192.168.10.1:8080=" + lo + getHttpPort() + ",192.168.4.1:80=" + lo + getHttpPort()
                + ",register.service.company.example:80=" + lo + getHttpPort()
                + ",192.168.188.1:12345=" + lo + getAlphaPort();
    }

    private interface Session {
        void run(Socket socket) throws Exception;
    }

    private void serve(ServerSocket server, Session session) {
        Thread thread = new Thread(() -> {
            while (!closed) {
                try (Socket socket = server.accept()) {
                    session.run(socket);
                } catch (Exception ignored) {
                }
            }
        }, "camera-standin-" + server.getLocalPort());
        thread.setDaemon(true);
        thread.start();
        threads.add(thread);
    }

    /** A JPEG of a grey scene with a bright square that moves with the frame number. */
    public byte[] jpeg(int frame) throws IOException {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.YELLOW);
        g.fillRect((frame * 4) % Math.max(1, width - 8), height / 2 - 4, 8, 8);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "jpg", out);
        return out.toByteArray();
    }

    /** Header 33 CC AA 55, type 1, 8 bytes, exposure float, frame id, length, JPEG, byte sum (little-endian). */
    private void streamFrames(Socket socket) throws Exception {
        OutputStream out = socket.getOutputStream();
        for (int frame = 1; !closed; frame++) {
            byte[] jpeg = jpeg(frame);
            ByteBuffer head = ByteBuffer.allocate(21).order(ByteOrder.LITTLE_ENDIAN);
            head.put((byte) 1).put(new byte[8]).putFloat(frame * 0.1f).putInt(frame).putInt(jpeg.length);
            int sum = 0;
            for (byte b : head.array()) sum += b & 0xFF;
            for (byte b : jpeg) sum += b & 0xFF;
            ByteBuffer tail = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(sum);
            out.write(new byte[]{0x33, (byte) 0xCC, (byte) 0xAA, 0x55});
            out.write(head.array());
            out.write(jpeg);
            out.write(tail.array());
            out.flush();
            framesSent = frame;
            Thread.sleep(100);
        }
    }

    /** ALPHA camera stream: each frame a 4-byte big-endian length, then the JPEG. */
    private void streamAlphaFrames(Socket socket) throws Exception {
        OutputStream out = socket.getOutputStream();
        for (int frame = 1; !closed; frame++) {
            byte[] jpeg = jpeg(frame);
            out.write(ByteBuffer.allocate(4).putInt(jpeg.length).array());
            out.write(jpeg);
            out.flush();
            framesSent = frame;
            Thread.sleep(100);
        }
    }

    /** One 32-byte record (time, three angular rates, three accelerations as floats) every 10 ms. */
    private void streamImu(Socket socket) throws Exception {
        OutputStream out = socket.getOutputStream();
        for (int n = 0; !closed; n++) {
            ByteBuffer record = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
            record.putFloat(n * 0.01f).putFloat(0).putFloat(0).putFloat(0).putFloat(0).putFloat(0).putFloat(9.81f).putFloat(0);
            out.write(record.array());
            out.flush();
            Thread.sleep(10);
        }
    }

    /** getSysTime answers the time (yyyy-MM-dd HH:mm:ss, UTC); any other GET one JPEG (snapshot.jpeg and the camera page alike). */
    private void answerHttp(Socket socket) throws Exception {
        InputStream in = socket.getInputStream();
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        while (!request.toString("ISO-8859-1").contains("\r\n\r\n")) {
            int b = in.read();
            if (b < 0) return;
            request.write(b);
        }
        boolean time = request.toString("ISO-8859-1").contains("getSysTime");
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        byte[] body = time ? format.format(new java.util.Date()).getBytes(StandardCharsets.ISO_8859_1) : jpeg(framesSent);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + (time ? "text/plain" : "image/jpeg") + "\r\nContent-Length: " + body.length + "\r\n\r\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    @Override
    public void close() throws IOException {
        closed = true;
        image.close();
        imu.close();
        http.close();
        alpha.close();
    }
}
