/*
 * Runs one POPMessage as a signed HTTP POST and hands the decoded body or the failure to the
 * callback. call always returns null, so results reach the caller only through the callback.
 * Without caching, fetchFromNetwork is called directly. With caching, CacheHelper.getOrLoad gets a
 * loader: buildData serves an unexpired serialized copy, and loadAndBuildCache fetches again,
 * sending the stored ETag so that a 304 reuses the old bytes. CacheInfo packs expiry and ETag into
 * the entry's description, and Result2 carries each fetch's outcome.
 */
package com.cyrenex.android.old_net.http;

import android.util.Log;

import com.cyrenex.android.cachex.CacheHelper;
import com.cyrenex.android.cachex.ChocolateCache;
import com.cyrenex.android.old_net.FeedbackCallback;
import com.cyrenex.android.old_net.POPClientPolicy;
import com.cyrenex.android.old_net.POPMessage;
import com.cyrenex.android.old_net.WzSdkSwitcher;
import com.google.gson.Gson;
import com.qx.wz.wznativeglue.WzNativeGlueUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public final class HttpRequestTask<T> implements Callable<T> {

	/**
	 * Keyed by message.protocol; a protocol missing here makes fetchFromNetwork fail once the
	 * connection is open, before any body is written.
	 */
	private static Map<String, MessageCodec> codecs = new HashMap<String, MessageCodec>();
	static {
		codecs.put("rest", new RestCodec());
		codecs.put("string", new StringCodec());
		codecs.put("binary", new BinaryCodec());
	}

	private final POPMessage message;
	private final Class<T> responseType;
	private final FeedbackCallback<T> callback;
	private final String userAgent;

	public HttpRequestTask(POPMessage message, Class<T> responseType,
			FeedbackCallback<T> callback, String userAgent) {
		this.message = message;
		this.responseType = responseType;
		this.callback = callback;
		this.userAgent = userAgent;
	}

	@Override
	public T call() throws Exception {
		try {
			// Caching needs both a positive cacheType and a cacheKey; otherwise every call goes to
			// the network.
			boolean useCache = (message.cacheType > 0 && message.cacheKey != null);

			if (!useCache) {
				Result2 result = fetchFromNetwork(null, null);
				if (result.error != null) {
					callback.failed(result.error);
				} else {
					callback.feedbackBody((T) result.data);
				}
				return null;
			}

			// with cache
			Object cached = CacheHelper.getOrLoad(
					message.deviceId() + ":" + message.cacheKey,
					message.cacheType,
					new CacheHelper.CacheDataLoader() {

						@Override
						public Object buildData(
								ChocolateCache.CacheObject cacheObject) {

							// A forced refresh returns null even for an unexpired entry, so no
							// cached value is built from it.
							if (message.policy.refreshCache) {
								// Force to refresh, we omit cache.
								return null;
							}

							if (cacheObject != null
									&& cacheObject.mDescription != null
									&& cacheObject.mData != null) {
								CacheInfo cacheInfo = new CacheInfo(
										cacheObject.mDescription);
								// An expiry of 0, stored when the response had no leading max-age,
								// never counts as fresh here.
								if (cacheInfo.expiresAt > 0
										&& cacheInfo.expiresAt > System
												.currentTimeMillis()) {
									return HttpRequestTask
											.deserialize(cacheObject.mData);
								}
							}

							return null;
						}

						@Override
						public CacheHelper.ResultAndCache<Object> loadAndBuildCache(
								String cacheKey, ChocolateCache.CacheObject originCacheObject)
								throws Exception {
							Result2 result = fetchFromNetwork(cacheKey,
									originCacheObject);
							if (result.error != null) {
								// A failed fetch is thrown rather than returned, so no cache entry
								// is built from it.
								throw result.error;
							}
							CacheHelper.ResultAndCache<Object> resultAndCache = new CacheHelper.ResultAndCache<Object>();
							// On a 304, the old serialized bytes and description are copied
							// unchanged into the new entry, and the body comes from deserializing
							// them.
							if (result.notModified) {
								// reuse old data
								Object data = HttpRequestTask
										.deserialize(originCacheObject.mData);
								if (data == null) {
									throw new IllegalStateException("Cached data unreadable");
								}
								resultAndCache.result = data;

								ChocolateCache.CacheObject cobj = new ChocolateCache.CacheObject();
								ChocolateCache.CacheObject oldobj = originCacheObject;
								cobj.mData = oldobj.mData;
								cobj.mDescription = oldobj.mDescription;
								resultAndCache.cacheObject = cobj;
							} else {
								// better cache it
								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								// Java serialization is used, so result.data must be Serializable
								// or writeObject throws.
								ObjectOutputStream objectStream = new ObjectOutputStream(
										stream);
								try {
									objectStream.writeObject(result.data);
									objectStream.flush();
									resultAndCache.result = result.data;
									ChocolateCache.CacheObject cacheObject = new ChocolateCache.CacheObject();
									cacheObject.mData = stream.toByteArray();
									cacheObject.mDescription = result.cacheInfo
											.toBytes();
									resultAndCache.cacheObject = cacheObject;
								} finally {
									stream.close();
									stream.close();
								}

							}
							return resultAndCache;
						}

					});
			callback.feedbackBody((T) cached);

		} catch (Exception e) {
			callback.failed(e);
		}
		return null;
	}

	/**
	 * Turns Java-serialized bytes back into an object and returns null on any failure instead of
	 * throwing, so callers must check for null.
	 */
	private static Object deserialize(byte[] data) {
		ByteArrayInputStream stream = new ByteArrayInputStream(data);
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(stream);
			return in.readObject();
		} catch (Exception e) {
		} finally {
			try {
				stream.close();
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
		return null;
	}

	private Result2 fetchFromNetwork(String cacheKey, ChocolateCache.CacheObject oldObj)
			throws Exception {
		Result2 result = new Result2();
		HttpURLConnection conn = null;
		BufferedOutputStream bfout = null;

		InputStream is = null;
		try {
			System.currentTimeMillis();

			POPClientPolicy policy = message.policy;
			String dataSource = message.name;
			if (policy != null && dataSource != null) {
				if (policy.serverHost == null) {
					throw new IllegalArgumentException(
							"Server Host cannot be null");
				}
				if (policy.serverHost.indexOf("://") > 0) {
					throw new IllegalArgumentException("Server Host is wrong: "
							+ policy.serverHost);
				}

				// The protocol picks the first path segment: binary becomes remain, string becomes
				// rest, and any other protocol, such as rest, is used as is.
				String path = message.protocol;
				if ("binary".equals(message.protocol)) {
					path = "remain";
				} else if ("string".equals(message.protocol)) {
					path = "rest";
				}

				// Calculate request URL
				StringBuilder builder = new StringBuilder();
				String timestamp = String
						.valueOf(new Date().getTime());
				builder.append("/").append(path).append("/")
						.append(dataSource);
				// For the new gateway the path is /rest/NAME/ak/KEY?_sign=SIG. For the old one it
				// is /rest/NAME/KEY/DEVICE?_sign=SIG, where DEVICE is the URL-encoded device id.
				if (!WzSdkSwitcher.isOldGatway) {
					builder.append("/ak");
				}
				builder.append("/");
				// Both key and secret come from the client policy whenever this message's policy
				// has no appKey, so the two always come from the same policy.
				String appKey = policy.appKey == null ? this.message.client.policy.appKey
						: policy.appKey;
				String appSecret = policy.appKey == null ? this.message.client.policy.appSecret
						: policy.appSecret;
				builder.append(appKey);
				// The signature covers the path so far, the flattened params and the timestamp;
				// the same timestamp is sent in the wz-acs-timestamp header.
				String signature = WzNativeGlueUtil.buildSignature(builder.toString(), buildParams(message.params),timestamp, appKey, appSecret);
				
				if(WzSdkSwitcher.isOldGatway){
					// The old gateway signs the path with the raw device id appended, while the
					// URL carries its URL-encoded form.
					String signatureOld = WzNativeGlueUtil.buildSignature(builder.toString()+"/"+this.message.deviceId(), buildParams(message.params),timestamp, appKey, appSecret);
					builder.append("/").append(URLEncoder.encode(this.message.deviceId(),"UTF-8")).append("?_sign=").append(signatureOld);
				}else{
					builder.append("?_sign=").append(signature);
				}

				String p = builder.toString();
				
				// A port of 0 or less in the message policy falls back to the client policy port.
				String url = "http://"
						+ (policy.serverHost == null ? this.message.client.policy.serverHost
								: policy.serverHost)
						+ ":"
						+ ((policy.port <= 0) ? this.message.client.policy.port
								: policy.port) + p;

				Log.d("POPClient.Http", url);

				URL u = new URL(url);
				conn = (HttpURLConnection) u.openConnection();
				conn.setDoOutput(true);
				conn.setReadTimeout(policy.readTimeout);
				conn.setConnectTimeout(policy.connTimeout);
				conn.setRequestProperty("Content-Encoding", "gzip");
				conn.setRequestProperty("User-Agent", userAgent);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				conn.setRequestProperty("Connection", "keep-alive");
				conn.setRequestProperty("wz-acs-method", "sdk");
				conn.setRequestProperty("wz-acs-timestamp",timestamp);

				conn.setRequestMethod("POST");
			}
			if (oldObj != null && oldObj.mDescription != null) {
				CacheInfo cacheInfo = new CacheInfo(oldObj.mDescription);
				if (cacheInfo.etag != null && cacheInfo.etag.length() > 0) {
					// Sent as a weak validator, so etag abc becomes W/"abc" and an unchanged
					// resource can answer 304.
					conn.addRequestProperty("If-None-Match", "W/\""
							+ cacheInfo.etag + "\"");
				}
			}
			conn.connect();
			bfout = new BufferedOutputStream(new HttpDebug.CountingOutputStream(
					conn.getOutputStream()));
			MessageCodec codec = codecs.get(message.protocol);
			if (codec == null) {
				throw new IllegalArgumentException("Unsport Data Format: "
						+ message.protocol);
			}
			codec.encode(message, bfout);
			// Flushing pushes the buffered body into the connection before getResponseCode, which
			// waits for the reply.
			bfout.flush();
			Log.d("POPClient.Http", "StatusCode: "
					+ conn.getResponseCode());
			int httpStatus = conn.getResponseCode();
			if (httpStatus == HttpURLConnection.HTTP_OK) {
				Map<String, List<String>> headers = conn.getHeaderFields();
				if (cacheKey != null) {
					// use cache
					String etag = null;
					List<String> list = headers.get("ETag");
					if (list != null && list.size() > 0) {
						etag = list.get(0);
					}
					long expiresAt = 0;
					headers = conn.getHeaderFields();
					HttpDebug.logHeaders(headers);
					list = headers.get("Cache-Control");
					if (list != null && list.size() > 0) {
						String val = list.get(0);
						// Only the first Cache-Control value is read, and only if it starts with
						// max-age. For example, max-age=60, public gives 60, so expiry is now plus
						// 60000 ms. A non-numeric age throws and the fetch fails.
						if (val.startsWith("max-age=")) {
							val = val.substring(8);
							if (val != null && val.length() > 0) {
								int t = Integer.parseInt(val.split(",")[0].trim());
								expiresAt = System.currentTimeMillis() + t * 1000L;
							}
						}
					}
					result.cacheInfo = new CacheInfo(expiresAt, etag);
				}
				is = new BufferedInputStream(
						new HttpDebug.CountingInputStream(conn.getInputStream()));
				byte[] data = readAll(is);
				if (data == null) {
					throw new IOException("Failed to read response body");
				}
				result.data = codec.decode(responseType, data);
			} else if (httpStatus == HttpURLConnection.HTTP_NOT_MODIFIED) {
				Log.e("POPClient.Http", " http response NOT_MODIFIED");
				Map<String, List<String>> headers;

				headers = conn.getHeaderFields();
				HttpDebug.logHeaders(headers);
				if (cacheKey != null) {
					// use cache
					long expiresAt = 0;
					List<String> list = headers.get("Cache-Control");
					if (list != null && list.size() > 0) {
						String val = list.get(0);
						if (val.startsWith("max-age=")) {
							val = val.substring(8);
							if (val != null && val.length() > 0) {
								int t = Integer.parseInt(val.split(",")[0].trim());
								expiresAt = System.currentTimeMillis() + t * 1000L;
							}
						}
					}
					result.cacheInfo = new CacheInfo(expiresAt, null);
				}
				// notModified with data left null tells loadAndBuildCache to rebuild the body from
				// the old cached bytes.
				result.notModified = true;
			} else {
				// The null key returns the status line, which is used as the error text when no
				// body is readable.
				String massage = conn.getHeaderField(null);

				InputStream errorStream = null;
				try {
					// HttpURLConnection throws from getInputStream for error statuses; the
					// exception is logged and errorStream stays null.
					errorStream = conn.getInputStream();
				} catch (IOException e) {
					Log.e("POPClient.Http", e.getMessage() + "");
				}

				// a readable body is drained and the status line is not reported
				if (errorStream != null && errorStream.available() > 0) {
					readAll(new HttpDebug.CountingInputStream(errorStream));
					massage = null;
				}

				// A 404 or 509 is turned into a body such as {"code":404} and decoded with the
				// request's codec, so it arrives as data, not as an error.
				if (httpStatus == HttpURLConnection.HTTP_NOT_FOUND || httpStatus == 509) {

						String data = "{\"code\":" + httpStatus +"}";
						byte[] errorInfo = data.getBytes();

						result.data = codec.decode(responseType, errorInfo);

				} else {

					result.error = new IllegalStateException(
							"HTTP_STATUS  " + httpStatus + " errorMsg: "
									+ massage);
				}

			}
		} catch (Exception e) {
			// Every failure inside the try, including the argument checks above, is wrapped and
			// returned in result.error rather than thrown.
			result.error = new RuntimeException(e.getMessage(), e);
		} finally {
			if (is != null) {
				is.close();
			}
			if (bfout != null)
				bfout.close();
			if (conn != null) {
				conn.disconnect();
			}
		}

		return result;
	}

	/**
	 * Flattens params for signing: strings are kept as they are, and other values become Gson JSON
	 * text, so an Integer 5 becomes "5". Null or empty input gives an empty map.
	 */
	private static Map<String, String> buildParams(Map<String, Object> map) {

		Map<String, String> data = new HashMap<String, String>();

		if (map != null && !map.isEmpty()) {
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				String val;
				Object obj = entry.getValue();
				if (obj instanceof String) {
					val = (String) obj;
				} else {
					val = new Gson().toJson(obj);
				}
				data.put(entry.getKey(), val);
			}
		}

		return data;
	}

	/**
	 * Reads the stream to its end in 1024-byte chunks, always closes it, and returns null instead
	 * of throwing on any error. An empty stream gives an empty array.
	 */
	private static byte[] readAll(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			int c;
			byte[] buf = new byte[1024];
			while ((c = in.read(buf)) >= 0) {
				out.write(buf, 0, c);
			}
			return out.toByteArray();
		} catch (Exception e) {
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Stored layout: eight big-endian bytes of expiresAt in epoch milliseconds, then the ETag in
	 * UTF-8.
	 */
	private static final class CacheInfo {
		long expiresAt;
		String etag;

		public CacheInfo(long expiresAt, String etag) {
			this.expiresAt = expiresAt;
			this.etag = etag;
		}

		public CacheInfo(byte[] data) {
			// Input shorter than 8 bytes leaves expiresAt 0 and etag null; exactly 8 bytes gives a
			// null etag.
			if (data.length >= 8) {
				for (int i = 0; i < 8; i++) {
					// Shifting in one byte at a time rebuilds the big-endian value; for example,
					// bytes 00 00 00 00 00 00 01 02 give 258.
					expiresAt <<= 8;
					expiresAt |= data[i] & 0xff;
				}
				if (data.length > 8) {
					try {
						etag = new String(data, 8, data.length - 8, "UTF-8");
					} catch (UnsupportedEncodingException e) {
					}
				}
			}
		}

		public byte[] toBytes() {
			byte[] result = null;
			// A null etag yields just the 8 expiry bytes; an empty etag gives the same and reads
			// back as null.
			if (etag != null) {
				try {
					byte[] etagBytes = etag.getBytes("UTF-8");
					result = new byte[8 + etagBytes.length];
					System.arraycopy(etagBytes, 0, result, 8, etagBytes.length);
				} catch (UnsupportedEncodingException e) {
				}
			}

			if (result == null) {
				result = new byte[8];
			}

			for (int i = 0; i < 8; i++) {
				// Byte i takes the bits from position 8*(7-i) upward, so the most significant byte
				// comes first, matching the reading constructor.
				result[i] = (byte) ((expiresAt >> (8 * (7 - i))) & 0xff);
			}

			return result;
		}

	}

	/**
	 * error set means failure, and notModified means a 304 with data left null. cacheInfo is
	 * filled only when a cache key was given.
	 */
	private static final class Result2 {
		CacheInfo cacheInfo;
		Object data;
		Exception error;
		boolean notModified;
	}

}
