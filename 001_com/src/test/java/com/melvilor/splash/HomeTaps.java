package com.melvilor.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.surveyor.R;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.command.CommandSender2;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.command.DeviceType2;
import com.melvilor.device.command.CommandSupport;
import com.melvilor.device.connect.DeviceConnectActivity;
import com.melvilor.device.tps.command.TpsCommandSender;
import com.melvilor.project.ProjectManageActivity;
import com.melvilor.project.ProjectManager2;

import com.rentalix.command.chain.provider.InstrumentDevice;
import com.rentalix.lib.IMLibClient;
import com.rentalix.serial.middleware.MiddlewareService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.tps.rentalix.ConnectionCallback.ConnectionResult;

/** The user's way through the home screen, shared by the job tests: start, tap an entry, open a project, connect. */
public final class HomeTaps {

    private static ActivityController<MainActivity> homeController;

    private HomeTaps() {
    }

    /** The home screen as the app starts it: no project open, no receiver chosen. */
    public static MainActivity startHome() throws Exception {
        Field instance = ProjectManager2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DeviceManager.select(DeviceCommandType.TYPE_COMMAND_UNKNOWN, DeviceType2.TYPE_NULL);
        homeController = Robolectric.buildActivity(MainActivity.class).setup();
        return homeController.get();
    }

    /** Taps the entry on the home screen's grid and returns the screen it started, or null. */
    public static Intent tap(MainActivity home, MenuType menuType) throws Exception {
        if (homeController != null && homeController.get() == home) {
            // the user is back on the home screen, which builds its menu anew for what is connected now
            homeController.pause().resume();
        }
        // A user's next tap comes later than the menu's duplicate-tap window.
        Field manager = MainActivity.class.getDeclaredField("menuManager");
        manager.setAccessible(true);
        Field lastClickTime = MenuManager.class.getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        lastClickTime.setLong(manager.get(home), 0L);
        shadowOf(home).getNextStartedActivity();
        GridView grid = home.findViewById(R.id.gridView_Menu);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == menuType) {
                adapter.getView(i, null, grid).performClick();
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError(menuType + " is not on the home screen");
    }

    /** Taps the entry and starts the screen it opened. */
    public static <T extends Activity> T openScreen(MainActivity home, MenuType menuType, Class<T> screen) throws Exception {
        Intent intent = tap(home, menuType);
        assertNotNull(menuType + " opened no screen", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Home, project manage, the name typed, New / Open: the project is open afterwards. */
    public static void openProject(MainActivity home, String name) throws Exception {
        ProjectManageActivity screen = openScreen(home, MenuType.MENU_TYPE_PROJECT_MANAGE, ProjectManageActivity.class);
        ((EditText) screen.findViewById(R.id.editText_Name)).setText(name);
        screen.findViewById(R.id.button_Add).performClick();
        assertTrue(ProjectManager2.getInstance().isProjectLoaded());
        assertEquals(name, ProjectManager2.getInstance().getProjectName());
        screen.finish();
    }

    /**
     * Home, communication screen, the receiver's command type and variant picked, 127.0.0.1 and the port typed, Connect:
     * the receiver stand-in listening on that loopback port is connected, and has answered the state queries the
     * screen sends on connecting.
     */
    public static void connectReceiver(MainActivity home, DeviceCommandType commandType, DeviceType2 deviceType, int port) {
        DeviceConnectActivity screen = fillConnectScreen(home, home.getString(R.string.label_device_connect_receiver, commandType.name()), port);
        pick(screen, R.id.spinner_DeviceType, deviceType.name());
        screen.findViewById(R.id.button_Connect).performClick();
        String connected = home.getString(R.string.string_prompt_connect_success);
        String failed = home.getString(R.string.string_prompt_connect_failed);
        waitFor(() -> {
            String state = ((TextView) screen.findViewById(R.id.textView_State)).getText().toString();
            return state.equals(connected) && !CommandSender2.getInstance().isBusy() || state.equals(failed);
        });
        assertTrue(CommandSender.getInstance().isConnected());
        screen.finish();
    }

    /**
     * Home, communication screen, the total station's command dialect picked, 127.0.0.1 and the port typed, Connect:
     * the total-station stand-in listening on that loopback port is connected.
     */
    public static void connectTotalStation(MainActivity home, CommandSupport dialect, int port) {
        DeviceConnectActivity screen = fillConnectScreen(home, home.getString(R.string.label_device_connect_total_station, dialect.name()), port);
        screen.findViewById(R.id.button_Connect).performClick();
        String connected = home.getString(R.string.string_prompt_connect_success);
        waitFor(() -> connected.equals(((TextView) screen.findViewById(R.id.textView_State)).getText().toString())
                || TpsCommandSender.getInstance().getConnectionState() == ConnectionResult.FAILED);
        assertTrue(TpsCommandSender.getInstance().isConnected());
        screen.finish();
    }

    /**
     * The instrument service runs in this process (its host bound as the system would bind it); home, communication
     * screen, the instrument service picked, Connect: the built-in instrument is connected. Returns the instrument,
     * whose target the test places.
     */
    public static InstrumentDevice connectInstrumentService(MainActivity home) {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(IMLibClient.ACTION_BIND).setPackage(app.getPackageName());
        MiddlewareService service = Robolectric.buildService(MiddlewareService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, MiddlewareService.class), service.onBind(bind));
        DeviceConnectActivity screen = fillConnectScreen(home, home.getString(R.string.label_device_connect_instrument_service), 0);
        screen.findViewById(R.id.button_Connect).performClick();
        String connected = home.getString(R.string.string_prompt_connect_success);
        waitFor(() -> connected.equals(((TextView) screen.findViewById(R.id.textView_State)).getText().toString()));
        assertTrue(TpsCommandSender.getInstance().isConnected());
        screen.finish();
        return service.getShareProvider().deviceManage;
    }

    /** Opens the communication screen from home, picks the entry of that text and types 127.0.0.1 and the port. */
    private static DeviceConnectActivity fillConnectScreen(MainActivity home, String type, int port) {
        // the home screen shows the receiver's or, in total-station mode, the total station's communication entry
        ListAdapter menu = ((GridView) home.findViewById(R.id.gridView_Menu)).getAdapter();
        MenuType entry = MenuType.MENU_TYPE_TPS_DEVICE_COMMUNICATION;
        for (int i = 0; i < menu.getCount(); i++) {
            if (menu.getItem(i) == MenuType.MENU_TYPE_DEVICE_COMMUNICATION) {
                entry = MenuType.MENU_TYPE_DEVICE_COMMUNICATION;
            }
        }
        DeviceConnectActivity screen;
        try {
            screen = openScreen(home, entry, DeviceConnectActivity.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        pick(screen, R.id.spinner_Type, type);
        ((EditText) screen.findViewById(R.id.editText_Host)).setText("127.0.0.1");
        ((EditText) screen.findViewById(R.id.editText_Port)).setText(String.valueOf(port));
        return screen;
    }

    /** Selects the spinner's entry of that text. */
    private static void pick(Activity screen, int spinnerId, String text) {
        Spinner spinner = screen.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError(text + " is not offered");
    }

    /** Lets the links' threads and the main looper run until the condition holds (20 s at most). */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
    }

    /** Disconnects whatever a test connected and forgets the receiver's model. */
    public static void disconnectAll() {
        CommandSender.getInstance().disconnect();
        TpsCommandSender.getInstance().stop();
        DeviceManager.select(DeviceCommandType.TYPE_COMMAND_UNKNOWN, DeviceType2.TYPE_NULL);
    }
}
