/*
 * Shows a live camera preview from the surveying device and draws a zoomed, rotated crop of each
 * frame with a cursor crosshair, a laser-distance label and a watermark on top. startPreview sends
 * the device's start command, then posts message 0 to messageHandler. Message 0 either starts the
 * TxImageSurveyManager client with a watchdog (message 15), or starts a worker thread that pulls
 * HTTP frames or opens a LaserStreamReader socket whose receive callbacks reassemble framed
 * packets. Every source ends in decodeAndShow, which passes one frame at a time to the UI thread
 * under the decoding gate. The volatile running flag is shared by all loops and callbacks;
 * stopPreview clears it first, then posts message 2 to close the stream and release the bitmap.
 */
package com.melvilor.device.laser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Network;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.example.surveyor.R;
import com.prirara.lib.imagesurvey.TxImageSurveyListener;
import com.prirara.lib.imagesurvey.TxImageSurveyManager;
import com.melvilor.base.AppUtils;
import com.melvilor.base.BigEndianCodec;
import com.melvilor.base.ByteRingBuffer;
import com.melvilor.base.Checksum;
import com.melvilor.base.CsvParser;
import com.melvilor.base.NumberParser;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.base.widget.ImageBitmapView;
import com.melvilor.device.command.AlphaDeviceCommand;
import com.melvilor.device.command.CommandFormatter;
import com.melvilor.device.command.CommandManager;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.command.DeviceType2;
import com.melvilor.device.command.ZkCameraConfig;
import com.melvilor.device.location.LocationManager;
import com.melvilor.device.ntrip.NtripManager2;
import com.melvilor.device.setting.DeviceSetting;
import com.melvilor.project.ProjectManager2;
import com.melvilor.survey.function.FunctionType;
import com.melvilor.survey.function.MenuActionDispatcher;

import app.tps.rentalix.ConnectionCallback;
import app.tps.rentalix.DeviceSession;
import app.tps.rentalix.ReceiverCallback;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Reuses the base view's bitmap, paint, zoomScale, rotateAngle and fillMode; drawImage replaces
 * the base drawing with a crop that follows the cursor.
 */
public class DrawLaserBitmapView extends ImageBitmapView {

	/**
	 * Size the device cursor coordinates are expressed in; drawImage scales cursorX/cursorY by
	 * bitmap size divided by this. ALPHA and ZKZT set it at start to the smaller configured camera
	 * side, and ZX frames carrying parameter 0x0012 overwrite it.
	 */
	private float referenceSize = 1080;

	/**
	 * Comma-separated prompt lines drawn top-centred by onDraw, one per field; an empty string
	 * draws nothing.
	 */
	private String pointText = "";

	/**
	 * True when laser power was already on at start; only when it was off does startPreview switch
	 * it on and stopPreview switch it off again.
	 */
	private boolean powerControlled = false;

	/**
	 * Socket session for ALPHA, ZKZT and ZX; while non-null, startPreview and startReceiving do
	 * not open another one.
	 */
	private LaserStreamReader laserStream = null;

	// 解码闸门：同一时刻只允许 1 帧在 UI 线程解码
	private boolean decoding = false;

	// 接收缓冲（512 KiB）
	private ByteRingBuffer receiveBuffer = new ByteRingBuffer(512 * 1024);

	/**
	 * Pre-incremented by buildFrameRequest, so the first ZX request carries 2.
	 */
	private int sequence = 1;
	
	/**
	 * Camera mode reported by ZX message 258 and echoed back in every frame request.
	 */
	private int	cameraMode	= 0;
	
	/**
	 * Laser mode from parameter 260 of ZX message 2, echoed back in every frame request.
	 */
	private int	laserMode	= 0;

	// wifi-network
	private Network network = null;

	// 帧数据缓冲区（复用，避免频繁分配）
	private byte[] frameBuffer = null;
	// 解码源数据缓冲区
	private byte[] bitmapBytes = null;
	// 解码源数据长度
	private int bitmapLength = 0;
	/**
	 * -1 until the TX client starts; while it is -1 the watchdog never restarts anything.
	 */
	private int retryCount = -1;
	/**
	 * Time of the last TX frame or client (re)start; the watchdog restarts the client once this is
	 * more than 8 s old.
	 */
	private long lastFrameTime = 0;

	/**
	 * Polled by the reader threads, receive callbacks and watchdog, hence volatile; it also keeps
	 * message 0 from starting a second session.
	 */
	private volatile boolean running = false;

	/**
	 * Setting this true makes the next onDraw render the frame off-screen and store it as a JPEG
	 * in savedJpeg; onDraw clears the flag.
	 */
	public static boolean saveRequested = false;
	/**
	 * JPEG bytes of the last saved render; they stay until the next save replaces them.
	 */
	public static byte[] savedJpeg = null;

	public DrawLaserBitmapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Created with the no-argument constructor, so messages run on the looper of the thread that
	 * built the view. Codes: -1 redraw, 0 start receiving, 1 connect ALPHA, 2 tear down after
	 * stop, 3 start video after connect, 15 TX watchdog, 31 ZX frame-request loop.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				invalidate();
				break;

			case 0: {
				// A second start while a session is running is ignored.
				if (running) {
					return;
				}
				running = true;
				// TX with a configuration line streams through the TxImageSurveyManager client;
				// every other case is read on a worker thread below.
				if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX && !DeviceManager.getInstance().getConfigLine().isEmpty())
				{
					TxImageSurveyManager.getInstance().setDebug(true);
					TxImageSurveyManager.getInstance().setSurveyType(1);
					TxImageSurveyManager.getInstance().setTxImageSurveyListener(new TxImageSurveyListener() {
						@Override
						public void onNewBitmap(Bitmap bitmap) {
							// Stamping each frame keeps the watchdog from restarting a client that
							// is delivering images.
							lastFrameTime = System.currentTimeMillis();
							setBitmapContent(bitmap);
							messageHandler.sendEmptyMessage(-1);

							// 当前帧显示完成，释放闸门
							decoding = false;
						}
					});
					// Arms the restart counter for the watchdog.
					retryCount = 0;
					CsvParser csvParser = new CsvParser();
					// The configuration line is pipe-separated: field 0 is an int, fields 1 to 8
					// are doubles, and fields 9 to 23 form the array below.
					csvParser.split(DeviceManager.getInstance().getConfigLine(), "\\|");
					TxImageSurveyManager.getInstance().setClientConnectParams("192.168.10.1", 8080, "192.168.10.1", 8083);
					// Fifteen values taken from fields 9 to 23; for example s[0] is field 9.
					double[] s = new double[15];
					for (int i = 0; i < 15; i++) {
						s[i] = csvParser.getDouble(9 + i);
					}
					TxImageSurveyManager.getInstance().intCorsParams(csvParser.getInt(0), csvParser.getDouble(1), csvParser.getDouble(2), csvParser.getDouble(3), csvParser.getDouble(4), csvParser.getDouble(5), csvParser.getDouble(6), csvParser.getDouble(7), csvParser.getDouble(8), s);
					// Set just before startClient so the first watchdog check, 2 s later, measures
					// from now.
					lastFrameTime = System.currentTimeMillis();
					TxImageSurveyManager.getInstance().startClient();
					// The watchdog reposts itself every 2 s until running is cleared.
					messageHandler.sendEmptyMessageDelayed(15, 2000);
				} else {
					// Reads block, so they run off the UI thread; each loop ends once stopPreview
					// clears running.
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY) {
								// 循环读取 MJPEG 流
								while (running)
									readMjpegStream();
							} else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA
									|| CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT
									|| CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZX) {
								// 数据接收在回调中处理
								startReceiving();
							} else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
								while (running)
									readSnapshot();
							}
						}
					}).start();

					// With no bitmap yet, onDraw shows the starting placeholder.
					invalidate();
				}
				break;
			}

			// ALPHA connects 1 s after setup; if the preview stopped during that delay nothing is
			// opened.
			case 1:
				if (running && laserStream != null) {
					laserStream.connect();
				}
				break;

			case 2: {
				// Skipped if a new preview has set running again since stop posted this; ALPHA
				// posts it 1 s after stopping.
				if (!running) {
					if (laserStream != null) {
						laserStream.disconnect();
						laserStream = null;
					}
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
						bitmap = null;
					}
				}
				break;
			}

			case 3: {
				// 连接成功后启动视频流：ZKZT 发送 SET,VIDEOLASER,START，ZX 发送特征查询命令
				if (!running) {
					return;
				}
				// ZKZT starts video with a text command on the main command channel, while ZX
				// sends a binary query on the stream socket itself.
				if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT) {
					String startCommand = "SET,VIDEOLASER,START\r\n";
					CommandSender.getInstance().sendCommand(startCommand);
				} else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZX) {
					byte[] command = getQueryFeaturesCommand();
					// The query is sent on the stream socket; when a ZX message 2 arrives, its
					// handler starts the message 31 request loop.
					laserStream.send(command.length, command);
				}
				break;
			}

			case 15: {
				// Checks run every 2 s, so a stall longer than 8 s is detected within about 10 s.
				boolean bRestart = System.currentTimeMillis() - lastFrameTime > 8L * 1000L;
				if (bRestart) {
					if (running) {
						// Disconnect and pause briefly before starting the client again.
						TxImageSurveyManager.getInstance().disconnect();
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (running) {
						if (retryCount >= 0) {
							// retryCount is not reset when frames arrive, so every fifth restart
							// also cycles aim mode off and on, pausing 0.5 s and 1 s; these pauses
							// block the handler's thread while they last.
							retryCount++;
							// 重新设置Aim模式
							if (retryCount > 4) {
								retryCount = 0;
								CommandSender.getInstance().sendCommand("SET,CAMERA,AIM,OFF\r\n");

								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								if (running) {
									CommandSender.getInstance().sendCommand("SET,CAMERA,AIM,ON\r\n");

									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
							if (running) {
								// Gives the restarted client another full 8 s before the next
								// restart.
								lastFrameTime = System.currentTimeMillis();
								TxImageSurveyManager.getInstance().startClient();
							}
						}
					}
				}
				// Once running is cleared the chain is not reposted, which ends the watchdog.
				if (running) {
					messageHandler.sendEmptyMessageDelayed(15, 2000);
				}
				break;
			}

			case 31: {
				// Requests another ZX frame every 50 ms; message 2 sets laserStream to null, which
				// ends the chain.
				byte[] tempCommand = buildFrameRequest(cameraMode);
				if (laserStream != null) {
					laserStream.send(tempCommand.length, tempCommand);
					messageHandler.sendEmptyMessageDelayed(31, 50);
				}
				break;
			}


			default:
				break;
			}
		}
	};

	/**
	 * 启动帧接收
	 */
	private void startReceiving() {
		// Creates one LaserStreamReader for the device's default address and installs the packet
		// parser for the current command type. ALPHA connects 1 s later via message 1; ZKZT and ZX
		// connect at once and start video from message 3 after the connect succeeds.
		if (laserStream != null) {
			return;
		}

		laserStream = new LaserStreamReader();
		laserStream.setAddress(DeviceManager.getInstance().getDefaultAddress());

		if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA) {
			// No connection callback for ALPHA, so a failed connect does not hide the view.
			laserStream.setConnectionCallback(null);

			// ALPHA frames are a 4-byte big-endian length followed by the image. A callback of
			// exactly 4 bytes is taken as that length; otherwise the length is read from the
			// buffer head whenever none is pending.
			laserStream.setReceiverCallback(new ReceiverCallback() {

				// Image bytes still expected; 0 means the next 4 buffered bytes are a length
				// header.
				private int expectedLength = 0;

				@Override
				public void onReceiverCallBack(int len, byte[] revBytes) {
					if (len == 4) {// 包大小标记
						// Example: bytes 00 01 00 00 give 65536.
						expectedLength = (int)((revBytes[0] & 0x000000FF) << 24) | ((revBytes[1] & 0x00000000FF) << 16)
										| ((revBytes[2] & 0x00000000FF) << 8) | (revBytes[3] & 0x00000000FF);

						// Clears leftovers of an earlier frame so this image starts at the buffer
						// head.
						receiveBuffer.clear();
					}
					else {
						receiveBuffer.append(revBytes, len);
						// A frame is taken only once at least 20 bytes are buffered.
						while (receiveBuffer.size() >= 20) {
							//每包起始 4 字节为数据包大小
							if (expectedLength > 0) {
							}
							else {
								expectedLength = (int)((receiveBuffer.get(0) & 0x000000FF) << 24) | ((receiveBuffer.get(1) & 0x00000000FF) << 16)
										| ((receiveBuffer.get(2) & 0x00000000FF) << 8) | (receiveBuffer.get(3) & 0x00000000FF);
								receiveBuffer.skip(4);
								// A length below 0 or above 148 KiB is treated as misaligned data;
								// its 4 bytes are already skipped, so parsing resumes at the
								// following bytes.
								if (expectedLength < 0 || expectedLength > 148 * 1024) {
									expectedLength = 0;
									continue;
								}
							}

							// Either no valid length yet or the image is incomplete:
							// expectedLength is kept and the next callback continues.
							if (expectedLength <= 0 || receiveBuffer.size() < expectedLength) {
								break;
							}

							// frameBuffer only grows, so later frames reuse it.
							if (frameBuffer == null || frameBuffer.length < expectedLength) {
								frameBuffer = new byte[expectedLength];
							}
							receiveBuffer.read(frameBuffer, expectedLength);

							// decodeAndShow copies the bytes, so frameBuffer may be overwritten
							// right away; if a decode is still pending the frame is dropped.
							decodeAndShow(frameBuffer, 0, expectedLength);
							// The next 4 buffered bytes are now read as a length header.
							expectedLength = 0;
						}
					}
				}
			});

			messageHandler.sendEmptyMessageDelayed(1, 1000);

		}
		else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT) {
			// On connect, message 3 sends the start command 1 s later; a failed connect stops the
			// preview and hides the view.
			laserStream.setConnectionCallback(new ConnectionCallback() {
				@Override
				public void onConnected(boolean connected) {
					if (connected) {
						messageHandler.sendEmptyMessageDelayed(3, 1000);
					}
					else {
						running = false;
						laserStream = null;
						setVisibility(GONE);
					}
				}

				@Override
				public void onDisconnected() {
				}
			});

			// ZKZT packets are "@@@," then four comma-terminated ASCII fields (width, height, a
			// third field, payload length), the payload, and the trailer "&&&".
			laserStream.setReceiverCallback(new ReceiverCallback() {

				// Running total of bytes received on this stream.
				int received = 0;

				@Override
				public void onReceiverCallBack(int len, byte[] revBytes) {
					received += len;
					receiveBuffer.append(revBytes, len);
					// A header is tried only once 30 bytes are buffered.
					while (receiveBuffer.size() >= 30) {
						//包头 "@@@,"
						if ((receiveBuffer.get(0) & 0x000000FF) == '@'
								&& (receiveBuffer.get(1) & 0x000000FF) == '@'
								&& (receiveBuffer.get(2) & 0x000000FF) == '@'
								&& (receiveBuffer.get(3) & 0x000000FF) == ',') {
							//解析包头字段

							int index = 4;
							String strFrameWidth = "";
							// Each field loop stops at a comma or once the field exceeds its cap:
							// 6 characters for width, 10 for the others.
							while (receiveBuffer.get(index) != ',') {
								char c = (char) (receiveBuffer.get(index));
								strFrameWidth += c;
								index++;
								if (strFrameWidth.length() > 6) {
									break;
								}
							}
							index ++;
							NumberParser.parseInt(strFrameWidth);

							String strFrameHeight = "";
							while (receiveBuffer.get(index) != ',') {
								char c = (char) (receiveBuffer.get(index));
								strFrameHeight += c;
								index++;
								if (strFrameHeight.length() > 10) {
									break;
								}
							}
							NumberParser.parseDouble(strFrameHeight);
							index ++;

							// 第三字段（未使用）
							String strThirdField = "";
							while (receiveBuffer.get(index) != ',') {
								char c = (char) (receiveBuffer.get(index));
								strThirdField += c;
								index++;
								if (strThirdField.length() > 10) {
									break;
								}
							}
							index ++;

							// 第四字段 = 数据长度
							String strPayloadSize = "";
							while (receiveBuffer.get(index) != ',') {
								char c = (char) (receiveBuffer.get(index));
								strPayloadSize += c;
								index++;
								if (strPayloadSize.length() > 10) {
									break;
								}
							}
							// The fourth field is the payload length in bytes.
							int	packetLength = NumberParser.parseInt(strPayloadSize);

							// A length below 0 or above 456 KiB means a false header; skipping its
							// 4 marker bytes resumes the scan just after it.
							if (packetLength < 0 || packetLength > 456 * 1024) {
								// 异常数据
								receiveBuffer.skip(4);
								continue;
							}

							// Waits until header, payload and 3 trailer bytes are all buffered,
							// leaving the header for the next callback. Example: for
							// "@@@,640,480,0,1234," index stops at the comma at 18, so 19 + 1234 +
							// 3 = 1256 bytes are needed.
							if (receiveBuffer.size() < index + 1 + packetLength + 3) {
								return;
							}

							// Drops the header so the payload starts at position 0.
							receiveBuffer.skip(index + 1);

							// 包尾 "&&&"
							if ((receiveBuffer.get(packetLength) & 0x000000FF) == '&'
									&& (receiveBuffer.get(packetLength + 1) & 0x000000FF) == '&'
									&& (receiveBuffer.get(packetLength + 2) & 0x000000FF) == '&') {
								// With a valid trailer, payload and trailer are read together and
								// only the payload is decoded. Without it nothing is consumed, so
								// the next pass scans from the payload start for a new header.
								if (frameBuffer == null || frameBuffer.length < packetLength + 3) {
									frameBuffer = new byte[packetLength + 3];
								}
								receiveBuffer.read(frameBuffer, packetLength + 3);

								decodeAndShow(frameBuffer, 0, packetLength);
							}
						} else {
							// Not at a header: drop one byte and scan again.
							receiveBuffer.skip(1);
						}
					}
				}
			});

			laserStream.connect();
		}
		else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZX) {
			// On connect, message 3 sends the query 100 ms later; a failed connect stops the
			// preview and hides the view.
			laserStream.setConnectionCallback(new ConnectionCallback() {
				@Override
				public void onConnected(boolean connected) {
					if (connected) {
						messageHandler.sendEmptyMessageDelayed(3, 100);
					}
					else {
						running = false;
						laserStream = null;
						setVisibility(GONE);
					}
				}

				@Override
				public void onDisconnected() {
				}
			});
			
			// ZX packets start with A5 A4; bytes 2-3 hold the checksum and bytes 4-7 the total
			// length including the header, both with the least significant byte first. Bytes 10-11
			// are the message ID, and the body starts at 16.
			laserStream.setReceiverCallback(new ReceiverCallback() {
				// Holds one whole packet, header included; it grows only when a larger packet
				// arrives.
				private byte[] assembleBuffer = null;

				@Override
				public void onReceiverCallBack(int len, byte[] revBytes) {
					receiveBuffer.append(revBytes, len);
					// A header is tried only once 20 bytes are buffered.
					while (receiveBuffer.size() >= 20) {
						//包头 0xA5 0xA4
						if ((receiveBuffer.get(0) & 0x000000FF) == 0xA5
							&& (receiveBuffer.get(1) & 0x000000FF) == 0xA4) {
							//解析包数据长度
							int packetLength = (int)((receiveBuffer.get(7) & 0x000000FF) << 24) | ((receiveBuffer.get(6) & 0x000000FF) << 16)
									| ((receiveBuffer.get(5) & 0x000000FF) << 8) | (receiveBuffer.get(4) & 0x000000FF);
							// Negative lengths or lengths above 96 KiB: drop the two marker bytes
							// and scan again.
							if (packetLength < 0 || packetLength > 96 * 1024) {
								//异常数据
								receiveBuffer.skip(2);
								continue;
							}
							
							int crcSum = ((receiveBuffer.get(3) & 0x000000FF) << 8) | (receiveBuffer.get(2) & 0x000000FF);

							// The packet is taken only once fully buffered; a zero length also
							// leaves the header in place and waits.
							if (packetLength > 0 && receiveBuffer.size() >= packetLength) {
								if (assembleBuffer == null || assembleBuffer.length < packetLength) {
									assembleBuffer = new byte[packetLength];
								}

								// The whole packet leaves the buffer before the check, so a
								// checksum mismatch drops exactly that packet. Checksum.sum over
								// bytes 8 to the end must equal bytes 2-3.
								receiveBuffer.read(assembleBuffer, packetLength);
								
								//校验和为 0 时不校验
								if (crcSum == 0 || crcSum == Checksum.sum(assembleBuffer, 8, packetLength - 8)) {
									
									byte frameIndex = assembleBuffer[9];
									byte mediaIndex = assembleBuffer[8];
									
									// Little-endian, e.g. bytes 02 01 give 258.
									int massageID = (int)((assembleBuffer[11] & 0x000000FF) << 8) | (assembleBuffer[10] & 0x000000FF);
									
									// Message 2 carries a parameter list whose length is the int
									// at 16, counted from 16. Each entry is a 2-byte id, a 2-byte
									// value length (both low byte first), then the value; it ends
									// by starting the message 31 request loop.
									if (massageID == 2) {
										int laserLength = BigEndianCodec.getInt(assembleBuffer, 16);
										//参数解析
										int index = 20;
										while (index < 16 + laserLength) {
											int pamraID = (int)((assembleBuffer[index + 1] & 0x000000FF) << 8) | (assembleBuffer[index + 0] & 0x000000FF);
											int paramLenth = (int)((assembleBuffer[index + 3] & 0x000000FF) << 8) | (assembleBuffer[index + 2] & 0x000000FF);

											// Parameter 260 keeps the laser mode in its first
											// value byte.
											if (pamraID == 260) {
												laserMode = assembleBuffer[index + 4];
											}
											//下个参数
											index += 4 + paramLenth;
										}
										
										messageHandler.sendEmptyMessage(31);
									}
									else if (massageID == 258) {
										BigEndianCodec.getInt(assembleBuffer, 16);
										// Message 258 carries the camera mode as the int at offset
										// 20.
										cameraMode = BigEndianCodec.getInt(assembleBuffer, 20);
									}
									else if (massageID == 259) {
										// Message 259 is a frame: the same parameter list, then
										// the image from where the list ends. Example: one 0x0012
										// entry with 20 value bytes gives referLength 28, so the
										// list ends and the image starts at byte 44.
										int referLength = BigEndianCodec.getInt(assembleBuffer, 16);
										//参数解析
										int index = 20;
										while (index < 16 + referLength) {
											int pamraID = (int)((assembleBuffer[index + 1] & 0x000000FF) << 8) | (assembleBuffer[index + 0] & 0x000000FF);
											int paramLenth = (int)((assembleBuffer[index + 3] & 0x000000FF) << 8) | (assembleBuffer[index + 2] & 0x000000FF);
		
											if (pamraID == 0x0012) {
												// Parameter 0x0012 holds a float reference size at
												// value offset 0 and cursor X and Y as doubles at 4
												// and 12, truncated to int.
												referenceSize = BigEndianCodec.getFloat(assembleBuffer, index + 4);
												DeviceSetting.cursorX	= (int)BigEndianCodec.getDouble(assembleBuffer, index + 8);
												DeviceSetting.cursorY	= (int)BigEndianCodec.getDouble(assembleBuffer, index + 16);
											}
											//下个参数
											index += 4 + paramLenth;
										}
										
										// 参数之后为图片数据
										decodeAndShow(assembleBuffer, index, packetLength - index);
									}
								} else {
									// 数据已整包读出，丢弃该包
								}
							}
							else {
								// Packet not complete yet; wait for more data.
								break;
							}
						} else {
							// Not at a marker: drop one byte and scan again.
							receiveBuffer.skip(1);
						}
					}
				}
			});

			laserStream.connect();
		}
	}

	/**
	 * 阻塞式读取 MJPEG 流
	 * 注意：此方法在后台线程中运行
	 */
	private void readMjpegStream() {
		// Opens one HTTP GET on the camera stream and parses its multipart body until the stream
		// ends or fails. The caller's while(running) loop then opens it again.
		HttpURLConnection urlConnection = null;
		BufferedInputStream bufferedInputStream = null;
		try {
			URL url = new URL(CameraHosts.url("http://192.168.4.1:80"));
			// network is the Wi-Fi network found by startPreview; opening through it routes the
			// request over that network instead of the default one.
			if (network != null) {
				urlConnection = (HttpURLConnection) network.openConnection(url);
			} else {
				urlConnection = (HttpURLConnection) url.openConnection();
			}
			urlConnection.setRequestMethod("GET");
			urlConnection.setConnectTimeout(5000);
			// The 5 s read timeout ends a stalled stream, so the outer loop can reopen it.
			urlConnection.setReadTimeout(5000);
			urlConnection.setDoInput(true);
			urlConnection.connect();

			int nRet = urlConnection.getResponseCode();
			if (nRet == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = urlConnection.getInputStream();
				bufferedInputStream = new BufferedInputStream(inputStream);
				while (running) {
					String s = readAsciiLine(bufferedInputStream);
					if (s == null) {
						break;
					}
					// The line after Content-Type is taken as "name: length", and exactly that
					// many bytes after the blank lines form one image.
					if (s.contains("Content-Type:")) {
						s = readAsciiLine(bufferedInputStream);
						String[] tempStrings = s.split(":");
						// Example: "Content-Length: 5120" gives 5120.
						int dataLength = Integer.parseInt(tempStrings[1].trim());
						// Skips the blank line between part headers and image data.
						skipLineBreaks(bufferedInputStream);
						// 按实际收到的数据分块读取，不按声明长度预先分配
						ByteArrayOutputStream pictureStream = new ByteArrayOutputStream();
						byte[] chunk = new byte[8192];
						int temp = 0;
						while (temp < dataLength) {
							// Never reads past the declared length, so the next part's boundary
							// stays in the stream.
							int len = bufferedInputStream.read(chunk, 0, Math.min(chunk.length, dataLength - temp));
							if (len < 0) {
								break;
							}
							pictureStream.write(chunk, 0, len);
							temp += len;
						}

						byte[] pictureBytes = pictureStream.toByteArray();
						decodeAndShow(pictureBytes, 0, pictureBytes.length);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs however the read loop ended, closing stream and connection.
		try {
			if (null != bufferedInputStream) {
				bufferedInputStream.close();
			}
			if (null != urlConnection) {
				urlConnection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads one line a byte at a time, each byte taken as one char, dropping CR and returning at
	 * LF without it. Example: "ab\r\n" gives "ab", and an empty line gives "". At end of stream it
	 * returns the partial line, or null if nothing was read.
	 */
	static String readAsciiLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				return sb.toString();
			}
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return sb.length() > 0 ? sb.toString() : null;
	}

	/**
	 * Consumes any run of CR and LF, then resets to the first other byte so the next read starts
	 * there. mark(1) is renewed before each read because only the latest byte has to be undone; at
	 * end of stream the -1 is read again.
	 */
	static void skipLineBreaks(BufferedInputStream in) throws IOException {
		int c;
		do {
			in.mark(1);
			c = in.read();
		} while (c == '\r' || c == '\n');
		in.reset();
	}

	/**
	 * Fetches one JPEG per call: reads until end of stream in frameBuffer-sized chunks, collecting
	 * them in receiveBuffer, then copies the whole image out and decodes it. If no stream opens,
	 * it waits 20 ms and returns so the caller's loop retries.
	 */
	private void readSnapshot() {
		// 初始化帧缓冲区
		if (frameBuffer == null) {
			// Starts at 256 KiB and grows to the largest snapshot seen.
			frameBuffer = new byte[256 * 1024];
		}

		InputStream inputStream = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(CameraHosts.url("http://192.168.10.1:8080/snapshot.jpeg"));

			if (network != null) {
				urlConnection = (HttpURLConnection) network.openConnection(url);
			} else {
				urlConnection = (HttpURLConnection) url.openConnection();
			}
			urlConnection.connect();
			inputStream = urlConnection.getInputStream();
		} catch (Exception e) {
		}

		if (inputStream == null) {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return;
		}

		// Starts this snapshot from an empty buffer.
		receiveBuffer.clear();
		// 读取单个 JPEG 帧
		int length = 0;
		try {
			while (inputStream != null) {
				int	len = inputStream.read(frameBuffer);
				if (len > 0) {
					receiveBuffer.append(frameBuffer, len);
				}
				else {
					break;
				}
			}

			if (frameBuffer.length < receiveBuffer.size()) {
				frameBuffer = new byte[receiveBuffer.size()];
			}
			// The count returned by read is the length decoded.
			length = receiveBuffer.read(frameBuffer, receiveBuffer.size());
			decodeAndShow(frameBuffer, 0, length);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		urlConnection.disconnect();
	}

	private byte[] buildFrameRequest(int cameraMode) {
		// Builds the 32-byte ZX frame request: header, length 32, bytes 8-9, message ID 0x0101,
		// sequence, laserMode, 100, cameraMode and 5. The checksum of bytes 8 to 31 is written
		// last, into bytes 2-3, because it covers every field before it; bytes 2-3 lie outside the
		// summed range.
		sequence ++;
		
		// 构建 32 字节请求
		byte[] request = new byte[32];

		// [0-1] 帧头
		request[0] = (byte) 0xA5;
		request[1] = (byte) 0xA4;
		
		// [2-3] 校验和（第8个字节开始的字和）

		// [4-7] 数据总长度（32 字节）
		BigEndianCodec.putInt(32, request, 4);
		// [8]
		request[8] = 0x06;
		// [9]
		request[9] = 0x00;

		// [10-11] 消息 ID
		BigEndianCodec.putShort((short) 0x0101, request, 10);

		// [12-15] 序列号（递增）
		BigEndianCodec.putInt(sequence, request, 12);

		// [16-19]
		BigEndianCodec.putInt(laserMode, request, 16);

		// [20-23]
		BigEndianCodec.putInt(100, request, 20);

		// [24-27]
		BigEndianCodec.putInt(cameraMode, request, 24);

		// [28-31]
		BigEndianCodec.putInt(5, request, 28);

		BigEndianCodec.putShort((short)Checksum.sum(request, 8, 24), request, 2);

		return request;
	}

	private byte[] getQueryFeaturesCommand() {
		// 构建 16 字节查询命令
		byte[] command = new byte[16];

		// Same header layout as buildFrameRequest: length 16, message ID 1, sequence field 1 and
		// no body; the checksum covers bytes 8 to 15.
		command[0] = (byte) 0xA5;
		command[1] = (byte) 0xA4;
		command[8] = 0x06;
		command[9] = 0x00;

		BigEndianCodec.putInt(16, command, 4);
		BigEndianCodec.putShort((short) 1, command, 10);
		BigEndianCodec.putInt(1, command, 12);

		BigEndianCodec.putShort((short) Checksum.sum(command, 8, 8), command, 2);

		return command;
	}

	/**
	 * 解码图片数据并显示
	 * @param data 压缩图片数据
	 * @param offset 数据起始位置
	 * @param length 数据长度
	 */
	private void decodeAndShow(byte[] data, int offset, int length) {
		// Allows one frame in flight: while decoding is set, new frames are dropped rather than
		// queued, so the preview shows recent frames when they arrive faster than they decode.
		// Copying into bitmapBytes lets callers reuse their buffers at once.
		if (data == null || length <= 0) {
			return;
		}
		// Frames arriving after stop are also dropped here.
		if (running && !decoding) {
			decoding = true;
			// 复制数据到实例变量供 UI 线程解码
			if (bitmapBytes == null || bitmapBytes.length < length) {
				bitmapBytes = new byte[length];
			}
			System.arraycopy(data, offset, bitmapBytes, 0, length);
			bitmapLength = length;
			AppUtils.mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// decodeByteArray returns null for data it cannot decode; the gate is then
						// released and the current image stays.
						Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapLength);
						// 解码失败时释放闸门
						if (bitmap == null) {
							decoding = false;
							return;
						}
						setImageBitmap(bitmap);
						messageHandler.sendEmptyMessage(-1);
						// Cleared only after the bitmap is set, so bitmapBytes is not overwritten
						// during the decode.
						decoding = false;
					}
			});
		}
	}
	
	/**
	 * 预览
	 */
	public void startPreview() {
		// Does nothing if the view is already visible or a stream exists.
		if (getVisibility() == VISIBLE)
			return;
		
		if (laserStream != null)
			return;

		this.setVisibility(VISIBLE);
		zoomScale = 1.0f;

		// Only TX and GOOD_SURVEY, which fetch over HTTP, wait for a Wi-Fi network first; the
		// other types post message 0 at once.
		boolean	bCanRun	= true;
		// Default rotation is 90 degrees; TX and ZX use 0.
		rotateAngle	= 90.0f;

		powerControlled = DeviceSetting.laserPowerOn;
		if (!powerControlled) {
			// Power is switched on only when it was off; powerControlled records that for
			// stopPreview.
			MenuActionDispatcher.getInstance().handleFunction(FunctionType.FUNCTION_TYPE_LASER_POWER.getCode());
		}

		//
		if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
			rotateAngle	= 0;

			String aimOn = "SET,CAMERA,AIM,ON\r\n";
			CommandSender.getInstance().sendCommand(aimOn);
		}
		else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY) {
			String camera = StringUtils.format("%s\r\n", CommandFormatter.formatCommand("camera,set,1"));
			CommandSender.getInstance().sendCommand(camera);
		}
		else {
			if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA) {
				String camera = "SET,SMALLCAMERA.START\r\n";
				CommandSender.getInstance().sendCommand(camera);

				CsvParser csvParser = new CsvParser();
				csvParser.split(((AlphaDeviceCommand) DeviceManager.getInstance()).smallCameraSize, "\\|");
				// Example: a size of "1280|720" gives 720.
				referenceSize	= Math.min(csvParser.getInt(0), csvParser.getInt(1));
			}
			else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT) {
				// 参考尺寸取图像宽、高中的较小值
				CsvParser csvParser = new CsvParser();
				csvParser.split(((ZkCameraConfig) DeviceManager.getInstance()).cameraSize, "\\|");
				referenceSize	= Math.min(csvParser.getInt(0), csvParser.getInt(1));
			}
			else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZX) {
				rotateAngle	= 0;
			}
			bCanRun	= false;
		}

		if (bCanRun) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					long	beginTime = System.currentTimeMillis();
					// Polls every 200 ms for up to 3 s, requesting the network whenever it is
					// missing; if none appears, message 0 is not posted and the placeholder stays.
					while (System.currentTimeMillis() - beginTime < 3000) {
						network	= NtripManager2.getInstance().getNetwork();
						if (null != network) {
							messageHandler.sendEmptyMessage(0);
							break;
						}
						else {
							//网络未就绪
							NtripManager2.getInstance().requestNetwork();
							
							try {
								Thread.sleep(200);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}).start();
		}
		else {
			messageHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * 停止预览
	 */
	public void stopPreview() {
		// Cleared before anything else so loops, callbacks and the watchdog stop even when the
		// view is already hidden.
		running = false;

		if (this.getVisibility() == GONE)
			return;
		else
			this.setVisibility(GONE);

		// Power goes off only if this preview turned it on and it is still on.
		if (!powerControlled) {
			if (DeviceSetting.laserPowerOn) {
				MenuActionDispatcher.getInstance().handleFunction(FunctionType.FUNCTION_TYPE_LASER_POWER.getCode());
			}
		}

		//
		if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
			String aimOff = "SET,CAMERA,AIM,OFF\r\n";
			CommandSender.getInstance().sendCommand(aimOff);
			
			// The TX client path returns here, leaving network and the bitmap as they are.
			if (!DeviceManager.getInstance().getConfigLine().isEmpty()) {
				TxImageSurveyManager.getInstance().disconnect();
				return;
			}
		}
		else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA) {
			// ALPHA stops the camera, then closes the socket 1 s later through message 2.
			String camera = "SET,SMALLCAMERA.STOP\r\n";
			CommandSender.getInstance().sendCommand(camera);

			// ALPHA: 延迟 1 秒后关闭连接
			messageHandler.sendEmptyMessageDelayed(2, 1000);
		}
		else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT) {
			String stop = "SET,VIDEOLASER,STOP\r\n";
			CommandSender.getInstance().sendCommand(stop);

			messageHandler.sendEmptyMessage(2);
		}
		else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZX) {
			messageHandler.sendEmptyMessage(2);
		}
		// The next start looks for the network again.
		network = null;
		if (null != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	protected void drawImage(Canvas canvas) {
		// Draws a centred crop of the bitmap, moved toward the device cursor, rotated by
		// rotateAngle and scaled by zoomScale, then the distance label, watermark and crosshair.
		// The crop follows the canvas clip bounds, so the larger save canvas gets a larger image.
		if (null == bitmap)
			return;
		
		Rect ROI = canvas.getClipBounds();

		Rect rectSrc;
		RectF rectDest;
		float fTextWidth;
		float sx;
		float sy;

		// 指定区域
		{
			int nWidthArea = ROI.width();
			int nHighArea = ROI.height();
			// At 90 or 270 degrees width and height swap, because the bitmap is drawn turned on
			// its side.
			if (Math.abs(rotateAngle - 90.0f) < 0.0001 || Math.abs(rotateAngle - 270.0f) < 0.0001) {
				nWidthArea = ROI.height();
				nHighArea = ROI.width();
			}

			// The crop has the area's aspect ratio at the largest size the bitmap allows. Example:
			// a 640x480 bitmap in a 1080x1920 view at 90 degrees gives area 1920x1080, factor
			// min(0.333, 0.444) = 0.333, crop 640x360.
			int nWidthClip = (int) (nWidthArea * Math.min(bitmap.getWidth() * 1.0 / nWidthArea, bitmap.getHeight() * 1.0 / nHighArea));
			int nHighClip = (int) (nHighArea * Math.min(bitmap.getWidth() * 1.0 / nWidthArea, bitmap.getHeight() * 1.0 / nHighArea));

			// 旋转
			canvas.save();
			canvas.rotate(rotateAngle, ROI.centerX(), ROI.centerY());

			// 居中裁切
			int nLeft = centerOffsetX(bitmap.getWidth(), nWidthClip);
			int nRight = nLeft + nWidthClip;
			int nTop = centerOffsetY(bitmap.getHeight(), nHighClip);
			int nBottom = nTop + nHighClip;

			// dx and dy are the cursor offset from the crop centre in bitmap pixels; by default
			// cursorX/cursorY are used as that offset directly.
			int dx = DeviceSetting.cursorX;
			int dy = DeviceSetting.cursorY;

			// With a known cursor, TX_V2 gives absolute bitmap coordinates, turned into an offset
			// from the crop centre.
			if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_TX_V2 && DeviceSetting.cursorY > 0) {
				dx = DeviceSetting.cursorX - (nLeft + nWidthClip / 2) ;
				dy = DeviceSetting.cursorY - (nTop + nHighClip / 2);
			}
			else if ((DeviceManager.getInstance().getDeviceType().isFmiType() || DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_ZX_V2 || DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_TX_V2) && DeviceSetting.cursorY > 0)
			{
				// 光标位置按 referenceSize 比例换算到图片坐标
				if (Math.abs(rotateAngle - 90.0f) < 0.0001 || Math.abs(rotateAngle - 270.0f) < 0.0001)
				{
					//旋转
					nLeft = (int) (DeviceSetting.cursorY * bitmap.getHeight() / referenceSize - nWidthClip / 2);
					// The rotated crop's left edge is kept between 0 and half the bitmap width.
					if (nLeft < 0) {
						nLeft = 0;
					}
					if (nLeft > bitmap.getWidth() / 2) {
						nLeft = bitmap.getWidth() / 2;
					}
					nRight = nLeft + nWidthClip;
					
					dx = (int) (DeviceSetting.cursorX * bitmap.getHeight() / referenceSize - (nTop + nHighClip / 2));
					dy = (int) (DeviceSetting.cursorY * bitmap.getHeight() / referenceSize - (nLeft + nWidthClip / 2));
				}
				else {
					// Example: cursorX 540 with referenceSize 1080 on a 1280-wide bitmap maps to
					// pixel 640 before the crop centre is subtracted.
					dx = (int) (DeviceSetting.cursorX * bitmap.getWidth() / referenceSize - (nLeft + nWidthClip / 2));
					dy = (int) (DeviceSetting.cursorY * bitmap.getWidth() / referenceSize - (nTop + nHighClip / 2));
				}
			}
			

			//坐标补齐
			if (Math.abs(rotateAngle - 90.0f) < 0.0001) {
				if (nLeft >= Math.abs(dy) || Math.abs(dy) < nWidthClip * (zoomScale - 1) / 2.0f) {
					nLeft += dy;
					nRight += dy;
					dy = 0;
				}
				if (nTop >= Math.abs(dx) || Math.abs(dx) < nHighClip * (zoomScale - 1) / 2.0f) {
					nTop -=  dx;
					nBottom -=  dx;
					dx = 0;
				}

			}
			else if (Math.abs(rotateAngle - 180.0f) < 0.0001) {
				if (nLeft >= Math.abs(dx) || Math.abs(dx) < nWidthClip * (zoomScale - 1) / 2.0f) {
					nLeft -=  dx;
					nRight -=  dx;
					dx = 0;
				}
				if (nTop >= Math.abs(dy) || Math.abs(dy) < nHighClip * (zoomScale - 1) / 2.0f) {
					nTop -=  dy;
					nBottom -=  dy;
					dy = 0;
				}

			}
			else if (Math.abs(rotateAngle - 270.0f) < 0.0001) {
				if (nLeft >= Math.abs(dy) || Math.abs(dy) < nWidthClip * (zoomScale - 1) / 2.0f) {
					nLeft -=  dy;
					nRight -=  dy;
					dy = 0;
				}
				if (nTop >= Math.abs(dx) || Math.abs(dx) < nHighClip * (zoomScale - 1) / 2.0f) {
					nTop +=  dx;
					nBottom +=  dx;
					dx = 0;
				}

			}
			else {
				if (nLeft >= Math.abs(dx) || Math.abs(dx) < nWidthClip * (zoomScale - 1) / 2.0f) {
					nLeft +=  dx;
					nRight +=  dx;
					dx = 0;
				}
				if (nTop >= Math.abs(dy) || Math.abs(dy) < nHighClip * (zoomScale - 1) / 2.0f) {
					nTop +=  dy;
					nBottom +=  dy;
					dy = 0;
				}
			}

			rectSrc = new Rect(nLeft, nTop, nRight, nBottom);
			// The destination is the area scaled by zoomScale around the view centre, so zoom
			// above 1 pushes crop edges off screen.
			rectDest = new RectF(ROI.centerX() - nWidthArea * zoomScale / 2, ROI.centerY() - nHighArea * zoomScale / 2, ROI.centerX() + nWidthArea * zoomScale / 2,
					ROI.centerY() + nHighArea * zoomScale / 2);
			
			//转换屏偏移
			float s = rectDest.width() * 1.0f / rectSrc.width();
			sx = dx * s;
			sy = dy * s;
			
			canvas.drawBitmap(bitmap, rectSrc, rectDest, paint);
			// Restores the unrotated canvas, so text and crosshair are drawn upright.
			canvas.restore();
		}

		//距离
		if (LocationManager.laserDistance > 0.0001) {
			// Shows the distance in the project length unit; a reading 1 to 9 s old gets its age
			// appended, e.g. "[3]" after 3 s.
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			paint.setTextSize(AppUtils.spToPx(20));
			
			UnitType unitType = ProjectManager2.getInstance().getLengthUnit();
			String strInfo = StringUtils.formatDouble(unitType.convertFromMeters(LocationManager.laserDistance)) + unitType.getSymbol();
			int i = (int) ((System.currentTimeMillis() - LocationManager.laserDistanceTime) / 1000);
			if (i > 0 && i < 10) {
				strInfo += StringUtils.format("[%d]", i);
			}
			fTextWidth = paint.measureText(strInfo);
			// The box is 20% wider than the text and stands just under the top edge.
			canvas.drawRoundRect(ROI.centerX() - fTextWidth * 0.6f, paint.getTextSize() * 0.1f, ROI.centerX() + fTextWidth * 0.6f, paint.getTextSize() * 1.3f, 80.0f, 80.0f, paint);
			paint.setColor(Color.RED);
			canvas.drawText(strInfo, ROI.centerX(), paint.getTextSize() * 1.1f, paint);
		}
		
		//水印信息
		if (!LocationManager.watermark.isEmpty()) {
			paint.setColor(Color.RED);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(AppUtils.spToPx(16));
	        paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(LocationManager.watermark, ROI.right - paint.getTextSize() * 0.3f, ROI.bottom - paint.getTextSize() * 0.3f, paint);
		}
		
		if ((DeviceManager.getInstance().getDeviceType().isFmiType() || DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_ZX_V2 || DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_TX_V2) && DeviceSetting.cursorY <= 0) {
			//光标位置未知时不画光标
			return;
		}
		
		// Saved here and restored at the end, since the crosshair changes the shared paint's
		// stroke width.
		float		strokeWidth	= paint.getStrokeWidth();
		
		//光标
		if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA) {
			// ALPHA gets a thicker green crosshair with arms of 3 radii; other types get a red one
			// with arms of 5 radii, each arm starting half a radius from the centre.
			paint.setStrokeWidth(AppUtils.dpToPx(3));
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.GREEN);
			float px	= rectDest.centerX() + sx;
			float py	= rectDest.centerY() + sy;
			final float d	= AppUtils.dpToPx(7);
			canvas.drawCircle(px, py, d, paint);

			canvas.drawLine(px - d * 0.5f, py, px - d * 3, py, paint);
			canvas.drawLine(px + d * 0.5f, py, px + d * 3, py, paint);
			canvas.drawLine(px, py - d * 0.5f, px, py - d * 3, paint);
			canvas.drawLine(px, py + d * 0.5f, px, py + d * 3, paint);
		}
		else {
			paint.setStrokeWidth(AppUtils.dpToPx(2));
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.RED);
			float px	= rectDest.centerX() + sx;
			float py	= rectDest.centerY() + sy;
			final float d	= AppUtils.dpToPx(6);
			canvas.drawCircle(px, py, d, paint);

			canvas.drawLine(px - d * 0.5f, py, px - d * 5, py, paint);
			canvas.drawLine(px + d * 0.5f, py, px + d * 5, py, paint);
			canvas.drawLine(px, py - d * 0.5f, px, py - d * 5, paint);
			canvas.drawLine(px, py + d * 0.5f, px, py + d * 5, paint);
		}
		
		paint.setStrokeWidth(strokeWidth);
	}
	
	
	@Override
	protected void initView() {
		super.initView();
		
		// Scales and zooms through the base view's fill mode and zoom support.
		this.fillMode = true;

		//能够响应缩放
		this.setZoomEnabled(true);
	}
	

	
	@SuppressLint({ "DrawAllocation", "WrongCall" })
	@Override
	public void onDraw(Canvas canvas) {
		// The shared paint is created on first draw if none exists; drawImage reuses it.
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
		}

		// Until the first frame arrives, draws a translucent grey rounded box inset by 10% with
		// the camera-starting message.
		if (bitmap == null) {
			Rect roi = canvas.getClipBounds();

			// 底图
			Rect ROI = roi;
			paint.setColor(Color.parseColor("#A0C9CACB"));
			canvas.drawRoundRect(ROI.left + ROI.width() * 0.1f, ROI.top + ROI.height() * 0.1f, ROI.right - ROI.width() * 0.1f, ROI.bottom - ROI.height() * 0.1f, 20.0f, 20.0f, paint);
			
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.RED);
			paint.setTextSize(AppUtils.spToPx(22));
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(AppUtils.getString(R.string.toast_camera_starting_up), roi.centerX(), roi.centerY() + paint.getTextSize() * 0.2f, paint);
			return;
		}

		// 绘制图片
		drawImage(canvas);

		float fTextSize;

		// 是否要保存图片
		if (saveRequested) {
			saveRequested = false;
			// Renders once more at twice the canvas size in RGB_565, compresses it to JPEG at
			// quality 100 into savedJpeg, then recycles the bitmap.
			Bitmap savedBitmap = Bitmap.createBitmap(canvas.getWidth() * 2, canvas.getHeight() * 2, Bitmap.Config.RGB_565);
			Canvas savedCanvas = new Canvas(savedBitmap);
			drawImage(savedCanvas);

			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			savedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

			savedJpeg = byteArrayOutputStream.toByteArray();

			if (!savedBitmap.isRecycled()) {
				savedBitmap.recycle();
			}
		}


		// 绘制对中提示
		if (!pointText.isEmpty()) {
			// Uses whatever text size the paint last had; lines are one text size apart, starting
			// one text size from the top.
			fTextSize = paint.getTextSize();
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextAlign(Paint.Align.CENTER);

			CsvParser parser = new CsvParser();
			int nCount = parser.split(pointText, ",");
			for (int i = 0; i < nCount; i++) {
				String textString = parser.getString(i);
				canvas.drawText(textString, canvas.getWidth() / 2, (i + 1) * fTextSize, paint);
			}
		}
	}

	// 对中提示
	public void setPointText(String pointText) {
		this.pointText = pointText;
	}

	/**
	 * 视频流连接
	 */
	private class LaserStreamReader extends DeviceSession {
		/**
		 * Only session settings are overridden here; all framing of received bytes is done by the
		 * callbacks installed in startReceiving.
		 */
		@Override
		protected int getBufferSize() {
			return 50 * 1024;
		}

		@Override
		protected int getMinPacketSize() {
			return 0;
		}

		@Override
		protected int getSendInterval() {
			return 0;
		}

		@Override
		protected boolean isRawMode() {
			return true;
		}
		
	}
}
