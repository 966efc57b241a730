/*
 * Connects to a correction caster in two stages. First, an encrypted HTTP logon request gets a
 * server number and password. Then a CorsClient opens the stream with those credentials and passes
 * each received message to the listener. connect() sets the connecting state and calls
 * requestLogon(). The asynchronous reply calls connectServer() only if the state is still
 * connecting, so a disconnect() in between drops the reply. While connected, onTick() sends a
 * keep-alive every fifth tick, and disconnect() closes the stream, notifies the server and clears
 * the credentials; the OkHttp callbacks that change state run on background threads.
 */
package com.melvilor.device.ntrip;

import android.net.Network;
import android.util.Base64;

import app.tps.rentalix.ConnectionCallback;
import gnss.device.cors.client.CorsClient;
import app.tps.rentalix.ReceiverCallback;
import gnss.device.cors.model.CoordinateSystemType;

import com.melvilor.software.settings.CorsProfileManager;

import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class AllyNavNtripClient extends BaseNtripClient {
	/**
	 * Created on the first connectServer() call and reused afterwards, so its callbacks are
	 * registered only once.
	 */
	private CorsClient				client = null;
	private CoordinateSystemType	coordType = CoordinateSystemType.TYPE_CGCS2000;
	/**
	 * Empty until a logon succeeds; the keep-alive and disconnect notices send nothing while it is
	 * empty.
	 */
	private String					serverNo = "";

	/**
	 * Filled from the logon reply together with serverNo, and cleared by both connect() and
	 * disconnect().
	 */
	private String					password = "";

	// 连接成功
	private boolean					connected = false;

	/// 重连次数
	private int						reconnectCount = 0;

	/// 调用getNtripInfo api的间隔计数
	private int						keepAliveCount = 0;

	/**
	 * Stops overlapping logon requests; both the failure and the response callbacks reset it.
	 */
	private boolean					logonInProgress = false;

	/**
	 * 通知服务器断开连接
	 */
	private void sendDisconnectNotice() {
		// With no server number from a successful logon there is no session to report, so no
		// request is made.
		if (this.serverNo.isEmpty()) return;

		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ntripType", 2);
			jsonObject.put("uid", com.melvilor.software.SoftwareSettings.getUid());
		} catch (Exception e) {
		}

		// The JSON payload is AES-encrypted and Base64-encoded, then sent as the para form field.
		String para = encrypt(jsonObject.toString());

		FormBody formBody = new FormBody.Builder()
				.add("username", "<USERNAME>")
				.add("password", "<PASSWORD>")
				.add("para", para)
				.build();

		// The logon, keep-alive and disconnect requests use the same endpoint and headers. Their
		// payloads differ: ntripType 2 with uid here, plus serverNo for keep-alive, plus an empty
		// attr for logon. The time and location headers are read fresh for each request.
		Request request = new Request.Builder()
				.url("https://api.ntrip-service.example/open_v2/diff_pos/v1/ntrip/getNtripInfo")
				.method("POST", formBody)
				.addHeader("X-Sn", getDeviceSn())
				.addHeader("X-Soft-Type", "gsMaster")
				.addHeader("X-Region", com.melvilor.base.AppUtils.isChinaRegion() ? "cn" : "fn")
				.addHeader("X-Ver", "v1.23")
				.addHeader("X-Current-Time", String.valueOf(System.currentTimeMillis()))
				.addHeader("X-Lng", com.melvilor.base.StringUtils.format("%.8f", com.melvilor.device.location.LocationService.getCurrent().getLongitude()))
				.addHeader("X-Lat", com.melvilor.base.StringUtils.format("%.8f", com.melvilor.device.location.LocationService.getCurrent().getLatitude()))
				.addHeader("X-Net-Type", "4G")
				.addHeader("X-Requestid", com.melvilor.software.SoftwareSettings.getUid())
				.addHeader("X-Debug", "n")
				.addHeader("X-Pass", "aes1")
				.addHeader("X-Language", com.melvilor.base.AppUtils.getLocale().getLanguage())
				.addHeader("Content-Type", "application/json")
				.build();

		// Fire and forget: a failure is ignored, and the response is only closed so its connection
		// is released.
		new OkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
			}

			@Override
			public void onResponse(Call call, Response response) {
				response.isSuccessful();
				response.close();
			}
		});
	}

	/**
	 * 向服务器提交保活消息
	 */
	private void sendKeepAlive() {
		// Same guard as the disconnect notice, so keep-alives start only after a logon has stored
		// a server number.
		if (this.serverNo.isEmpty()) return;

		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ntripType", 2);
			jsonObject.put("serverNo", this.serverNo);
			jsonObject.put("uid", com.melvilor.software.SoftwareSettings.getUid());
		} catch (Exception e) {
		}

		String para = encrypt(jsonObject.toString());

		FormBody formBody = new FormBody.Builder()
				.add("username", "<USERNAME>")
				.add("password", "<PASSWORD>")
				.add("para", para)
				.build();

		Request request = new Request.Builder()
				.url("https://api.ntrip-service.example/open_v2/diff_pos/v1/ntrip/getNtripInfo")
				.method("POST", formBody)
				.addHeader("X-Sn", getDeviceSn())
				.addHeader("X-Soft-Type", "gsMaster")
				.addHeader("X-Region", com.melvilor.base.AppUtils.isChinaRegion() ? "cn" : "fn")
				.addHeader("X-Ver", "v1.23")
				.addHeader("X-Current-Time", String.valueOf(System.currentTimeMillis()))
				.addHeader("X-Lng", com.melvilor.base.StringUtils.format("%.8f", com.melvilor.device.location.LocationService.getCurrent().getLongitude()))
				.addHeader("X-Lat", com.melvilor.base.StringUtils.format("%.8f", com.melvilor.device.location.LocationService.getCurrent().getLatitude()))
				.addHeader("X-Net-Type", "4G")
				.addHeader("X-Requestid", com.melvilor.software.SoftwareSettings.getUid())
				.addHeader("X-Debug", "n")
				.addHeader("X-Pass", "aes1")
				.addHeader("X-Language", com.melvilor.base.AppUtils.getLocale().getLanguage())
				.addHeader("Content-Type", "application/json")
				.build();

		// The result does not affect state; a failed keep-alive leaves the stream as it is.
		new OkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
			}

			@Override
			public void onResponse(Call call, Response response) {
				response.isSuccessful();
				response.close();
			}
		});
	}

	/**
	 * 显示Tost提示
	 */
	private void showToast(final String content) {
		com.melvilor.base.AppUtils.showToast(content, true);
	}

	/**
	 * 获得设备序列号
	 */
	public static String getDeviceSn() {
		// Example: a 16-character serial "ABCD1234567890XY" drops its first 4 characters to give
		// "1234567890XY". That is longer than 10, so the first 6 and last 4 are kept, giving
		// "12345690XY". A 14-character serial yields a 10-character key returned whole, and a
		// shorter serial yields "", which connect() rejects.
		String sn = com.melvilor.software.SoftwareSettings.getInstance().getSerialNumber();
		if (sn.length() < 14)
			return "";
		String key = sn.substring(4);
		if (key.length() > 10)
			return key.substring(0, 6) + key.substring(key.length() - 4);
		return key;
	}

	/**
	 * AES加密密钥
	 */
	private static final String ENCRYPT_PASSWORD = "YOUR_AES_KEY_16B";

	/**
	 * AES加密后Base64编码
	 */
	private static String encrypt(String res) {
		try {
			// The key bytes come from the platform default charset, and the plain "AES"
			// transformation uses the provider's default mode and padding. Any exception is
			// printed and ends in the null return below.
			SecretKeySpec keySpec = new SecretKeySpec(ENCRYPT_PASSWORD.getBytes(), "AES");
			// 创建密码器
			Cipher cipher = Cipher.getInstance("AES");
			// 初始化密码器
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			// 加密
			byte[] result = cipher.doFinal(res.getBytes());
			// Base 64 编码，使加密后的数据变为字符串
			return Base64.encodeToString(result, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Base64解码后AES解密
	 */
	private static String decrypt(String result) {
		try {
			// Mirrors encrypt() with the same key and transformation; it is used only on the data
			// field of the logon reply.
			SecretKeySpec keySpec = new SecretKeySpec(ENCRYPT_PASSWORD.getBytes(), "AES");
			// 根据指定算法AES自成密码器
			Cipher cipher = Cipher.getInstance("AES");
			// 初始化密码器，第一个参数为加密(Encrypt_mode)或者解密解密(Decrypt_mode)操作，第二个参数为使用的KEY
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			// base 64 解码
			byte[] decryptFrom = Base64.decode(result, Base64.DEFAULT);
			// 解密
			byte[] reslutByte = cipher.doFinal(decryptFrom);
			// Builds the text with the platform default charset, matching the getBytes() call in
			// encrypt().
			return new String(reslutByte);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 向服务器请求下载密码
	 */
	private void requestLogon() {
		// A second connect attempt while a logon is pending is ignored, not queued.
		if (this.logonInProgress) return;
		this.logonInProgress = true;

		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("attr", "");
			jsonObject.put("ntripType", 2);
			jsonObject.put("uid", com.melvilor.software.SoftwareSettings.getUid());
		} catch (Exception e) {
		}

		String para = encrypt(jsonObject.toString());
		FormBody formBody = new FormBody.Builder()
				.add("username", "<USERNAME>")
				.add("password", "<PASSWORD>")
				.add("para", para)
				.build();

		Request request = new Request.Builder()
				.url("https://api.ntrip-service.example/open_v2/diff_pos/v1/ntrip/getNtripInfo")
				.method("POST", formBody)
				.addHeader("X-Sn", getDeviceSn())
				.addHeader("X-Soft-Type", "gsMaster")
				.addHeader("X-Region", com.melvilor.base.AppUtils.isChinaRegion() ? "cn" : "fn")
				.addHeader("X-Ver", "v1.23")
				.addHeader("X-Current-Time", String.valueOf(System.currentTimeMillis()))
				.addHeader("X-Lng", com.melvilor.base.StringUtils.format("%.8f", com.melvilor.device.location.LocationService.getCurrent().getLongitude()))
				.addHeader("X-Lat", com.melvilor.base.StringUtils.format("%.8f", com.melvilor.device.location.LocationService.getCurrent().getLatitude()))
				.addHeader("X-Net-Type", "4G")
				.addHeader("X-Requestid", com.melvilor.software.SoftwareSettings.getUid())
				.addHeader("X-Debug", "n")
				.addHeader("X-Pass", "aes1")
				.addHeader("X-Language", com.melvilor.base.AppUtils.getLocale().getLanguage())
				.addHeader("Content-Type", "application/json")
				.build();

		new OkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				logonInProgress = false;
				com.melvilor.base.AppUtils.showToast("连接服务器失败", true);

				// A transport failure is reported as a connection failure and leaves the CORS
				// profile enabled, unlike a logon rejection.
				state = NetworkState.NETWORK_STATE_CONNECT_FAILLD;

				if (listener != null)
					listener.onStateChanged(state);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				logonInProgress = false;

				if (!response.isSuccessful()) {
					response.close();
					showToast("服务器错误!");
					state = NetworkState.NETWORK_STATE_CONNECT_FAILLD;

					if (listener != null)
						listener.onStateChanged(state);
					return;
				}

				// The body can be read only once, so it is kept as a string before parsing.
				String result = response.body().string();
				try {
					JSONObject jsonResult = new JSONObject(result);
					// There are two levels of success. Outer code 200 means the request was
					// accepted, and the decrypted inner status 1 means credentials were granted.
					// Any other outer code or inner status disables the CORS profile and reports
					// logon failure.
					if (jsonResult.getInt("code") == 200) {
						JSONObject jsonLogon = new JSONObject(decrypt(jsonResult.getString("data")));
						int iReturn = jsonLogon.getInt("status");
						if (iReturn == 1) {
							// A disconnect() during the request has already changed state, so late
							// credentials are thrown away instead of opening a stream.
							if (state != NetworkState.NETWORK_STATE_CONNECT_ING)
								return;
							serverNo = jsonLogon.getString("serverNo");
							password = jsonLogon.getString("password");

							connectServer();
						} else {
							// Status 99 shows the expiry message; any other failed status shows
							// the server's info text.
							CorsProfileManager.getInstance().setEnabled(false);

							if (iReturn == 99) {
								com.melvilor.base.AppUtils.showToast("账号已到期，请联系经销商！", true);
							} else {
								com.melvilor.base.AppUtils.showToast(jsonLogon.getString("info"), true);
							}
							state = NetworkState.NETWORK_STATE_LOGON_FAILLD;

							if (listener != null)
								listener.onStateChanged(state);
						}
					} else {
						CorsProfileManager.getInstance().setEnabled(false);

						com.melvilor.base.AppUtils.showToast(jsonResult.getString("msg"), true);
						state = NetworkState.NETWORK_STATE_LOGON_FAILLD;

						if (listener != null)
							listener.onStateChanged(state);
					}
				} catch (Exception e) {
					// Catches JSON errors, missing fields and a null from decrypt(); these count
					// as a connection failure, not a logon failure.
					state = NetworkState.NETWORK_STATE_CONNECT_FAILLD;

					if (listener != null)
						listener.onStateChanged(state);
				}
			}
		});
	}

	/**
	 * 连接CORS
	 */
	private void connectServer() {
		if (client == null) {
			client = new CorsClient();
			client.setReceiverCallback(new ReceiverCallback() {

				@Override
				public void onReceiverCallBack(int msgType, byte[] bytes) {
					if (listener != null) {
						listener.onDataReceived(msgType, bytes);
					}
				}
			});
			client.setConnectionCallback(new ConnectionCallback() {

				@Override
				public void onDisconnected() {
					// A disconnect is reported only if a connection had been established, so a
					// failed attempt does not also report a disconnect.
					state = NetworkState.NETWORK_STATE_DISCONNECT_SUCCEED;

					if (listener != null && connected) {
						listener.onStateChanged(state);
					}
					connected = false;
				}

				@Override
				public void onConnected(boolean connected) {
					// On success the listener gets CONNECT_SUCCEED and then LOGON_SUCCEED; on
					// failure it gets CONNECT_FAILLD once.
					if (connected) {
						AllyNavNtripClient.this.connected = true;

						if (listener != null)
							listener.onStateChanged(NetworkState.NETWORK_STATE_CONNECT_SUCCEED);

						state = NetworkState.NETWORK_STATE_LOGON_SUCCEED;
					} else {
						state = NetworkState.NETWORK_STATE_CONNECT_FAILLD;
					}

					if (listener != null)
						listener.onStateChanged(state);
				}
			});
		}

		// 断开服务器连接
		if (connected) {
			// Closes any open stream before reconnecting with the new credentials.
			connected = false;
			client.disconnect();
		}

		int port = 0;

		// The port follows the coordinate system: WGS84 uses 8002, CGCS2000 uses 8003 and ITRF2008
		// uses 8001; any other type leaves port 0.
		switch (coordType) {
			case TYPE_WGS84:
				port = 8002;
				break;

			case TYPE_CGCS2000:
				port = 8003;
				break;

			case TYPE_ITRF2008:
				port = 8001;
				break;

			default:
				break;
		}
		// Builds one colon-separated string of host, port, a fixed token, serverNo and password,
		// for example host:8003:token:serverNo:password.
		client.setServerInfo(com.melvilor.base.StringUtils.format("%s:%d:%s:%s:%s", "caster.ntrip-service.example", port,
				"RTCM33GRCEJ", serverNo, password));

		// 服务器连接
		client.connect();
	}

	@Override
	public void setCoordinateSystem(CoordinateSystemType type) {
		// 设置坐标系
		coordType = type;
	}

	@Override
	public NtripMode getMode() {
		return NtripMode.MODE_ALLY_NAV;
	}

	@Override
	public void connect() {
		// Calls made while already connected or still connecting do nothing, so connect() can be
		// called again safely.
		if (isConnected()) 
			return;

		if (NetworkState.NETWORK_STATE_CONNECT_ING == this.state) {
			return;
		}

		String sn = getDeviceSn();
		// The serial check needs at least 9 characters; getDeviceSn() returns either "" or 10
		// characters, so in practice any serial shorter than 14 fails here and disables the
		// profile.
		if (null == com.melvilor.base.AppUtils.context || sn.length() < 9) {
			CorsProfileManager.getInstance().setEnabled(false);

			state = NetworkState.NETWORK_STATE_CONNECT_FAILLD;
			if (listener != null)
				listener.onStateChanged(state);
			return;
		}

		state = NetworkState.NETWORK_STATE_CONNECT_ING;
		if (listener != null)
			listener.onStateChanged(state);

		// Clears the old credentials so keep-alives stay silent until the new logon answers.
		serverNo = "";
		password = "";

		reconnectCount = 0;
		keepAliveCount = 0;

		requestLogon();
	}

	@Override
	public void disconnect() {
		// The close and the notice happen only when connected. The disconnected state is always
		// set, which also makes a pending logon reply be ignored.
		if (this.connected) {
			connected = false;
			if (null != client)
				client.disconnect();

			sendDisconnectNotice();
			serverNo = "";
			password = "";
		}

		state = NetworkState.NETWORK_STATE_DISCONNECT_SUCCEED;
		if (null != listener)
			listener.onStateChanged(state);
	}
	
	@Override
	public boolean isConnected() {
		return connected;
	}

	@Override
	public void onTick() {
		if (!isConnected())
			return;

		// Counts connected ticks, capped at 5.
		if (++reconnectCount > 5)
			reconnectCount = 5;

		// Ticks 1 to 4 return early; tick 5 resets the count and sends a keep-alive, so one is
		// sent every fifth connected tick.
		if (++keepAliveCount < 5)
			return;
		keepAliveCount = 0;

		sendKeepAlive();
	}

	@Override
	public boolean sendBytes(byte[] buff) {
		// Null or empty input returns false. While not connected the bytes are dropped but true is
		// still returned.
		if (null == buff || buff.length <= 0)
			return false;

		if (connected)
			client.sendData(buff.length, buff);

		return true;
	}

	@Override
	public boolean sendString(final String str) {
		// Same contract as sendBytes(): an empty string returns false, and text sent while not
		// connected is dropped with true returned.
		if (str.length() <= 0) return false;

		if (connected)
			client.sendString(str);

		return true;
	}

	/**
	 * The given network is ignored; the HTTP requests and the stream do not use it.
	 */
	@Override
	public void setNetwork(Network network) {

	}
}
