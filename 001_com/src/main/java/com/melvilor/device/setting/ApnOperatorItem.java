/*
 * Carries one operator's APN settings between screens as JSON text: toString writes the four
 * string fields, and parse reads them back into an existing item.
 */
package com.melvilor.device.setting;

import org.json.JSONException;
import org.json.JSONObject;

/** A mobile operator's APN: name, user and password (JSON text between screens). */
public class ApnOperatorItem {
    public String operator = "";
    public String name = "";
    public String user = "";
    public String password = "";

    public void parse(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        try {
            JSONObject o = new JSONObject(text);
            // A key that is missing keeps that field's current value; null, empty or malformed
            // text leaves all four fields as they were.
            operator = o.optString("operator", operator);
            name = o.optString("name", name);
            user = o.optString("user", user);
            password = o.optString("password", password);
        } catch (JSONException ignored) {
        }
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("operator", operator).put("name", name).put("user", user)
                    .put("password", password).toString();
        } catch (JSONException e) {
            // If the JSON cannot be built, an empty string is returned, which parse treats as
            // nothing to read.
            return "";
        }
    }
}
