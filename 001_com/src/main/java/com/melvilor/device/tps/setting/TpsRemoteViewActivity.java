/*
 * Connects to a remote service through a TpsConnection and shows the connection state plus live
 * angle or stake-out readings sent back as text lines. The server address comes from the
 * colon-separated "DataContent" intent extra. Incoming bytes go to the receiver callback, collect
 * in a ring buffer, and are split into lines for handleReceivedLine, which writes the views.
 * Connection callbacks only post messages to the handler: message 0 refreshes the state and login
 * button, and message 1 is a self-rescheduling keep-alive. finish detaches the connection callback
 * before closing.
 */
package com.melvilor.device.tps.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.example.surveyor.R;
import com.melvilor.base.AngleFormat;
import com.melvilor.base.ByteRingBuffer;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.CsvParser;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.project.ProjectManager2;
import com.melvilor.software.DeviceInfo;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.SurveyEventManager;

import app.tps.rentalix.ConnectionCallback;
import app.tps.rentalix.ReceiverCallback;
import app.tps.device.link.TpsConnection;
import geo.core.device.tps.model.HorizontalAngleMode;
import geo.core.device.tps.model.VerticalAngleMode;

public class TpsRemoteViewActivity extends CommonBaseActivity {
	/**
	 * One connection object for the activity's lifetime; the login button reconnects it with the
	 * address set in onCreate.
	 */
	private TpsConnection	connection		= new TpsConnection();
	/**
	 * Holds bytes across receiver callbacks, so a line split over two chunks is read only once it
	 * is complete.
	 */
	private ByteRingBuffer	dataParser		= new ByteRingBuffer();
	
	private Handler	handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) 
			{
				// Posted on every state change and on close; the login button is shown only while
				// disconnected and is re-enabled for a retry.
				case 0:
					showWaiting(false);

					setViewText(R.id.textViewState, connection.isConnected() ? getString(R.string.string_prompt_connect_success) : getString(R.string.string_prompt_connect_failed));

					setViewVisibility(R.id.button_Login, connection.isConnected() ? View.GONE : View.VISIBLE);
					setViewEnabled(R.id.button_Login, true);
					
					break;
									
				// Sends CRLF every 5 s; the chain ends the first time it runs while the connection
				// is no longer running.
				case 1:
					// keep-alive while the connection is running
					if (connection.isRunning())
					{
						connection.send("\r\n");
						
						handler.sendEmptyMessageDelayed(1, 5000);
					}
					
					break;
					
				default:
					
					break;
			}
		}
	};
	
	@Override
	public void finish() {
		// The callback is cleared before close so closing does not post state messages back to
		// this activity.
		connection.setConnectionCallback(null);
		connection.close();
		
		super.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tps_remote_view);

		Intent intent = getIntent();
		String serverInfo = intent.getStringExtra("DataContent");

		CsvParser parser = new CsvParser();
		parser.split(serverInfo, ":");
		String serverAddressIP = parser.getString(0);
		int serverAddressPort = parser.getInt(1);
		// With no IP, a built-in host and port are used, but user and password are still read from
		// fields 2 and 3.
		if (serverAddressIP.isEmpty())
		{
			serverAddressIP = "remote.server.example";
			serverAddressPort = 4070;
		}
		
		String username = parser.getString(2);
		String servicename = DeviceInfo.getInstance().getDeviceType();
		String password = parser.getString(3);
		
		// The device type is inserted between user and password, giving
		// "ip:port:user:service:password".
		connection.setServerAddress(StringUtils.format("%s:%d:%s:%s:%s", serverAddressIP, serverAddressPort, username, servicename, password));
		
		connection.setConnectionCallback(new ConnectionCallback(){
			@Override
			public void onConnected(boolean isConnected) {
				// Every state change refreshes the UI; only a successful connect starts the
				// keep-alive after 5 s.
				handler.sendEmptyMessage(0);
				
				if (isConnected)
				{
					handler.removeMessages(1);
					handler.sendEmptyMessageDelayed(1, 5000);
				}
			}

			@Override
			public void onDisconnected() {
				handler.sendEmptyMessage(0);
			}
		});
		
		// The button stays disabled and the wait dialog open until message 0 reports the outcome.
		setViewText(R.id.textViewState, "");
		setViewEnabled(R.id.button_Login, false);
		showWaiting(true);
		connection.setReceiverCallback(new ReceiverCallback(){
			@Override
			public void onReceiverCallBack(int type, byte[] data) {
				dataParser.append(data, type);

				// Drains every complete line now buffered; readLine returns null once no full line
				// remains.
				while (true)
				{
					String locationData = dataParser.readLine(false);
					if (locationData == null)
					{
						break;
					}
					
					handleReceivedLine(locationData);	
				}
			}
		});
		
		connection.connect();
		
        setViewClickListener(R.id.button_Login, new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				setViewText(R.id.textViewState, "");
				setViewEnabled(R.id.button_Login, false);
				showWaiting(true);
				
				connection.connect();
			}
		});				
	}
	
	/**
	 * Lines are comma-separated with a tag in field 0; lines with other tags change nothing.
	 */
	private void handleReceivedLine(String locationData) {
		if (locationData == null || locationData.isEmpty())
		{
			return;
		}
		
		CsvParser parser = new CsvParser();
		parser.split(locationData, ",");
		
		if (parser.getString(0).equals("@TPANGLE"))
		{
    		VerticalAngleMode verticalAngleMode = SystemConfig.getInstance().getVerticalDisplayAngleMode();
			HorizontalAngleMode horizontalAngleMode = SystemConfig.getInstance().getHorizontalDisplayAngleMode();
			double horizontalAngle = parser.getDouble(1);
			double verticalAngle = parser.getDouble(2);
			
			AngleFormat angleFormat = ProjectManager2.getInstance().getAngleFormat();
			
			// The raw angles go through the display angle modes before formatting; the vertical
			// unit symbol is chosen from the raw vertical angle.
			setViewText(R.id.textView_h_angle, StringUtils.format("%s:%s", getString(R.string.string_tps_ha), angleFormat.format(horizontalAngleMode.convertAngle(horizontalAngle), AngleFormat.TYPE_ANGLE) + horizontalAngleMode.getUnitSymbol()));
			setViewText(R.id.textView_v_angle, StringUtils.format("%s:%s", getString(R.string.string_tps_va), angleFormat.format(verticalAngleMode.convertAngle(verticalAngle), AngleFormat.TYPE_ANGLE) + verticalAngleMode.getUnitSymbol(verticalAngle)));
		}
		else if (parser.getString(0).equals("@TPSTAKE"))
		{
			UnitType distanceUnit = ProjectManager2.getInstance().getLengthUnit();
			
			// Field 1 is shown as the target, fields 2 and 3 are the two horizontal offsets, and
			// field 4 is the height offset.
			setViewText(R.id.textView_Target, StringUtils.format("%s:%s", getString(R.string.string_display_bar_target), parser.getString(1)));
			
			// Horizontal distance from fields 2 and 3, e.g. 3 and -4 give 5 m before unit
			// conversion.
			double distance = Math.sqrt(parser.getDouble(2) * parser.getDouble(2) + parser.getDouble(3) * parser.getDouble(3));
			setViewText(R.id.textView_Distance, StringUtils.format("%s:%s", getString(R.string.string_display_bar_distance), StringUtils.formatDouble(distanceUnit.convertFromMeters(distance))));
			
			SurveyEventManager.getInstance().notifyEvent(10);
			double deltaX = parser.getDouble(2);
			ImageView   imgDirectionNorth  = (ImageView) findViewById(R.id.img_direction_north);
			// The sign selects the arrow and label and the magnitude is shown unsigned; exactly 0
			// counts as forward.
			if(deltaX >= 0) {
				imgDirectionNorth.setImageResource(R.drawable.icon_to_front);
				setViewText(R.id.text_des_titleX, getString(R.string.string_display_bar_forward));
			}else{
				imgDirectionNorth.setImageResource(R.drawable.icon_to_back);
				setViewText(R.id.text_des_titleX, getString(R.string.string_display_bar_backward));
			}
			setViewText(R.id.text_des_deltaX, StringUtils.format("%s%s", StringUtils.formatDouble(distanceUnit.convertFromMeters(Math.abs(deltaX))), distanceUnit.getSymbol()));

			double deltaY = parser.getDouble(3);
			ImageView   imgDirectionEast = (ImageView) findViewById(R.id.img_direction_east);
			if(deltaY >= 0) {
				imgDirectionEast.setImageResource(R.drawable.icon_to_right);
				setViewText(R.id.text_des_titleY, getString(R.string.string_display_bar_right));
			}else{
				imgDirectionEast.setImageResource(R.drawable.icon_to_left);
				setViewText(R.id.text_des_titleY, getString(R.string.string_display_bar_left));
			}
			setViewText(R.id.text_des_deltaY, StringUtils.format("%s%s", StringUtils.formatDouble(distanceUnit.convertFromMeters(Math.abs(deltaY))), distanceUnit.getSymbol()));

			double deltaH = parser.getDouble(4);
			ImageView   imgDirectionHeight = (ImageView) findViewById(R.id.img_direction_height);
			// For example, -0.25 shows the cut icon and 0.25 in the project distance unit.
			if(deltaH >= 0) {
				imgDirectionHeight.setImageResource(R.drawable.icon_to_fill);
				setViewText(R.id.text_des_titleH, getString(R.string.string_display_bar_to_fill));
			}else{
				imgDirectionHeight.setImageResource(R.drawable.icon_to_cut);
				setViewText(R.id.text_des_titleH, getString(R.string.string_display_bar_to_cut));
			}
			setViewText(R.id.text_des_deltaH, StringUtils.format("%s%s", StringUtils.formatDouble(distanceUnit.convertFromMeters(Math.abs(deltaH))), distanceUnit.getSymbol()));

			DrawTpsRemoteView drawTpsRemoteView = (DrawTpsRemoteView)findViewById(R.id.drawTpsRemoteView);		
			// Fields 5, 6, 8 and 9 go to the drawing view with the two offsets; field 7 is not
			// read.
			drawTpsRemoteView.setTargetAngles(parser.getDouble(5), parser.getDouble(6), parser.getDouble(8), parser.getDouble(9), parser.getDouble(2), parser.getDouble(3));
		}
	}

}
