// Stand-in for a GNSS receiver of the SR6 family (a host): answers the framed command protocol on its link and reports position, satellites and tilt once a second (the tilt initialisation walks its four steps).
package hosts;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A receiver at one Bluetooth address. Commands arrive as "@QX+get|set|exe,TYPE[,args]*CRC\r\n";
 * each gets "@TYPE,OK[,content]*CRC\r\n" (ERR when it can't be done). What it reports follows what
 * it was told: antenna heights, work mode, cut angle (satellites below it are not used), satellite
 * systems (others are not tracked), the correction link (a fix is RTK-fixed once one is set, single
 * otherwise), the base start mode (its ECEF position), tilt on/off, and power-off (it goes silent).
 * When another controller takes it over, it reports event 6003 on this link and goes silent there.
 */
public final class ReceiverSr6 {

    private static final Map<String, ReceiverSr6> BY_ADDRESS = new ConcurrentHashMap<>();

    /** System, PRN, elevation, azimuth, signal, C/N0 of the sky this receiver sees. */
    private static final Object[][] SKY = {
            {"GPS", 2, 70.8, 78.5, "L1CA", 44}, {"GPS", 5, 61.7, 347.1, "L1CA", 43}, {"GPS", 13, 55.6, 182.6, "L1CA", 40},
            {"GPS", 30, 8.2, 92.8, "L1CA", 31}, {"GLO", 3, 58.0, 265.0, "L1CA", 41}, {"GLO", 24, 24.6, 145.8, "L1CA", 36},
            {"GAL", 4, 81.4, 42.1, "L1BC", 45}, {"GAL", 19, 6.5, 42.1, "L1BC", 29}, {"QZS", 1, 74.9, 61.5, "L1CA", 42},
            {"BDS", 6, 54.6, 183.5, "B1I", 43}, {"BDS", 13, 56.7, 337.1, "B1I", 42}, {"BDS", 59, 47.3, 148.0, "B1I", 40},
            {"SBS", 137, 35.2, 201.0, "L1CA", 38},
    };

    private final String address;
    private final InputStream in;
    private final OutputStream out;
    private final BlockingQueue<String> outbox = new LinkedBlockingQueue<>();
    private final List<String> commands = new ArrayList<>();
    private final long bootTime = System.currentTimeMillis();
    private volatile boolean running = true;
    private volatile boolean powered = true;
    private volatile boolean linked = true;

    private double latitude = 31.2304160;
    private double longitude = 121.4737010;
    private double height = 20.0;
    private final int[][] antenna = {{1, 2000, 0, 0}, {2, 1800, 0, 0}, {3, 1500, 0, 0}};
    private int workMode = 1;
    private double cutAngle = 10.0;
    private List<String> systems = new ArrayList<>(Arrays.asList("BDS", "GPS", "GLO", "GAL", "QZS", "SBS"));
    private int linkMode;
    private final Map<Integer, String> linkSettings = new java.util.TreeMap<>();
    private String radioSetting = "";
    private String baseMode = "1,0.0,0.0,0.0";
    private double[] base = {latitude, longitude, height};
    private boolean tilt;
    /** Tilt initialisation step: 1 hold still, 2 shaken back and forth, 3 turned 90° and shaken, 4 done. */
    private int tiltStep;
    /** Milliseconds between tilt reports, as the controller sets it (the stand-in keeps its one-a-second pace). */
    private int imuInterval = 1000;

    private ReceiverSr6(String address, InputStream in, OutputStream out) {
        this.address = address;
        this.in = in;
        this.out = out;
    }

    /** Connects a receiver at this address to a new link: in carries the controller's bytes, out the receiver's. */
    public static ReceiverSr6 attach(String address, InputStream in, OutputStream out) {
        ReceiverSr6 receiver = new ReceiverSr6(address, in, out);
        ReceiverSr6 old = BY_ADDRESS.put(address, receiver);
        if (old != null) {
            old.running = false;
        }
        new Thread(receiver::readLoop, "sr6-read-" + address).start();
        new Thread(receiver::deviceLoop, "sr6-device-" + address).start();
        return receiver;
    }

    /** The receiver last connected at this address, or null. */
    public static ReceiverSr6 at(String address) {
        return BY_ADDRESS.get(address);
    }

    public static void stopAll() {
        for (ReceiverSr6 receiver : BY_ADDRESS.values()) {
            receiver.running = false;
        }
        BY_ADDRESS.clear();
    }

    /** The commands received so far, each as "QX+action,TYPE[,args]". */
    public synchronized List<String> commands() {
        return new ArrayList<>(commands);
    }

    public boolean isPowered() {
        return powered;
    }

    /** Another controller takes the receiver over: this link is told (event 6003) and hears no more. */
    public void takenByAnotherController() {
        send("DEV.STATUS", "RSP", "6003,connected by another controller");
        linked = false;
    }

    /** Where the antenna is (degrees, metres above the ellipsoid). */
    public synchronized void setFix(double latitude, double longitude, double height) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.height = height;
    }

    private void readLoop() {
        StringBuilder buffer = new StringBuilder();
        byte[] chunk = new byte[1024];
        try {
            while (running) {
                int n = in.read(chunk);
                if (n < 0) {
                    break;
                }
                buffer.append(new String(chunk, 0, n, StandardCharsets.UTF_8));
                int end;
                while ((end = buffer.indexOf("\r\n")) >= 0) {
                    String frame = buffer.substring(0, end);
                    buffer.delete(0, end + 2);
                    int start = frame.indexOf('@');
                    if (start >= 0) {
                        handle(frame.substring(start + 1));
                    }
                }
            }
        } catch (IOException e) {
            // link closed
        }
        running = false;
    }

    private void deviceLoop() {
        long next = System.currentTimeMillis() + 1000;
        try {
            while (running) {
                String frame = outbox.poll(50, TimeUnit.MILLISECONDS);
                if (frame != null) {
                    write(frame);
                }
                if (!powered || !linked) {
                    if (outbox.isEmpty()) {
                        break;
                    }
                    continue;
                }
                if (System.currentTimeMillis() >= next) {
                    next += 1000;
                    report();
                }
            }
        } catch (InterruptedException | IOException e) {
            // link closed
        }
        running = false;
        try {
            out.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void write(String frame) throws IOException {
        out.write(frame.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private void send(String type, String ack, String content) {
        String body = type + "," + ack + (content == null || content.isEmpty() ? "" : "," + content);
        outbox.add("@" + body + "*" + crc16(body) + "\r\n");
    }

    private synchronized void handle(String frame) {
        int star = frame.lastIndexOf('*');
        String body = star < 0 ? frame : frame.substring(0, star);
        if (star >= 0 && !frame.substring(star + 1).equalsIgnoreCase(crc16(body))) {
            return;
        }
        commands.add(body);
        String[] parts = body.split(",", 3);
        if (parts.length < 2 || !parts[0].startsWith("QX+")) {
            return;
        }
        String action = parts[0].substring(3);
        String type = parts[1];
        String args = parts.length > 2 ? parts[2] : "";
        try {
            if ("get".equals(action)) {
                send(type, "OK", get(type));
            } else if ("set".equals(action)) {
                set(type, args);
                send(type, "OK", null);
            } else if ("exe".equals(action)) {
                exe(type, args);
            } else {
                send(type, "ERR", null);
            }
        } catch (RuntimeException e) {
            send(type, "ERR", null);
        }
    }

    private String get(String type) {
        switch (type) {
            case "DEV.STATUS":
                return "1";
            case "DEV.INFO":
                return serial() + ",1106049020812,QXWZ-SR6-1.0.0,v1.1.85,Linux-4.1.5,0.32.0,3.00.21790,12.32.00,17.02.01,06.05.1,SR6";
            case "DEV.ANTENNA": {
                StringBuilder s = new StringBuilder();
                for (int[] a : antenna) {
                    s.append(s.length() == 0 ? "" : ",").append(a[0]).append(',').append(a[1]).append(',').append(a[2]).append(',').append(a[3]);
                }
                return s.toString();
            }
            case "DEV.BATTERY": {
                int minutes = (int) ((System.currentTimeMillis() - bootTime) / 60000);
                int a = Math.max(0, 87 - minutes);
                int b = 64;
                return a + ",1,0," + b + ",1,0," + (a + b) * 3;
            }
            case "DEV.WORKMODE":
                return String.valueOf(workMode);
            case "DEV.REGREPORT":
                return "1000";
            case "DEV.REGVALID":
                return "1,20991231235959,0,20991231235959,1,{\"rover_station\":{\"disable_time\":\"20991231235959\",\"network_module\":true,"
                        + "\"radio\":true,\"imu\":\"tilt\",\"pos_freq\":-1,\"ntrip\":\"enable\",\"p_ntrip\":true,\"other_ntrip\":true},"
                        + "\"base_station\":{\"disable_time\":\"20991231235959\",\"network_module\":true,\"radio\":true},"
                        + "\"static_station\":{\"disable_time\":\"20991231235959\",\"gnss_freq\":5}}";
            case "GNSS.SYSTEM":
                return String.join("+", systems);
            case "GNSS.CUTANGLE":
                return String.format(Locale.US, "%.2f", cutAngle);
            case "LINK.CURRENT":
                return linkMode + ",2";
            case "LINK.OPTION.SETTING":
                return "{\"settings\":[" + String.join(",", linkSettings.values()) + "]}";
            case "LINK.RADIO.SETTING":
                return radioSetting;
            case "BASESTATION.MODE":
                return baseMode;
            case "IMU.REPORT":
                return String.valueOf(imuInterval);
            case "BASESTATION.POSITION": {
                double[] xyz = ecef(base[0], base[1], base[2]);
                return String.format(Locale.US, "0,%.4f,%.4f,%.4f", xyz[0], xyz[1], xyz[2]);
            }
            default:
                return null;
        }
    }

    private void set(String type, String args) {
        String[] f = args.split(",", -1);
        switch (type) {
            case "DEV.ANTENNA": {
                int mode = Integer.parseInt(f[0].trim());
                for (int[] a : antenna) {
                    if (a[0] == mode) {
                        a[1] = Integer.parseInt(f[1].trim());
                        a[2] = Integer.parseInt(f[2].trim());
                        a[3] = Integer.parseInt(f[3].trim());
                        return;
                    }
                }
                throw new IllegalArgumentException("antenna mode " + mode);
            }
            case "DEV.WORKMODE":
                workMode = Integer.parseInt(f[0].trim());
                return;
            case "GNSS.CUTANGLE":
                cutAngle = Double.parseDouble(f[0].trim());
                return;
            case "GNSS.SYSTEM":
                systems = new ArrayList<>(Arrays.asList(args.split("\\+")));
                return;
            case "LINK.CURRENT":
                linkMode = Integer.parseInt(f[0].trim());
                return;
            case "LINK.OPTION.SETTING": {
                // mode,type,server_type,server_name,server_addr,server_port,mount_point,user,pwd,base_type,trans_data
                String[] l = args.split(",", 11);
                linkSettings.put(Integer.parseInt(l[0].trim()), "{\"mode\":" + l[0] + ",\"type\":" + l[1] + ",\"server_type\":\"" + l[2]
                        + "\",\"server_name\":\"" + l[3] + "\",\"server_addr\":\"" + l[4] + "\",\"server_port\":" + l[5]
                        + ",\"mount_point\":\"" + l[6] + "\",\"user\":\"" + l[7] + "\",\"pwd\":\"" + l[8]
                        + "\",\"base_type\":" + l[9] + "}");
                return;
            }
            case "LINK.RADIO.SETTING":
                radioSetting = args;
                return;
            case "IMU.REPORT":
                imuInterval = Integer.parseInt(f[0].trim());
                return;
            case "BASESTATION.MODE":
                baseMode = args;
                base = "1".equals(f[0].trim()) ? new double[]{latitude, longitude, height}
                        : new double[]{Double.parseDouble(f[2]), Double.parseDouble(f[1]), Double.parseDouble(f[3])};
                return;
            default:
        }
    }

    private void exe(String type, String args) {
        switch (type) {
            case "DEV.PWROFF":
                send(type, "OK", null);
                powered = false;
                return;
            case "IMU.WORK":
                // 1 starts tilt measuring and 4 restarts its initialisation: both from step 1
                tilt = "1".equals(args.trim()) || (tilt && "4".equals(args.trim()));
                tiltStep = 1;
                send(type, "OK", null);
                if (!tilt) {
                    send("IMU.REPORT", "RSP", "0,1,0.000");
                }
                return;
            case "LINK.AUTH.HELLO":
                send(type, "OK", "1," + Long.toHexString(System.nanoTime()) + "," + serial());
                return;
            case "LINK.AUTH.CHALLENGE":
                // this stand-in holds no key to check a controller's signature
                send(type, "ERR", null);
                return;
            default:
                send(type, "OK", null);
        }
    }

    /** Once a second: the fix, the satellites and, with tilt on, the tilt report. */
    private synchronized void report() {
        // Reports RTK-fixed (quality 4) as soon as any link mode, NTRIP setting or radio setting
        // is set, even though no correction data ever arrives. A real receiver gets an RTK fix
        // only from corrections it receives. The position is always exactly the one given to
        // setFix, with no noise.
        boolean fixed = linkMode != 0 || !linkSettings.isEmpty() || !radioSetting.isEmpty();
        SimpleDateFormat utc = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        int used = 0;
        StringBuilder sats = new StringBuilder();
        int tracked = 0;
        // The sky is fixed: elevations, azimuths and C/N0 never change over time, so the
        // satellites in use change only with the cut angle and the systems set, whereas a real
        // receiver's sky moves as the satellites pass.
        for (Object[] s : SKY) {
            if (!systems.contains((String) s[0])) {
                continue;
            }
            tracked++;
            int lock = (Double) s[2] >= cutAngle ? 1 : 0;
            used += lock;
            sats.append(',').append(s[0]).append(',').append(s[1]).append(',').append(s[2]).append(',').append(s[3])
                    .append(',').append(lock).append(",\"{\"").append(s[4]).append("\":\"").append(s[5]).append("\"}\"");
        }
        double hrms = fixed ? 0.010 : 1.500;
        double vrms = fixed ? 0.020 : 3.000;
        send("GNSS.POSITION", "RSP", String.format(Locale.US,
                "%d,%s,%.8f,%.8f,%.3f,0.000,%.1f,%.3f,%.3f,%.3f,0.000,0.000,0.000,1.8,1.5,%.1f,1.1,1.0,%.3f,%.3f,0.000,3,1.0,0",
                fixed ? 4 : 1, utc.format(new Date()), longitude, latitude, height, fixed ? 1.0 : 0.0,
                hrms, hrms, vrms, used > 0 ? 12.0 / used : 99.0, hrms, vrms));
        send("GNSS.SATELLITE", "RSP", tracked + sats.toString());
        if (tilt) {
            // one step a report, as the user does what each asks; the estimated pole height in mm
            send("IMU.REPORT", "RSP", tiltStep + ",90000," + antenna[0][1]);
            tiltStep = Math.min(4, tiltStep + 1);
        }
    }

    private String serial() {
        String digits = address.replaceAll("[^0-9A-Fa-f]", "");
        return "QX" + String.format(Locale.US, "%08d", Long.parseLong(digits.substring(Math.max(0, digits.length() - 6)), 16) % 100000000L);
    }

    /** WGS84 geodetic to ECEF, metres. */
    static double[] ecef(double latDeg, double lonDeg, double h) {
        double a = 6378137.0;
        double e2 = 6.69437999014e-3;
        double lat = Math.toRadians(latDeg);
        double lon = Math.toRadians(lonDeg);
        double n = a / Math.sqrt(1 - e2 * Math.sin(lat) * Math.sin(lat));
        return new double[]{(n + h) * Math.cos(lat) * Math.cos(lon), (n + h) * Math.cos(lat) * Math.sin(lon), (n * (1 - e2) + h) * Math.sin(lat)};
    }

    static String crc16(String text) {
        int crc = 0xFFFF;
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return String.format("%04X", crc & 0xFFFF);
    }
}
