package com.melvilor.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.example.surveyor.R;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.command.DeviceType2;
import com.melvilor.device.command.CommandSupport;
import com.melvilor.device.tps.command.TpsCommandSender;
import com.melvilor.device.tps.command.TpsDataSource;
import com.melvilor.project.ProjectManageActivity;
import com.melvilor.project.ProjectManager2;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** The user's way through the home screen, shared by the job tests: start, tap an entry, open a project, connect. */
public final class HomeTaps {

    private HomeTaps() {
    }

    /** The home screen as the app starts it: no project open, no receiver chosen. */
    public static MainActivity startHome() throws Exception {
        Field instance = ProjectManager2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DeviceManager.select(DeviceCommandType.TYPE_COMMAND_UNKNOWN, DeviceType2.TYPE_NULL);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the entry on the home screen's grid and returns the screen it started, or null. */
    public static Intent tap(MainActivity home, MenuType menuType) throws Exception {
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

    /** Connects the receiver stand-in listening on that loopback port, of that command set and model. */
    public static void connectReceiver(MainActivity home, DeviceCommandType commandType, DeviceType2 deviceType, int port) {
        DeviceManager.select(commandType, deviceType);
        assertTrue(CommandSender.getInstance().connect("127.0.0.1", port));
    }

    /** Connects the total-station stand-in listening on that loopback port, in that command dialect. */
    public static void connectTotalStation(MainActivity home, CommandSupport dialect, int port) {
        TpsDataSource.getInstance().selectProvider(dialect);
        assertTrue(TpsCommandSender.getInstance().connect("127.0.0.1", port));
    }

    /** Disconnects whatever a test connected and forgets the receiver's model. */
    public static void disconnectAll() {
        CommandSender.getInstance().disconnect();
        TpsCommandSender.getInstance().stop();
        DeviceManager.select(DeviceCommandType.TYPE_COMMAND_UNKNOWN, DeviceType2.TYPE_NULL);
    }
}
