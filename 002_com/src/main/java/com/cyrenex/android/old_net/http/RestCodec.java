/*
 * Encodes a message's params as a gzip-compressed, URL-encoded form body and decodes UTF-8 JSON
 * replies with Gson. A reply map that carries both error_code and error_message becomes a thrown
 * exception.
 */
package com.cyrenex.android.old_net.http;

import android.text.TextUtils;

import com.cyrenex.android.old_net.POPMessage;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class RestCodec implements MessageCodec {

	@Override
	public final void encode(POPMessage msg, OutputStream out)
			throws IOException {
		try {
			// Null or empty params write nothing, leaving the request body empty.
			if (msg.params != null && !msg.params.isEmpty()) {
				StringBuilder builder = new StringBuilder();
				StringBuilder sg = new StringBuilder();
				boolean first = true;
				for (Map.Entry<String, Object> entry : msg.params.entrySet()) {
					if (first) {
						first = false;
					} else {
						builder.append("&");
						sg.append("&");
					}
					builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
					sg.append(entry.getKey());
					builder.append("=");
					sg.append("=");
					// Keys and values are URL-encoded in UTF-8, and non-string values are first
					// turned into Gson JSON; for example, key "a b" with value "x&y" gives
					// a+b=x%26y.
					if (entry.getValue() instanceof String) {
						builder.append(URLEncoder.encode(
								(String) entry.getValue(), "UTF-8"));
						sg.append(entry.getValue());
					} else {
						builder.append(URLEncoder.encode(new Gson().toJson(entry
								.getValue()), "UTF-8"));
						sg.append(new Gson().toJson(entry.getValue()));
						
					}
				}
				out.write(RestCodec.gzip(builder.toString()));
			}
		} catch (IOException e) {
			// IOException passes through unchanged; any other failure is wrapped in one.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e);
		}
	}
	
	private static byte[] gzip(String message) {
    	if(TextUtils.isEmpty(message)) {
    		throw new NullPointerException("message is null");
    	}
    	
    	GZIPOutputStream gzip = null;
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	try {
    		gzip = new GZIPOutputStream(bos);
    		// The input is URL-encoded ASCII, so the default charset of getBytes does not change
    		// the bytes.
    		gzip.write(message.getBytes());
    		gzip.flush();
			// Closing writes the gzip trailer before toByteArray reads the buffer; the second
			// close in finally then does nothing.
			gzip.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(gzip != null) {
				try {
					gzip.close();
				} catch (Exception e) {
					
				}
			}
		}
    	
    	return bos.toByteArray();
    }

	@SuppressWarnings("unchecked")
	@Override
	public Object decode(Class<?> type, byte[] data) throws Exception {
		Gson gson = new Gson();
		Object obj = gson.fromJson(new String(data, "UTF-8"), type);
		if (obj instanceof Map) {
			Map<String, Object> maps = (Map<String, Object>) obj;
			Object errorCode = maps.get("error_code");
			Object errorMessage = maps.get("error_message");
			// With type Map, Gson reads numbers as Double, so error_code 401 with error_message
			// bad throws "401.0 : bad".
			if (errorCode != null && errorMessage != null) {
				throw (Exception) new Exception(errorCode.toString()
						+ " : " + errorMessage.toString());
			}
		}
		return obj;
	}

}
