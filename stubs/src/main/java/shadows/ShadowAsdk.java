// Stand-in for the receiver SDK's native engines behind Asdk (libAmagic, libqxinertial, libqxrtk_hal), as a Robolectric shadow.
package shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Method;

/**
 * The receiver protocol engine: frames commands ("@QX+get,DEV.INFO,args*CRC\r\n"), hands them to the
 * transport through Asdk's reportStringData, and decodes reply frames ("@TYPE,ACK,content*CRC") into
 * CmdResults whose cmdId is the command's Protocol code (1-based, in the order of KEYS). The package
 * white list holds no package in this build: passedPackageWhiteList refuses every package.
 */
@Implements(className = "com.qx.wz.magic.datacenter.provider.Asdk", isInAndroidSdk = false)
public class ShadowAsdk {
    static final String STARTER = "@";
    static final String TAIL = "\r\n";
    private static final String[] ACTIONS = {"get", "set", "exe"};
    /** Wire name of each command id: KEYS[id - 1]. */
    static final String[] KEYS = {
            "BASESTATION.ADVANCED",
            "BASESTATION.MODE",
            "BASESTATION.MOVEDWARN",
            "BASESTATION.POSITION",
            "BASESTATION.POWER",
            "DEV",
            "DEV.ACTIVE_STATUS",
            "DEV.ANTENNA",
            "DEV.BATTERY",
            "DEV.CAP",
            "DEV.DOWNLOAD",
            "DEV.FEATURE",
            "DEV.INFO",
            "DEV.OTA.APP_FIRMWARE",
            "DEV.OTA.UPDATE",
            "DEV.PWROFF",
            "DEV.REBOOT",
            "DEV.REGISTER",
            "DEV.REGREPORT",
            "DEV.REGVALID",
            "DEV.RESET",
            "DEV.SELFTEST",
            "DEV.SELFTEST.NOTIFY",
            "DEV.STATUS",
            "DEV.TRANSPARENT",
            "DEV.WORKMODE",
            "GNSS",
            "GNSS.CLEAR",
            "GNSS.CUTANGLE",
            "GNSS.NMEA",
            "GNSS.PDOPTHRESHOLD",
            "GNSS.POSITION",
            "GNSS.RTCM.1021",
            "GNSS.SATELLITE",
            "GNSS.SENDDATA",
            "GNSS.SYSTEM",
            "IMU.CALI",
            "IMU.MODE",
            "IMU.REPORT",
            "IMU.STATUS",
            "IMU.WORK",
            "LINK.AUTH.CHALLENGE",
            "LINK.AUTH.HELLO",
            "LINK.CURRENT",
            "LINK.NETWORK.COORD",
            "LINK.NETWORK.DIAL",
            "LINK.NETWORK.FINDCM",
            "LINK.NETWORK.FINDCM.ACTIVE",
            "LINK.NETWORK.FINDCM.AUDIT",
            "LINK.NETWORK.STATUS",
            "LINK.OPTION.SETTING",
            "LINK.RADIO.CHLIST",
            "LINK.RADIO.POWER",
            "LINK.RADIO.SETTING",
            "LINK.RADIO.STATUS",
            "LINK.TYPEC.NMEA",
            "LINK.TYPEC.NMEA.CAP",
            "LINK.TYPEC.SETTING",
            "LINK.WIFI.AUTH",
            "OCCR.AVAILTIME",
            "OCCR.CLOSE",
            "OCCR.FILE.GETDATA",
            "OCCR.FILE.GETNAME",
            "OCCR.OPEN",
            "OCCR.POINT.START",
            "OCCR.POINT.STOP",
            "OCCR.RESOLVE",
            "OCCR.RESOLVE.QUERY",
            "OCCR.RESOLVE.START",
            "OCCR.RESOLVE.STOP",
            "OTA.APP_FIRMWARE",
            "OTA.UPDATE2",
            "OTA.UPDATE_ASK",
            "OTA.UPDATE_INFO",
            "OTS.GNSS.RECORD.SWITCH",
            "OTS.LOG.UPLOAD",
            "OTS.STATUS",
            "OTS.UPLOAD.FINISH",
            "OTS.UPLOAD.GETADDR",
            "RECORD.POINT",
            "RECORD.STATUS",
            "WIFI",
            "WIFI.SETTING",
            "WIFI.STATUS",
            "OCCR.AVAILABILITY"
    };

    @RealObject
    private Object realAsdk;

    @Implementation
    protected Object getStarter(boolean flag) {
        return cmdResult(0, "OK", STARTER);
    }

    @Implementation
    protected Object getTail(boolean flag) {
        return cmdResult(0, "OK", TAIL);
    }

    @Implementation
    protected Object initReceiver(int deviceId, boolean flag) {
        return cmdResult(0, "OK", String.valueOf(deviceId));
    }

    /** Frames the command and writes it to the receiver; the result carries the frame sent. */
    @Implementation
    protected Object sendCommand(int code, int action, String args) {
        if (code < 1 || code > KEYS.length || action < 0 || action >= ACTIONS.length) {
            return cmdResult(code, "ERR", null);
        }
        String body = "QX+" + ACTIONS[action] + "," + KEYS[code - 1] + (args == null ? "" : "," + args);
        String frame = STARTER + body + "*" + crc16(body) + TAIL;
        try {
            Method send = realAsdk.getClass().getDeclaredMethod("reportStringData", String.class);
            send.setAccessible(true);
            send.invoke(realAsdk, frame);
        } catch (ReflectiveOperationException e) {
            return cmdResult(code, "ERR", e.toString());
        }
        return cmdResult(code, "SENT", frame);
    }

    /** Decodes one reply frame (starter up to the tail); null for an unknown key or a bad checksum. */
    @Implementation
    protected Object handleRawData(String frame, int len) {
        if (frame == null || !frame.startsWith(STARTER)) {
            return null;
        }
        String text = frame.trim();
        int star = text.lastIndexOf('*');
        String body = text.substring(1, star < 0 ? text.length() : star);
        if (star >= 0) {
            String crc = text.substring(star + 1);
            if (crc.matches("[0-9A-Fa-f]{4}") && !crc.equalsIgnoreCase(crc16(body))) {
                return null;
            }
        }
        String[] parts = body.split(",", 3);
        int code = codeOf(parts[0]);
        if (code == 0) {
            return null;
        }
        return cmdResult(code, parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
    }

    @Implementation
    protected Object decodeRtcm(byte[] data, int length) {
        return null;
    }

    /** The controller-auth crypto of the native engine is not available here. */
    @Implementation
    protected String getOpensslCryptoString(int encode, String currentTime, String publicKey, String tryTime, String tryInterval) {
        return null;
    }

    /** The registration check: no package is registered in this build. */
    @Implementation
    protected boolean passedPackageWhiteList(String packageName, boolean packageVerify) {
        return false;
    }

    static int codeOf(String key) {
        for (int i = 0; i < KEYS.length; i++) {
            if (KEYS[i].equals(key)) {
                return i + 1;
            }
        }
        return 0;
    }

    /** CRC-16/CCITT (poly 0x1021, init 0xFFFF) of the text between the starter and '*', as 4 hex digits. */
    public static String crc16(String text) {
        int crc = 0xFFFF;
        for (byte b : text.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return String.format("%04X", crc & 0xFFFF);
    }

    private static Object cmdResult(int code, String ack, String content) {
        try {
            Class<?> type = Class.forName("com.qx.wz.magic.receiver.bean.CmdResult");
            Object result = type.getConstructor().newInstance();
            type.getMethod("setCmdId", int.class).invoke(result, code);
            type.getMethod("setAck", String.class).invoke(result, ack);
            type.getMethod("setContent", String.class).invoke(result, content);
            return result;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
