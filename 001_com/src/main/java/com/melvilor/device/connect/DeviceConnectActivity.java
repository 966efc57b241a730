/*
 * Device connect, opened by the main menu (MenuManager, MENU_TYPE_DEVICE_COMMUNICATION and
 * MENU_TYPE_TPS_DEVICE_COMMUNICATION; in single-menu products also from the device setting entry
 * with extra DeviceSetting=true, after which the menu opens the setting screen itself, see
 * settingShown). The user picks what to connect: a GNSS receiver by its command type (with its
 * model and variant), a total station by its command dialect, or the built-in instrument service,
 * types the host and port of the link, and connects or disconnects; the link state is shown. A
 * receiver goes through DeviceManager.select and CommandSender.connect, then is asked for its
 * state by its command set (CommandManager.sendCommands), which its driver reads; a total station
 * goes through TpsDataSource.selectProvider and TpsCommandSender.connect(host, port); the
 * instrument service through a RentalixTpsClient handed to TpsCommandSender.connect. What is
 * connected becomes the surveying device (SystemConfig's device type: GNSS or TPS).
 */
package com.melvilor.device.connect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.device.command.CommandManager;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.command.CommandSender2;
import com.melvilor.device.command.CommandSupport;
import com.melvilor.device.command.ConnectType;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.command.DeviceType;
import com.melvilor.device.command.DeviceType2;
import com.melvilor.device.command.SessionManager;
import com.melvilor.device.tps.command.TpsCommandSender;
import com.melvilor.device.tps.command.TpsDataSource;
import com.melvilor.device.tps.command.TpsSurveyController;
import com.melvilor.software.settings.SystemConfig;

import java.util.ArrayList;

import app.tps.rentalix.ConnectionCallback.ConnectionResult;
import app.tps.rentalix.RentalixTpsClient;

public class DeviceConnectActivity extends CommonBaseActivity {
    /** Whether the device setting part of this screen has been shown; the menu asks it first. */
    public static boolean settingShown = false;

    /** The name the instrument service grants this app its functions under (its client type). */
    private static final String CLIENT_NAME = "HUACE";

    /** What can be connected: receiver command types, total-station dialects, and the instrument service (null). */
    private final ArrayList<Object> types = new ArrayList<>();
    private final ArrayList<CommandSupport> models = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_connect);
        if (getIntent().getBooleanExtra("DeviceSetting", false)) {
            settingShown = true;
        }

        ArrayList<String> typeNames = new ArrayList<>();
        for (DeviceCommandType type : DeviceCommandType.values()) {
            if (!type.isTps()) {
                types.add(type);
                typeNames.add(getString(R.string.label_device_connect_receiver, type.name()));
            }
        }
        ArrayList<String> modelNames = new ArrayList<>();
        for (CommandSupport model : CommandSupport.values()) {
            if (model.ordinal() < CommandSupport.TYPE_MODEL_TPS_ASCII.ordinal()) {
                models.add(model);
                modelNames.add(model.name());
            } else {
                types.add(model);
                typeNames.add(getString(R.string.label_device_connect_total_station, model.name()));
            }
        }
        types.add(null);
        typeNames.add(getString(R.string.label_device_connect_instrument_service));
        ArrayList<String> deviceTypeNames = new ArrayList<>();
        for (DeviceType2 deviceType : DeviceType2.values()) {
            deviceTypeNames.add(deviceType.name());
        }
        setItems(R.id.spinner_Type, typeNames);
        setItems(R.id.spinner_Model, modelNames);
        setItems(R.id.spinner_DeviceType, deviceTypeNames);
        // the screen opens on what is connected: the surveying total station (its dialect, or the
        // instrument service on a link of its own), else the receiver with its model and variant
        TpsCommandSender tps = TpsCommandSender.getInstance();
        int entry = 0;
        if (tps.isConnected() && (SystemConfig.getInstance().getDeviceType() == DeviceType.TYPE_TPS || !CommandSender.getInstance().isConnected())) {
            entry = types.indexOf(null);
            for (int i = 0; i < entry && tps.getConnectType() == ConnectType.WIFI; i++) {
                if (types.get(i) instanceof CommandSupport && ((CommandSupport) types.get(i)).getProviderKey() == TpsDataSource.getInstance().getType()) {
                    entry = i;
                    break;
                }
            }
        } else if (CommandSender.getInstance().isConnected()) {
            entry = types.indexOf(CommandManager.getInstance().getCommandType());
            ((Spinner) findViewById(R.id.spinner_Model)).setSelection(models.indexOf(SessionManager.getInstance().getModelType()));
            ((Spinner) findViewById(R.id.spinner_DeviceType)).setSelection(DeviceManager.getInstance().getDeviceType().ordinal());
        }
        ((Spinner) findViewById(R.id.spinner_Type)).setSelection(entry);

        setViewClickListener(R.id.button_Connect, v -> connect());
        setViewClickListener(R.id.button_Disconnect, v -> disconnect());
        showState();
    }

    private void setItems(int id, ArrayList<String> names) {
        ((Spinner) findViewById(id)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names));
    }

    private Object selectedType() {
        return types.get(((Spinner) findViewById(R.id.spinner_Type)).getSelectedItemPosition());
    }

    private void connect() {
        final String host = getViewText(R.id.editText_Host).trim();
        final int port = getViewIntValue(R.id.editText_Port);
        Object type = selectedType();
        // what is connected is the surveying device: the receiver, or the total station
        SystemConfig.getInstance().setDeviceType(type instanceof DeviceCommandType ? DeviceType.TYPE_GNSS : DeviceType.TYPE_TPS);
        if (type instanceof DeviceCommandType) {
            DeviceManager.select((DeviceCommandType) type,
                    DeviceType2.values()[((Spinner) findViewById(R.id.spinner_DeviceType)).getSelectedItemPosition()]);
            SessionManager.getInstance().setModelType(models.get(((Spinner) findViewById(R.id.spinner_Model)).getSelectedItemPosition()));
            new Thread(() -> {
                boolean connected = CommandSender.getInstance().connect(host, port);
                runOnUiThread(() -> {
                    if (connected) {
                        // the receiver is asked for its state; the driver reads the replies
                        CommandSender2.getInstance().sendCommands(CommandManager.getInstance().sendCommands());
                    }
                    onConnectResult(connected);
                });
            }, "device-connect").start();
        } else if (type instanceof CommandSupport) {
            TpsDataSource.getInstance().selectProvider((CommandSupport) type);
            new Thread(() -> {
                boolean connected = TpsCommandSender.getInstance().connect(host, port);
                runOnUiThread(() -> {
                    if (connected) {
                        // the instrument's readings are taken from now on
                        TpsSurveyController.getInstance().startSurvey();
                    }
                    onConnectResult(connected);
                });
            }, "device-connect").start();
        } else {
            RentalixTpsClient client = new RentalixTpsClient(this);
            client.setClientName(CLIENT_NAME);
            TpsCommandSender.getInstance().connect(client);
            showState();
        }
    }

    private void onConnectResult(boolean connected) {
        if (!connected) {
            showToast(R.string.string_prompt_connect_failed);
        }
        showState();
    }

    private void disconnect() {
        if (selectedType() instanceof DeviceCommandType) {
            CommandSender.getInstance().disconnect();
        } else {
            TpsCommandSender.getInstance().stop();
        }
        showState();
    }

    /** The state of the chosen kind's link; while it connects it is shown again every half second. */
    private void showState() {
        ConnectionResult state = selectedType() instanceof DeviceCommandType
                ? CommandSender.getInstance().getConnectionResult() : TpsCommandSender.getInstance().getConnectionState();
        int[] texts = {R.string.string_prompt_device_not_connected, R.string.string_prompt_device_connecting,
                R.string.string_prompt_connect_success, R.string.string_prompt_connect_failed};
        setViewText(R.id.textView_State, getString(texts[state.ordinal()]));
        if (state == ConnectionResult.CONNECTING) {
            handler.postDelayed(this::showState, 500);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
