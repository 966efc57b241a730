package com.cyrenex.android.old_net.http;

import com.cyrenex.android.old_net.POPMessage;

import java.io.IOException;
import java.io.OutputStream;

/** The parameter "data" (bytes) as the body; the reply as bytes. */
public class BinaryCodec implements MessageCodec {
    @Override
    public void encode(POPMessage msg, OutputStream out) throws IOException {
        Object data = msg.params == null ? null : msg.params.get("data");
        if (data instanceof byte[]) out.write((byte[]) data);
    }

    @Override
    public Object decode(Class<?> type, byte[] data) {
        return data;
    }
}
