/*
 * Corrections fetched by the phone and passed to the receiver over Bluetooth: the connect mode and
 * the caster or server with its account. Handed between screens as text (toString / parse, JSON).
 */
package core.gnss.config.datalink;

import com.melvilor.device.ntrip.CorsConnectMode;

import org.json.JSONException;
import org.json.JSONObject;

import core.gnss.device.data.RoleType;

public class BluetoothParam {
    public CorsConnectMode connectMode = CorsConnectMode.CORS_CONNECT_MODE_NTRIP;
    public String address = "";
    public int port = 0;
    public String user = "";
    public String password = "";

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
            user = o.optString("user", user);
            password = o.optString("password", password);
        } catch (JSONException ignored) {
        }
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("connectMode", connectMode.getValue()).put("address", address).put("port", port)
                    .put("user", user).put("password", password).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
