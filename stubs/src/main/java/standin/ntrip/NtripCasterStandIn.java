// Stand-in for an NTRIP caster (a host server): serves one mount point on loopback, streaming the RTCM frames it is given.
package standin.ntrip;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers "GET /MOUNT" with "ICY 200 OK" when the mount point and the Basic account match, then
 * sends each RTCM frame; a wrong mount gives the source table's "SOURCETABLE 200 OK", a wrong
 * account "HTTP/1.0 401 Unauthorized". Lines the client sends up afterwards (GGA) are kept.
 */
public class NtripCasterStandIn implements AutoCloseable {
    private final ServerSocket server;
    private final String mountPoint;
    private final String account;
    private final List<byte[]> frames;
    private final List<String> upstream = new CopyOnWriteArrayList<>();

    public NtripCasterStandIn(String mountPoint, String user, String password, List<byte[]> frames) throws IOException {
        this.mountPoint = mountPoint;
        this.account = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        this.frames = frames;
        server = new ServerSocket(0, 4, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "caster-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public List<String> getUpstream() {
        return upstream;
    }

    /** An RTCM 3 frame: preamble, 10-bit length, message (first 12 bits = type), CRC-24Q. */
    public static byte[] rtcmFrame(int messageType, int length) {
        byte[] frame = new byte[length + 6];
        frame[0] = (byte) 0xD3;
        frame[1] = (byte) ((length >> 8) & 0x03);
        frame[2] = (byte) length;
        frame[3] = (byte) (messageType >> 4);
        frame[4] = (byte) ((messageType & 0x0F) << 4);
        int crc = crc24q(frame, length + 3);
        frame[length + 3] = (byte) (crc >> 16);
        frame[length + 4] = (byte) (crc >> 8);
        frame[length + 5] = (byte) crc;
        return frame;
    }

    public static int crc24q(byte[] data, int length) {
        int crc = 0;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xFF) << 16;
            for (int bit = 0; bit < 8; bit++) {
                crc <<= 1;
                if ((crc & 0x1000000) != 0) {
                    crc ^= 0x1864CFB;
                }
            }
        }
        return crc & 0xFFFFFF;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                Thread t = new Thread(() -> serve(client), "caster-stand-in-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String request = readLine(in);
            String auth = "";
            String header;
            while ((header = readLine(in)) != null && !header.isEmpty()) {
                if (header.toLowerCase().startsWith("authorization: basic ")) {
                    auth = header.substring("authorization: basic ".length()).trim();
                }
            }
            if (request == null || !request.startsWith("GET /" + mountPoint + " ")) {
                out.write(("SOURCETABLE 200 OK\r\n\r\nSTR;" + mountPoint + ";RTCM 3.3;\r\nENDSOURCETABLE\r\n").getBytes(StandardCharsets.US_ASCII));
                return;
            }
            if (!auth.equals(account)) {
                out.write("HTTP/1.0 401 Unauthorized\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("ICY 200 OK\r\n".getBytes(StandardCharsets.US_ASCII));
            for (byte[] frame : frames) {
                out.write(frame);
            }
            out.flush();
            String line;
            while ((line = readLine(in)) != null) {
                upstream.add(line);
            }
        } catch (IOException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            if (b == '\n') {
                return line.toString("US-ASCII").replace("\r", "");
            }
            line.write(b);
        }
        return line.size() > 0 ? line.toString("US-ASCII") : null;
    }
}
