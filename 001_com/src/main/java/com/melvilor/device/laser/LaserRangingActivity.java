/*
 * Takes single laser distance readings from the connected receiver, lists them newest first and
 * exports them to a CSV file. Every command is chosen by checking the active command protocol or
 * device type in the same order: Alpha, ZKZT, TX, the two Good Survey types, then Singular. A
 * LaserDistanceEvent becomes a message for messageHandler. The handler records the value, clears
 * DeviceSetting.laserMeasuring and re-sends the laser command when the check button is on. finish
 * sends the laser-off command whenever that button was checked.
 */
package com.melvilor.device.laser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.example.surveyor.R;
import com.melvilor.base.CommonEventBaseActivity;
import com.melvilor.base.custom.FileSelectActivity;
import com.melvilor.base.CsvParser;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.base.TextFileWriter;
import com.melvilor.base.widget.CustomCheckButton;
import com.melvilor.base.widget.CustomTextViewListLayout;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.command.DeviceType2;
import com.melvilor.device.command.CommandManager;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.command.CommandFormatter;
import com.melvilor.device.command.CommandBuilder2;
import com.melvilor.project.ProjectManager2;

import event.notify.device.LaserDistanceEvent;

import java.util.ArrayList;

public class LaserRangingActivity extends CommonEventBaseActivity implements View.OnClickListener
{
	/**
	 * Readings in metres in arrival order, which is the order the CSV export writes them.
	 */
	private ArrayList<Double> distances = new ArrayList<>();

	/**
	 * Mirrors the check button and is read by the handler and its delayed thread to decide whether
	 * to re-enable the laser.
	 */
	private boolean laserChecked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_laser_ranging);

		initControls();
	}

	private void initControls()
	{
		setViewClickListener(R.id.button_Clear, this);
		setViewClickListener(R.id.button_Save, this);
		setViewClickListener(R.id.button_OK, this);

		CustomCheckButton	laserButton = (CustomCheckButton) findViewById(R.id.checkButton_Laser);
		laserButton.setChecked(false);
		laserButton.setOnCheckedChangeListener(new CustomCheckButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(final Button buttonView, boolean isChecked)
			{
				// Stored before any command is sent, so later readings and finish see the new
				// state even if no protocol branch matches.
				LaserRangingActivity.this.laserChecked = isChecked;

				if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA)
				{
					CommandSender.getInstance().sendCommand(StringUtils.format("SET,LASER.STATUS,%d\r\n", (isChecked ? 1 : 0)));
				}
				else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT)
				{
					CommandSender.getInstance().sendCommand(StringUtils.format("SET,LASER,%s\r\n", isChecked ? "OPEN" : "CLOSE"));
				}
				else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX)
				{
					CommandSender.getInstance().sendCommand(isChecked ? "SET,LASER,ON\r\n" : "SET,LASER,OFF\r\n");
				}
				else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY || CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY_K6)
				{
					// Good Survey takes "laser,1" for on and "laser,2" for off, wrapped by
					// CommandFormatter.
					CommandSender.getInstance().sendCommand(StringUtils.format("%s\r\n", CommandFormatter.formatCommand(StringUtils.format("laser,%d", isChecked ? 1 : 2))));
				}
				else if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_SINGULAR)
				{
					byte[] buffer = new byte[8];
					buffer[0] = (byte) (isChecked ? 1 : 0);
					CommandSender.getInstance().sendCommand(CommandBuilder2.buildConfigCommand((short) 66, buffer, 2, 0));
				}
			}
		});
	}

	// 接收消息
	Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message message)
		{
			// Only message 1 carries a reading; other message codes are ignored here.
			if (message.what == 1)
			{
				UnitType unitSetting = ProjectManager2.getInstance().getLengthUnit();

				CustomTextViewListLayout view = (CustomTextViewListLayout) findViewById(R.id.linearLayout_Result);

				double	dLength = message.getData().getDouble("Length");

				// For both Good Survey types the raw reply is split on "|" and its seventh field
				// is added to the reported length before display and storage.
				if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY || CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY_K6)
				{
					CsvParser cp = new CsvParser();
					cp.split(message.getData().getString("LaserValue"), "\\|");

					dLength += cp.getDouble(6);
				}

				// Inserted at the top with a label numbered from the current count plus one, so
				// the newest reading appears first with the highest number.
				view.insertItem(0, StringUtils.format("%s%d", getString(R.string.string_distance), view.getCount() + 1), StringUtils.formatDouble(unitSetting.convertFromMeters(dLength)) + unitSetting.getSymbol());

				distances.add(dLength);

				// Marks the single measurement as finished and hides the progress shown by
				// requestMeasure.
				com.melvilor.device.setting.DeviceSetting.laserMeasuring = false;
				showWaiting(false);

				if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA)
				{
					if (laserChecked)
					{
						CommandSender.getInstance().sendCommand(StringUtils.format("SET,LASER.STATUS,%d\r\n", 1));
					}
				}
				else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT)
				{
					if (laserChecked)
					{
						CommandSender.getInstance().sendCommand(StringUtils.format("SET,LASER,OPEN\r\n"));
					}
				}
				else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX)
				{
					if (laserChecked)
					{
						CommandSender.getInstance().sendCommand("SET,LASER,ON\r\n");
					}
				}
				else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY || CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY_K6)
				{
					// Good Survey always sends laser off after a reading; if the button is
					// checked, laser on follows after a delay.
					CommandSender.getInstance().sendCommand(StringUtils.format("%s\r\n", CommandFormatter.formatCommand("laser,2")));

					CustomCheckButton buttonLaser = (CustomCheckButton) findViewById(R.id.checkButton_Laser);
					if (buttonLaser.isChecked())
					{
						// The two-second sleep runs off the main thread so the UI is not blocked.
						// laserChecked is read again afterwards, so unchecking the button during
						// the wait prevents the re-enable.
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									Thread.sleep(2000);
								}
								catch (Exception e)
								{
								}

								if (laserChecked)
								{
									CommandSender.getInstance().sendCommand(StringUtils.format("%s\r\n", CommandFormatter.formatCommand("laser,1")));
								}
							}
						}).start();
					}
				}
				else if (DeviceManager.getInstance().getDeviceType()  == DeviceType2.TYPE_SINGULAR && laserChecked)
				{
					byte[] buffer = new byte[8];
					buffer[0] = 1;
					CommandSender.getInstance().sendCommand(CommandBuilder2.buildConfigCommand((short) 66, buffer, 2, 0));
				}
			}
		}
	};

	// 查询
	private void requestMeasure()
	{
		// Shows progress and sets laserMeasuring before sending, and the handler clears both once
		// a reading arrives.
		showWaiting(true);

		com.melvilor.device.setting.DeviceSetting.laserMeasuring = true;
		if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA)
		{
			CommandSender.getInstance().sendCommand(StringUtils.format("GET,LASER.DIST\r\n"));
		}
		else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT)
		{
			CommandSender.getInstance().sendCommand(StringUtils.format("GET,LASER.DISTANCE\r\n"));
		}
		else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX)
		{
			CommandSender.getInstance().sendCommand(StringUtils.format("SET,LASER,SHOT,ONE\r\n"));
		}
		else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY || CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY_K6)
		{
			// Good Survey requests a reading with "laser,5".
			CommandSender.getInstance().sendCommand(StringUtils.format("%s\r\n", CommandFormatter.formatCommand(StringUtils.format("laser,%d", 5))));
		}
		else if (CommandManager.getInstance().getCommandType()  == DeviceCommandType.TYPE_COMMAND_SINGULAR)
		{
			byte[] buffer = new byte[8];
			buffer[0] = 1;
			CommandSender.getInstance().sendCommand(CommandBuilder2.buildConfigCommand((short) 71, buffer, 0, 0));
		}
	}

	// 保存
	private void chooseExportFile()
	{
		// Nothing is exported when no readings have been taken.
		if (distances.size() <= 0)
		{
			return;
		}

		Intent intent = new Intent(this, FileSelectActivity.class);

		ArrayList<String> fileFormatList = new ArrayList<>();
		fileFormatList.add(StringUtils.format("%s(*.csv)", getString(R.string.string_file_format)));

		intent.putExtra("RootPath", ProjectManager2.getInstance().getRootPath());
		intent.putStringArrayListExtra("FileFormatList", fileFormatList);

		// The Save button id doubles as the request code, which onActivityResult matches.
		startActivityForResult(intent, R.id.button_Save);
	}

	@Override
	public void finish()
	{
		// The off command is sent only if the laser was switched on through the check button.
		if (laserChecked)
		{
			if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA)
			{
				CommandSender.getInstance().sendCommand(StringUtils.format("SET,LASER.STATUS,%d\r\n", 0));
			}
			else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ZKZT)
			{
				CommandSender.getInstance().sendCommand(StringUtils.format("SET,LASER,CLOSE\r\n"));
			}
			else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TX)
			{
				CommandSender.getInstance().sendCommand("SET,LASER,OFF\r\n");
			}
			else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY || CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GOOD_SURVEY_K6)
			{
				CommandSender.getInstance().sendCommand(StringUtils.format("%s\r\n", CommandFormatter.formatCommand("laser,2")));
			}
			else if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_SINGULAR)
			{
				byte[] buffer = new byte[8];
				buffer[0] = 0;
				CommandSender.getInstance().sendCommand(CommandBuilder2.buildConfigCommand((short) 66, buffer, 2, 0));
			}
		}

		// Both flags are reset whether or not a command was sent, so no measurement is left marked
		// as running.
		laserChecked = false;
		com.melvilor.device.setting.DeviceSetting.laserMeasuring = false;

		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 998 with data is treated as a chosen file; the path comes back in the
		// "RootPath" extra.
		if (resultCode == 998 && data != null)
		{
			if (requestCode == R.id.button_Save)
			{
				String strSelectedFile = data.getStringExtra("RootPath");

				TextFileWriter textFile = new TextFileWriter(strSelectedFile);

				if (textFile.isOpen())
				{
					for (int i = 0; i < distances.size(); ++i)
					{
						// Each line is a 1-based index and the distance in metres to four
						// decimals, e.g. "1,12.3457".
						textFile.write(StringUtils.format("%d,%.4f\r\n", i + 1, distances.get(i)));
					}

					textFile.close();

					showToast(R.string.toast_save_succeed);
				}
			}
		}
	}

	public void onEventMainThread(LaserDistanceEvent event)
	{
		if (null != event)
		{
			// Readings below 0.0001 are discarded, so the progress stays shown and laserMeasuring
			// stays set until a usable reading arrives.
			if (event.getDistance() < 0.0001)
			{
				return;
			}

			// The reading is passed to the handler as message 1, with both the length and the raw
			// value string in its bundle.
			Message msg = new Message();
			msg.what = 1;

			Bundle data = new Bundle();
			data.putDouble("Length", event.getDistance());
			data.putString("LaserValue", event.getData());

			msg.setData(data);

			if (null != messageHandler)
			{
				messageHandler.sendMessage(msg);
			}

			if (null != messageHandler)
			{
				messageHandler.sendEmptyMessage(6);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.button_OK:
				// The OK button starts one measurement.
				requestMeasure();
				break;
			case R.id.button_Clear:
				CustomTextViewListLayout view = (CustomTextViewListLayout) findViewById(R.id.linearLayout_Result);
				// Clears both the stored readings and the displayed list, so later numbering
				// restarts at 1.
				distances.clear();
				view.clearRows();
				break;
			case R.id.button_Save:
				chooseExportFile();
				break;
		}
	}
}
