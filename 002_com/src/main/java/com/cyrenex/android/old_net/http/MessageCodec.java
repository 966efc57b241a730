package com.cyrenex.android.old_net.http;

import com.cyrenex.android.old_net.POPMessage;

import java.io.IOException;
import java.io.OutputStream;

/** Writes a message's parameters to the request body and reads the reply body as a type. */
public interface MessageCodec {
    void encode(POPMessage msg, OutputStream out) throws IOException;

    Object decode(Class<?> type, byte[] data) throws Exception;
}
