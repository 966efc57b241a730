/*
 * Carries one saved server between screens as JSON text: toString writes name, address and port,
 * and parse reads them back into an existing item.
 */
package com.melvilor.device.ntrip;

import org.json.JSONException;
import org.json.JSONObject;

/** A saved caster or server: its name, address and port (JSON text between screens). */
public class NtripServerItem {
    public String name = "";
    public String address = "";
    public int port = 0;

    public void parse(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        try {
            JSONObject o = new JSONObject(text);
            // Each opt call keeps the field's current value when its key is missing, and text that
            // is not a JSON object leaves every field unchanged.
            name = o.optString("name", name);
            address = o.optString("address", address);
            port = o.optInt("port", port);
        } catch (JSONException ignored) {
        }
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("name", name).put("address", address).put("port", port).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
