/*
 * A receiver's network data link as the base data-link screen edits it: connect mode, caster or
 * server address and ports, account, APN, Wi-Fi and how it gets online. Handed between screens
 * as text (toString / parse, JSON).
 */
package core.gnss.config.datalink;

import com.melvilor.device.ntrip.CorsConnectMode;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import core.gnss.device.data.RoleType;

public class NetworkParam {
    /** Networks the connected receiver's modem supports ("GPRS", "WIFI"...), as it reported them. */
    public static final Set<String> supportedNetworks = new HashSet<>();

    public CorsConnectMode connectMode = CorsConnectMode.NTRIP;
    public String address = "";
    public int port = 0;
    public int inPort = 0;
    public int outPort = 0;
    public String mountPoint = "";
    public String user = "";
    public String password = "";
    public NetworkType networkType = NetworkType.TYPE_SIM;
    public final Apn apn = new Apn();
    public final Wifi wifi = new Wifi();

    public static class Apn {
        public boolean auto = true;
        public String name = "";
        public String user = "";
        public String password = "";
    }

    public static class Wifi {
        public String name = "";
        public String password = "";
    }

    /** The connect mode the link runs for this role. */
    public CorsConnectMode getConnectMode(RoleType role) {
        return connectMode;
    }

    /** Reads the text toString made; null or bad text leaves the defaults. */
    public void parse(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        try {
            JSONObject o = new JSONObject(text);
            connectMode = CorsConnectMode.fromValue(o.optInt("connectMode", connectMode.getValue()));
            address = o.optString("address", address);
            port = o.optInt("port", port);
            inPort = o.optInt("inPort", inPort);
            outPort = o.optInt("outPort", outPort);
            mountPoint = o.optString("mountPoint", mountPoint);
            user = o.optString("user", user);
            password = o.optString("password", password);
            networkType = NetworkType.valueOf(o.optString("networkType", networkType.name()));
            apn.auto = o.optBoolean("apnAuto", apn.auto);
            apn.name = o.optString("apnName", apn.name);
            apn.user = o.optString("apnUser", apn.user);
            apn.password = o.optString("apnPassword", apn.password);
            wifi.name = o.optString("wifiName", wifi.name);
            wifi.password = o.optString("wifiPassword", wifi.password);
        } catch (JSONException | IllegalArgumentException ignored) {
        }
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("connectMode", connectMode.getValue()).put("address", address).put("port", port)
                    .put("inPort", inPort).put("outPort", outPort).put("mountPoint", mountPoint).put("user", user)
                    .put("password", password).put("networkType", networkType.name()).put("apnAuto", apn.auto)
                    .put("apnName", apn.name).put("apnUser", apn.user).put("apnPassword", apn.password)
                    .put("wifiName", wifi.name).put("wifiPassword", wifi.password).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
