// Stand-in for a total station (a host device): a TCP server on loopback that answers the command dialects the survey app sends.
package standin.tps;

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
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Told where its telescope points (hz, v in degrees, v from the zenith) and how far the target
 * in the line of sight is (metres; 0 for none), it answers measurements from that:
 * <ul>
 * <li>GEOCOM: "%R1Q,code[,x]:args" gives "%R1P,0,code:0[,fields]"; 17017 measures
 * ("0,hz,v,sd", radians), 2113 orients Hz; 60039 sets the atmosphere (temperature, pressure), 60040 reads it; with no target rc is NO_SIGNAL.</li>
 * <li>ALPHA: "%V1T,code:args" gives "%V1T,0,code:0[,fields]"; 5100 measures ("sd,hz,v"), 5101
 * reads angles, 5129 orients Hz.</li>
 * <li>ASCII and F310: framed letters (text, three-digit XOR checksum, 0x03, CR LF). C measures:
 * ASCII answers "DDDDDDD HHHMMSS VVVMMSS CCC" (mm, packed DMS, checksum), F310 an "Ea " record; J reads angles
 * (distance 0000000), J…d orients Hz; other letters are acknowledged with 0x06 0x03; a bad
 * checksum gets 0x15.</li>
 * <li>TS: "TS,SET,DIST,mode,n" gives "@TPDIST,OK,hz,v,sd,prism" or "@TPDIST,ERROR,code";
 * "TS,GET,INFO|PARAM|POWER|ANGLE" give @TPINFO/@TPPARAM/@TPPOWER/@TPANGLE; "TS,SET,AZIMUTH,a"
 * orients Hz; other SETs give "@TPBACK,OK".</li>
 * </ul>
 */
public class TotalStationStandIn implements AutoCloseable {
    public enum Dialect { GEOCOM, ALPHA, ASCII, F310, TS }

    /** Return code of a measurement that got no return signal. */
    public static final int NO_SIGNAL = 1;

    private final Dialect dialect;
    private final ServerSocket server;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private volatile double hz;
    private volatile double v = 90.0;
    private volatile double hzOffset;
    private volatile double distance;
    private volatile double prismConstant;
    private volatile double temperature = 20.0;
    private volatile double pressure = 1013.25;
    private volatile String serialNumber = "TS0001";

    public TotalStationStandIn(Dialect dialect) throws IOException {
        this.dialect = dialect;
        server = new ServerSocket(0, 4, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "total-station-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Points the telescope and puts a target that far along the line of sight (0: none). */
    public void aim(double hzDegrees, double vDegrees, double slopeMeters) {
        hz = hzDegrees;
        v = vDegrees;
        distance = slopeMeters;
    }

    /**
     * The prism constant is only reported back: by GEOCOM code 2023 in metres, and as the last TS
     * distance field. It is never added to the returned slope distance, as a real instrument does.
     */
    public void setPrismConstant(double millimetres) {
        prismConstant = millimetres;
    }

    /** The commands received, one per line or frame, without line breaks. */
    public List<String> getReceived() {
        return received;
    }

    private double reading() {
        double value = (hz - hzOffset) % 360.0;
        return value < 0 ? value + 360.0 : value;
    }

    private void orient(double degrees) {
        hzOffset = hz - degrees;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread reader = new Thread(() -> serve(socket), "total-station-link");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                if (b == '\n') {
                    byte[] bytes = line.toByteArray();
                    line.reset();
                    int n = bytes.length;
                    if (n > 0 && bytes[n - 1] == '\r') {
                        n--;
                    }
                    if (n == 0) {
                        continue;
                    }
                    String command = new String(bytes, 0, n, StandardCharsets.ISO_8859_1);
                    received.add(command);
                    byte[] reply = answer(command);
                    if (reply != null) {
                        out.write(reply);
                        out.flush();
                    }
                } else {
                    line.write(b);
                }
            }
        } catch (IOException ignored) {
        }
    }

    private static byte[] text(String line) {
        return (line + "\r\n").getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String f(String format, Object... args) {
        return String.format(Locale.ROOT, format, args);
    }

    byte[] answer(String command) {
        switch (dialect) {
            case GEOCOM:
                return geocom(command);
            case ALPHA:
                return alpha(command);
            case TS:
                return ts(command);
            default:
                return framed(command);
        }
    }

    private byte[] geocom(String command) {
        if (!command.startsWith("%R1Q,")) {
            return null;
        }
        String[] parts = command.substring(5).split(":", 2);
        int code = Integer.parseInt(parts[0].split(",")[0].trim());
        String args = parts.length > 1 ? parts[1] : "";
        String head = "%R1P,0," + code + ":";
        switch (code) {
            case 17017:
                if (distance <= 0) {
                    return text(head + NO_SIGNAL);
                }
                return text(head + f("0,%.8f,%.8f,%.4f", Math.toRadians(reading()), Math.toRadians(v), distance));
            case 2113:
                orient(Math.toDegrees(Double.parseDouble(args.trim())));
                return text(head + "0");
            case 2023:
                return text(head + f("0,%.4f", prismConstant / 1000.0));
            case 5003:
                return text(head + "0," + serialNumber);
            case 60039:
                String[] atm = args.split(",");
                // Temperature and pressure are only stored here and read back by code 60040. Every
                // measurement still reports the aimed distance unchanged, whereas a real total
                // station uses these values to correct its measured distances.
                temperature = Double.parseDouble(atm[0].trim());
                pressure = Double.parseDouble(atm[1].trim());
                return text(head + "0");
            case 60040:
                return text(head + f("0,%.4f,%.4f,0", temperature, pressure));
            default:
                return text(head + "0");
        }
    }

    private byte[] alpha(String command) {
        if (!command.startsWith("%V1T,")) {
            return null;
        }
        String[] parts = command.substring(5).split(":", 2);
        int code = Integer.parseInt(parts[0].trim());
        String args = parts.length > 1 ? parts[1].trim() : "";
        String head = "%V1T,0," + code + ":";
        switch (code) {
            case 5100:
                if (distance <= 0) {
                    return text(head + NO_SIGNAL);
                }
                return text(head + f("0,%.4f,%.8f,%.8f", distance, Math.toRadians(reading()), Math.toRadians(v)));
            case 5101:
                return text(head + f("0,%.8f,%.8f", Math.toRadians(reading()), Math.toRadians(v)));
            case 5129:
                orient(Math.toDegrees(Double.parseDouble(args)));
                return text(head + "0");
            default:
                return text(head + "0");
        }
    }

    private static String dms(double degrees) {
        long seconds = Math.round(degrees * 3600.0);
        return f("%03d%02d%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    private static String dmsDecimal(double degrees) {
        long seconds = Math.round(degrees * 3600.0);
        return f("%d.%02d%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    private static double fromDms(String packed) {
        return Integer.parseInt(packed.substring(0, 3)) + Integer.parseInt(packed.substring(3, 5)) / 60.0
                + Integer.parseInt(packed.substring(5, 7)) / 3600.0;
    }

    private byte[] framed(String frame) {
        int end = frame.indexOf(0x03);
        if (end < 4) {
            return new byte[]{0x15};
        }
        String letters = frame.substring(0, end - 3);
        int xor = 0;
        for (byte b : letters.getBytes(StandardCharsets.ISO_8859_1)) {
            xor ^= b;
        }
        if (!f("%03d", xor & 0xFF).equals(frame.substring(end - 3, end))) {
            return new byte[]{0x15};
        }
        if (letters.equals("C")) {
            if (distance <= 0) {
                return text(dialect == Dialect.F310 ? "E" : "1");
            }
            if (dialect == Dialect.F310) {
                return text(f("Ea 0000,0,0,0,%.4f,%s,%s", distance, dmsDecimal(reading()), dmsDecimal(v)));
            }
            return text(checked(f("%07d %s %s", Math.round(distance * 1000.0), dms(reading()), dms(v))));
        }
        if (letters.equals("J")) {
            return text(checked(f("0000000 %s %s", dms(reading()), dms(v))));
        }
        if (letters.startsWith("J") && letters.endsWith("d") && letters.length() >= 9) {
            orient(fromDms(letters.substring(1, 8)));
        }
        return new byte[]{0x06, 0x03};
    }

    /** A reading record closed by its three-digit XOR checksum, after a space. */
    private static String checked(String record) {
        int xor = 0;
        for (byte b : record.getBytes(StandardCharsets.ISO_8859_1)) {
            xor ^= b;
        }
        return record + f(" %03d", xor & 0xFF);
    }

    private byte[] ts(String command) {
        String[] f = command.split(",");
        if (f.length < 3 || !f[0].equals("TS")) {
            return null;
        }
        if (f[1].equals("GET")) {
            switch (f[2]) {
                case "INFO":
                    return text("@TPINFO,1," + serialNumber + ",0,0,0");
                case "PARAM":
                    return text("@TPPARAM,3,0,0,0,0,0,0,0");
                case "POWER":
                    return text("@TPPOWER,100");
                case "ANGLE":
                    return text(f("@TPANGLE,%.8f,%.8f,0,0", v, reading()));
                default:
                    return text("@TPBACK,OK");
            }
        }
        if (f[2].equals("DIST") && f.length > 3 && !f[3].equals("STOP")) {
            if (distance <= 0) {
                return text("@TPDIST,ERROR," + NO_SIGNAL);
            }
            return text(f("@TPDIST,OK,%.8f,%.8f,%.4f,%.2f", reading(), v, distance, prismConstant));
        }
        if (f[2].equals("AZIMUTH") && f.length > 3) {
            orient(Double.parseDouble(f[3]));
        }
        return text("@TPBACK,OK");
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
