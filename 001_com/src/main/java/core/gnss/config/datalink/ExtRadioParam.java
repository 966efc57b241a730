package core.gnss.config.datalink;

import org.json.JSONException;
import org.json.JSONObject;

/** External radio on the receiver's serial port: its baud rate (JSON text between screens). */
public class ExtRadioParam {
    public int baudRate = 9600;

    public void parse(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        try {
            baudRate = new JSONObject(text).optInt("baudRate", baudRate);
        } catch (JSONException ignored) {
        }
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("baudRate", baudRate).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
