/*
 * Runs a camera-based image survey screen. It connects to a camera, feeds frames into an
 * image-survey engine, and records them into a per-task folder under the project's image survey
 * path. The command type picks one of two back ends. For TX, TxImageSurveyManager receives bitmaps
 * itself and a watchdog restarts it. Otherwise a DeviceSession streams packets that the ALPHA or
 * ZKZT receiver callback reassembles and hands to appendFrame, which decodes them on the UI thread
 * and passes BGR pixels to LibISCore. All UI steps and device start-up run in order through
 * numbered messages on one Handler; startSurvey and stopSurvey toggle recording, and finish stops
 * the camera before closing.
 */
package com.melvilor.survey.photo;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.example.surveyor.R;
import com.fmi.theia.LibISCore;
import com.prirara.lib.imagesurvey.TxImageSurveyListener;
import com.prirara.lib.imagesurvey.TxImageSurveyManager;
import com.melvilor.base.AppUtils;
import com.melvilor.base.ByteRingBuffer;
import com.melvilor.base.CommonEventBaseActivity;
import com.melvilor.base.CsvParser;
import com.melvilor.base.FileUtils;
import com.melvilor.base.IniFile;
import com.melvilor.base.NumberParser;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.base.widget.CustomCommandWaittingLayout;
import com.melvilor.base.widget.CustomImageHorizontalLayout;
import com.melvilor.base.widget.CustomSurveyTitle;
import com.melvilor.base.widget.CustomTimerView;
import com.melvilor.base.widget.ItemClickListener;
import com.melvilor.device.command.CommandItem;
import com.melvilor.device.command.CommandManager;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.command.CommandSender2;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.location.LocationManager;
import com.melvilor.device.setting.ImuActivateActivity;
import com.melvilor.nmeaparse.tagDateTime;
import com.melvilor.project.ProjectManager2;
import com.melvilor.software.settings.AntennaSettingManager;
import com.melvilor.software.settings.SensorMode;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.splash.ProgramApplication;
import com.melvilor.survey.function.MenuActionDispatcher;
import com.melvilor.survey.function.FunctionType;

import app.tps.rentalix.ConnectionCallback;
import app.tps.rentalix.DeviceSession;
import app.tps.rentalix.ReceiverCallback;
import lib.net.event.EffectiveTimeEvent;
import lib.gnss.event.GpsTimeEvent;
import lib.net.event.TitleRefreshEvent;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CameraSurveyActivity extends CommonEventBaseActivity implements View.OnClickListener, ItemClickListener {
	/**
	 * Camera stream session, used only for non-TX command types; it stays null for TX, and message
	 * 7 disconnects and clears it.
	 */
	private DeviceSession deviceSession = null;
	/**
	 * Gathers raw received bytes so that ALPHA and ZKZT packets split across callbacks can be
	 * reassembled; onCreate creates it with 512 KiB capacity.
	 */
	private ByteRingBuffer receiveBuffer = null;
	/**
	 * Scratch buffer for one reassembled image, reused across packets and grown but never shrunk;
	 * appendFrame copies out of it before the next packet overwrites it.
	 */
	private byte[] frameData = null;
	/**
	 * Set true once the TX client is started and cleared by finish; once it is false, the TX
	 * watchdog (message 2) skips its reconnect steps and stops rescheduling itself.
	 */
	private boolean running = false;
	/**
	 * Consecutive TX reconnect attempts made without a frame arriving; onNewBitmap resets it, and
	 * after more than four the camera power is cycled.
	 */
	private int retryCount  =0;
	private long lastFrameTime = 0;
	private String taskName = "";
	private ArrayList<String> imageNames = new ArrayList<String>();
	/**
	 * -1 means no survey is running, so message 0 does nothing; startSurvey sets it to 0 and each
	 * 500 ms tick raises it by one.
	 */
	private int countdown = -1;
	/**
	 * Bitmap currently shown in the preview; it is recycled only after a newer one replaces it, or
	 * in onDestroy.
	 */
	private Bitmap lastBitmap = null;
	/**
	 * Pipe-separated parameter string from DeviceManager; onCreate parses it, and startSurvey
	 * stores it as the task's section in the ini file.
	 */
	private String surveyParams = "";
	/**
	 * True while a decode runnable is queued or running; appendFrame drops incoming frames instead
	 * of queueing more.
	 */
	private boolean decoding = false;
	private int droppedCount = 0;
	/**
	 * Copy of the frame being decoded, described by frameLength, frameId, frameHeading and
	 * frameTime; it is reused and only grown, so frameLength, not the array length, gives the
	 * number of valid bytes.
	 */
	private byte[] pendingFrame = null;
	private int frameLength = 0;
	private int frameId = 0;
	private float frameHeading = 0;
	private String frameTime = "";
	/**
	 * Counts every frame offered to appendFrame; together with droppedCount it feeds the
	 * "dropped/total" text of message 16.
	 */
	private int frameCount = 0;

	/**
	 * All asynchronous steps run through this Handler by message number: 0 recording tick, 1 and 2
	 * TX client start and watchdog, 3 start command, 4 connect, 5 connected, 6 failure, 7 close,
	 * 15 effective time, 16 frame counts.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The tick runs every 500 ms while countdown is non-negative; stopSurvey sets it
				// to -1, which ends the chain because no new message is then posted.
				if (countdown >= 0) {
					++countdown;
					// Ticks 1 to 3 advance the progress timer, whose maximum startSurvey set to 3.
					// At tick 3, 1.5 s after start, the progress panel is hidden and the start
					// call for the current back end is issued.
					if (countdown <= 3 && getViewVisibility(R.id.linearLayout_Progress) == View.VISIBLE) {
						((CustomTimerView) findViewById(R.id.timerView)).setPosValue(countdown);
						if (countdown == 3) {
							setViewVisibility(R.id.linearLayout_Progress, View.GONE);

							if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
								TxImageSurveyManager.getInstance().startCollect();
							} else {
								String folder = StringUtils.format("%s/%s", ProjectManager2.getInstance().getImageSurveyPath(), taskName);
								LibISCore.getInstance().recordStart(folder);
							}
						}
					}

					// At tick 10, about 5 s after start, stopping becomes possible; startSurvey
					// disabled the stop controls so a survey cannot be stopped in its first
					// seconds.
					if (countdown == 10) {
						setViewEnabled(R.id.button_Stop, true);
						setViewEnabled(R.id.imageView_Stop, true);
					}

					// Each tick polls the task's Images folder for jpg files and adds only names
					// not seen before, so each thumbnail is inserted once.
					String folder = StringUtils.format("%s/%s/Images", ProjectManager2.getInstance().getImageSurveyPath(), taskName);
					String[] names = FileUtils.listFileNames(folder, "jpg");
					if (names != null) {
						for (int i = 0; i < names.length; i++) {
							if (!imageNames.contains(names[i])) {
								imageNames.add(names[i]);

								CustomImageHorizontalLayout customImageHorizontalLayout = (CustomImageHorizontalLayout) findViewById(R.id.imageHorizontalLayout);
								customImageHorizontalLayout.addFrontImage(StringUtils.format("%s/%s/Images/%s", ProjectManager2.getInstance().getImageSurveyPath(), taskName, names[i]));
							}
						}
					}

					setViewText(R.id.textView_Count, StringUtils.valueOf(imageNames.size()));

					// Reschedules the tick; this is the only place it is reposted.
					handler.sendEmptyMessageDelayed(0, 500);
				}
				break;
			case 1:
				// For TX the client is started here and the watchdog is armed 2 s later; for other
				// types only the waiting layout is hidden.
				if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
					lastFrameTime = System.currentTimeMillis();
					TxImageSurveyManager.getInstance().startClient();
					handler.sendEmptyMessageDelayed(2, 2000);
				}
				CameraSurveyActivity.this.showWaiting(false);
				break;
			case 2:
				if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
					// Watchdog: if no bitmap has arrived for over 8 s, the client is disconnected
					// and restarted; running is checked again after each sleep because finish may
					// have cleared it.
					if (System.currentTimeMillis() - lastFrameTime > 8 * 1000) {
						if (running) {
							TxImageSurveyManager.getInstance().disconnect();
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						if (running) {
							++retryCount;
							// On the fifth consecutive failed attempt (retryCount 5) the counter
							// resets, the camera power is switched off, then back on after 500 ms,
							// and the client restarts after a further 1 s wait.
							if (retryCount > 4) {
								retryCount = 0;

								CommandSender.getInstance().sendCommand("SET,CAMERA.VISION.POWER,OFF\r\n");
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								if (running) {
									CommandSender.getInstance().sendCommand("SET,CAMERA.VISION.POWER,ON\r\n");
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}

							if (running) {
								lastFrameTime = System.currentTimeMillis();
								TxImageSurveyManager.getInstance().startClient();
							}
						}
					}
					// Keeps polling every 2 s while running.
					if (running) {
						handler.sendEmptyMessageDelayed(2, 2000);
					}
				}
				break;
			case 3: {
				// Builds the start command for ALPHA or ZKZT, expecting the reply "@GNSS," plus
				// the command plus ",OK", with a 5 s timeout and 2 retries; other types send
				// nothing and show no waiting layout.
				ArrayList<CommandItem> commandItemList_Setting = new ArrayList<CommandItem>();
				if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA) {
					CommandItem commandItem = new CommandItem();
					commandItem.command = "SET,BIGCAMERA.START";
					commandItem.response = StringUtils.format("@GNSS,%s,OK", commandItem.command);
					commandItem.description = getString(R.string.SYS_BASE_INITIALIZE);
					commandItem.timeout = 5;
					commandItem.retryCount = 2;
					commandItemList_Setting.add(commandItem);

				} else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT) {
					CommandItem commandItem = new CommandItem();
					commandItem.command = "SET,IS,START";
					commandItem.response = StringUtils.format("@GNSS,%s,OK", commandItem.command);
					commandItem.description = getString(R.string.SYS_BASE_INITIALIZE);
					commandItem.timeout = 5;
					commandItem.retryCount = 2;
					commandItemList_Setting.add(commandItem);
				}

				if (commandItemList_Setting.size() > 0) {
					CommandSender2.getInstance().sendCommands(commandItemList_Setting);
					
					CustomCommandWaittingLayout customCommandWaittingLayout = (CustomCommandWaittingLayout) findViewById(R.id.commandWaittingLayout);
					customCommandWaittingLayout.setOnCommandListener(new CustomCommandWaittingLayout.CommandWaitListener() {
						@Override
						public void onCommandFinished(boolean result) {
							// For ALPHA the session connects 1 s after the command finishes,
							// whatever the result. ZKZT connected before sending the command
							// (message 5 led here), so it does not connect again.
							if (CommandManager.getInstance().getCommandType() != DeviceCommandType.TYPE_COMMAND_ZKZT) {
								handler.sendEmptyMessageDelayed(4, 1000);
							}
						}

						@Override
						public void onCommandCancel() {
							// Cancelling is reported as an initialisation failure through message
							// 6.
							handler.sendEmptyMessage(6);
						}
					});
					customCommandWaittingLayout.startWaiting();
				}
			}
				break;
			case 4:
				// The connection result arrives later through the ConnectionCallback, which posts
				// 5 or 6.
				deviceSession.connect();	
				CameraSurveyActivity.this.showWaiting(true);
				break;
			case 5:
				CameraSurveyActivity.this.showWaiting(false);
				// ZKZT connects first and sends its start command 1 s after connecting; ALPHA sent
				// its command before connecting.
				if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT) {
					handler.sendEmptyMessageDelayed(3, 1000);
				}
				break;
			case 6:
				CameraSurveyActivity.this.showToast(R.string.SYS_FS_INTI_ERROR);

				CameraSurveyActivity.this.showWaiting(false);
				break;
			case 7:
				// Reached from finish after the camera was stopped; closes the stream session,
				// then finishes through finishActivity rather than the overridden finish.
				if (null != deviceSession) {
					deviceSession.disconnect();
					deviceSession = null;
				}

				CameraSurveyActivity.this.finishActivity();
				break;
			case 15:
				String effectiveTime = "";
				CsvParser csvParser = new CsvParser();
				// deviceInfo text is split on '|' into minutes, IMU status and odometer status;
				// fewer than three fields leaves the text empty and hides the row.
				int count = csvParser.split(DeviceManager.getInstance().deviceState.text, "\\|");
				if (count >= 3) {
					int nMin_Odo = csvParser.getInt(0);
					int errorStatus_IMU = csvParser.getInt(1);
					int errorStatus_Odo = csvParser.getInt(2);

					// A time is shown only when bit 0x40 is clear in the IMU status; if it is also
					// clear in the odometer status, the minutes shown are 0. Example: "12|0|64"
					// shows 12, while "12|0|0" shows 0.
					if ((errorStatus_IMU & 0x40) <= 0) {
						if ((errorStatus_Odo & 0x40) <= 0) {
							nMin_Odo = 0;
						}
						effectiveTime = StringUtils.format("%s:%d(%s)", getString(R.string.string_effective_time), nMin_Odo, getString(R.string.string_minute));
					}
				}
				setViewText(R.id.textView_EffectiveTime, effectiveTime);
				// The row follows the Start button's visibility, so it stays hidden while a survey
				// is running.
				setViewVisibility(R.id.linearLayout_EffectiveTime, effectiveTime.isEmpty() ? View.GONE : getViewVisibility(R.id.button_Start));
				break;
			case 16:
				// Shows dropped and total frame counts, for example "3/120".
				setViewText(R.id.textView_Count, StringUtils.format("%d/%d", droppedCount, frameCount));
				break;
			}
		}
	};

	@Override
	public void onItemClick(View view, int position) {
	}
	
	/**
	 * Stops a survey from starting, with a message, when the command link is not reported as
	 * connected.
	 */
	private boolean checkConnected() {
		if (ConnectionCallback.ConnectionResult.SUCCESS != CommandSender.getInstance().getConnectionResult()) {
			AppUtils.showToast(AppUtils.getString(R.string.string_prompt_communication_not_connected));
			return false;
		}
		return true;
	}

	private void initViews() {
		setViewClickListener(R.id.linearLayout_AntennaSetting, this);
		setViewClickListener(R.id.linearLayout_Image, this);
		setViewClickListener(R.id.button_Start, this);
		setViewClickListener(R.id.button_Stop, this);
		setViewClickListener(R.id.button_Register, this);

		// Shows the antenna type image and the antenna height converted from meters into the
		// project's distance unit; onActivityResult repeats this when the antenna setting screen
		// returns.
		UnitType distanceUnitType = ProjectManager2.getInstance().getLengthUnit();
		((ImageView) findViewById(R.id.imageView_Antenna)).setBackgroundResource(AntennaSettingManager.getInstance().getAntennaInfo().getImageResId());
		setViewText(R.id.textView_Antenna, StringUtils.format("%s%s", StringUtils.formatDouble(distanceUnitType.convertFromMeters(AntennaSettingManager.getInstance().getAntennaHeight()), true),
				distanceUnitType.getSymbol()));

		// Collects the task folder names under the image survey path to propose the next task
		// name; listFiles returns null when the path is missing, which leaves the list empty.
		File file = new File(ProjectManager2.getInstance().getImageSurveyPath());
		File[] files = file.listFiles();
		ArrayList<String> dirs = new ArrayList<String>();
		if (null != files) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					String folderName = files[i].getName();
					dirs.add(folderName);
				}
			}
		}
		class NameComparator implements Comparator<Object> {
			public int compare(Object name1, Object name2) {
				String fileName1 = (String) name1;
				String fileName2 = (String) name2;
				return fileName1.compareTo(fileName2);
			}
		}
		// Plain String order, so "Task10" sorts before "Task9"; the last entry is the
		// lexicographically largest name, not the highest number.
		Collections.sort(dirs, new NameComparator());

		// With no existing task, the default name depends on the UI language.
		setViewText(R.id.editText_Name, dirs.size() > 0 ? StringUtils.incrementName(dirs.get(dirs.size() - 1)) : AppUtils.isChineseLanguage() ? "任务1" : "Task1");
	}

	
	/**
	 * Called from the receiver callbacks. Copies the frame into pendingFrame and posts one decode
	 * to the UI thread, which rotates the image 180 degrees, converts it to packed BGR, passes it
	 * to LibISCore with its id, heading and time, and shows it in the preview. frameCount counts
	 * every call; droppedCount counts calls made while a decode is pending.
	 */
	@SuppressWarnings("deprecation")
	private void appendFrame(final byte[] frame, int offset, final int length, final int id, final float heading, final String time) {
		if (null == frame) {
			return;
		}

		++frameCount;

		// Frames arriving while the previous one is still being decoded are dropped
		if (!decoding) {
			decoding = true;

			// The copy is needed because the callers reuse frameData for the next packet; the
			// buffer grows to the largest frame seen.
			if (pendingFrame == null || pendingFrame.length < length) {
				pendingFrame = new byte[length];
			}

			System.arraycopy(frame, offset, pendingFrame, 0, length);
			
			// Stored in fields rather than captured, so the runnable reads them when it runs;
			// decoding stays true until then, and new frames skip this branch, so the fields are
			// not overwritten.
			frameLength = length;
			frameId = id;
			frameHeading = heading;
			frameTime = time;

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = BitmapFactory.decodeByteArray(pendingFrame, 0, frameLength);
					// An undecodable frame only releases the flag; nothing is passed to LibISCore.
					if (bitmap == null) {
						decoding = false;
						return;
					}

					Matrix matrix = new Matrix();
					matrix.setRotate(180);
					// The rotated copy is a new bitmap, so the decoded original can be recycled
					// straight away.
					Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}

					// Convert RGBA pixels to BGR
					ByteBuffer buffer = ByteBuffer.allocate(rotatedBitmap.getByteCount());
					// The loop assumes 4 bytes per pixel in the order R, G, B, A and writes 3
					// bytes per pixel in reverse colour order, dropping alpha; for example (10,
					// 20, 30, 255) becomes (30, 20, 10).
					rotatedBitmap.copyPixelsToBuffer(buffer);
					int imagePixelCount = rotatedBitmap.getWidth() * rotatedBitmap.getHeight();
					byte[] imageDate = buffer.array();
					byte[] imageData_New = new byte[3 * imagePixelCount];
					for (int i = 0; i < imagePixelCount; ++i) {
						imageData_New[3 * i] = imageDate[4 * i + 2];
						imageData_New[3 * i + 1] = imageDate[4 * i + 1];
						imageData_New[3 * i + 2] = imageDate[4 * i];
					}

					// Height is passed before width.
					LibISCore.getInstance().imageAppendByID(rotatedBitmap.getHeight(), rotatedBitmap.getWidth(), 16, imageData_New, frameHeading, frameTime, frameId);
					((ImageView) findViewById(R.id.imageView_PhotoImage)).setImageBitmap(rotatedBitmap);

					// The previous preview bitmap is recycled only after the ImageView has been
					// given the new one.
					if (lastBitmap != null && !lastBitmap.isRecycled()) {
						lastBitmap.recycle();
						lastBitmap = null;
					}
					lastBitmap = rotatedBitmap;
					decoding = false;
				}
			});
		} else {
			++droppedCount;
		}
	}

	/**
	 * Calls the base finish directly, bypassing the overridden finish and its camera shutdown; it
	 * is used once shutdown is done.
	 */
	private void finishActivity() {
		super.finish();

	}

	/**
	 * Checks in this order: link connected, name given, task folder not existing, tilt state
	 * non-zero with bit 0x02 set. A tilt state with bit 0x02 clear opens tilt initialisation
	 * instead of starting.
	 */
	public void startSurvey() {
		if (!checkConnected()) {
			return;
		}

		if (isViewTextEmpty(R.id.editText_Name)) {
			showToast(R.string.string_prompt_input_name_null);
			return;
		}

		if (new File(ProjectManager2.getInstance().getImageSurveyPath() + "/" + getViewText(R.id.editText_Name)).exists()) {
			showToast(R.string.string_prompt_input_existed);
			return;
		}
		
		if (LocationManager.getInstance().getTiltState() == 0) {
			AppUtils.showToast(AppUtils.getString(R.string.string_ins_status_not_Ready), true);
			return;
		} else if ((LocationManager.getInstance().getTiltState() & 0x02) <= 0) {
			MenuActionDispatcher.getInstance().openTiltSurveyInitialize();
			return;
		}

		// Clears thumbnails from any earlier run before the new task starts filling them.
		CustomImageHorizontalLayout customImageHorizontalLayout = (CustomImageHorizontalLayout) findViewById(R.id.imageHorizontalLayout);
		customImageHorizontalLayout.removeAllViews();
		customImageHorizontalLayout.updateChildViews();

		// Start is hidden and Stop shown but disabled; message 0 enables Stop at tick 10.
		setViewVisibility(R.id.button_Start, View.GONE);
		setViewEnabled(R.id.editText_Name, false);
		setViewEnabled(R.id.linearLayout_AntennaSetting, false);
		setViewVisibility(R.id.button_Stop, View.VISIBLE);
		setViewEnabled(R.id.button_Stop, false);
		setViewEnabled(R.id.imageView_Stop, false);

		taskName = getViewText(R.id.editText_Name);

		// Saves surveyParams under a section named after the task in ConfigImageSurveyParam.ini,
		// so each task keeps a record of the parameters it was captured with.
		String fileName = ProjectManager2.getInstance().getImageSurveyPath() + "/" + "ConfigImageSurveyParam.ini";
		IniFile iniFile = new IniFile();
		iniFile.load(fileName);
		iniFile.setString(StringUtils.format("[%s]", taskName), surveyParams);
		iniFile.save(fileName);

		// Creates the task folder that the back end records into and whose Images subfolder
		// message 0 scans.
		FileUtils.createDir(ProjectManager2.getInstance().getImageSurveyPath() + "/" + taskName);

		String folder = ProjectManager2.getInstance().getImageSurveyPath() + "/" + taskName;
		if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
			TxImageSurveyManager.getInstance().setImageSurveyImagePath(folder);
			TxImageSurveyManager.getInstance().startCollect();

			// Refreshes the effective time only when one is currently shown.
			if (!getViewText(R.id.textView_EffectiveTime).isEmpty()) {
				handler.sendEmptyMessage(15);
			}
		} else {
			LibISCore.getInstance().recordStart(folder);
		}

		// Starts the tick chain; the first tick comes 500 ms later.
		countdown = 0;
		((CustomTimerView) findViewById(R.id.timerView)).setMaxValue(3);
		handler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * Restores the idle controls and ends the tick chain by setting countdown to -1, then tells
	 * the back end to stop.
	 */
	public void stopSurvey() {
		setViewVisibility(R.id.button_Stop, View.GONE);
		setViewVisibility(R.id.button_Start, View.VISIBLE);
		setViewEnabled(R.id.button_Stop, true);
		setViewEnabled(R.id.imageView_Stop, true);
		setViewEnabled(R.id.editText_Name, true);
		setViewEnabled(R.id.linearLayout_AntennaSetting, true);
		countdown = -1;

		if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
			TxImageSurveyManager.getInstance().stopCollect();

			// When an effective time is shown, the device is asked for INS info again.
			if (!getViewText(R.id.textView_EffectiveTime).isEmpty()) {
				CommandSender.getInstance().sendCommand("GET,INS.INFO\r\n");
			}
		} else {
			LibISCore.getInstance().recordStop(true);
		}
		
		// A survey counts as successful only if the tick polling saw at least 3 images; the count
		// must be taken before imageNames is cleared.
		boolean isSurveySuccessed = imageNames.size() >= 3;

		imageNames.clear();
		
		((CustomImageHorizontalLayout) findViewById(R.id.imageHorizontalLayout)).clearAll();
		setViewText(R.id.textView_Count, "");

		// On success the name field moves to the next name, and the finished task is opened
		// through the image panel's click path; that path uses taskName, which still holds the
		// finished task.
		if (isSurveySuccessed) {
			setViewText(R.id.editText_Name, StringUtils.incrementName(taskName));
			onClick(findViewById(R.id.linearLayout_Image));
		} else {
			showToast(R.string.string_prompt_survey_failed);
		}
	}

	/**
	 * Shuts down in this order: stop the TX client and power off the camera, or for other types
	 * exit LibISCore and send the stop command; then close. For non-TX with the camera started,
	 * closing is deferred to message 7, so the session disconnect and the real finish run from the
	 * Handler.
	 */
	@Override
	public void finish() {
		running = false;
		countdown = -1;
		handler.removeMessages(0);

		LibISCore.getInstance().setLogFile("");

		if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
			TxImageSurveyManager.getInstance().setTxImageSurveyListener(null);
			TxImageSurveyManager.getInstance().disconnect();
			CommandSender.getInstance().sendCommand("SET,CAMERA.VISION.POWER,OFF\r\n");
		} else {
			// onCreate sets cameraStarted for non-TX types, and this clears it so the shutdown
			// runs once; if it is already false, the activity just closes.
			if (ProgramApplication.cameraStarted) {
				ProgramApplication.cameraStarted = false;
				LibISCore.getInstance().exit();

				if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA) {
					CommandSender.getInstance().sendCommand("SET,BIGCAMERA.STOP\r\n");
					try {
						// ALPHA waits 1 s after the stop command before the session is
						// disconnected.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT) {
					CommandSender.getInstance().sendCommand("SET,IS,STOP\r\n");
				}

				handler.sendEmptyMessage(7);
				return;
			}
		}

		this.finishActivity();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the low 16 bits of the request code are compared; request 1557 refreshes the
		// antenna display in case the antenna settings changed.
		switch (requestCode & 0x0000ffff) {
		case 1557:
			UnitType distanceUnitType = ProjectManager2.getInstance().getLengthUnit();
			((ImageView) findViewById(R.id.imageView_Antenna)).setBackgroundResource(AntennaSettingManager.getInstance().getAntennaInfo().getImageResId());
			setViewText(R.id.textView_Antenna, StringUtils.format("%s%s", StringUtils.formatDouble(distanceUnitType.convertFromMeters(AntennaSettingManager.getInstance().getAntennaHeight()), true),
					distanceUnitType.getSymbol()));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_AntennaSetting:
			MenuActionDispatcher.getInstance().handleFunction(FunctionType.FUNCTION_TYPE_ANTENNA_SETTING.getCode());
			break;
		case R.id.linearLayout_Image: {
			// Before any survey on this screen taskName is empty, so the task library opens;
			// afterwards the last task opens directly.
			if (taskName.isEmpty()) {
				Intent intent = new Intent(this, CameraSurveyTaskLibraryActivity.class);

				startActivity(intent);
			} else {
				Intent intent = new Intent(this, CameraSurveyTaskActivity.class);
				intent.putExtra("CameraSurvey", true);
				intent.putExtra("TaskName", taskName);

				startActivity(intent);
			}
		}
			break;

		case R.id.button_Start: {
			startSurvey();
		}
			break;
		case R.id.button_Stop: {
			stopSurvey();
		}
			break;

		case R.id.button_Register: {
			Intent intent = new Intent(this, ImuActivateActivity.class);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_survey);

		initViews();

		// Field 0 is an int, fields 1 to 8 are doubles, and fields 9 to 23 are the 15 rectify
		// parameters, so index 9 becomes rectifyParams[0] and index 23 becomes rectifyParams[14].
		surveyParams = DeviceManager.getInstance().getConfigLine();
		
		String debugFile = "";
		// Logging for LibISCore, and TX debug mode, is on only when the debug flag is non-empty;
		// an empty path turns logging off, as finish does.
		if (!AppUtils.debugFilePath.isEmpty()) {
			debugFile = ProjectManager2.getInstance().getLogPath() + StringUtils.format("/Camera_Debug_%s.txt", ProjectManager2.getInstance().getDateTag());
		}
		
		LibISCore.getInstance().setLogFile(debugFile);

		if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
			TxImageSurveyManager.getInstance().initContext(this);
			TxImageSurveyManager.getInstance().setSurveyType(0);
			TxImageSurveyManager.getInstance().setDebug(!debugFile.isEmpty());
		} else {
			// Marks that finish must shut LibISCore down.
			ProgramApplication.cameraStarted = true;
		}

		CsvParser csvParser = new CsvParser();
		csvParser.split(surveyParams, "\\|");

		double[] rectifyParams = new double[15];
		for (int i = 0; i < 15; ++i) {
			rectifyParams[i] = csvParser.getDouble(i + 9);
		}

		// TX powers the camera on, hands all parameters to TxImageSurveyManager, and starts its
		// client 1 s later through message 1, which also arms the watchdog.
		if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
			CommandSender.getInstance().sendCommand("SET,CAMERA.VISION.POWER,ON\r\n");

			TxImageSurveyManager.getInstance().intCorsParams(csvParser.getInt(0), csvParser.getDouble(1), csvParser.getDouble(2), csvParser.getDouble(3), csvParser.getDouble(4), csvParser.getDouble(5),
					csvParser.getDouble(6), csvParser.getDouble(7), csvParser.getDouble(8), rectifyParams);
			TxImageSurveyManager.getInstance().setClientConnectParams("192.168.10.1", 8082, "192.168.10.1", 8083);
			TxImageSurveyManager.getInstance().setTxImageSurveyListener(new TxImageSurveyListener() {

				@Override
				public void onNewBitmap(Bitmap bitmap) {
					// Each bitmap refreshes the watchdog timestamp and clears its retry count.
					lastFrameTime = System.currentTimeMillis();
					retryCount = 0;
					((ImageView) CameraSurveyActivity.this.findViewById(R.id.imageView_PhotoImage)).setImageBitmap(bitmap);
				}
			});

			// running must be true before message 1 runs, so the watchdog keeps rescheduling
			// itself.
			running = true;
			showWaiting(true);
			handler.sendEmptyMessageDelayed(1, 1000);
			handler.sendEmptyMessage(15);
		} else {
			// Non-TX types split fields 1-3, 4-5 and 6-8 into separate arrays for LibISCore.init3.
			double[] m_pCmos = new double[] { csvParser.getDouble(1), csvParser.getDouble(2), csvParser.getDouble(3) };
			double[] m_pCalib = new double[] { csvParser.getDouble(4), csvParser.getDouble(5) };
			double[] pInstallParam = new double[] { csvParser.getDouble(6), csvParser.getDouble(7), csvParser.getDouble(8) };

			LibISCore.getInstance().init3(m_pCmos, m_pCalib, pInstallParam, rectifyParams);

			// Overrides the session defaults for the camera stream: it connects as a client with
			// its own receive buffer size, and its connect timeout and heartbeat interval are
			// returned as 0.
			class CameraSessionConfig extends DeviceSession {
				@Override
				protected int getReceiveBufferSize() {
					return 0x30000;
				}

				@Override
				protected boolean isClient() {
					return true;
				}

				@Override
				protected int getConnectTimeout() {
					return 0;
				}

				@Override
				protected int getHeartbeatInterval() {
					return 0;
				}
			}

			deviceSession = new CameraSessionConfig();
			// Shared by whichever receiver callback is installed; 512 KiB holds one frame at the
			// accepted size limit of 466944 bytes plus its header and trailer.
			receiveBuffer = new ByteRingBuffer(512 * 1024);
			deviceSession.setConnectionCallback(new ConnectionCallback() {
				@Override
				public void onConnected(boolean result) {
					// Success leads to message 5; failure leads to message 6 and its error toast.
					handler.sendEmptyMessage(result ? 5 : 6);
				}

				@Override
				public void onDisconnected() {
				}
			});
			deviceSession.setAddress(DeviceManager.getInstance().getDefaultAddress());

			if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA) {
				// Packet: 4-byte big-endian size, image data, then an 11-byte trailer (id, heading, time)
				deviceSession.setReceiverCallback(new ReceiverCallback() {
					// Size of the packet being assembled; 0 means the next 4 buffered bytes are
					// read as a size header.
					private int m_nDataPackageSize = 0;
					private byte[] header = new byte[11];
					// lastName and countFrame build the frame time: frames sharing the same
					// 6-character field get the suffixes .00, .05, .10 and so on.
					private String lastName = "";
					private int countFrame = 0;

					@Override
					public void onReceiverCallBack(int receiveLength, byte[] buffer) {
						// A callback of exactly 4 bytes is taken as a size header on its own and
						// discards any partial data; for example, bytes 00 01 02 03 give a size of
						// 66051.
						if (receiveLength == 4) {
							m_nDataPackageSize = ((int) buffer[0] << 24) & 0xff000000 | (((int) buffer[1] << 16) & 0x00ff0000) | (((int) buffer[2] << 8) & 0x0000ff00) | ((int) buffer[3] & 0x000000ff);
							receiveBuffer.clear();
							if (m_nDataPackageSize < 0 || m_nDataPackageSize > 466944) {
								m_nDataPackageSize = 0;
							}
						} else {
							receiveBuffer.append(buffer, receiveLength);

							// Parses while at least 20 bytes are buffered; a negative size is
							// dropped, and the next 4 bytes are read as the size on the next pass.
							while (receiveBuffer.size() >= 20) {
								if (m_nDataPackageSize <= 0) {
									m_nDataPackageSize = ((int) receiveBuffer.get(0) << 24) & 0xff000000 | (((int) receiveBuffer.get(1) << 16) & 0x00ff0000)
											| (((int) receiveBuffer.get(2) << 8) & 0x0000ff00) | ((int) receiveBuffer.get(3) & 0x000000ff);

									receiveBuffer.skip(4);
									
									if (m_nDataPackageSize < 0 || m_nDataPackageSize > 466944) {
										m_nDataPackageSize = 0;
										continue;
									}
								}

								// Waits until the image and its 11-byte trailer are both buffered,
								// then consumes both; otherwise it leaves everything for the next
								// callback.
								if (m_nDataPackageSize > 0 && receiveBuffer.size() >= m_nDataPackageSize + 11) {
									if (frameData == null || frameData.length < m_nDataPackageSize) {
										frameData = new byte[m_nDataPackageSize];
									}

									receiveBuffer.read(frameData, m_nDataPackageSize);
									receiveBuffer.read(header, 11);

									// Trailer layout: 3 ASCII digits of id, 2 digits of heading
									// scaled by 0.001 (so "45" gives 0.045), and 6 characters of
									// time.
									final int id = NumberParser.parseInt(new String(header, 0, 3));
									final float heading = (float) (0.001 * NumberParser.parseInt(new String(header, 3, 2)));
									String mm = new String(header, 5, 6);
									if (!lastName.equals(mm)) {
										lastName = mm;
										countFrame = 0;
									}

									// Example: the third frame whose time field is "123456" gets
									// "123456.10".
									appendFrame(frameData, 0, m_nDataPackageSize, id, heading, lastName + StringUtils.format(".%02d", countFrame * 5));
									++countFrame;

									// Reset so the next loop pass reads a new size from the
									// buffer.
									m_nDataPackageSize = 0;
								} else {
									break;
								}
							}
						}
					}
				});

				// ALPHA sends its start command first (message 3) and connects after it finishes.
				handler.sendEmptyMessage(3);
			} else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT) {
				// Packet: "+++," id "," heading "," time "," size "," image data "---"
				deviceSession.setReceiverCallback(new ReceiverCallback() {
					int m_count = 0;

					@Override
					public void onReceiverCallBack(int receiveLength, byte[] buffer) {
						m_count += receiveLength;

						receiveBuffer.append(buffer, receiveLength);

						// Needs at least 30 bytes before parsing a header; until the "+++," marker
						// appears, bytes are dropped one at a time.
						while (receiveBuffer.size() >= 30) {
							if ((0x00ff & ((int) receiveBuffer.get(0))) == 0x2b && (0x00ff & ((int) receiveBuffer.get(1))) == 0x2b && (0x00ff & ((int) receiveBuffer.get(2))) == 0x2b && (0x00ff & ((int) receiveBuffer.get(3))) == 0x2c) {
								// Reads id, heading, time and size as comma-terminated ASCII
								// fields after the marker, peeking without consuming; each read
								// stops early once its field grows past 6 or 10 characters.
								int index_File = 4;
								String key = "";
								while (receiveBuffer.get(index_File) != 0x2c) {
									key += (char) receiveBuffer.get(index_File);
									++index_File;
									
									if (key.length() > 6) {
										break;
									}
								}
								++index_File;
								final int id = NumberParser.parseInt(key);
								
								key = "";
								while (receiveBuffer.get(index_File) != 0x2c) {
									key += (char) receiveBuffer.get(index_File);
									++index_File;
									
									if (key.length() > 10) {
										break;
									}
								}
								++index_File;
								final float heading = (float) NumberParser.parseDouble(key);
								
								key = "";
								while (receiveBuffer.get(index_File) != 0x2c) {
									key += (char) receiveBuffer.get(index_File);
									++index_File;
									
									if (key.length() > 10) {
										break;
									}
								}
								++index_File;
								final String time = key;
								
								key = "";
								while (receiveBuffer.get(index_File) != 0x2c) {
									key += (char) receiveBuffer.get(index_File);
									++index_File;
									
									if (key.length() > 10) {
										break;
									}
								}
								// A size outside 0 to 466944 drops the 4-byte marker and rescans
								// for the next one.
								int frameSize = NumberParser.parseInt(key);
								if (frameSize < 0 || frameSize > 466944) {
									receiveBuffer.skip(4);
									continue;									
								}

								// With too little data it returns and leaves the header
								// unconsumed, so the header is parsed again after the next
								// callback.
								if (receiveBuffer.size() < index_File + 1 + frameSize + 3) {
									return;
								}

								// index_File points at the comma that ends the size field, so this
								// drops the whole header, that comma included.
								receiveBuffer.skip(index_File + 1);

								// The frame is accepted only when "---" follows exactly frameSize
								// bytes; the 3 trailer bytes are read along with the image, but
								// only frameSize bytes are passed on. Without the trailer, the
								// header is already gone and the loop resyncs on the next marker.
								if ((0x00ff & ((int) receiveBuffer.get(frameSize))) == 0x2d && (0x00ff & ((int) receiveBuffer.get(frameSize + 1))) == 0x2d
										&& (0x00ff & ((int) receiveBuffer.get(frameSize + 2))) == 0x2d) {
									if (frameData == null || frameData.length < frameSize + 3) {
										frameData = new byte[frameSize + 3];
									}

									receiveBuffer.read(frameData, frameSize + 3);

									appendFrame(frameData, 0, frameSize, id, heading, time);
								}
							} else {
								receiveBuffer.skip(1);
							}
						}
					}
				});

				// ZKZT connects at once; message 5 then sends its start command.
				handler.sendEmptyMessage(4);
				
			}
		}

		// Switches the coordinate sensor mode to INS if it is set to anything else.
		if (SystemConfig.getInstance().getSensorMode() != SensorMode.MODE_SENSOR_INS) {
			SystemConfig.getInstance().setSensorMode(SensorMode.MODE_SENSOR_INS);
		}
		
		CommandSender.getInstance().setInsMode(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the last preview bitmap; earlier ones were recycled as they were replaced.
		if (lastBitmap != null && !lastBitmap.isRecycled()) {
			lastBitmap.recycle();
			lastBitmap = null;
		}
	}

	public void onEventMainThread(TitleRefreshEvent event) {
		CustomSurveyTitle customSurveyTitle = (CustomSurveyTitle) this.findViewById(R.id.customActivityTitle);
		customSurveyTitle.refresh();
	}
	
	/**
	 * Re-evaluates the effective time from DeviceManager's device info through message 15.
	 */
	public void onEventMainThread(EffectiveTimeEvent event) {
		handler.sendEmptyMessage(15);
	}

	public void onEventMainThread(final GpsTimeEvent event) {
		if (null == event) {
			return;
		}

		// For TX the current GPS time is passed as hhmmss.sss; for example, 9:05:03.007 gives
		// "090503.007".
		tagDateTime gpsTime = LocationManager.getInstance().getDateTime();
		if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX) {
			TxImageSurveyManager.getInstance().setGpsTime(StringUtils.format("%02d%02d%02d.%03d", gpsTime.getHour(), gpsTime.getMinute(), gpsTime.getSecond(), gpsTime.getMillisecond()));
		}
		
		// The prompt shows ready only while bit 0x02 of the tilt state is set, the same bit
		// startSurvey requires.
		if ((LocationManager.getInstance().getTiltState() & 0x02) > 0) {
			setViewText(R.id.textView_Prompt, getString(R.string.string_ins_status_Ready));
		} else {
			setViewText(R.id.textView_Prompt, getString(R.string.string_ins_status_not_Ready));
		}

		CustomSurveyTitle customSurveyTitle = (CustomSurveyTitle) this.findViewById(R.id.customActivityTitle);
		customSurveyTitle.refresh();
	}
}
