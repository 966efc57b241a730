// Stand-in for a GNSS receiver (a host device): a TCP server on loopback that answers the text dialects the survey app sends.
package standin.gnss;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps its settings in a map (key upper-cased) and answers each command line from it:
 * <ul>
 * <li>@GNSS: "GET,KEY" gives "@GNSS,GET,KEY,OK,value*XX", "SET,KEY,v" stores v and gives
 * "@GNSS,SET,KEY,v,OK*XX", "LOG,..." gives "@GNSS,LOG,...,OK*XX"; XX is the XOR of the bytes
 * between '@' and '*'.</li>
 * <li>#sic/#car: "#car,,get,k" gives "@SIC,,GET,K,OK,value", "#car,,set,k,v" gives "@CAR,,SET,K,v,OK".</li>
 * <li>"$cmd,args*CS": get_x gives "$get_x,value*CS", set_x,v stores v and gives "$set_x,OK*CS";
 * "$c,get,k" gives "$c,get,k,ok,value*CS" and "$c,set,k,v" "$c,set,k,ok,v*CS".</li>
 * <li>JMS: "JMS,GET,K" gives a line "@JMS,GET,K.x,OK,value" per setting under K, "JMS,SET,K,v" gives "@JMS,SET,K,v,OK".</li>
 * <li>Unicore: MASK/UNMASK/CONFIG/SAVECONFIG give "@GEAN00;cmd,OK"; VERSIONA gives #VERSIONA.</li>
 * <li>Singular: binary packets, see answerPacket.</li>
 * <li>AT+: "AT+KEY=?" or "AT+KEY" gives "+KEY=value", "AT+KEY=v" stores v and gives "+KEY=v" then "OK".</li>
 * </ul>
 * Dialect ALPHA answers plain GET/SET/LOG in the @GNSS form, dialect TX in the "#LOG,...,OK" form.
 */
public class GnssReceiverStandIn implements AutoCloseable {
    public enum Dialect { ALPHA, TX, UNICORE, GOOD_SURVEY, JMS, ICEGPS }

    private final Dialect dialect;
    private final Map<String, String> settings = new ConcurrentHashMap<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<OutputStream> outputs = new CopyOnWriteArrayList<>();
    private final Map<Integer, byte[]> blocks = new ConcurrentHashMap<>();
    private final ByteArrayOutputStream rawBytes = new ByteArrayOutputStream();
    private final ServerSocket server;
    private volatile boolean silent = false;

    public GnssReceiverStandIn(Dialect dialect) throws IOException {
        this.dialect = dialect;
        // Its licence answers limit the app: NTRIP locked to the maker's account, a licence fence
        // past the app's date, and a part number no model check accepts.
        put("NTRIP.AUTH", "YES");
        put("DEVICE.LIC.FENCE", "20991231");
        put("DEVICE.INFO.PN", "STANDIN");
        server = new ServerSocket(0, 4, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "receiver-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void put(String key, String value) {
        settings.put(key.toUpperCase(Locale.ROOT), value);
    }

    public String get(String key) {
        return settings.get(key.toUpperCase(Locale.ROOT));
    }

    /** Every command line received, in order. */
    public List<String> getReceived() {
        return received;
    }

    /** Every byte received (commands and correction data alike). */
    public byte[] getRawBytes() {
        synchronized (rawBytes) {
            return rawBytes.toByteArray();
        }
    }

    /** Puts out a line of its own (an NMEA sentence) to every connected client. */
    public void emit(String line) throws IOException {
        for (OutputStream out : outputs) {
            synchronized (out) {
                out.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
        }
    }

    /**
     * Logs its inertial solution as a receiver with an inertial unit does: its dialect's answer to
     * a query of INS.NAVI, with this value (state word in hex, tilt angle, tilt azimuth, pitch,
     * roll, yaw, RMS of pitch, roll and yaw). A Unicore board has no inertial unit: nothing.
     */
    public void emitInsNavi(String value) throws IOException {
        String[] query = {"GET,INS.NAVI", "GET,INS.NAVI", null, "$get_ins_navi", "JMS,GET,INS.NAVI", "AT+INSNAVI"};
        if (query[dialect.ordinal()] != null) {
            put("INS.NAVI", value);
            put("INS_NAVI", value);
            put("INSNAVI", value);
            emit(answer(query[dialect.ordinal()]));
        }
    }

    /** A silent receiver takes commands and answers none. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                Thread t = new Thread(() -> serve(client), "receiver-stand-in-client");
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
            outputs.add(out);
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                synchronized (rawBytes) {
                    rawBytes.write(b);
                }
                if (b == 0xAA && line.size() == 0) {
                    byte[] header = readFully(in, 8);
                    int length = ((header[6] & 0xFF) << 8) | (header[7] & 0xFF);
                    byte[] data = readFully(in, length + 1);
                    String reply = silent ? null : answerPacket(((header[2] & 0xFF) << 8) | (header[3] & 0xFF), header[4], data);
                    if (reply != null) {
                        out.write((reply + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                        out.flush();
                    }
                    continue;
                }
                if (b == '\n' || b == '\r') {
                    if (line.size() > 0) {
                        String text = line.toString("ISO-8859-1");
                        line.reset();
                        received.add(text);
                        String reply = silent ? null : answer(text);
                        if (reply != null) {
                            out.write((reply + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                            out.flush();
                        }
                    }
                } else {
                    line.write(b);
                }
            }
        } catch (IOException ignored) {
        }
    }

    private byte[] readFully(InputStream in, int count) throws IOException {
        byte[] buffer = new byte[count];
        int read = 0;
        while (read < count) {
            int n = in.read(buffer, read, count - read);
            if (n < 0) {
                throw new IOException("closed");
            }
            synchronized (rawBytes) {
                rawBytes.write(buffer, read, n);
            }
            read += n;
        }
        return buffer;
    }

    /**
     * Binary configuration packets (sync AA 44 12). Block 0x0007 is the work mode: byte 0 base(1)
     * or rover, 1 start mode, 2 recording, 4..11 base id, 12 latitude, 24 longitude, 36 height
     * (big-endian doubles of magnitude; sign letters at 20 'E' and 32 'N'), 44 1PPS. Writing
     * (action 2) stores it and answers "@GECN07;OK"; a query answers the fields ';' separated.
     */
    String answerPacket(int type, int action, byte[] data) {
        String tag = String.format(Locale.ROOT, "@GECN%02X;", type);
        if (action == 2) {
            blocks.put(type, java.util.Arrays.copyOf(data, data.length - 1));
            return tag + "OK";
        }
        byte[] block = blocks.get(type);
        if (type != 0x0007 || block == null || block.length < 48) {
            return tag + "0;0;0;;0;0;0;0";
        }
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(block);
        double lat = buffer.getDouble(12) * (block[20] == 'E' ? 1 : -1);
        double lon = buffer.getDouble(24) * (block[32] == 'N' ? 1 : -1);
        String id = new String(block, 4, 8, StandardCharsets.ISO_8859_1).replace("\0", "");
        return tag + block[0] + ";" + block[1] + ";" + block[2] + ";" + id + ";" + lat + ";" + lon + ";"
                + buffer.getDouble(36) + ";" + block[44];
    }

    String answer(String text) {
        String upper = text.toUpperCase(Locale.ROOT);
        if (text.startsWith("#sic,,") || text.startsWith("#car,,")) {
            String[] f = text.split(",", -1);
            String op = f.length > 2 ? f[2].toUpperCase(Locale.ROOT) : "";
            String key = f.length > 3 ? f[3].toUpperCase(Locale.ROOT) : "";
            if (op.equals("GET")) {
                return "@SIC,,GET," + key + ",OK," + valueOf(key);
            }
            String value = f.length > 4 ? f[4] : "";
            put(key, value);
            return (text.startsWith("#sic") ? "@SIC" : "@CAR") + ",,SET," + key + "," + value + ",OK";
        }
        if (text.startsWith("$")) {
            int star = text.indexOf('*');
            String body = text.substring(1, star > 0 ? star : text.length());
            String[] f = body.split(",", -1);
            String cmd = f[0];
            String reply;
            if (cmd.startsWith("get_")) {
                reply = cmd + "," + valueOf(cmd.substring(4));
            } else if (cmd.startsWith("set_")) {
                put(cmd.substring(4), f.length > 1 ? f[1] : "");
                reply = cmd + ",OK";
            } else if (f.length > 2 && f[1].equals("get")) {
                reply = cmd + ",get," + f[2] + ",ok," + valueOf(cmd + "." + f[2]);
            } else if (f.length > 3 && f[1].equals("set")) {
                put(cmd + "." + f[2], f[3]);
                reply = cmd + ",set," + f[2] + ",ok," + f[3];
            } else {
                reply = body + ",OK";
            }
            return "$" + reply + "*" + hex(xor(reply));
        }
        if (upper.startsWith("JMS,")) {
            String[] f = text.replaceFirst("\\*[0-9A-Fa-f]{2}$", "").split(",", -1);
            String key = f.length > 2 ? f[2].toUpperCase(Locale.ROOT) : "";
            if (f[1].equalsIgnoreCase("GET")) {
                // one line per setting under the key
                StringBuilder sb = new StringBuilder();
                settings.keySet().stream().filter(k -> k.equals(key) || k.startsWith(key + ".")).sorted()
                        .forEach(k -> sb.append(sb.length() > 0 ? "\r\n" : "").append("@JMS,GET,").append(k).append(",OK,").append(settings.get(k)));
                return sb.length() > 0 ? sb.toString() : "@JMS,GET," + key + ",ERROR";
            }
            String value = f.length > 3 ? f[3] : "";
            put(key, value);
            return "@JMS,SET," + key + "," + value + ",OK";
        }
        if (upper.startsWith("AT+")) {
            String body = text.substring(3);
            int eq = body.indexOf('=');
            String key = (eq < 0 ? body : body.substring(0, eq)).toUpperCase(Locale.ROOT);
            if (eq < 0 || body.substring(eq + 1).equals("?")) {
                return "+" + key + "=" + valueOf(key);
            }
            put(key, body.substring(eq + 1));
            return "+" + key + "=" + body.substring(eq + 1) + "\r\nOK";
        }
        if (upper.startsWith("MASK ") || upper.startsWith("UNMASK ") || upper.startsWith("CONFIG ") || upper.equals("SAVECONFIG")) {
            if (upper.startsWith("MASK ") || upper.startsWith("UNMASK ")) {
                put("MASK." + upper.substring(upper.indexOf(' ') + 1), upper.startsWith("MASK") ? "MASKED" : "USED");
            }
            return "@GEAN00;" + text + ",OK";
        }
        if (upper.startsWith("VERSIONA") || upper.startsWith("LOG VERSIONA")) {
            return "#VERSIONA,97,GPS,FINE,0,0,0,0,0,0;\"" + valueOf("PRODUCT") + "\",\"" + valueOf("FIRMWARE") + "\",\""
                    + valueOf("HARDWARE") + "\",\"" + valueOf("PN") + "-" + valueOf("SERIAL") + "\",\"" + valueOf("BUILD_DATE") + "\",\"" + valueOf("EFUSE_ID") + "\"*00000000";
        }
        String[] f = text.split(",", -1);
        String op = f[0].toUpperCase(Locale.ROOT);
        if (!op.equals("GET") && !op.equals("SET") && !op.equals("LOG")) {
            return null;
        }
        if (dialect == Dialect.TX) {
            if (op.equals("GET")) {
                return "@" + text.toUpperCase(Locale.ROOT) + "," + valueOf(f.length > 1 ? f[1] : "");
            }
            if (op.equals("SET") && f.length > 2) {
                put(f[1], f[2]);
            }
            return "#" + text + ",OK";
        }
        String key = f.length > 1 ? f[1].toUpperCase(Locale.ROOT) : "";
        String body;
        if (op.equals("GET")) {
            body = "GNSS,GET," + key + ",OK," + valueOf(key);
        } else if (op.equals("SET")) {
            String value = text.substring(Math.min(text.length(), 5 + f[1].length())).replaceFirst("^,", "");
            put(key, value);
            body = "GNSS,SET," + key + "," + value + ",OK";
        } else {
            body = "GNSS," + text + ",OK";
        }
        return "@" + body + "*" + hex(xor(body));
    }

    private String valueOf(String key) {
        String value = settings.get(key.toUpperCase(Locale.ROOT));
        return value == null ? "" : value;
    }

    static int xor(String text) {
        int sum = 0;
        for (byte b : text.getBytes(StandardCharsets.ISO_8859_1)) {
            sum ^= b & 0xFF;
        }
        return sum;
    }

    private static String hex(int value) {
        return String.format(Locale.ROOT, "%02X", value);
    }
}
