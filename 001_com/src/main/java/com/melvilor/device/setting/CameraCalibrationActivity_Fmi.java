/*
 * Runs an interactive camera calibration screen for one of three camera kinds, streaming images
 * from the device over a raw DeviceSession and feeding them to the LibISCore engine (type 2) or
 * the LibARCore engine (type 1 and everything else). One receiver callback, picked by the active
 * command dialect, frames the incoming bytes and hands each complete image to processIsFrame or
 * processArFrame. Those methods decode the image on the UI thread, pass its pixels to the engine
 * and read back a status line whose stage count drives calibrationStage, the thumbnails and the
 * prompts. A status bit triggers result retrieval and parameter upload; other values stop the run.
 * All connect, start, capture, laser-poll, result and shutdown steps are serialised through
 * integer codes on messageHandler, and finish() aborts a running calibration before it sends stop
 * commands and closes.
 */
package com.melvilor.device.setting;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.example.surveyor.R;
import com.fmi.theia.LibARCore;
import com.fmi.theia.LibISCore;
import com.melvilor.base.ByteRingBuffer;
import com.melvilor.base.CommonEventBaseActivity;
import com.melvilor.base.CsvParser;
import com.melvilor.base.DebugLogger;
import com.melvilor.base.NumberParser;
import com.melvilor.base.StringUtils;
import com.melvilor.base.widget.ConfirmDialog;
import com.melvilor.base.widget.CustomCommandWaittingLayout;
import com.melvilor.device.command.AlphaDeviceCommand;
import com.melvilor.device.command.CommandItem;
import com.melvilor.device.command.CommandManager;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.command.CommandSender2;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.command.ZkCameraConfig;
import com.melvilor.device.location.LocationManager;
import com.melvilor.project.ProjectManager2;
import com.melvilor.splash.ProgramApplication;
import com.melvilor.survey.photo.VideoFrameDecoder;

import app.tps.rentalix.ConnectionCallback;
import app.tps.rentalix.DeviceSession;
import app.tps.rentalix.ReceiverCallback;
import event.notify.device.LaserDistanceEvent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * The activity owns the session, the shared framing buffer and the single in-flight frame.
 * Receiver callbacks run on the session's thread, and they hand work to the UI thread only through
 * runOnUiThread and messageHandler.
 */
public class CameraCalibrationActivity_Fmi extends CommonEventBaseActivity implements View. OnClickListener{
	/**
	 * Set to null when the connection fails and again in message 7 after disconnecting. finish()
	 * reads that null to decide whether stop commands still have to be sent.
	 */
	private DeviceSession calibrator = new CalibrationProfile();
	/**
	 * Holds bytes across callbacks until a whole packet is buffered. Only one receiver callback is
	 * ever installed, so only one framing scheme touches this 512 KiB buffer.
	 */
	private ByteRingBuffer dataBuffer = new ByteRingBuffer(512*1024);
	
	/**
	 * Created only for the ICEGPS_NEW dialect, to decode that stream's HEIC sections, and released
	 * in closeActivity.
	 */
	private VideoFrameDecoder photoCapture = null;	
	
	/**
	 * Laser readings gathered while the laser camera is at stage 0 or 1. Cleared on every capture
	 * press and after each batch of ten has been averaged.
	 */
	private ArrayList<LaserSample> distanceSamples = new ArrayList<LaserSample>();
	/**
	 * One laser reading plus its absolute distance from the batch mean. The deviation is a boxed
	 * Double so the sort comparator can call compareTo on it.
	 */
	private class LaserSample
	{
		public double distance = 0.0;
		public Double deviation = 0.0;
		
		public LaserSample(double _distance)
		{
			distance = _distance;
			deviation = 0.0;
		}
	};
	
	/**
	 * Value 2 selects the LibISCore path, 1 the laser camera on LibARCore, and any other value the
	 * AR camera on LibARCore.
	 */
	private int cameraType = 0;
	
	/**
	 * Receives app-level step and result lines through DebugLogger. onCreate always assigns a
	 * non-empty name, so the isEmpty guards around logging pass.
	 */
	private String debugFileName="";
	/**
	 * When non-empty, the ZKZT callback appends every received chunk to this file byte for byte.
	 */
	private String rawLogFileName="";

	/**
	 * Set by the capture button and cleared by the next processed frame that gets an engine
	 * result, which also writes that frame to imageN.jpg. While it is set, further capture presses
	 * are ignored.
	 */
	private boolean saveNextImage = false;
	/**
	 * A value of -1 turns off the laser poll ticks of message 15. A value of 0 or more counts
	 * one-second ticks since the last distance request.
	 */
	private int laserSampleCount = -1;
	
	/**
	 * A value of -1 means no calibration is running, so frames are only previewed.
	 * startCalibration sets it to 0, and after that every frame result replaces it with the
	 * engine's capture count. That count picks the thumbnail slot and, from 2 on, the guide
	 * overlay.
	 */
	private int calibrationStage = -1;
	private byte[] imuData = null;
	/**
	 * Packet scratch buffer that grows and never shrinks, filled on the receiver thread. The
	 * process methods copy out of it before decoding, so the UI runnable never reads it.
	 */
	private byte[] frameBuffer = null;
	/**
	 * Copy of the frame waiting for the UI thread. frameBusy keeps it from being overwritten while
	 * the runnable decodes it.
	 */
	private byte[] imageBuffer = null;
	private int imageLength = 0;
	
	/**
	 * Metadata for the IS frame held in imageBuffer. The receiver thread writes these fields next
	 * to imageBuffer, and the UI runnable reads them back when it calls imageAppendByID.
	 */
	private int imageSequence = 0;
	private float imageTimestamp = 0.0f;
	private String imageTag = "";
	/**
	 * Bitmap currently shown in the live preview. It is recycled when the next one replaces it and
	 * in onDestroy.
	 */
	private Bitmap lastBitmap = null;
	
	/**
	 * True from the moment a frame is copied into imageBuffer until the UI runnable has finished
	 * with it. Frames that arrive meanwhile are dropped, not queued, so only one decode ever uses
	 * imageBuffer.
	 */
	private boolean frameBusy = false;
	
	/**
	 * Reads the camera type, points the engine at its log file, installs the connection callback
	 * and the receiver callback for the active dialect, and then calls setupViews, which starts
	 * the connection.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_calibration);
		
		cameraType = getIntent().getIntExtra("CalibrationCameraType", 0);
		
		debugFileName = "Cail_Debug_" + StringUtils.formatDate("yyyyMMddHHmm", new Date(System.currentTimeMillis())) + ".txt";
		String fullDebugFileName = "";
		if (!debugFileName.isEmpty())
		{
			// The engine's own log goes in the project work path, prefixed IS_ or AR_ by engine,
			// with minute resolution. Two runs started in the same minute therefore share one
			// file.
			fullDebugFileName = ProjectManager2.getInstance().getWorkPath() + (cameraType == 2 ? "/IS_Debug_" : "/AR_Debug_");
			fullDebugFileName += StringUtils.formatDate("yyyyMMddHHmm", new Date(System.currentTimeMillis())) + ".txt";
		}
		
		if (cameraType == 2)
		{
			// The title suffix marks the camera kind. The same three-way split on cameraType
			// repeats in every step below.
			setTitleText(StringUtils.format("%s", getString(R.string.main_menu_device_camera_calibration)) + "[摄影]");
			
			// Only the IS path raises the application-wide isCalibrationCoreActive flag. finish()
			// lowers it again and calls exit on LibISCore.
			LibISCore.getInstance().setLogFile(fullDebugFileName);
			ProgramApplication.isCalibrationCoreActive = true;
		}
		else
		{
			if (cameraType == 1)
			{
				setTitleText(StringUtils.format("%s", getString(R.string.main_menu_device_camera_calibration)) + "[激光]");
				
				// The laser colour radio buttons are shown only for type 1. The checked colour is
				// read when the averaged distance goes to caliLaserUpdate.
				setViewVisibility(R.id.linearLayout_LaserColor, View.VISIBLE);
			}
			else
			{
				setTitleText(StringUtils.format("%s", getString(R.string.main_menu_device_camera_calibration)) + "[AR]");
			}
			
			LibARCore.getInstance().setLogFile(fullDebugFileName);
		}
		
		// On success the start commands are sent one second later through message 2. On failure
		// the session is dropped and message 3 shows an error and closes the screen, and because
		// calibrator is then null, finish() sends no stop commands.
		calibrator.setConnectionCallback(new ConnectionCallback() {
			@Override
			public void onConnected(boolean success) {
				if (success)
				{
					messageHandler.sendEmptyMessageDelayed(2, 1000);
				}
				else
				{
					calibrator = null;
					messageHandler.sendEmptyMessage(3);
				}
			}

			@Override
			public void onDisconnected() {
			}
		}); 
		
		calibrator.setAddress(DeviceManager.getInstance().getDefaultAddress());
		
		// Exactly one receiver callback is installed, chosen by dialect. A dialect outside these
		// three gets none, so no frames are processed for it.
		if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA)
		{
			if (cameraType == 2)
			{
				setViewVisibility(R.id.textView_Prompt_Debug, View.VISIBLE);
			}
			
			// In ALPHA packets a 4-byte big-endian length comes first, then the image body. For
			// type 2 an 11-byte text trailer follows the body, holding the sequence, timestamp and
			// tag.
			calibrator.setReceiverCallback(new ReceiverCallback() {
				// Trailer layout as sliced below: 3 digits of sequence, 2 digits of timestamp,
				// then 6 characters of tag.
				private byte header[]  = new byte[11];
				// lastTag and tagIndex number the frames that share one tag, so each one gets a
				// distinct suffix.
				private String lastTag = "";
				private int tagIndex=0;
				// Length of the body being awaited, with 0 meaning the next four buffered bytes
				// are a length prefix. It survives across callbacks, so a body split over several
				// reads picks up where it left off.
				private int packetLength = 0;
				
				long lastDebugTime = 0;
				
				@Override
				public void onReceiverCallBack(int length, byte[] buffer) {
					// A callback of exactly 4 bytes is taken as a standalone length prefix. It
					// clears the buffer so the body that follows starts at offset 0.
					if (length == 4)
					{
						// Big-endian decode. The masks undo sign extension, for example byte 0xFF
						// becomes int -1 and (-1 << 8) & 0xFF00 gives 0xFF00. Bytes 00 01 02 03
						// decode to 66051.
						packetLength = ((((int)buffer[0]) << 24) & 0xFF000000) | ((((int)buffer[1]) << 16) & 0xFF0000) | ((((int)buffer[2]) << 8) & 0xFF00) | (((int)buffer[3]) & 0xFF) ;
						dataBuffer.clear();
						return ;
					}
					
					dataBuffer.append(buffer, length);
					
					// Nothing is parsed until at least 20 bytes are buffered, so a shorter
					// complete packet waits for more data.
					while (dataBuffer.size() >= 11 + 9)
					{
						if (packetLength <= 0)
						{
							// When no standalone prefix arrived, the length is read from the
							// buffer itself. Its four bytes are consumed whether or not the value
							// is accepted.
							packetLength = ((((int)dataBuffer.get(0)) << 24) & 0xFF000000) | ((((int)dataBuffer.get(1)) << 16) & 0xFF0000) | ((((int)dataBuffer.get(2)) << 8) & 0xFF00) | (((int)dataBuffer.get(3)) & 0xFF) ;
							
							dataBuffer.skip(4);
							
							if (packetLength < 0 || packetLength > 466944)
							{
								packetLength = 0;
								continue;
							}
						}
						
						// The body must be fully buffered, and for type 2 also the 11-byte
						// trailer. Otherwise the loop waits for more data and keeps packetLength
						// for the next callback.
						if (packetLength <= 0 || dataBuffer.size() < packetLength + (cameraType == 2 ? 11 : 0))
						{
							break;
						}
						
						// The buffer only grows. A smaller packet reuses the larger array, and
						// packetLength bounds every later read.
						if (frameBuffer == null || frameBuffer.length < packetLength)
						{
							frameBuffer = new byte[packetLength];
						}
						
						dataBuffer.read(frameBuffer, packetLength);	
						
						if (cameraType == 2)
						{
							dataBuffer.read(header, 11);							
						}
						
						if (cameraType == 2)
						{
							// Fixed-width fields. For example, header text "012" "35" "ABCDEF"
							// gives sequence 12, timestamp 35 * 0.001 = 0.035 and tag "ABCDEF".
							int imageSequence = NumberParser.parseInt(new String(header, 0, 3));
							float imageTimestamp = (float)(NumberParser.parseInt(new String(header, 3, 2)) * 0.001);
							String imageTag = new String(header, 5, 6);
							// A new tag restarts the counter. The suffix is tagIndex * 5 in two
							// digits, so frames 0, 1, 2 of a tag get ".00", ".05", ".10".
							if (!lastTag.equals(imageTag))
							{
								lastTag = imageTag;
								tagIndex = 0;
							}
							processIsFrame(frameBuffer, 0, packetLength, imageSequence, imageTimestamp, lastTag + StringUtils.format(".%02d", tagIndex*5));
							
							tagIndex++;
							
							// Debug text goes to the UI at most once every 200 ms, carried by
							// message -1.
							if (System.currentTimeMillis() - lastDebugTime > 200)
							{
								lastDebugTime = System.currentTimeMillis();
								
								Bundle bundle = new Bundle();
								bundle.putString("DebugString", new String(header, 0, 11));
								Message message = new Message(); 
								message.what = -1;
								message.setData(bundle);		
								messageHandler.sendMessage(message);
							}
						}
						else
						{
							processArFrame(frameBuffer, 0, packetLength);
						}
						
						// Reset so the next iteration reads a fresh length prefix.
						packetLength = 0;
					}
				}
			});
		}
		else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT)
		{
			// ZKZT always shows the debug line, which gets the chunk length, the running byte
			// total and the parsed header fields.
			setViewVisibility(R.id.textView_Prompt_Debug, View.VISIBLE);
			
			// ZKZT frames are text-delimited. Each starts with three repeated marker bytes and a
			// comma, then comma-terminated header fields, a binary body of the stated length, and
			// a 3-byte terminator whose byte depends on the marker. Bodies under the first two
			// markers go to processArFrame, and bodies under the third go to processIsFrame with
			// metadata taken from the header.
			calibrator.setReceiverCallback(new ReceiverCallback() {
				long lastDebugTime = 0;
				int total = 0;
				@Override
				public void onReceiverCallBack(int length, byte[] buffer) {
					// Counts every byte received since this callback was installed. It is reported
					// with the size of the current chunk.
					total += length;
					dataBuffer.append(buffer, length);
					if (!rawLogFileName.isEmpty())
					{
						DebugLogger.appendBytes(rawLogFileName, buffer, length);
					}
					
					String debugString = StringUtils.format("%d,%d", length, total);
					
					// Parsing waits until at least 30 bytes are buffered.
					while (dataBuffer.size() >= 30)
					{
						// First marker: three 0x23 bytes and a comma. Its header has two fields,
						// and the second one is the body length.
						if (((int)dataBuffer.get(0)) == 0x23
								&& ((int)dataBuffer.get(1)) == 0x23
								&& ((int)dataBuffer.get(2)) == 0x23
								&& ((int)dataBuffer.get(3)) == 0x2C)
						{
							String firstFieldText = "";
							String lengthText = "";
							int nPos = 4;
							// Each field is read up to the next comma and capped at 11 characters,
							// so a missing comma cannot run on. nPos stops on the comma, and the
							// increment after the loop steps past it.
							while (((int)dataBuffer.get(nPos)) != 0x2C)
							{
								firstFieldText += (char)((int)dataBuffer.get(nPos++));
								
								if (firstFieldText.length() > 10)
								{
									break;
								}
							}
							nPos++;
							
							while (((int)dataBuffer.get(nPos)) != 0x2C)
							{
								lengthText += (char)((int)dataBuffer.get(nPos++));
								
								if (lengthText.length() > 10)
								{
									break;
								}
							}
							
							debugString += StringUtils.format(",###%s,%s", firstFieldText, lengthText);

							// A length outside 0 to 466944 drops only the 4 marker bytes, and the
							// loop rescans from there.
							int dataLength = NumberParser.parseInt(lengthText);
							if (dataLength < 0 || dataLength > 466944)
							{
								dataBuffer.skip(4);
								
								continue;
							}
							
							// Waits until the header, the body and the terminator are all buffered.
							if (dataBuffer.size() < nPos + 1 + dataLength + 3)
							{
								break;
							}
							
							// Removes the marker, the header fields and the comma after the
							// length, so the body now starts at index 0 and the terminator sits at
							// dataLength.
							dataBuffer.skip(nPos+1);
							
							// Terminator check. On a mismatch the header is already gone, so the
							// loop rescans from the body start and the final else branch drops
							// bytes one at a time until a marker appears.
							if (((int)dataBuffer.get(dataLength+0)) != 0x2A 
									|| ((int)dataBuffer.get(dataLength+1)) != 0x2A
									|| ((int)dataBuffer.get(dataLength+2)) != 0x2A)
							{
								debugString += StringUtils.format(",无***%02X%02X%02X", dataBuffer.get(dataLength+0), dataBuffer.get(dataLength+1), dataBuffer.get(dataLength+2));
								
								// 数据异常：错误表示
								
								continue;
							}
							
							if (frameBuffer == null || frameBuffer.length < 3 + dataLength)
							{
								frameBuffer = new byte[3 + dataLength];
							}
							
							// Body and terminator are read together, but only the first dataLength
							// bytes are handed to the decoder.
							dataBuffer.read(frameBuffer, 3 + dataLength);		
							
							processArFrame(frameBuffer, 0, dataLength);	
						}
						else if (((int)dataBuffer.get(0)) == 0x40
								&& ((int)dataBuffer.get(1)) == 0x40
								&& ((int)dataBuffer.get(2)) == 0x40
								&& ((int)dataBuffer.get(3)) == 0x2C)
						{
							String sequenceText = "";
							String timestampText = "";
							String tagText = "";
							String lengthText = "";
							int nPos = 4;
							while (((int)dataBuffer.get(nPos)) != 0x2C)
							{
								sequenceText += (char)((int)dataBuffer.get(nPos++));
								
								// The first field is capped at 7 characters, against 11 for the
								// rest.
								if (sequenceText.length() > 6)
								{
									break;
								}
							}
							nPos++;
							
							while (((int)dataBuffer.get(nPos)) != 0x2C)
							{
								timestampText += (char)((int)dataBuffer.get(nPos++));
								
								if (timestampText.length() > 10)
								{
									break;
								}
							}
							nPos++;
							
							while (((int)dataBuffer.get(nPos)) != 0x2C)
							{
								tagText += (char)((int)dataBuffer.get(nPos++));
								
								if (tagText.length() > 10)
								{
									break;
								}
							}
							nPos++;
							
							while (((int)dataBuffer.get(nPos)) != 0x2C)
							{
								lengthText += (char)((int)dataBuffer.get(nPos++));
								
								if (lengthText.length() > 10)
								{
									break;
								}
							}

							debugString += StringUtils.format(",@@@%s,%d,%.3f,%s", tagText, NumberParser.parseInt(sequenceText), (float)NumberParser.parseDouble(timestampText), lengthText);
							
							int dataLength = NumberParser.parseInt(lengthText);
							if (dataLength < 0 || dataLength > 466944)
							{
								dataBuffer.skip(4);
								
								continue;
							}
							
							if (dataBuffer.size() < nPos + 1 + dataLength + 3)
							{
								break;
							}
							
							dataBuffer.skip(nPos+1);
							
							if (((int)dataBuffer.get(dataLength+0)) != 0x26 
									|| ((int)dataBuffer.get(dataLength+1)) != 0x26
									|| ((int)dataBuffer.get(dataLength+2)) != 0x26)
							{
								debugString += StringUtils.format(",无***%02X%02X%02X", dataBuffer.get(dataLength+0), dataBuffer.get(dataLength+1), dataBuffer.get(dataLength+2));
								
								// 数据异常：错误表示
								
								continue;
							}
							
							if (frameBuffer == null || frameBuffer.length < 3 + dataLength)
							{
								frameBuffer = new byte[3 + dataLength];
							}
							
							dataBuffer.read(frameBuffer, 3 + dataLength);		
							
							processArFrame(frameBuffer, 0, dataLength);	
						}
						else if (((int)dataBuffer.get(0)) == 0x2B
								&& ((int)dataBuffer.get(1)) == 0x2B
								&& ((int)dataBuffer.get(2)) == 0x2B
								&& ((int)dataBuffer.get(3)) == 0x2C)
						{
							String sequenceText = "";
							String timestampText = "";
							String tagText = "";
							String lengthText = "";
							int nPos = 4;
							while (((int)dataBuffer.get(nPos)) != 0x2C)
							{
								sequenceText += (char)((int)dataBuffer.get(nPos++));
								
								if (sequenceText.length() > 6)
								{
									break;
								}
							}
							nPos++;
							
							while (((int)dataBuffer.get(nPos)) != 0x2C)
							{
								timestampText += (char)((int)dataBuffer.get(nPos++));
								
								if (timestampText.length() > 10)
								{
									break;
								}
							}
							nPos++;
							
							while (((int)dataBuffer.get(nPos)) != 0x2C)
							{
								tagText += (char)((int)dataBuffer.get(nPos++));
								
								if (tagText.length() > 10)
								{
									break;
								}
							}
							nPos++;
							
							while (((int)dataBuffer.get(nPos)) != 0x2C)
							{
								lengthText += (char)((int)dataBuffer.get(nPos++));
								
								if (lengthText.length() > 10)
								{
									break;
								}
							}

							debugString += StringUtils.format(",+++%s,%d,%.3f,%s", tagText, NumberParser.parseInt(sequenceText), (float)NumberParser.parseDouble(timestampText), lengthText);
							
							int dataLength = NumberParser.parseInt(lengthText);
							if (dataLength < 0 || dataLength > 466944)
							{
								dataBuffer.skip(4);
								
								continue;
							}
							
							if (dataBuffer.size() < nPos + 1 + dataLength + 3)
							{
								break;
							}
							
							dataBuffer.skip(nPos+1);
							
							if (((int)dataBuffer.get(dataLength+0)) != 0x2D 
									|| ((int)dataBuffer.get(dataLength+1)) != 0x2D
									|| ((int)dataBuffer.get(dataLength+2)) != 0x2D)
							{
								debugString += StringUtils.format(",无***%02X%02X%02X", dataBuffer.get(dataLength+0), dataBuffer.get(dataLength+1), dataBuffer.get(dataLength+2));
								
								// 数据异常：错误表示
								
								continue;
							}
							
							if (frameBuffer == null || frameBuffer.length < 3 + dataLength)
							{
								frameBuffer = new byte[3 + dataLength];
							}
							
							dataBuffer.read(frameBuffer, 3 + dataLength);		
							
							// Unlike the other two markers, this body goes to the IS engine path,
							// with its metadata parsed from text.
							processIsFrame(frameBuffer, 0, dataLength, NumberParser.parseInt(sequenceText), (float)NumberParser.parseDouble(timestampText), tagText);	
						}
						else
						{
							// No known marker at the front, so one byte is discarded and the loop
							// tries again.
							dataBuffer.skip(1);
						}
					}
					
					// The debug string built during this callback is pushed to the UI at most once
					// every 500 ms. Strings from callbacks in between are discarded.
					if (System.currentTimeMillis() - lastDebugTime > 500)
					{
						lastDebugTime = System.currentTimeMillis();
						
						Bundle bundle = new Bundle();
						bundle.putString("DebugString", debugString);
						Message message = new Message(); 
						message.what = -1;
						message.setData(bundle);		
						messageHandler.sendMessage(message);
					}
				}
			});
		}
		else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ICEGPS_NEW)
		{
			// An ICEGPS_NEW frame starts with the 8-byte ARMFRAME tag. Bytes 19 to 30 hold three
			// big-endian lengths, for the IMU, JPEG and HEIC sections that follow the 31-byte
			// header, and the frame ends with 16 bytes whose last 8 are EMARFMRA.
			calibrator.setReceiverCallback(new ReceiverCallback() {
				
				@Override
				public void onReceiverCallBack(int length, byte[] buffer) {
					dataBuffer.append(buffer, length);
					
					// Waits for more than 42 bytes, which is enough for the start tag and the
					// length fields to be read.
					while (dataBuffer.size() > 9 + 17 + 16)
					{
						if ( dataBuffer.get(0) != 'A' 
								|| dataBuffer.get(1) != 'R' 
								|| dataBuffer.get(2) != 'M' 
								|| dataBuffer.get(3) != 'F' 
								|| dataBuffer.get(4) != 'R' 
								|| dataBuffer.get(5) != 'A' 
								|| dataBuffer.get(6) != 'M' 
								|| dataBuffer.get(7) != 'E')
						{
							// Resynchronises one byte at a time until the start tag is at the
							// front.
							dataBuffer.skip(1);
							
							continue;
						}
						
						dataBuffer.get(8);
						dataBuffer.get(9);
						int imuLength = (((((int)dataBuffer.get(19)) << 24) & 0xFF000000) | ((((int)dataBuffer.get(20)) << 16) & 0xFF0000) | ((((int)dataBuffer.get(21)) << 8) & 0xFF00) | (((int)dataBuffer.get(22)) & 0xFF) );
						int jpegLength = (((((int)dataBuffer.get(23)) << 24) & 0xFF000000) | ((((int)dataBuffer.get(24)) << 16) & 0xFF0000) | ((((int)dataBuffer.get(25)) << 8) & 0xFF00) | (((int)dataBuffer.get(26)) & 0xFF) );
						int heicLength = (((((int)dataBuffer.get(27)) << 24) & 0xFF000000) | ((((int)dataBuffer.get(28)) << 16) & 0xFF0000) | ((((int)dataBuffer.get(29)) << 8) & 0xFF00) | (((int)dataBuffer.get(30)) & 0xFF) );
						
						// The total is summed in long, because three lengths near
						// Integer.MAX_VALUE would wrap in int. A negative or overflowing layout
						// drops one byte and rescans. For example, 31 + 1000 + 0 + 200000 + 16
						// needs 201047 bytes.
						if (imuLength < 0 || jpegLength < 0 || heicLength < 0
								|| 31L + imuLength + jpegLength + heicLength + 16L > Integer.MAX_VALUE)
						{
							dataBuffer.skip(1);
							
							continue;
						}
						
						if (dataBuffer.size() < 31 + imuLength + jpegLength + heicLength + 16)
						{
							break;
						}
						
						if (frameBuffer == null || frameBuffer.length < 31 + imuLength + jpegLength + heicLength + 16)
						{
							frameBuffer = new byte[31 + imuLength + jpegLength + heicLength + 16];
						}
						
						dataBuffer.read(frameBuffer, 31 + imuLength + jpegLength + heicLength + 16);	
						
						// The end tag sits in the last 8 bytes of the frame, just after the 8
						// bytes before it.
						String endString = new String(frameBuffer, 31 + imuLength + jpegLength + heicLength + 8, 8);
						if (!endString.equals("EMARFMRA"))
						{
							// A bad end tag drops the whole frame, which has already been
							// consumed, and scanning continues.
							continue;
						}
						
						// The IMU section is copied out and passed to LibARCore.imuAppend before
						// any image from the same frame.
						if (imuLength > 0)
						{
							if (imuData == null || imuData.length < imuLength)
							{
								imuData = new byte[imuLength];
							}
							
							System.arraycopy(frameBuffer, 31, imuData, 0, imuLength);
							
							LibARCore.getInstance().imuAppend(imuData, imuLength);
						}
						
						// The JPEG section is skipped. Only the HEIC section is decoded to NV21,
						// re-encoded as a quality-100 JPEG and handed to processArFrame, which
						// decodes it again into a Bitmap.
						if (heicLength > 0)
						{
							byte[] rawBuffer = photoCapture.decode(frameBuffer, 31 + imuLength + jpegLength, heicLength);
							
							if (rawBuffer != null)
							{
								YuvImage yuvImage = new YuvImage(rawBuffer, ImageFormat.NV21, photoCapture.getWidth(), photoCapture.getHeight(), null);
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								yuvImage.compressToJpeg(new Rect(0, 0, photoCapture.getWidth(), photoCapture.getHeight()), 100,  baos);  
								byte[] jdata = baos.toByteArray();
								
								processArFrame(jdata, 0, jdata.length);	
							}
						}
					}
				}
			});

			// Set up before setupViews starts the connection, so no frame can arrive first.
			// startCalibration gives the engine 720 by 1280 as the image size for this dialect.
			photoCapture = new VideoFrameDecoder();
			photoCapture.init(1280, 720, 0);
		}
		
		setupViews();
	}
	
	
    /**
     * Drives every step on the UI thread by code: 1 connects, 2 sends start commands, 3 handles a
     * failed connect, 4 fetches and uploads results, 5 stops the engine, 6 shows completion, 7
     * disconnects and closes, 15 is the laser poll tick, 255 captures, and -1 updates the debug
     * text.
     */
    private Handler			messageHandler = new Handler()
    {
		public void handleMessage(Message msg) 
		{
			switch (msg.what)
			{
			case 1:		// 连接设备
				// connect() reports back through onConnectStatus, which posts code 2 or code 3.
				calibrator.connect();				
				
				showWaiting(true);
				
				break;
				
			case 2:		// 发送初始化命令
				showWaiting(false);
				
				// Keeps frames preview-only until the Start button calls startCalibration.
				calibrationStage = -1;
				
				ArrayList<CommandItem> commandList = new ArrayList<CommandItem>();
				if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA)
				{
					CommandItem commandItem1 = new CommandItem();
					if (cameraType == 2)
					{
						commandItem1.command = "SET,BIGCAMERA.CALIB,START";
					}
					else if (cameraType == 1)
					{
						commandItem1.command = "SET,SMALLCAMERA.CALIB,START";
					}
					else
					{
						commandItem1.command = "SET,ARCAMERA.CALIB,START";
					}
					
					// Each command is considered acknowledged when the device echoes it back
					// inside this response pattern. It is retried twice, with 5 as the timeout.
					commandItem1.response = StringUtils.format("@GNSS,%s,OK", commandItem1.command);
					commandItem1.description = getString(R.string.SYS_BASE_INITIALIZE);
					commandItem1.timeout = 5;
					commandItem1.retryCount = 2;
					commandList.add(commandItem1);
					
					CommandItem commandItem2 = new CommandItem();
					if (cameraType == 2)
					{
						commandItem2.command = "SET,BIGCAMERA.START";
					}
					else if (cameraType == 1)
					{
						commandItem2.command = "SET,SMALLCAMERA.START";
					}
					else
					{
						commandItem2.command = "SET,ARCAMERA.START";
					}
					
					commandItem2.response = StringUtils.format("@GNSS,%s,OK", commandItem2.command);
					commandItem2.description = getString(R.string.SYS_BASE_INITIALIZE);
					commandItem2.timeout = 5;
					commandItem2.retryCount = 2;
					commandList.add(commandItem2);
				}
				else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT)
				{
					CommandItem commandItem1 = new CommandItem();
					if (cameraType == 2)
					{
						commandItem1.command = "SET,IS,START";
					}
					else if (cameraType == 1)
					{
						commandItem1.command = "SET,VIDEOLASER,START";
					}
					else
					{
						commandItem1.command = "SET,CAMERA.AR,START";
					}
					
					commandItem1.response = StringUtils.format("@GNSS,%s,OK", commandItem1.command);
					commandItem1.description = getString(R.string.SYS_BASE_INITIALIZE);
					commandItem1.timeout = 5;
					commandItem1.retryCount = 2;
					commandList.add(commandItem1);
				}
				
				// ICEGPS_NEW builds no list here, since that dialect switched camera mode on with
				// an AT command in setupViews.
				if (commandList.size() > 0)
				{
					// 调用发送器：发送命令队列
					CommandSender2.getInstance().sendCommands(commandList);
					
					// The listener is null, so nothing runs after the start commands finish.
					CustomCommandWaittingLayout m_commandWaittingLayout = (CustomCommandWaittingLayout) findViewById(R.id.commandWaittingLayout);
					m_commandWaittingLayout.setOnCommandListener(null);
					m_commandWaittingLayout.startWaiting();
				}
				
				break;
				
			case 3:		// 连接失败处理
				showWaiting(false);			
				
				showMessage(getString(R.string.string_prompt_connect_failed));
				
				finish();
				
				break;
				
			case 4:		// 执行校准计算
				calibrationStage = -1;
				
				//执行配置			
				ArrayList<CommandItem> commandList2 = new ArrayList<CommandItem>();
				
				double[] resultData;
				// Result vectors hold 15 values for the IS and AR cameras and 21 for the laser
				// camera, read with the matching caliResult call.
				if (cameraType == 2)
				{
					resultData = new double[15];
					LibISCore.getInstance().caliResult3(resultData);
				}
				else if (cameraType == 1)
				{
					resultData = new double[21];
					LibARCore.getInstance().caliResult21(resultData);
				}
				else
				{
					resultData = new double[15];
					LibARCore.getInstance().caliResult(resultData);
				}
				
				// Builds the pipe-separated parameter string, with fixed decimals per field. For
				// example, resultData[0] = 1.23456 is written as 1.2346 and resultData[6] gets
				// eight decimals.
				String result = StringUtils.format("%.4f|%.4f|%.4f|%.4f|%.4f|%.4f|%.8f|%.8f|%.8f|%.6f|%.6f|%.6f|%.4f|%.4f|%.5f", resultData[0], resultData[1], resultData[2], resultData[3], resultData[4], resultData[5]
						, resultData[6], resultData[7], resultData[8]
						, resultData[9], resultData[10], resultData[11], resultData[12], resultData[13], resultData[14]);
				// The laser camera's six extra values are appended at seven decimals each.
				if (resultData.length == 21)
				{
					result += StringUtils.format("|%.7f|%.7f|%.7f|%.7f|%.7f|%.7f", resultData[15], resultData[16], resultData[17]
							, resultData[18], resultData[19], resultData[20]);					
				}
				setViewText(R.id.textView_Prompt, "校准成功！" + result);
				
				CommandItem commandItem2 = new CommandItem();
				if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA)
				{
					if (cameraType == 2)
					{
						commandItem2.command = StringUtils.format("SET,BIGCAMERA.PARA,%s", result);
					}
					else if (cameraType == 1)
					{
						commandItem2.command = StringUtils.format("SET,SMALLCAMERA.PARA,%s", result);
					}
					else
					{
						commandItem2.command = StringUtils.format("SET,ARCAMERA.PARA,%s", result);
					}
					
					commandItem2.response = StringUtils.format("@GNSS,%s,OK", commandItem2.command);
				}
				else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT)
				{
					if (cameraType == 2)
					{
						commandItem2.command = StringUtils.format("SET,IS.PARAM,%s", result);
					}
					else if (cameraType == 1)
					{
						commandItem2.command = StringUtils.format("SET,VIDEOLASER.PARAM,%s", result);
					}
					else
					{
						commandItem2.command = StringUtils.format("SET,CAMERA.AR.PARAM,%s", result);
					}
					
					commandItem2.response = StringUtils.format("@GNSS,%s,OK", commandItem2.command);
				}
				else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ICEGPS_NEW)
				{
					if (cameraType == 2)
					{
						
					}
					else if (cameraType == 1)
					{
						// ICEGPS_NEW AT commands take the same values separated by commas instead
						// of pipes.
						commandItem2.command = StringUtils.format("AT+LASERCAMERAPARAM=%s", result.replace('|', ','));
					}
					else
					{
						commandItem2.command = StringUtils.format("AT+ARCAMERAPARAM=%s", result.replace('|', ','));
					}
					
					commandItem2.response = StringUtils.format("OK", commandItem2.command);
				}
								
				commandItem2.description = getString(R.string.command_function_solving_setting);
				commandItem2.timeout = 5;
				commandItem2.retryCount = 3;
				commandList2.add(commandItem2);
				
				// The result string is also kept in the app debug log before the upload.
				if (!debugFileName.isEmpty())
				{
					DebugLogger.appendLine(debugFileName, "Result:" + result);
				}
				
				// 调用发送器：发送命令队列
				CommandSender2.getInstance().sendCommands(commandList2);
				
				CustomCommandWaittingLayout m_commandWaittingLayout = (CustomCommandWaittingLayout) findViewById(R.id.commandWaittingLayout);
				// When the upload ends, whether it succeeded or not, message 6 shows completion
				// and the OK button.
				m_commandWaittingLayout.setOnCommandListener(new CustomCommandWaittingLayout.CommandWaitListener() {
					@Override
					public void onCommandCancel() {
					}		

					@Override
					public void onCommandFinished(boolean bSuccess) {
						messageHandler.sendEmptyMessage(6);
					}
				});
				m_commandWaittingLayout.startWaiting();
				
				break;
			
			case 5:		// 中止校准
				// Resetting the stage means finish() no longer routes through the abort dialog,
				// and the Start button reappears as a restart.
				calibrationStage = -1;
				
				setViewText(R.id.button_Start, "重新开始");
				setViewVisibility(R.id.button_Start, View.VISIBLE);
				setViewVisibility(R.id.button_Camera, View.GONE);
				setViewVisibility(R.id.button_Abort, View.GONE);
				
				if (cameraType == 2)
				{
					LibISCore.getInstance().caliStop();	
				}
				else
				{
					LibARCore.getInstance().caliStop();			
				}
				
				break;
			
			case 6:		// 校准完毕
				// 显示返回按钮
				showMessage(R.string.string_ins_calibration_status_0);
				
				setViewVisibility(R.id.button_Start, View.GONE);
				setViewVisibility(R.id.button_Camera, View.GONE);
				setViewVisibility(R.id.button_Abort, View.GONE);
				setViewVisibility(R.id.button_OK, View.VISIBLE);
				
				break;
				
			case 7:		// 断开连接，执行返回
				
				// Nulling the session keeps a second shutdown from disconnecting twice.
				if (calibrator != null)
				{
					calibrator.disconnect();
					calibrator = null;
				}
				
				closeActivity();
				
				break;
				
			case 15:	// 获取激光数据
				// Fires once per second while laserSampleCount is 0 or more. A distance event
				// resets the counter, so a request is resent only after three ticks without a
				// reply: with a request at 0 s, ticks at 1, 2 and 3 s raise the count to 3 and
				// trigger a resend.
				if (laserSampleCount >= 0)
				{
					laserSampleCount++;
					
					if (laserSampleCount > 2)
					{
						laserSampleCount = 0;

						if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA)
						{
							CommandSender.getInstance().sendCommand(StringUtils.format("GET,LASER.DIST\r\n"));
						}
						else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT)
						{
							CommandSender.getInstance().sendCommand(StringUtils.format("GET,LASER.DISTANCE\r\n"));
						}
						else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ICEGPS_NEW)
						{
							CommandSender.getInstance().sendCommand(StringUtils.format("AT+SINGLEMEASUREMENT\r\n"));
						}
					}
					
					// The tick keeps rescheduling itself. The chain ends when laserSampleCount is
					// -1 on arrival.
					messageHandler.sendEmptyMessageDelayed(15, 1000);
				}
				break;
				
			// Asks the engine to take a calibration capture. The result is only logged, and the
			// waiting indicator from the capture button is dismissed. saveNextImage stays set
			// until the next processed frame.
			case 255:	// 拍照采集
				if (!debugFileName.isEmpty())
				{
					DebugLogger.appendLine(debugFileName, "caliCapture");
				}
				
				boolean caliCaptureResult = false;
				if (cameraType == 2)
				{
					caliCaptureResult = LibISCore.getInstance().caliCapture();
				}
				else
				{
					caliCaptureResult = LibARCore.getInstance().caliCapture();
				}
				
				if (!debugFileName.isEmpty())
				{
					DebugLogger.appendLine(debugFileName, "caliCapture Result:" + (caliCaptureResult ? 1 : 0));
				}
				
				showWaiting(false);
				
				break;
				
			case -1:	// Debug text update
				// Shows the header or framing summary sent by the receiver callbacks.
				setViewText(R.id.textView_Prompt_Debug, msg.getData().getString("DebugString"));
				break;
				
			default:
				break;
			}
			

		}
    };
    
    /**
     * Releases the HEIC decoder, then calls super.finish() directly, skipping the overridden
     * shutdown sequence.
     */
    private void closeActivity()
    {
		if (photoCapture != null)
		{
			photoCapture.release();
			photoCapture = null;
		}
		
		super.finish();
    }
    
    /**
     * Back navigation and the OK button both pass through here. During a calibration it only opens
     * the abort confirmation, and confirming stops the engine but leaves the screen open.
     * Otherwise it detaches the engine log, sends the camera stop commands and closes once they
     * complete.
     */
    @Override
  	public void finish() {
		if (calibrationStage >= 0)
		{
			onClick(findViewById(R.id.button_Abort));
		}
		else
		{
			if (cameraType == 2)
			{
				ProgramApplication.isCalibrationCoreActive = false;
				
				LibISCore.getInstance().setLogFile("");
				LibISCore.getInstance().exit();
			}
			else
			{
				LibARCore.getInstance().setLogFile("");			
			}
			
			// Mirrors setupViews by switching the ICEGPS_NEW camera mode back off.
			if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ICEGPS_NEW)
			{
				if (cameraType == 1)
				{
					CommandSender.getInstance().sendCommand("AT+LASERCAMERAMODE=0\r\n");
				}
				else
				{
					CommandSender.getInstance().sendCommand("AT+ARCAMERAMODE=0\r\n");
				}
			}
			
			if (calibrator != null)
			{
				ArrayList<CommandItem> commandList = new ArrayList<CommandItem>();
				if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA)
				{
					CommandItem commandItem0 = new CommandItem();
					if (cameraType == 2)
					{
						commandItem0.command = "SET,BIGCAMERA.STOP";
					}
					else if (cameraType == 1)
					{
						commandItem0.command = "SET,SMALLCAMERA.STOP";
					}
					else
					{
						commandItem0.command = "SET,ARCAMERA.STOP";
					}
					
					commandItem0.response = StringUtils.format("@GNSS,%s,OK", commandItem0.command);
					commandItem0.description = getString(R.string.toast_wait);
					commandItem0.timeout = 5;
					commandItem0.retryCount = 2;
					
					commandList.add(commandItem0);
					
					CommandItem commandItem1 = new CommandItem();
					if (cameraType == 2)
					{
						commandItem1.command = "SET,BIGCAMERA.CALIB,END";
					}
					else if (cameraType == 1)
					{
						commandItem1.command = "SET,SMALLCAMERA.CALIB,END";
					}
					else
					{
						commandItem1.command = "SET,ARCAMERA.CALIB,END";
					}
					
					commandItem1.response = StringUtils.format("@GNSS,%s,OK", commandItem1.command);
					commandItem1.description = getString(R.string.toast_wait);
					commandItem1.timeout = 5;
					commandItem1.retryCount = 2;
					
					commandList.add(commandItem1);
				}
				else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT)
				{
					// ZKZT stop commands are sent without waiting for a reply, so commandList
					// stays empty and message 7 follows at once.
					if (cameraType == 2)
					{
						CommandSender.getInstance().sendCommand("SET,IS,STOP\r\n");
					}
					else if (cameraType == 1)
					{
						CommandSender.getInstance().sendCommand("SET,VIDEOLASER,STOP\r\n");
					}
					else
					{
						CommandSender.getInstance().sendCommand("SET,CAMERA.AR,STOP\r\n");
					}
				}
				
				if (commandList.size() > 0)
				{
					// 调用发送器：发送命令队列
					CommandSender2.getInstance().sendCommands(commandList);
					
					CustomCommandWaittingLayout m_commandWaittingLayout = (CustomCommandWaittingLayout) findViewById(R.id.commandWaittingLayout);
					// The user cannot cancel the shutdown sequence. Once it ends, message 7
					// disconnects and closes whatever the outcome.
					m_commandWaittingLayout.setStopEnabled(false);
					m_commandWaittingLayout.setOnCommandListener(new CustomCommandWaittingLayout.CommandWaitListener() {
						@Override
						public void onCommandCancel() {
						}		

						@Override
						public void onCommandFinished(boolean bSuccess) {
							messageHandler.sendEmptyMessage(7);
						}
					});
					
					m_commandWaittingLayout.startWaiting();
				}
				else
				{
					messageHandler.sendEmptyMessage(7);
				}
			}
			else
			{
				// With no session, because the connect failed or it was already closed, the screen
				// closes straight away.
				closeActivity();
			}			
		}
	}
    
    /**
     * Wires the four buttons and starts connecting. ICEGPS_NEW first switches camera mode on and
     * waits 500 ms before message 1 connects.
     */
    private void setupViews()
    {
    	findViewById(R.id.button_Start).setOnClickListener(this);
    	findViewById(R.id.button_Abort).setOnClickListener(this);
    	findViewById(R.id.button_OK).setOnClickListener(this);
    	findViewById(R.id.button_Camera).setOnClickListener(this);
    	
    	//初始化接口命令：发送初始化命令
    	if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ICEGPS_NEW)
		{
			if (cameraType == 1)
			{
				CommandSender.getInstance().sendCommand("AT+LASERCAMERAMODE=1\r\n");
			}
			else
			{
				CommandSender.getInstance().sendCommand("AT+ARCAMERAMODE=1\r\n");
			}
			
			messageHandler.sendEmptyMessageDelayed(1, 500);
		}
    	else
    	{
    		messageHandler.sendEmptyMessage(1);
    	}
    }
    
    private void abortCalibration()
    {
    	// The laser camera gets its laser-off command in the active dialect.
    	if (cameraType == 1)
		{
			if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA)
			{
				CommandSender.getInstance().sendCommand(StringUtils.format("SET,LASER.STATUS,%d\r\n", 0));
			}
			else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT)
			{
				CommandSender.getInstance().sendCommand(StringUtils.format("SET,LASER,CLOSE\r\n"));
			}
			else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ICEGPS_NEW)
			{
				CommandSender.getInstance().sendCommand(StringUtils.format("AT+LASERRANGINGMODE=0\r\n"));
			}
		}
    	
    	// Clears only the thumbnails already filled. For example, stage 3 clears imageView1 to
    	// imageView3, and stage -1 clears none.
    	for (int i=0; i<calibrationStage; i++)
		{
    		int nImageID = -1;
			if (i == 5)
			{
				nImageID = R.id.imageView6;
			}
			else if (i == 4)
			{
				nImageID = R.id.imageView5;
			}
			else if (i == 3)
			{
				nImageID = R.id.imageView4;
			}
			else if (i == 2)
			{
				nImageID = R.id.imageView3;
			}
			else if (i == 1)
			{
				nImageID = R.id.imageView2;
			}
			else if (i == 0)
			{
				nImageID = R.id.imageView1;
			}
			
			ImageView imageView = (ImageView)findViewById(nImageID);
			if (imageView != null)
			{
				imageView.setImageBitmap(null);
			}
		}
    	
    	// Message 5 resets the stage, restores the Start button and stops whichever engine is in
    	// use.
    	messageHandler.sendEmptyMessage(5);
    }
    
    /**
     * Resets the laser readout and the thumbnails, initialises the engine with rotation, image
     * size, offset and a zeroed start vector, then starts it. calibrationStage becomes 0 only at
     * the end, so frames that arrive earlier are just previewed.
     */
    private void startCalibration()
	{
		if (cameraType == 1)
		{
			setViewText(R.id.textView_Distance, "");
			
			// 向接收机发送激光状态的命令
			if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA)
			{
				CommandSender.getInstance().sendCommand(StringUtils.format("SET,LASER.STATUS,%d\r\n", 1));
			}		
			else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT)
			{
				CommandSender.getInstance().sendCommand(StringUtils.format("SET,LASER,OPEN\r\n"));
			}	
			else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ICEGPS_NEW)
			{				
				CommandSender.getInstance().sendCommand(StringUtils.format("AT+LASERRANGINGMODE=1\r\n"));	
			}	
		}
			
		// Stage slots 1 to 6 map to imageView1 to imageView6.
		for (int i=0; i<6; i++)
		{
			int nImageID = -1;
			if (i == 5)
			{
				nImageID = R.id.imageView6;
			}
			else if (i == 4)
			{
				nImageID = R.id.imageView5;
			}
			else if (i == 3)
			{
				nImageID = R.id.imageView4;
			}
			else if (i == 2)
			{
				nImageID = R.id.imageView3;
			}
			else if (i == 1)
			{
				nImageID = R.id.imageView2;
			}
			else if (i == 0)
			{
				nImageID = R.id.imageView1;
			}
			
			ImageView imageView = (ImageView)findViewById(nImageID);
			if (imageView != null)
			{
				imageView.setImageBitmap(null);
			}
		}
		
		setViewVisibility(R.id.button_Start, View.GONE);
		setViewVisibility(R.id.button_Camera, View.VISIBLE);
		setViewVisibility(R.id.button_Abort, View.VISIBLE);	

		double[] rotationData = new double[3];
		double[] imageSize2 = new double[2];
		double[] offsetData = new double[3];

		// The start vector is all zeros, 21 values for the laser camera and 15 otherwise, matching
		// the result sizes in message 4.
		double[] initData = new double[15];
		if (cameraType == 1)
		{
			initData = new double[21];
		}
		for (int i=0; i<initData.length; i++)
		{
			initData[i] = 0.0;
		}
		
		if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA)
		{
			if (cameraType == 2)
			{			
				CsvParser info = new CsvParser();
				// The big camera info is pipe-separated, with fields 4 and 5 used as image size.
				// The small and AR camera entries use fields 1 and 0 in that order instead.
				info.split(DeviceManager.getInstance().getConfigLine(), "\\|");
				imageSize2[0] = info.getDouble(4);
				imageSize2[1] = info.getDouble(5);		
				
				rotationData[0] = 90.0;
				rotationData[1] = 0.0;
				rotationData[2] = 0.0;
				offsetData[0] = 0.0;
				offsetData[1] = 0.0388;
				offsetData[2] = -0.04525;			
				LibISCore.getInstance().init3(rotationData, imageSize2, offsetData, initData);
				
				LibISCore.getInstance().caliStart(11, 8, 35);
			}
			else if (cameraType == 1)
			{
				CsvParser info = new CsvParser();
				info.split(((AlphaDeviceCommand)DeviceManager.getInstance()).smallCalibSize, "\\|");
				imageSize2[0] = info.getDouble(1);
				imageSize2[1] = info.getDouble(0);
				
				rotationData[0] = 90.0;
				rotationData[1] = 0.0;
				rotationData[2] = 0.0;
				offsetData[0] = 0.0;
				offsetData[1] = 0.04327;
				offsetData[2] = -0.05341;
				
				LibARCore.getInstance().init21(rotationData, imageSize2, offsetData, initData);
				
				LibARCore.getInstance().caliStart(11, 8, 35);
			}
			else
			{
				CsvParser info = new CsvParser();
				info.split(((AlphaDeviceCommand)DeviceManager.getInstance()).arCalibSize, "\\|");
				imageSize2[0] = info.getDouble(1);
				imageSize2[1] = info.getDouble(0);
				
				rotationData[0] = 0.0;
				rotationData[1] = 0.0;
				rotationData[2] = 0.0;
				offsetData[0] = 0.0;
				offsetData[1] = 0.025;
				offsetData[2] = -0.06902;				
				LibARCore.getInstance().init2(rotationData, imageSize2, offsetData, initData);
				
				LibARCore.getInstance().caliStart(11, 8, 35);
			}
		}
		else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ICEGPS_NEW)
		{
			// Fixed size matching the 1280 by 720 decoder set up in onCreate, given in the same
			// order as the other dialects.
			imageSize2[0] = 720;
			imageSize2[1] = 1280;
			if (cameraType == 1)
			{
				rotationData[0] = 90.0;
				rotationData[1] = 0.0;
				rotationData[2] = 0.0;
				offsetData[0] = 0.0;
				offsetData[1] = 0.04327;
				offsetData[2] = -0.05341;
			}
			else
			{
				rotationData[0] = 0.0;
				rotationData[1] = 0.0;
				rotationData[2] = 0.0;
				offsetData[0] = -0.0375;
				offsetData[1] = 0.000;
				offsetData[2] = -0.06;
			}
			
			// The laser camera uses init21 and the AR camera init2, matching the start vector
			// length.
			if (initData.length == 21)
			{
				LibARCore.getInstance().init21(rotationData, imageSize2, offsetData, initData);
			}
			else
			{
				LibARCore.getInstance().init2(rotationData, imageSize2, offsetData, initData);
			}
						
			LibARCore.getInstance().caliStart(11, 8, 35);
		}
		else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT)
		{
			// ZKZT reads every engine input from the device configuration strings: three size
			// values, three extrinsic values, two intrinsic integers and three caliStart integers.
			String cailStartString = ((ZkCameraConfig)DeviceManager.getInstance()).calibStartParams;

			String cameraInString = ((ZkCameraConfig)DeviceManager.getInstance()).arCameraIntrinsic;
			String cameraOutString = ((ZkCameraConfig)DeviceManager.getInstance()).arCameraExtrinsic;
			String cameraSizeString = ((ZkCameraConfig)DeviceManager.getInstance()).arCameraSize;
			if (cameraType == 1)
			{
				cameraInString = ((ZkCameraConfig)DeviceManager.getInstance()).laserCameraIntrinsic;
				cameraOutString = ((ZkCameraConfig)DeviceManager.getInstance()).laserCameraExtrinsic;
				cameraSizeString = ((ZkCameraConfig)DeviceManager.getInstance()).laserCameraSize;
			}
			else if (cameraType == 2)
			{
				cameraInString = ((ZkCameraConfig)DeviceManager.getInstance()).isCameraIntrinsic;
				cameraOutString = ((ZkCameraConfig)DeviceManager.getInstance()).isCameraExtrinsic;
				cameraSizeString = ((ZkCameraConfig)DeviceManager.getInstance()).isCameraSize;
			}
			
			double CCDSize[] = new double[3];
			CsvParser info = new CsvParser();
			info.split(cameraSizeString, "\\|");
			CCDSize[0] = info.getDouble(0);
			CCDSize[1] = info.getDouble(1);
			CCDSize[2] = info.getDouble(2);
			
			double extrinsic[] = new double[3];
			info.split(cameraOutString, "\\|");
			extrinsic[0] = info.getDouble(0);
			extrinsic[1] = info.getDouble(1);		
			extrinsic[2] = info.getDouble(2);		
	
			if (cameraType == 2)
			{
				double intrinsic[] = new double[2];
				info.split(cameraInString, "\\|");
				intrinsic[0] = info.getInt(0);
				intrinsic[1] = info.getInt(1);
				
				LibISCore.getInstance().init3(CCDSize, intrinsic, extrinsic, initData);
				
				info.split(cailStartString, "\\|");
				LibISCore.getInstance().caliStart(info.getInt(0), info.getInt(1), info.getInt(2));
			}
			else
			{
				double intrinsic[] = new double[2];
				info.split(cameraInString, "\\|");
				// For the AR and laser cameras the intrinsic fields are taken in reverse order
				// compared with the IS camera.
				intrinsic[0] = info.getInt(1);
				intrinsic[1] = info.getInt(0);
				
				if (initData.length == 21)
				{
					LibARCore.getInstance().init21(CCDSize, intrinsic, extrinsic, initData);
				}
				else
				{
					LibARCore.getInstance().init2(CCDSize, intrinsic, extrinsic, initData);
				}
				
				info.split(cailStartString, "\\|");
				LibARCore.getInstance().caliStart(info.getInt(0), info.getInt(1), info.getInt(2));
			}
		}
		
		if (!debugFileName.isEmpty())
		{
			DebugLogger.appendLine(debugFileName, "caliStart");
		}
		
		// Set last, after the engine has started, which turns on engine feeding in the frame
		// processors.
		calibrationStage = 0;
	}

	/**
	 * Dispatches the four buttons. Abort asks for confirmation first, and capture may start a
	 * laser measurement before the engine capture.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.button_Abort:		//校准中止
			
			ConfirmDialog confirmDialog = new ConfirmDialog(CameraCalibrationActivity_Fmi.this, getString(R.string.string_prompt)
					, "确定中止该标定流程？"
					, getString(R.string.button_ok), getString(R.string.button_cancel));
			
			confirmDialog.setCancelable(false);
			confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
				
				@Override
				public void onConfirm(View view, DialogInterface dialog, int which) {
					abortCalibration();
				}
				
				@Override
				public void onCancel(View view, DialogInterface dialog, int which) {
				}
			});
						
			confirmDialog.show();	
			
			break;
		
		case R.id.button_Camera:	//拍照
			// Repeat presses are ignored until the next processed frame clears the flag.
			if (saveNextImage)
			{
				return ;
			}
			
			saveNextImage = true;
			
			showWaiting(true);
			
			laserSampleCount = -1;
			distanceSamples.clear();
			// For the laser camera at stage 0 or 1, ten laser distances are collected first, and
			// the engine capture is posted two seconds after they are averaged. In every other
			// case the capture runs at once.
			if ((calibrationStage == 0 || calibrationStage == 1) && cameraType == 1)
			{
				laserSampleCount = 0;
				if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA)
				{
					CommandSender.getInstance().sendCommand(StringUtils.format("GET,LASER.DIST\r\n"));
				}
				else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT)
				{
					CommandSender.getInstance().sendCommand(StringUtils.format("GET,LASER.DISTANCE\r\n"));
				}
				else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ICEGPS_NEW)
				{
					CommandSender.getInstance().sendCommand(StringUtils.format("AT+SINGLEMEASUREMENT\r\n"));
				}
				
				// Starts the one-second poll tick that resends the distance request when no reply
				// arrives.
				messageHandler.sendEmptyMessageDelayed(15, 1000);
			}
			else
			{
				messageHandler.sendEmptyMessage(255);
			}
			
			break;
			
		case R.id.button_OK:
			finish(); 
		
			break;
			
		case R.id.button_Start:
			startCalibration();
		
			break;
			
		default:
			break;
		}
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The preview bitmap is the only one tracked for recycling.
		if (lastBitmap != null && !lastBitmap.isRecycled())
		{
			lastBitmap.recycle();
			lastBitmap = null;
		}
	}	
	
	/**
	 * Called on the receiver thread. It copies the image and its metadata into fields, then
	 * decodes on the UI thread, rotates by 180 degrees and, while calibrating, passes BGR pixels
	 * with timestamp, tag and sequence to LibISCore.imageAppendByID. The returned status updates
	 * the prompt, stage, thumbnails and next step.
	 */
	private void processIsFrame(final byte[] buffer, final int offset, final int length
			, final int imageSequence, final float imageTimestamp, final String imageTag)
	{
		if (buffer == null)
		{
			return ;
		}
		
		// Drops this frame if the previous one is still waiting to be decoded.
		if (frameBusy == false)
		{
			frameBusy = true;
		}
		else
		{
			return ;
		}
		
		if (imageBuffer == null || imageBuffer.length < length)
		{
			imageBuffer = new byte[length];
		}
		
		System.arraycopy(buffer, offset, imageBuffer, 0, length);
		imageLength = length;
		// Stored in fields because the runnable reads them later through the outer instance, where
		// the parameters of the same names would shadow them.
		this.imageSequence = imageSequence;
		this.imageTimestamp = imageTimestamp;
		this.imageTag = imageTag;
		
		runOnUiThread(new Runnable() {
			public void run() {
				Bitmap bitmap = BitmapFactory.decodeByteArray(imageBuffer, 0, imageLength);
				if (bitmap == null)
				{
					// 解码失败
					frameBusy = false;
					
					return;
				}
				
				//围绕原地旋转180度，创建新的图片
				Matrix m = new Matrix();
				m.setRotate(180); // 旋转角度
				Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true); // 重新生成新的bitmap

				if (!bitmap.isRecycled())
				{
					bitmap.recycle();
				}
				
				bitmap = bitmap2;
				
				double blurValue = 0.0;
				
				if (calibrationStage >= 0)
				{
					// This local buffer shadows the method parameter. It holds the raw bitmap
					// memory, four bytes per pixel.
					ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
					bitmap.copyPixelsToBuffer(buffer);	        
			        int nSize = bitmap.getWidth() * bitmap.getHeight();
		            byte[] pixels = buffer.array();
		            byte[] newPixels = new byte[nSize * 3];
		            // Drops every fourth byte and reverses the first three. For the default
		            // ARGB_8888 decode that turns RGBA memory order into BGR, so pixel bytes 10,
		            // 20, 30, 255 become 30, 20, 10.
		            for(int i = 0; i < nSize; i++) 
		            {
		            	newPixels[3 * i + 0] = pixels[4 * i + 2];
		            	newPixels[3 * i + 1] = pixels[4 * i + 1];
		            	newPixels[3 * i + 2] = pixels[4 * i + 0];		            	
		            }
					
					String result = LibISCore.getInstance().imageAppendByID(bitmap.getHeight(), bitmap.getWidth(), 16, newPixels
							, CameraCalibrationActivity_Fmi.this.imageTimestamp, CameraCalibrationActivity_Fmi.this.imageTag, CameraCalibrationActivity_Fmi.this.imageSequence);
					
					if (!debugFileName.isEmpty())
					{
						DebugLogger.appendLine(debugFileName, result);
					}
					
					if (!result.isEmpty())
					{
						CsvParser csvParser = new CsvParser();
						csvParser.split(result, ",");
						
						int pos = 0;
						// $MSTAT lines carry a blur value at field 4 and their stage fields from
						// index 8. Other lines start the stage fields at index 4. Field 2 is the
						// deviation shown in every prompt.
						if (csvParser.getString(pos).equalsIgnoreCase("$MSTAT"))
						{
							pos = 4;						
							blurValue = csvParser.getInt(pos);
							pos = 8;
						}
						else
						{
							pos = 4;
						}
						
						// A count above 2 is rebuilt as 2, plus one for each positive flag at
						// pos+1 to pos+4, so it ends up between 2 and 6. For example, flags 1, 0,
						// 1, 1 give 3, then 4, then 5.
						int n = csvParser.getInt(pos + 0);
						if (n > 2)
						{
							if (csvParser.getInt(pos + 1) > 0)
							{
								n = 3;
							}
							else
							{
								n = 2;
							}
							if (csvParser.getInt(pos + 2) > 0)
							{
								n++;
							}
							if (csvParser.getInt(pos + 3) > 0)
							{
								n++;
							}
							if (csvParser.getInt(pos + 4) > 0)
							{
								n++;
							}
						}
						
						double deviation = csvParser.getDouble(2);
						// The IS path warns about low accuracy only before the second capture,
						// when n is below 2 and the deviation is 0.002 or more.
						if (n < 2 && deviation >= 0.002)
						{
							setViewText(R.id.textView_Prompt, "精度不足,请保持静止：" + csvParser.getString(2));
						}
						else
						{		
							String strTemp = "";
							if (blurValue > 0.0001)
							{
								strTemp = StringUtils.format(" [%.3f]", blurValue);
							}
							
							if (n == 0)
							{
								setViewText(R.id.textView_Prompt, "请拍第一张静态图片：" + csvParser.getString(2) + strTemp);
							}
							else if (n == 1)
							{
								setViewText(R.id.textView_Prompt, "请拍第二张静态图片：" + csvParser.getString(2) + strTemp);
							}
							else
							{
								setViewText(R.id.textView_Prompt, StringUtils.format("象限图片[%d,%d,%d,%d]：%s", csvParser.getInt(pos + 1)
										, csvParser.getInt(pos + 2), csvParser.getInt(pos + 3), csvParser.getInt(pos + 4), csvParser.getString(2)));
							}
						}
						
						// Hex status field. Text from a '*' onward is cut off, but a '*' at index
						// 0 is kept because the check is greater than 0.
						String strStatus = csvParser.getString(pos + 5);
						if (strStatus.indexOf('*') > 0)
						{
							strStatus = strStatus.substring(0, (int)strStatus.indexOf('*'));
						}
						
						// The saved file holds the rotated frame without overlays and is named
						// after the stage before this update. A capture at stage 0 writes
						// image0.jpg and overwrites any earlier one.
						if (saveNextImage)
						{
							saveNextImage = false;
							
							saveBitmapToFile(bitmap2, StringUtils.format("image%d.jpg", calibrationStage));
						}
						
						// When the stage changes, the thumbnail for the new stage gets this frame.
						// Stage 0 maps to id -1, for which findViewById returns null, so nothing
						// is set.
						if (calibrationStage != n)
						{
							calibrationStage = n;
							
							int nImageID = -1;
							if (calibrationStage == 6)
							{
								nImageID = R.id.imageView6;
							}
							else if (calibrationStage == 5)
							{
								nImageID = R.id.imageView5;
							}
							else if (calibrationStage == 4)
							{
								nImageID = R.id.imageView4;
							}
							else if (calibrationStage == 3)
							{
								nImageID = R.id.imageView3;
							}
							else if (calibrationStage == 2)
							{
								nImageID = R.id.imageView2;
							}
							else if (calibrationStage == 1)
							{
								nImageID = R.id.imageView1;
							}
							
							ImageView imageView = (ImageView)findViewById(nImageID);
							if (imageView != null)
							{
								imageView.setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false));
							}
						}
						
						try
						{
							// Bit 0x001 leads to message 4, which fetches and uploads results. Bit
							// 0x200 without it lets calibration continue. Any other value shows
							// the failure code and sends message 5. A status that is not valid hex
							// is ignored.
							int algorithmStatus = Integer.parseInt(strStatus, 16);
							//算法异常处理
							if (( algorithmStatus & 0x001) > 0)
							{
								messageHandler.sendEmptyMessage(4);
							}
							else if (( algorithmStatus & 0x200) > 0)
							{
								
							}
							else
							{
								setViewText(R.id.textView_Prompt, "校准失败！" + StringUtils.format("[%08X]", algorithmStatus));
								messageHandler.sendEmptyMessage(5);
							}
						}
						catch (Exception e)
						{
						}
					}
				}
				
				// From stage 2 on, the preview carries the guide overlay, and the returned bitmap
				// replaces the plain one.
				if (calibrationStage >= 2)
				{
					bitmap2 = DeviceSetting.drawIsGuide(bitmap, Color.RED);
					bitmap = bitmap2;
				}
				
				ImageView imageView = (ImageView)findViewById(R.id.imageView_PhotoImage);
				imageView.setImageBitmap(bitmap);
				
				// The old preview is recycled only after the new one is set on the view.
				if (lastBitmap != null && !lastBitmap.isRecycled())
				{
					lastBitmap.recycle();
					lastBitmap = null;
				}
				
				lastBitmap = bitmap;
				
				// Lets the receiver thread hand over the next frame.
				frameBusy = false;
			}
		});
	  }
	
	/**
	 * Same hand-off as processIsFrame, but it rotates 90 degrees except for ICEGPS_NEW and feeds
	 * LibARCore.caliUpdate without frame metadata. It also draws a marker before stage 2, sums the
	 * flags into the stage count and, for the laser camera, sends a laser command on reaching
	 * stage 2.
	 */
	private void processArFrame(final byte[] buffer, final int offset, final int length)
	{
		if (buffer == null)
		{
			return ;
		}
		
		if (frameBusy == false)
		{
			frameBusy = true;
		}
		else
		{
			return ;
		}
		
		if (imageBuffer == null || imageBuffer.length < length)
		{
			imageBuffer = new byte[length];
		}
		
		System.arraycopy(buffer, offset, imageBuffer, 0, length);
		imageLength = length;
		
		runOnUiThread(new Runnable() {
			public void run() {
				Bitmap bitmap = BitmapFactory.decodeByteArray(imageBuffer, 0, imageLength);
				if (bitmap == null)
				{
					// 解码失败
					frameBusy = false;
					
					return;
				}
				
				if (CommandManager.getInstance().getCommandType() != DeviceCommandType.TYPE_COMMAND_ICEGPS_NEW)
				{
					//围绕原地旋转90度，创建新的图片
					Matrix m = new Matrix();
					m.setRotate(90); // 旋转角度
					Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true); // 重新生成新的bitmap
					
					if (!bitmap.isRecycled())
					{
						bitmap.recycle();
					}
					
					bitmap = bitmap2;
				}
				
				double blurValue = 0.0;
				
				if (calibrationStage >= 0)
				{
					ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
					bitmap.copyPixelsToBuffer(buffer);	        
			        int nSize = bitmap.getWidth() * bitmap.getHeight();
		            byte[] pixels = buffer.array();
		            byte[] newPixels = new byte[nSize * 3];
		            for(int i = 0; i < nSize; i++) 
		            {
		            	newPixels[3 * i + 0] = pixels[4 * i + 2];
		            	newPixels[3 * i + 1] = pixels[4 * i + 1];
		            	newPixels[3 * i + 2] = pixels[4 * i + 0];		            	
		            }
		            
		            String result = LibARCore.getInstance().caliUpdate(bitmap.getHeight(), bitmap.getWidth(), 16, newPixels);
					if (!debugFileName.isEmpty())
					{
						DebugLogger.appendLine(debugFileName, result);
					}
					
					CsvParser csvParser = new CsvParser();
					csvParser.split(result, ",");
					
					int pos = 0;
					if (csvParser.getString(pos).equalsIgnoreCase("$MSTAT"))
					{
						pos = 4;						
						blurValue = csvParser.getInt(pos);
						pos = 8;
						
						// Before stage 2, $MSTAT fields 5 and 6 give the marker position drawn in
						// blue. The marker also ends up in any image saved from this frame.
						if (calibrationStage < 2)
						{
							bitmap = DeviceSetting.drawMarker(bitmap, Color.BLUE, (float)csvParser.getDouble(5), (float)csvParser.getDouble(6));
						}
					}
					else
					{
						pos = 4;
					}
					
					int n = csvParser.getInt(pos + 0);
					if (n > 2)
					{
						// Unlike the IS path, the flag values are summed, not counted. For
						// example, flags 1, 0, 1, 1 give 1 + 2 + 0 + 1 + 1 = 5.
						n = csvParser.getInt(pos + 1) + 2 + csvParser.getInt(pos + 2) + csvParser.getInt(pos + 3) + csvParser.getInt(pos + 4);
					}
					
					double deviation = csvParser.getDouble(2);
					// The AR path shows the low-accuracy prompt at any stage when the deviation is
					// 0.002 or more.
					if (deviation >= 0.002)
					{
						setViewText(R.id.textView_Prompt, "精度不足,请保持静止：" + csvParser.getString(2));
					}
					else
					{		
						String strTemp = "";
						if (blurValue > 0.0001)
						{
							strTemp = StringUtils.format(" [%.3f,%s,%s]", blurValue, csvParser.getString(5), csvParser.getString(6));
						}
						
						if (n == 0)
						{
							setViewText(R.id.textView_Prompt, "请拍第一张静态图片：" + csvParser.getString(2) + strTemp
									+ StringUtils.format(" (%.2f,%.2f)", LocationManager.getInstance().getHrms(), LocationManager.getInstance().getVrms()));
						}
						else if (n == 1)
						{
							setViewText(R.id.textView_Prompt, "请拍第二张静态图片：" + csvParser.getString(2) + strTemp
									+ StringUtils.format(" (%.2f,%.2f)", LocationManager.getInstance().getHrms(), LocationManager.getInstance().getVrms()));
						}
						else
						{
							// From the third capture on, the prompt numbers the next image as n +
							// 1 and shows the current horizontal and vertical precision.
							setViewText(R.id.textView_Prompt, StringUtils.format("请拍第%d张静态图片：", n + 1) + csvParser.getString(2) + StringUtils.format(" (%.2f,%.2f)", LocationManager.getInstance().getHrms(), LocationManager.getInstance().getVrms()));
						}
					}
					
					String strStatus = csvParser.getString(pos + 5);
					if (strStatus.indexOf('*') > 0)
					{
						strStatus = strStatus.substring(0, (int)strStatus.indexOf('*'));
					}
					
					if (saveNextImage)
					{
						saveNextImage = false;
						
						saveBitmapToFile(bitmap, StringUtils.format("image%d.jpg", calibrationStage));
					}
					
					if (calibrationStage != n)
					{
						calibrationStage = n;
						
						// When the laser camera reaches stage 2, a laser command is sent in the
						// active dialect.
						if (calibrationStage == 2 && cameraType == 1)
						{
							if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA)
							{
								CommandSender.getInstance().sendCommand(StringUtils.format("SET,LASER.STATUS,%d\r\n", 0));
							}		
							else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT)
							{
								CommandSender.getInstance().sendCommand("SET,LASER,OPEN\r\n");
							}	
							else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ICEGPS_NEW)
							{				
								CommandSender.getInstance().sendCommand("AT+LASERRANGINGMODE=1\r\n");	
							}	
						}
						
						int nImageID = -1;
						if (calibrationStage == 6)
						{
							nImageID = R.id.imageView6;
						}
						else if (calibrationStage == 5)
						{
							nImageID = R.id.imageView5;
						}
						else if (calibrationStage == 4)
						{
							nImageID = R.id.imageView4;
						}
						else if (calibrationStage == 3)
						{
							nImageID = R.id.imageView3;
						}
						else if (calibrationStage == 2)
						{
							nImageID = R.id.imageView2;
						}
						else if (calibrationStage == 1)
						{
							nImageID = R.id.imageView1;
						}
						
						ImageView imageView = (ImageView)findViewById(nImageID);
						if (imageView != null)
						{
							imageView.setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false));
						}
					}
					
					try
					{
						int algorithmStatus = Integer.parseInt(strStatus, 16);
						//算法异常处理
						if (( algorithmStatus & 0x001) > 0)
						{
							messageHandler.sendEmptyMessage(4);
						}
						else if (( algorithmStatus & 0x200) > 0)
						{
							
						}
						else
						{
							setViewText(R.id.textView_Prompt, "校准失败！" + StringUtils.format("[%08X]", algorithmStatus));
							messageHandler.sendEmptyMessage(5);
						}
					}
					catch (Exception e)
					{
					}
				}
				
				// From stage 2 on, the preview carries the AR guide overlay.
				if (calibrationStage >= 2)
				{
					bitmap = DeviceSetting.drawArGuide(bitmap, Color.RED);
				}
				
				ImageView imageView = (ImageView)findViewById(R.id.imageView_PhotoImage);
				imageView.setImageBitmap(bitmap);
				
				if (lastBitmap != null && !lastBitmap.isRecycled())
				{
					lastBitmap.recycle();
					lastBitmap = null;
				}
				
				lastBitmap = bitmap;
				
				frameBusy = false;
			}
		});
	  }
	
	/**
	 * Writes the bitmap as a quality-100 JPEG into the project work path, deleting any file of the
	 * same name first. Returns the full path, or an empty string if writing throws. Callers ignore
	 * the return value.
	 */
	private String saveBitmapToFile(Bitmap bitmap, String imageFile)
	{
		String strFileName = ProjectManager2.getInstance().getWorkPath() + "/" + imageFile;
		
        try {
            File file = new File(strFileName);
            if (file.exists()) {
                file.delete();   
            }
            
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(strFileName));  

            try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            
            bos.flush();  
            } finally {
        	bos.close(); 
            }

            return strFileName;
        } catch (Exception e) {
        	Log.d("debugd", "bytesToImageFile: " + e.toString());
            e.printStackTrace();
        }
        
        return "";
    }
	
	//Laser processing
	public void onEventMainThread(LaserDistanceEvent event) {
		// Collects laser distances for the laser camera at stage 0 or 1 and ignores readings below
		// 0.05. Each accepted reading requests the next one until ten are held. The eight closest
		// to the mean are then averaged and sent to LibARCore, and a capture is posted two seconds
		// later.
		if (event == null || event.getDistance() < 0.05)
		{
			return ;
		}
		
		if (cameraType != 1)
		{
			return ;
		}
		
		if (calibrationStage != 0 && calibrationStage != 1)
		{
			return ;
		}
		
		distanceSamples.add(new LaserSample(event.getDistance()));			
		
		setViewText(R.id.textView_Distance, StringUtils.formatDouble(event.getDistance()));
		
		if (distanceSamples.size() < 10)
		{
			// Resetting the tick counter keeps the poll tick from sending a duplicate request
			// alongside this one.
			laserSampleCount = 0;
			if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA)
			{
				CommandSender.getInstance().sendCommand(StringUtils.format("GET,LASER.DIST\r\n"));
			}
			else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT)
			{
				CommandSender.getInstance().sendCommand(StringUtils.format("GET,LASER.DISTANCE\r\n"));
			}
			else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ICEGPS_NEW)
			{
				CommandSender.getInstance().sendCommand(StringUtils.format("AT+SINGLEMEASUREMENT\r\n"));
			}
		}
		else
		{
			// Stops the poll tick chain, since the batch is complete.
			laserSampleCount = -1;
			
			double averageSum = 0;
			for (int i=0; i<distanceSamples.size(); i++)
			{
				averageSum += distanceSamples.get(i).distance;
			}
			
			// With nine readings of 10.00 and one of 10.50, the mean is 10.05 and the deviations
			// are 0.05 nine times and 0.45 once. After sorting, the first eight readings average
			// to 10.00, so up to two outliers are discarded.
			double averageValue = averageSum / distanceSamples.size();
			
			for (int i=0; i<distanceSamples.size(); i++)
			{
				distanceSamples.get(i).deviation = Math.abs(distanceSamples.get(i).distance - averageValue);
			}
			
			// 按离散度排序
			Collections.sort(distanceSamples, new Comparator<LaserSample>() {
	            @Override
	            public int compare(LaserSample o1, LaserSample o2) {
	                return o1.deviation.compareTo(o2.deviation);
	            }
	        });
			
			averageSum = 0;
			for (int i=0; i<8; i++)
			{
				averageSum += distanceSamples.get(i).distance;
			}
			
			averageValue = averageSum / 8.0;
			
			setViewText(R.id.textView_Distance, StringUtils.formatDouble(averageValue));
			
			if (!debugFileName.isEmpty())
			{
				DebugLogger.appendLine(debugFileName, "caliLaserUpdate:" + averageValue);
			}
			
			// 向接收机发送激光状态的命令
			if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA)
			{
				CommandSender.getInstance().sendCommand(StringUtils.format("SET,LASER.STATUS,%d\r\n", 1));
			}		
			else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT)
			{
				CommandSender.getInstance().sendCommand(StringUtils.format("SET,LASER,OPEN\r\n"));
			}
			else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ICEGPS_NEW)
			{				
				CommandSender.getInstance().sendCommand(StringUtils.format("AT+LASERRANGINGMODE=1\r\n"));	
			}	
			
			// The cast keeps only the low 16 bits of the colour int, so Color.RED arrives as 0 and
			// Color.GREEN as 0xFF00.
			LibARCore.getInstance().caliLaserUpdate(averageValue, (char)(isViewChecked(R.id.radioButtonRed) ? Color.RED : Color.GREEN));
			
			// The engine capture runs two seconds after the averaged distance is handed over.
			messageHandler.sendEmptyMessageDelayed(255, 2000);
			
			// Emptied so the next capture press starts a new batch of ten.
			distanceSamples.clear();
		}
	}
	
	/**
	 * Session settings for the camera stream. Raw mode hands bytes unparsed to the receiver
	 * callbacks, the receive buffer is 0x30000 bytes (192 KiB), and both timeouts are returned as
	 * 0.
	 */
	private class CalibrationProfile extends DeviceSession {

		@Override
		protected int getReceiveBufferSize() {
			return 0x30000;
		}

		@Override
		protected int getReadTimeout() {
			return 0;
		}
		
		@Override
		protected boolean isRawMode() {
			return true;
		}

		@Override
		protected int getConnectTimeout() {
			return 0;
		}
	}	
}
