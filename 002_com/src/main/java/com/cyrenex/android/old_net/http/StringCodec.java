/*
 * Serialises the message's params with Gson into UTF-8 JSON bytes, writing nothing when params is
 * null; decode ignores the requested type and returns the bytes decoded as a UTF-8 string.
 */
package com.cyrenex.android.old_net.http;

import com.cyrenex.android.old_net.POPMessage;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;

/** Parameters as one JSON text; the reply as a string. */
public class StringCodec implements MessageCodec {
    @Override
    public void encode(POPMessage msg, OutputStream out) throws IOException {
        if (msg.params != null) out.write(new Gson().toJson(msg.params).getBytes("UTF-8"));
    }

    @Override
    public Object decode(Class<?> type, byte[] data) throws Exception {
        return new String(data, "UTF-8");
    }
}
