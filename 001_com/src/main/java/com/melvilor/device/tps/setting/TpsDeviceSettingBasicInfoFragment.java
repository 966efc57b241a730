/*
 * Shows and edits a total station's basic settings: vertical angle mode, swap sides, and
 * temperature, pressure and humidity. On first view creation it registers for the phone's pressure
 * sensor when a barometer is supported, then sends a read-atmosphere query chosen by the
 * instrument's command type. onDeviceResponse parses the replies, fills the fields and reveals
 * rows hidden by default. For one type it also chains a buzzer query. buildCommandList stores the
 * angle settings in SystemConfig and builds the commands that write the edited atmosphere back.
 * The refresh button and the sensor callback share the waitingPressure flag.
 */
package com.melvilor.device.tps.setting;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CsvParser;
import com.melvilor.base.NumberParser;
import com.melvilor.base.StringUtils;
import com.melvilor.base.widget.CustomCheckButton;
import com.melvilor.base.widget.CustomEditTextLayout;
import com.melvilor.base.widget.CustomInputView;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.device.command.CommandItem;
import com.melvilor.device.command.CommandSupport;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.setting.DeviceSettingBasicInfoFragment;
import com.melvilor.device.tps.command.TpsCommandSender;
import com.melvilor.device.tps.command.TpsDataSource;
import com.melvilor.software.settings.SystemConfig;

import app.tps.rentalix.CurrentTpsDevice;
import geo.core.device.tps.model.VerticalAngleMode;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class TpsDeviceSettingBasicInfoFragment extends DeviceSettingBasicInfoFragment implements SensorEventListener {

    /**
     * Non-null only when a pressure sensor was found and this fragment registered with it. It
     * decides whether the refresh button is shown and whether onDestroy unregisters.
     */
    private Sensor pressureSensor = null;
    /**
     * A one-shot flag set by the refresh button and cleared by the next pressure event, so exactly
     * one sensor reading is written per refresh. Sensor events arriving at any other time are
     * ignored.
     */
    private boolean waitingPressure = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            Bundle savedInstanceState) {
        // When the view already exists it is returned as is. This keeps the sensor registration
        // and the device query from running a second time.
        if (null != rootView)
            return rootView;

        rootView = inflater.inflate(R.layout.layout_device_setting_basic_info_tps, container, false);

        SensorManager sensorManager = (SensorManager) this.getContext().getSystemService(Context.SENSOR_SERVICE);
        // A sensor is looked up only when the barometer is supported. Without one, pressureSensor
        // stays null.
        if (null != sensorManager && CommandSupport.isBarometerSupported()) {
            // 获取内置压力传感器
            pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);

            // 注册传感器监听器
            if (null != pressureSensor)
                sensorManager.registerListener(this, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        initSettingOptions();

        bindInputView(customInputView);

        // Query

        if (TpsDataSource.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TPS_ALPHA_PAD) {
            TpsCommandSender.getInstance().sendCommand("%R1Q,60040:\r\n");
        } else if (TpsDataSource.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TPS_FOIF_PAD
                || TpsDataSource.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TPS_FOIF_PAD_AUTO) {
            TpsCommandSender.getInstance().sendCommand("%R1Q,50091,50091:0\r\n");
        } else if (TpsDataSource.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TPS_CUSTOM) {
            // The CurrentTpsDevice object is preferred when present; the plain text query is the
            // fallback.
            if (null != CurrentTpsDevice.getInstance()) {
                CurrentTpsDevice.getInstance().reportAtmCorr();
            } else {
                TpsCommandSender.getInstance().sendCommand("TS,GET,ATM");
            }
        }

        return rootView;
    }

    @Override
    public void bindInputView(CustomInputView inputView) {
        super.bindInputView(inputView);

        bindInputView(R.id.editText_Temperature, inputView);
        bindInputView(R.id.editText_Press, inputView);
        bindInputView(R.id.editText_Humidity, inputView);
    }

    private void initSettingOptions() {
        // Data output

        CustomTextViewLayoutSelect verticalAngleMode = rootView.findViewById(R.id.layoutSelect_VerticalAngleMode);
        verticalAngleMode.addItem(VerticalAngleMode.TYPE_VERTICAL.getName(), VerticalAngleMode.TYPE_VERTICAL.getValue());
        verticalAngleMode.addItem(VerticalAngleMode.TYPE_HORIZONTAL.getName(), VerticalAngleMode.TYPE_HORIZONTAL.getValue());

        // The selector is hidden only when the instrument is neither connected nor reports
        // angle-mode support. A connected instrument always shows it.
        if (!TpsCommandSender.getInstance().isConnected() && !TpsDataSource.getInstance().isAngleModeSupported()) {
            verticalAngleMode.setVisibility(View.GONE);
        }
        verticalAngleMode.setSelectedId(SystemConfig.getInstance().getVerticalAngleMode().getValue());

        setViewChecked(R.id.checkButton_SwapSides, SystemConfig.getInstance().isTpsSwapSides());

        ((CustomEditTextLayout) rootView.findViewById(R.id.editText_Temperature)).setUnit("°C");
        ((CustomEditTextLayout) rootView.findViewById(R.id.editText_Press)).setUnit("hPa");
        ((CustomEditTextLayout) rootView.findViewById(R.id.editText_Humidity)).setUnit("%");

        setViewClickListener(R.id.imageButton_Refresh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query differs from the one sent in onCreateView only in its last argument (1
                // instead of 0), and its reply is handled by the same 50091 branch.
                if (TpsDataSource.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TPS_FOIF_PAD
                        || TpsDataSource.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TPS_FOIF_PAD_AUTO) {
                    TpsCommandSender.getInstance().sendCommand("%R1Q,50091,50091:1\r\n");
                } else if (TpsDataSource.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TPS_ALPHA_PAD) {
                    // The flag is set before the file read, so the next sensor reading fills the
                    // pressure field even if reading the temperature fails.
                    waitingPressure = true;
                    // 填充数据
                    File file = new File("sys/bus/platform/drivers/barometer/temperature");
                    try {
                        FileInputStream fs = new FileInputStream(file);
                        byte[] buffer = new byte[128];
                        // Up to 128 bytes are read. An empty file makes read return -1, and the
                        // String constructor then throws, which the catch below absorbs, leaving
                        // the field unchanged.
                        int nCount = fs.read(buffer);
                        fs.close();

                        String strValue = new String(buffer, 0, nCount).trim();
                        int nValue = NumberParser.parseInt(strValue);

                        // temperature = nValue*1.4095*0.01-21.642 degree C
                        setViewText(R.id.editText_Temperature,
                                StringUtils.formatDouble(nValue * 1.4095 * 0.01 - 21.642, 2, true));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public ArrayList<CommandItem> buildCommandList() {
        CustomTextViewLayoutSelect verticalAngleMode = rootView.findViewById(R.id.layoutSelect_VerticalAngleMode);
        // The settings are saved to SystemConfig and persisted before any command is built. This
        // happens for every command type, including those that get no command.
        SystemConfig.getInstance().setVerticalAngleMode(VerticalAngleMode.fromValue(verticalAngleMode.getSelectedId()));
        SystemConfig.getInstance().setTpsSwapSides(isViewChecked(R.id.checkButton_SwapSides));
        SystemConfig.getInstance().saveConfig();

        ArrayList<CommandItem> commandItemList = new ArrayList<CommandItem>();

        if (TpsDataSource.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TPS_GEOMAX) {
            CommandItem commandItem = new CommandItem();
            // The argument is 0 when the stored mode is TYPE_VERTICAL and 1 for any other mode.
            commandItem.command = StringUtils.format("USER,SETVTY:%d",
                    (SystemConfig.getInstance().getVerticalAngleMode() == VerticalAngleMode.TYPE_VERTICAL) ? 0 : 1);
            commandItem.response = "USER,0,0:0";
            commandItem.retryCount = 3;
            commandItem.timeout = 9;
            commandItem.description = AppUtils.getString(R.string.command_function_set_data_output);

            commandItemList.add(commandItem);
        } else if (TpsDataSource.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TPS_ALPHA_PAD) {
            CommandItem commandItem = new CommandItem();
            // Temperature and pressure, each formatted to 4 decimals, are joined by a comma after
            // the fixed prefix.
            commandItem.command = "%R1Q,60039:"
                    + StringUtils.format("%s,%s", StringUtils.formatDouble(getViewDoubleValue(R.id.editText_Temperature), 4, true),
                            StringUtils.formatDouble(getViewDoubleValue(R.id.editText_Press), 4, true));
            commandItem.response = "%R1P,0,60039:";
            commandItem.retryCount = 3;
            commandItem.timeout = 9;
            commandItem.description = AppUtils.getString(R.string.command_function_set_data_output);

            commandItemList.add(commandItem);
        } else if (TpsDataSource.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TPS_FOIF_PAD
                || TpsDataSource.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TPS_FOIF_PAD_AUTO) {
            CommandItem commandItem = new CommandItem();
            // The payload is a leading 0 followed by temperature, pressure and humidity, each
            // formatted to 4 decimals.
            commandItem.command = "%R1Q,50090,999:" + StringUtils.format("0,%s,%s,%s",
                    StringUtils.formatDouble(getViewDoubleValue(R.id.editText_Temperature), 4, true),
                    StringUtils.formatDouble(getViewDoubleValue(R.id.editText_Press), 4, true),
                    StringUtils.formatDouble(getViewDoubleValue(R.id.editText_Humidity), 4, true));

            commandItem.response = "@TPOK;";
            commandItem.retryCount = 3;
            commandItem.timeout = 9;
            commandItem.description = AppUtils.getString(R.string.command_function_set_data_output);

            commandItemList.add(commandItem);
        } else if (TpsDataSource.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TPS_CUSTOM) {
            // This type adds no CommandItem; the values are sent at once. The returned list is
            // therefore empty, as it is for types not handled here.
            if (null != CurrentTpsDevice.getInstance()) {
                CurrentTpsDevice.getInstance().setAtmCorr(getViewDoubleValue(R.id.editText_Temperature), getViewDoubleValue(R.id.editText_Press));
            } else {
                TpsCommandSender.getInstance().sendCommand(StringUtils.format("TS,SET,ATM,%s,%s", StringUtils.formatDouble(getViewDoubleValue(R.id.editText_Temperature), 4, true),
                        StringUtils.formatDouble(getViewDoubleValue(R.id.editText_Press), 4, true)));
            }
        }

        return commandItemList;
    }

    @Override
    public void onDeviceResponse(String strData) {
        // Replies can arrive before the view is created, and there are no fields to fill then.
        if (null == rootView)
            return;

        CsvParser csvParser = new CsvParser();
        if (TpsDataSource.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TPS_ALPHA_PAD) {
            // Replies are split at ':'. Field 2 of the first part is the function id, and field 0
            // of the second part is the result code. For example, "%R1P,0,60040:0,20.5,1013.2,3.1"
            // gives function 60040 and result 0, then temperature 20.5, pressure 1013.2 and PPM
            // 3.1.
            String[] strLines = strData.split(":");
            if (null == strLines || strLines.length < 2)
                return;

            csvParser.split(strLines[0], ",");
            int nFunctionId = csvParser.getInt(2);

            csvParser.split(strLines[1], ",");
            int nResult = csvParser.getInt(0);

            // A non-zero result code drops the reply without touching the fields.
            if (nResult != 0)
                return;

            if (nFunctionId == 60040) {
                setViewDoubleValue(R.id.editText_Temperature, csvParser.getDouble(1), 4);
                setViewDoubleValue(R.id.editText_Press, csvParser.getDouble(2), 4);
                setViewDoubleValue(R.id.editText_PPM, csvParser.getDouble(3), 6);

                setViewVisibility(R.id.linearLayout_Press, View.VISIBLE);
                setViewVisibility(R.id.editText_PPM, View.VISIBLE);

                // Refresh is offered for this type only when a pressure sensor was registered,
                // because that is where its pressure comes from.
                setViewVisibility(R.id.imageButton_Refresh, (null == pressureSensor) ? View.GONE : View.VISIBLE);

                // The buzzer query is sent only after a successful atmosphere reply, so the two
                // replies arrive in that order.
                TpsCommandSender.getInstance().sendCommand("%R1Q,60101:\r\n");
            } else if (nFunctionId == 60101) {
                CustomCheckButton checkButton_Buzzer = rootView.findViewById(R.id.checkButton_Buzzer);
                checkButton_Buzzer.setVisibility(View.VISIBLE);
                // The reported state is applied before the new listener is attached, so this
                // setChecked does not go through the listener set below.
                checkButton_Buzzer.setChecked(csvParser.getBoolean(1));

                checkButton_Buzzer.setOnCheckedChangeListener(new CustomCheckButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(Button buttonView, boolean isChecked) {
                        TpsCommandSender.getInstance().sendCommand("%R1Q,60100:" + StringUtils.format("%d\r\n", (isChecked ? 1 : 0)));
                    }
                });
            }

        } else if (TpsDataSource.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TPS_FOIF_PAD
                || TpsDataSource.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TPS_FOIF_PAD_AUTO) {
            String[] strLines = strData.split(":");
            if (null == strLines || strLines.length < 2)
                return;

            csvParser.split(strLines[0], ",");
            int nFunctionId = csvParser.getInt(2);

            csvParser.split(strLines[1], ",");
            int nResult = csvParser.getInt(0);

            if (nResult != 0)
                return;

            // For this type the values start at index 2 of the second part: temperature, pressure,
            // humidity, then PPM at index 5.
            if (nFunctionId == 50091) {
                setViewDoubleValue(R.id.editText_Temperature, csvParser.getDouble(2), 4);
                setViewDoubleValue(R.id.editText_Press, csvParser.getDouble(3), 4);
                setViewDoubleValue(R.id.editText_Humidity, csvParser.getDouble(4), 4);
                setViewDoubleValue(R.id.editText_PPM, csvParser.getDouble(5), 6);

                setViewVisibility(R.id.linearLayout_Press, View.VISIBLE);
                setViewVisibility(R.id.editText_Humidity, View.VISIBLE);
                setViewVisibility(R.id.editText_PPM, View.VISIBLE);
                setViewVisibility(R.id.imageButton_Refresh, View.VISIBLE);
            }

        } else if (TpsDataSource.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TPS_CUSTOM) {
            // Replies for this type are one CSV line. The header is field 0, and temperature and
            // pressure are fields 1 and 2.
            csvParser.split(strData, ",");
            int npos = csvParser.getInt(2);

            String header = csvParser.getString(0);

            if (header.equals("@TPATM")) {
                setViewDoubleValue(R.id.editText_Temperature, csvParser.getDouble(1), 4);
                setViewDoubleValue(R.id.editText_Press, csvParser.getDouble(2), 4);

                setViewVisibility(R.id.linearLayout_Press, View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 销毁时清理资源
        if (null != pressureSensor) {
            // 获取 SensorManager 实例
            SensorManager sensorManager = (SensorManager) this.getContext().getSystemService(Context.SENSOR_SERVICE);
            // 取消传感器监听器的注册
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * 传感器精度发生变化时调用的方法。
     *
     * @param sensor   发生精度变化的传感器
     * @param accuracy 新的精度值
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 传感器数据发生变化时调用的方法。
     *
     * @param event SensorEvent 对象，包含传感器的事件信息
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // 检查传感器类型是否为压力传感器
        if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
            // 从事件中获取气压值，该值为一个浮点数数组，通常取第一个元素作为气压值
            float pressure = event.values[0];

            // Once the flag is cleared, later readings are ignored until refresh sets it again.
            if (waitingPressure) {
                waitingPressure = false;

                // The reading is written with 1 decimal.
                setViewText(R.id.editText_Press, StringUtils.formatDouble(pressure, 1));
            }
        }
    }
};
