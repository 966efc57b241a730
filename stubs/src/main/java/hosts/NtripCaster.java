// Stand-in for an NTRIP caster (a host): serves a source table and, per mount point, an RTCM 3 stream of station messages on loopback.
package hosts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NtripCaster implements AutoCloseable {
    /** A reference station: its mount point and position (ECEF metres). */
    public static final class Station {
        final String mount;
        final int id;
        final double x, y, z;
        final double lat, lon;

        public Station(String mount, int id, double lat, double lon, double x, double y, double z) {
            this.mount = mount;
            this.id = id;
            this.lat = lat;
            this.lon = lon;
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    private final ServerSocket server;
    private final Map<String, Station> stations = new TreeMap<>();
    private final String user, password;
    private final List<String> ggaReceived = new CopyOnWriteArrayList<>();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private volatile boolean open = true;

    /** Starts on a free loopback port; user null means no authentication. */
    public NtripCaster(String user, String password, Station... list) throws IOException {
        this.user = user;
        this.password = password;
        for (Station s : list) stations.put(s.mount, s);
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::accept, "ntrip-caster");
        t.setDaemon(true);
        t.start();
    }

    public String host() {
        return server.getInetAddress().getHostAddress();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The GGA sentences clients have sent. */
    public List<String> ggaReceived() {
        return new ArrayList<>(ggaReceived);
    }

    private void accept() {
        while (open) {
            try {
                Socket s = server.accept();
                clients.add(s);
                Thread t = new Thread(() -> serve(s), "ntrip-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') if (c != '\r') b.write(c);
        if (c < 0 && b.size() == 0) return null;
        return b.toString("US-ASCII");
    }

    private void serve(Socket s) {
        try (Socket socket = s; InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
            String request = readLine(in);
            String auth = null;
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                if (h.regionMatches(true, 0, "Authorization: Basic ", 0, 21)) auth = h.substring(21).trim();
            }
            String[] parts = request == null ? new String[0] : request.split(" ");
            String path = parts.length > 1 ? parts[1] : "/";
            Station station = stations.get(path.substring(1));
            if (station == null) {
                out.write(sourceTable());
                return;
            }
            if (user != null) {
                String expected = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
                if (!expected.equals(auth)) {
                    out.write("HTTP/1.0 401 Unauthorized\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    return;
                }
            }
            out.write("ICY 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            // The stream starts once the client has told where it is, as a network caster needs.
            String gga;
            while ((gga = readLine(in)) != null && !gga.contains("GGA")) {
                // ignore anything but GGA
            }
            if (gga == null) return;
            ggaReceived.add(gga);
            Thread reader = new Thread(() -> {
                try {
                    for (String l = readLine(in); l != null; l = readLine(in)) if (l.contains("GGA")) ggaReceived.add(l);
                } catch (IOException ignored) {
                    // the client went away
                }
            }, "ntrip-gga");
            reader.setDaemon(true);
            reader.start();
            // Only message 1005 is streamed, five times a second, although the source table also
            // lists 1074. A real caster also relays the station's observation messages, which a
            // rover needs to fix.
            while (open && !socket.isClosed()) {
                out.write(rtcm1005(station));
                out.flush();
                Thread.sleep(200);
            }
        } catch (IOException | InterruptedException e) {
            // the client went away
        }
    }

    private byte[] sourceTable() {
        StringBuilder body = new StringBuilder();
        for (Station s : stations.values()) {
            body.append(String.format(java.util.Locale.US,
                    "STR;%s;%s;RTCM 3.2;1005(1),1074(1);2;GPS+BDS;LOOP;CHN;%.2f;%.2f;1;0;standin;none;%s;N;9600;%n",
                    s.mount, s.mount, s.lat, s.lon, user == null ? "N" : "B"));
        }
        body.append("ENDSOURCETABLE\r\n");
        String text = body.toString().replace(System.lineSeparator(), "\r\n");
        return ("SOURCETABLE 200 OK\r\nServer: NTRIP stand-in\r\nContent-Type: text/plain\r\nContent-Length: "
                + text.length() + "\r\n\r\n" + text).getBytes(StandardCharsets.US_ASCII);
    }

    /** An RTCM 3 frame with message 1005 (station reference point), CRC-24Q protected. */
    static byte[] rtcm1005(Station s) {
        BitWriter w = new BitWriter();
        w.put(1005, 12).put(s.id, 12).put(0, 6).put(1, 1).put(1, 1).put(0, 1).put(0, 1);
        w.put(Math.round(s.x * 10000), 38).put(0, 1).put(0, 1).put(Math.round(s.y * 10000), 38).put(0, 2)
                .put(Math.round(s.z * 10000), 38);
        byte[] payload = w.bytes();
        byte[] frame = new byte[payload.length + 6];
        frame[0] = (byte) 0xD3;
        frame[1] = (byte) ((payload.length >> 8) & 0x03);
        frame[2] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        int crc = crc24q(frame, payload.length + 3);
        frame[frame.length - 3] = (byte) (crc >> 16);
        frame[frame.length - 2] = (byte) (crc >> 8);
        frame[frame.length - 1] = (byte) crc;
        return frame;
    }

    static int crc24q(byte[] data, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= (data[i] & 0xFF) << 16;
            for (int b = 0; b < 8; b++) {
                crc <<= 1;
                if ((crc & 0x1000000) != 0) crc ^= 0x1864CFB;
            }
        }
        return crc & 0xFFFFFF;
    }

    private static final class BitWriter {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private long acc;
        private int bits;

        BitWriter put(long value, int n) {
            for (int i = n - 1; i >= 0; i--) {
                acc = (acc << 1) | ((value >> i) & 1);
                if (++bits == 8) {
                    out.write((int) acc);
                    acc = 0;
                    bits = 0;
                }
            }
            return this;
        }

        byte[] bytes() {
            if (bits > 0) put(0, 8 - bits);
            return out.toByteArray();
        }
    }

    @Override
    public void close() {
        open = false;
        try {
            server.close();
        } catch (IOException ignored) {
            // already closed
        }
        for (Socket s : clients) {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
