/*
 * Shows a live camera picture from the connected device with an aiming target drawn at an
 * adjustable pixel offset, and sends that offset to the device. onCreate loads the stored offset
 * and queues commands that turn the camera and laser on. The wait layout reports the outcome
 * through commandListener to the handler, which either closes the screen or starts image
 * retrieval. Frames come from one of three paths: the TxImageSurveyManager client, repeated
 * snapshot downloads, or a multipart stream. All paths end at the LaserImageBitmapView. The shared
 * active flag starts and stops every loop and callback, and finish clears it before queuing
 * switch-off commands.
 */
package com.melvilor.device.laser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Network;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.surveyor.R;
import com.prirara.lib.imagesurvey.TxImageSurveyListener;
import com.prirara.lib.imagesurvey.TxImageSurveyManager;
import com.melvilor.base.AppUtils;
import com.melvilor.base.ByteRingBuffer;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.CsvParser;
import com.melvilor.base.StringUtils;
import com.melvilor.base.widget.CustomCommandWaittingLayout;
import com.melvilor.device.command.CommandFormatter;
import com.melvilor.device.command.CommandItem;
import com.melvilor.device.command.CommandManager;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.command.CommandSender2;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.ntrip.NtripManager2;
import com.melvilor.device.setting.DeviceSetting;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class LaserAimCorrectionActivity extends CommonBaseActivity implements View.OnClickListener {
	/**
	 * Set while a frame is waiting to be decoded on the UI thread; showFrame drops new frames
	 * while it is true, so at most one decode is pending.
	 */
	private boolean decoding = false;
	/**
	 * Stays -1 unless the TxImageSurveyManager client path has started, so the watchdog (message
	 * 15) never restarts anything before then; afterwards it counts consecutive stalls.
	 */
	private int		retryCount = -1;

    /**
     * Time of the last bitmap from the client listener, which the watchdog compares against an
     * 8000 ms limit.
     */
    private long lastFrameTime = 0;

	/**
	 * Correction offset in image pixels, loaded from DeviceSetting, changed by the arrow buttons,
	 * drawn as the target and sent on OK.
	 */
	private int 				offsetX	= 0;
	private int 				offsetY	= 0;

	/**
	 * A true result posts message 1, which closes the screen; a false result posts message 2,
	 * which starts image retrieval.
	 */
	CustomCommandWaittingLayout.CommandWaitListener commandListener = new CustomCommandWaittingLayout.CommandWaitListener() {
		@Override
		public void onCommandFinished(boolean result) {
			if (handler != null) {
				handler.sendEmptyMessage(result ? 1 : 2);
			}
		}
		
		@Override
		public void onCommandCancel() {
		}
	}; 
	
	/**
	 * True while image retrieval runs; message 0 sets it, and finish clears it so that threads,
	 * watchdog and callbacks wind down.
	 */
	private volatile boolean	active = false;
	
	/**
	 * Message codes: -1 redraw the view, 0 start retrieval, 1 close, 2 wait for a network and then
	 * send 0, 15 periodic watchdog for the client path.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				//刷新图像
				((LaserImageBitmapView)findViewById(R.id.imageView_Image)).invalidate();
				break;
				
			case 0:
				//准备取图
				if (active || isFinishing())
				{
					break;
				}
                // Set before the path is chosen, so a repeated message 0 cannot start a second
                // client or thread.
                active = true;

				// The client path needs non-empty device info, because its fields supply the
				// parameters passed to intCorsParams below.
				if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX && !DeviceManager.getInstance().getConfigLine().isEmpty()) {
					TxImageSurveyManager.getInstance().setDebug(true);
					TxImageSurveyManager.getInstance().setSurveyType(1);
					TxImageSurveyManager.getInstance().setTxImageSurveyListener(new TxImageSurveyListener() {
						@Override
						public void onNewBitmap(Bitmap bitmap) {
							lastFrameTime = System.currentTimeMillis();

							// The bitmap is shown only while active, but the redraw and the
							// decoding reset happen either way.
							if(active) {
								LaserImageBitmapView imageView = (LaserImageBitmapView)findViewById(R.id.imageView_Image);
								imageView.setDrawParams(1, offsetX, offsetY);

								imageView.setBitmapContent(bitmap);
							}

							handler.sendEmptyMessage(-1);
							decoding = false;
						}
					});

					// Moving from -1 to 0 switches the watchdog's restart logic on.
					retryCount = 0;
					lastFrameTime = System.currentTimeMillis();

					CsvParser csvParser = new CsvParser();
					// The info is split on '|': field 0 is passed as a string, fields 1 to 8 as
					// doubles, and fields 9 to 23 fill the 15-value array, so all 24 fields are
					// read.
					csvParser.split(DeviceManager.getInstance().getConfigLine(), "\\|");
					TxImageSurveyManager.getInstance().setClientConnectParams("192.168.10.1", 8080, "192.168.10.1", 8083);
					double[] dCovMatrix = new double[15];
					for (int i = 0; i < 15; ++i) {
						dCovMatrix[i] = csvParser.getDouble(9 + i);
					}
					TxImageSurveyManager.getInstance().intCorsParams(csvParser.getInt(0), csvParser.getDouble(1), csvParser.getDouble(2), csvParser.getDouble(3), csvParser.getDouble(4), csvParser.getDouble(5), csvParser.getDouble(6), csvParser.getDouble(7), csvParser.getDouble(8), dCovMatrix);
					TxImageSurveyManager.getInstance().startClient();

					// First watchdog check two seconds after start; each check reschedules the
					// next one.
					handler.sendEmptyMessageDelayed(15, 2000);
				} else {
					// Without the client, a background thread fetches frames in a loop until
					// active is cleared, picking the method by command type on every pass.
					new Thread(new Runnable() {
						@Override
						public void run() {
							while(active) {
								if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
									fetchSnapshot();
								} else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY) {
									pollMjpegStream();
								}
							}
						}
					}).start();
				}
				break;
				
			case 1:
				//关闭activity
				closeActivity();
				break;

			case 2:
                // For types other than these two, retrieval starts at once; for these, it first
                // waits up to 3 s for a network.
                if (CommandManager.getInstance().getCommandType() != DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY && CommandManager.getInstance().getCommandType() != DeviceCommandType.TYPE_COMMAND_TX) {
					handler.sendEmptyMessage(0);
				} else {
					//等待网络可用后开始取图
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            long lStartTime = System.currentTimeMillis();
                            // Polls every 200 ms and asks for a reconnect; the network found is
                            // stored for both fetch methods. If none appears within 3 s, message 0
                            // is still sent and the fetch methods use the default route.
                            while (System.currentTimeMillis() - lStartTime < 3000) {
                                network = NtripManager2.getInstance().getNetwork();

                                if (network == null) {
                                    NtripManager2.getInstance().requestNetwork();
                                    try {
                                        Thread.sleep(200);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    continue;
                                }

                                break;
                            }
                            handler.sendEmptyMessage(0);
                        }
                    }).start();
				}
				break;

            case 15:
				//检查无图像, 重新开始获取图像
                if (System.currentTimeMillis() - lastFrameTime > 8000) {
					if (active) {
                        TxImageSurveyManager.getInstance().disconnect();
                        try {
							Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Only after the client path has started; each stall disconnects the client
                    // and then restarts it.
                    if(active && retryCount >= 0) {
                        ++retryCount;

                        // Stalls 1 to 4 only restart the client; the fifth stall in a row also
                        // switches the aim camera off and on, then counting starts again from 0.
                        if (retryCount > 4) {
                            retryCount = 0;
                            //重启瞄准相机
                            CommandSender.getInstance().sendCommand("SET,CAMERA,AIM,OFF\r\n");
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if(active) {
                                CommandSender.getInstance().sendCommand("SET,CAMERA,AIM,ON\r\n");
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if(active) {
                            lastFrameTime = System.currentTimeMillis();
                            TxImageSurveyManager.getInstance().startClient();
                        }
                    }
                }

                // Reschedules every two seconds while active, so the chain ends after finish.
                if(active) {
                    handler.sendEmptyMessageDelayed(15, 2000);
                }

				break;
			}
		}
	};

    /**
     * Upper bound of 512 KiB on a frame length taken from the stream.
     */
    private static final int MAX_FRAME_SIZE = 1024 * 512;

    /**
     * Written by the message 2 wait thread; when set, both fetch methods open connections through
     * it, otherwise through the default route.
     */
    private Network network = null;
	/**
	 * Both buffers are allocated on first use in fetchSnapshot and reused by every later call;
	 * readBuffer grows when a larger snapshot arrives.
	 */
	private ByteRingBuffer frameBuffer = null;
	private byte[] readBuffer = null;

	/**
	 * Reads a continuous multipart response line by line. Each "Content-Type:" line must be
	 * followed by a line whose text after the colon is the frame's byte count. Exactly that many
	 * bytes are read and shown. Returns on end of stream, an invalid size, any exception or a
	 * cleared active flag, and the caller's loop then reconnects.
	 */
	private void pollMjpegStream() {
        HttpURLConnection connection = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            URL imageURL = new URL(CameraHosts.url("http://192.168.4.1:80"));

            if (network != null) {
                connection = (HttpURLConnection) network.openConnection(imageURL);
            } else {
                connection = (HttpURLConnection) imageURL.openConnection();
            }
            connection.setRequestMethod("GET");//设置请求方法
            connection.setConnectTimeout(5000);//设置连接超时5秒
            connection.setReadTimeout(5000);//设置读取超时5秒
            connection.setDoInput(true);
            connection.connect();//请求服务器
            //连接成功
            if (connection.getResponseCode() == 200) {
                //获取服务器返回的流信息
                final InputStream inputStream = connection.getInputStream();
                // 将流转换成缓冲流对象
                bufferedInputStream = new BufferedInputStream(inputStream);
                while(active) {
                    final String line = DrawLaserBitmapView.readAsciiLine(bufferedInputStream);
                    if (line == null) {
                        break;
                    }

                    if (line.contains("Content-Type:")) {
                        final String length = DrawLaserBitmapView.readAsciiLine(bufferedInputStream);
                        // For example "Content-Length: 34567" yields 34567; any size outside 1 to
                        // 524288 ends this connection.
                        final String imageLen = length.split(":")[1].trim();

                        final int size = Integer.parseInt(imageLen);
                        if (size <= 0 || size > MAX_FRAME_SIZE) {
                            break;
                        }

                        DrawLaserBitmapView.skipLineBreaks(bufferedInputStream);
                        //读取一帧图像数据
                        byte[] imageData = new byte[size];
                        int readBytes = 0;

                        // Loops because a read may return fewer bytes than asked; a negative count
                        // raises an IOException, which the handler below catches.
                        while(readBytes < imageData.length) {
                            int bufNum = bufferedInputStream.read(imageData, readBytes, size - readBytes);
                            if (bufNum < 0) {
                                throw new IOException("Unexpected end of stream");
                            }
                            readBytes += bufNum;
                        }

                        showFrame(imageData, 0, size);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after both success and failure, so each call releases its connection before the
        // next one.
        try {
            if (bufferedInputStream != null) {
                bufferedInputStream.close();
            }

            if (connection != null) {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Downloads one JPEG snapshot per call and reads the whole body into the ring buffer. It then
	 * copies the body back into readBuffer and shows it. If the connection fails, it sleeps 25 ms
	 * and returns so the caller's loop retries without spinning.
	 */
	private void fetchSnapshot() {
		if(readBuffer == null) {
			readBuffer = new byte[1024 * 256];
		}

		if(frameBuffer == null) {
			frameBuffer = new ByteRingBuffer(1024 * 512);
		}

		InputStream inputStream = null;

		HttpURLConnection httpConnection = null;

		try {
			URL imageURL = new URL(CameraHosts.url("http://192.168.10.1:8080/snapshot.jpeg"));

			if (network != null) {
				httpConnection = (HttpURLConnection) network.openConnection(imageURL);
			} else {
				httpConnection = (HttpURLConnection) imageURL.openConnection();
			}

			httpConnection.connect();

			inputStream = httpConnection.getInputStream();
		} catch (Exception e) {
			// 连接失败时稍后重试
		}

		if (inputStream == null) {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return;
		}

		// Cleared so that bytes left from the previous snapshot are not mixed into this one.
		frameBuffer.clear();

		try {
			while (inputStream != null) {
				int bufNum = inputStream.read(readBuffer);
				if (bufNum > 0) {
					frameBuffer.append(readBuffer, bufNum);
				} else {
					break;
				}

				if(bufNum <= 0) {
					break;
				}
			}

			// Takes every buffered byte in one read, so the whole response body is handled as one
			// image.
			if (readBuffer.length < frameBuffer.size()) {
				readBuffer = new byte[frameBuffer.size()];
			}
			int bufNum = frameBuffer.read(readBuffer, frameBuffer.size());

			// showFrame copies the data, so readBuffer can be overwritten by the next call.
			showFrame(readBuffer, 0, bufNum);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			httpConnection.disconnect();
		}
	}

	
	/**
	 * Wires the buttons, enables zoom and sets the picture rotation per type (0 for TX, 180 for
	 * GOOD_SURVEY). It then queues camera-on and laser-on commands whose outcome reaches
	 * commandListener. For any other type nothing is queued, so nothing here starts retrieval.
	 */
	private void setupCommands() {
		setViewClickListener(R.id.button_MoveUp, this);
		setViewClickListener(R.id.button_MoveDown, this);

		setViewClickListener(R.id.button_MoveLeft, this);
		setViewClickListener(R.id.button_MoveRight, this);

		setViewClickListener(R.id.button_OK, this);


		LaserImageBitmapView imageBitmapView = (LaserImageBitmapView)findViewById(R.id.imageView_Image);
        imageBitmapView.setZoomEnabled(true);

		ArrayList<CommandItem> listCommand = new ArrayList<>();

		if(CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
			imageBitmapView.setRotateAngle(0);

			CommandItem commandItem = new CommandItem();

			commandItem.command = "SET,CAMERA,AIM,ON";
			// The expected reply is the command after '#' with ",OK" added, e.g.
			// "#SET,CAMERA,AIM,ON,OK".
			commandItem.response = StringUtils.format("#%s,OK", commandItem.command);
			commandItem.description = getString(R.string.label_camera_enable);
			commandItem.minLength = 5;
			commandItem.maxLength = 9;
			listCommand.add(commandItem);

			commandItem = new CommandItem();

			commandItem.command = "SET,LASER,ON";
			commandItem.response = StringUtils.format("#%s,OK", commandItem.command);
			commandItem.description = getString(R.string.label_laser_enable);
			commandItem.minLength = 5;
			commandItem.maxLength = 9;
			listCommand.add(commandItem);
		} else if(CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY) {
			imageBitmapView.setRotateAngle(180);

			CommandItem commandItem = new CommandItem();

			// GOOD_SURVEY commands go through CommandFormatter.toCommand, and the expected reply
			// is given as a "$camera," string rather than the full echo.
			commandItem.command = CommandFormatter.formatCommand(StringUtils.format("camera,set,%d", 1));
			commandItem.response = "$camera,";
			commandItem.minLength = 3;
			commandItem.maxLength = 5;
			commandItem.description = getString(R.string.label_camera_enable);
			listCommand.add(commandItem);

			commandItem = new CommandItem();

			commandItem.command = CommandFormatter.formatCommand(StringUtils.format("laser,%d", 1));
			commandItem.response = "$laser,";
			commandItem.minLength = 3;
			commandItem.maxLength = 5;
			commandItem.description = getString(R.string.label_laser_enable);
			listCommand.add(commandItem);
		}
		
		if (listCommand.size()> 0) {
			CustomCommandWaittingLayout commandWaittingLayout = (CustomCommandWaittingLayout)findViewById(R.id.commandWaittingLayout);
			CommandSender2.getInstance().sendCommands(listCommand);
			commandWaittingLayout.setOnCommandListener(commandListener);
			commandWaittingLayout.startWaiting(false);
		}
	}

	/**
	 * Sends the current offset. For TX it sets and then reads back the correction, e.g. offset (5,
	 * -3) gives "SET,CAMERA,AIM,CORRECTION,5|-3". The wait layout's listener is then removed and
	 * waiting stopped, so these replies neither close the screen nor restart retrieval.
	 */
	private void sendCorrectionOffset() {
		ArrayList<CommandItem> listCommand = new ArrayList<>();

		if(CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
			CommandItem commandItem = new CommandItem();

			commandItem.command = StringUtils.format("SET,CAMERA,AIM,CORRECTION,%d|%d", offsetX, offsetY);
			commandItem.response = StringUtils.format("#%s,OK", commandItem.command);
			commandItem.minLength = 3;
			commandItem.maxLength = 5;
			commandItem.description = getString(R.string.string_laser_offset);
			listCommand.add(commandItem);

			commandItem = new CommandItem();

			commandItem.command = "GET,CAMERA,AIM,CORRECTION";
			commandItem.response = StringUtils.format("#%s", commandItem.command);
			commandItem.minLength = 3;
			commandItem.maxLength = 5;
			commandItem.description = getString(R.string.string_laser_offset);
			listCommand.add(commandItem);
		} else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY) {
			CommandItem commandItem = new CommandItem();

			commandItem.command = CommandFormatter.formatCommand(StringUtils.format("set_camera_offset,%d,%d", offsetX, offsetY));
			commandItem.response = "$set_camera_offset";
			commandItem.minLength = 3;
			commandItem.maxLength = 5;
			commandItem.description = getString(R.string.string_laser_offset);
			listCommand.add(commandItem);
		}

		CommandSender2.getInstance().sendCommands(listCommand);

		CustomCommandWaittingLayout commandWaittingLayout = (CustomCommandWaittingLayout) findViewById(R.id.commandWaittingLayout);
		commandWaittingLayout.setOnCommandListener(null);
		commandWaittingLayout.stopWaiting();
	}

	/**
	 * Grows only when a larger frame arrives, and is reused for all decodes.
	 */
	private byte[]		imageBuffer = null;
	private int			imageLength = 0;
	/**
	 * Copies the frame into imageBuffer and decodes it on the UI thread. Frames are dropped while
	 * inactive or while a decode is pending. The copy lets callers reuse their own buffers at
	 * once.
	 */
	private void showFrame(byte[] data, int offset, int length) {
		if(data == null || length <= 0) {
			return;
		}

		if(!active) {
			return ;
		}

		if(decoding) {
			return ;
		}

        decoding = true;

		if(imageBuffer == null || imageBuffer.length < length) {
			imageBuffer = new byte[length];
		}

		System.arraycopy(data, offset, imageBuffer, 0, length);
		imageLength = length;

		AppUtils.activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = BitmapFactory.decodeByteArray(imageBuffer, 0, imageLength);
				if(bitmap == null) {
					// Reset on a failed decode too; otherwise every later frame would be dropped.
					decoding = false;
					return;
				}

				if(active) {
					final LaserImageBitmapView imageView = (LaserImageBitmapView) findViewById(R.id.imageView_Image);
					imageView.setDrawParams(1, offsetX, offsetY);
					imageView.setImageBitmap(bitmap);
				}

				handler.sendEmptyMessage(-1);

				decoding = false;
			}
		});
	}
	
	/**
	 * Calls super.finish directly to skip the overridden finish; only the non-client paths recycle
	 * the view's bitmap first.
	 */
	private void closeActivity() {
		if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX && !DeviceManager.getInstance().getConfigLine().isEmpty()) {
			super.finish();
		} else {
			LaserImageBitmapView imageView = (LaserImageBitmapView) findViewById(R.id.imageView_Image);
			imageView.recycleImage();

			super.finish();
		}
	}
	
	@Override
	public void finish() {
		CustomCommandWaittingLayout commandWaittingLayout = (CustomCommandWaittingLayout) findViewById(R.id.commandWaittingLayout);
		if (commandWaittingLayout.getVisibility() == View.VISIBLE) {
			return;
		}

		if (active) {
			active = false;

			ArrayList<CommandItem> listCommand = new ArrayList<>();

			if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
				if (!DeviceManager.getInstance().getConfigLine().isEmpty()) {
					TxImageSurveyManager.getInstance().disconnect();
				}

				CommandItem commandItem = new CommandItem();

				commandItem.command = "SET,CAMERA,AIM,OFF";
				commandItem.response = StringUtils.format("#%s,OK", commandItem.command);
				commandItem.description = getString(R.string.toast_wait);
				commandItem.minLength = 5;
				commandItem.maxLength = 9;
				listCommand.add(commandItem);

				commandItem = new CommandItem();

				commandItem.command = "SET,LASER,OFF";
				commandItem.response = StringUtils.format("#%s,OK", commandItem.command);
				commandItem.description = getString(R.string.toast_wait);
				commandItem.minLength = 5;
				commandItem.maxLength = 9;
				listCommand.add(commandItem);
			} else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY) {
				CommandItem commandItem = new CommandItem();

				// The same laser command as at startup, sent with 2 instead of 1.
				commandItem.command = CommandFormatter.formatCommand(StringUtils.format("laser,%d", 2));
				commandItem.response = "$laser,";
				commandItem.minLength = 3;
				commandItem.maxLength = 5;
				commandItem.description = getString(R.string.toast_wait);
				listCommand.add(commandItem);
			}

			if (listCommand.size() > 0) {
				commandWaittingLayout = (CustomCommandWaittingLayout) findViewById(R.id.commandWaittingLayout);
				CommandSender2.getInstance().sendCommands(listCommand);
				commandWaittingLayout.setOnCommandListener(commandListener);
				commandWaittingLayout.startWaiting(true);
			} else {
				closeActivity();
			}
		} else {
			closeActivity();
		}
	}

	@Override
	public void onClick(View v) {
		final LaserImageBitmapView imageView = (LaserImageBitmapView) findViewById(R.id.imageView_Image);
		
		int iMoveStep = 3;
		if (imageView.getImageZoomScale() > 2.5) {
			iMoveStep = 1;
		} else if (imageView.getImageZoomScale() > 0.5) {
			iMoveStep = 2;
		} else {
			iMoveStep = 3;
		}
		
		switch (v.getId()) {
		case R.id.button_MoveUp:
			offsetY -= iMoveStep;
			break;
			
		case R.id.button_MoveDown:
			offsetY += iMoveStep;
			break;
			
		case R.id.button_MoveLeft:
			offsetX -= iMoveStep;
			break;
			
		case R.id.button_MoveRight:
			offsetX += iMoveStep;
			break;
			
		case R.id.button_OK:
			sendCorrectionOffset();
			break;
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laser_aim_correction );

		// Offsets are loaded before setupCommands, so the first frame already shows the stored
		// correction.
		offsetX = DeviceSetting.cameraOffsetX;
		offsetY = DeviceSetting.cameraOffsetY;
		
		setupCommands();
    }
}
