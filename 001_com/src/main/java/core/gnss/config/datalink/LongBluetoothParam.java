package core.gnss.config.datalink;

import org.json.JSONException;
import org.json.JSONObject;

/** Long-range Bluetooth link to a radio: only its address (JSON text between screens). */
public class LongBluetoothParam {
    public String address = "";

    public void parse(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        try {
            address = new JSONObject(text).optString("address", address);
        } catch (JSONException ignored) {
        }
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("address", address).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
