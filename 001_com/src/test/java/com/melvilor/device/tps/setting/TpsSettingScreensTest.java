/*
 * Drives the total station's settings screens under Robolectric through their fields and their OK
 * buttons. Refused input keeps a screen open. Accepted input finishes the screen with a result,
 * goes to a listener, is stored in the project or SystemConfig, or is sent to an instrument. The
 * two instrument tests connect to a TotalStationStandIn and poll the text it received: one in
 * GEOCOM through TpsDataSource and TpsCommandSender, and one in the TS dialect through the home
 * screen with HomeTaps.
 */
package com.melvilor.device.tps.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.base.widget.CustomTextViewLayoutSelectEdit;
import com.melvilor.device.command.CommandSupport;
import com.melvilor.device.setting.DeviceSettingActivity;
import com.melvilor.device.tps.command.TpsCommandSendActivity;
import com.melvilor.device.tps.command.TpsCommandSender;
import com.melvilor.device.tps.command.TpsDataSource;
import com.melvilor.project.ProjectManager2;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.splash.HomeTaps;
import com.melvilor.splash.MainActivity;
import com.melvilor.splash.MenuType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import geo.core.device.tps.model.VerticalAngleMode;
import standin.tps.TotalStationStandIn;

/** The total station's settings screens return or store what was entered, and refuse what their checks refuse. */
@RunWith(RobolectricTestRunner.class)
public class TpsSettingScreensTest {
    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        // A main-thread delivery an earlier test left queued when its looper was reset keeps the bus's
        // main-thread poster waiting for good: the screens here start on a fresh bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // Nulling the static field makes the next EventBus.getDefault() call build a new bus.
        bus.set(null, null);
    }

    @Test
    public void aimSettingRefusesAnEmptyRangeAndHandsOnTheRange() {
        ArrayList<Double> ranges = new ArrayList<>();
        // The static listener receives outdoor mode, range and lock on OK; only the range is kept
        // for the check.
        TpsAimSettingActivity.setAimListener((outdoorMode, range, lock) -> ranges.add(range));
        TpsAimSettingActivity screen = Robolectric.buildActivity(TpsAimSettingActivity.class).setup().get();
        CustomTextViewLayoutSelectEdit range = screen.findViewById(R.id.editText_SearchRange);

        // An empty range draws a toast and leaves the screen open, so the listener is not called.
        range.setText("");
        screen.findViewById(R.id.button_OK).performClick();
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.string_prompt_input_can_not_none), ShadowToast.getTextOfLatestToast());

        // "5" is parsed to 5.0 and handed to the listener before the screen finishes.
        range.setText("5");
        screen.findViewById(R.id.button_OK).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(5.0, ranges.get(0), 0);
    }

    @Test
    public void displaySettingRefusesAScaleOutOfRangeAndStoresTheRest() {
        // The scale factor is stored in the open project, so a project is opened first; open
        // reports whether that worked.
        assertTrue(ProjectManager2.getInstance().open("TpsDisplay"));
        TpsDisplaySettingActivity screen = Robolectric.buildActivity(TpsDisplaySettingActivity.class).setup().get();

        // A scale of 1.3 is refused and the screen stays open.
        screen.setViewDoubleValue(R.id.editText_ScaleFactor, 1.3, 8);
        screen.findViewById(R.id.button_OK).performClick();
        assertFalse(screen.isFinishing());

        // 1.0002 is accepted and stored together with the horizontal display mode chosen below.
        screen.setViewDoubleValue(R.id.editText_ScaleFactor, 1.0002, 8);
        ((CustomTextViewLayoutSelect) screen.findViewById(R.id.layoutSelect_VerticalAngleMode)).setSelectedId(VerticalAngleMode.TYPE_HORIZONTAL.getValue());
        screen.findViewById(R.id.button_OK).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1.0002, ProjectManager2.getInstance().getScaleFactor(), 1e-9);
        assertEquals(VerticalAngleMode.TYPE_HORIZONTAL, SystemConfig.getInstance().getVerticalDisplayAngleMode());
    }

    @Test
    public void controlPointInputAsksForANameAndReturnsThePoint() {
        // With InputName true the dialog requires a name; the extras fill in its coordinates.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TpsControlPointInputActivity.class)
                .putExtra("InputName", true).putExtra("PointNorth", 100.0).putExtra("PointEast", 200.0).putExtra("PointHeight", 5.0);
        TpsControlPointInputActivity screen = Robolectric.buildActivity(TpsControlPointInputActivity.class, intent).setup().get();
        // No name has been typed yet, so OK refuses.
        screen.findViewById(R.id.button_OK).performClick();
        assertFalse(screen.isFinishing());

        screen.setViewText(R.id.editText_Name, "K1");
        screen.findViewById(R.id.button_OK).performClick();
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(998, shadowOf(screen).getResultCode());
        assertEquals("K1", result.getStringExtra("PointName"));
        // East comes back exactly as it was passed in.
        assertEquals(200.0, result.getDoubleExtra("PointEast", 0), 1e-3);
    }

    @Test
    public void basicInfoPageReadsAndSendsTheAtmosphere() throws Exception {
        try (TotalStationStandIn station = new TotalStationStandIn(TotalStationStandIn.Dialect.GEOCOM)) {
            // This pad model talks to the GEOCOM-dialect station.
            TpsDataSource.getInstance().selectProvider(CommandSupport.TYPE_MODEL_TPS_ALPHA_PAD);
            assertTrue(TpsCommandSender.getInstance().connect("127.0.0.1", station.getPort()));
            DeviceSettingActivity screen = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
            // The screen asks the station for its atmosphere when it opens, and the pressure field
            // reads 0 until the reply arrives. Each round advances the looper by 200 ms and sleeps
            // 100 ms, for up to 50 rounds.
            for (int i = 0; i < 50 && screen.getViewDoubleValue(R.id.editText_Press) == 0; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(100);
            }
            // 1013.25 is the pressure the station answered with.
            assertEquals(1013.25, screen.getViewDoubleValue(R.id.editText_Press), 1e-6);

            screen.setViewDoubleValue(R.id.editText_Temperature, 25.0, 4);
            screen.findViewById(R.id.button_OK).performClick();
            // In this dialect OK does not send directly: it starts TpsCommandSendActivity, which
            // has to be built by hand to run.
            Intent send = shadowOf(screen).getNextStartedActivity();
            assertEquals(TpsCommandSendActivity.class.getName(), send.getComponent().getClassName());
            TpsCommandSendActivity sending = Robolectric.buildActivity(TpsCommandSendActivity.class, send).setup().get();
            // The sending screen finishes once its command is sent, so the loop waits for that.
            for (int i = 0; i < 50 && !sending.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(100);
            }
            // The request with code 60039 carries temperature 25 and pressure 1013.25.
            assertTrue(station.getReceived().toString(), station.getReceived().contains("%R1Q,60039:25,1013.25"));
        } finally {
            TpsCommandSender.getInstance().stop();
        }
    }

    @Test
    public void theCustomDialectSendsTheAtmosphereAtOnce() throws Exception {
        try (TotalStationStandIn station = new TotalStationStandIn(TotalStationStandIn.Dialect.TS)) {
            // This dialect is reached the way a user reaches it: home screen, project, connection,
            // then the device-setting menu entry.
            MainActivity home = HomeTaps.startHome();
            HomeTaps.openProject(home, "TpsAtmosphere");
            HomeTaps.connectTotalStation(home, CommandSupport.TYPE_MODEL_TPS_CUSTOM, station.getPort());
            DeviceSettingActivity screen = HomeTaps.openScreen(home, MenuType.MENU_TYPE_TPS_DEVICE_SETTING, DeviceSettingActivity.class);
            screen.setViewDoubleValue(R.id.editText_Temperature, 25.0, 4);
            screen.setViewDoubleValue(R.id.editText_Press, 1013.25, 4);
            screen.findViewById(R.id.button_OK).performClick();
            // Here OK sends straight away without a sending screen, so only the station's received
            // text is polled, for up to 5 s.
            for (int i = 0; i < 50 && !station.getReceived().contains("TS,SET,ATM,25,1013.25"); i++) {
                Thread.sleep(100);
            }
            assertTrue(station.getReceived().toString(), station.getReceived().contains("TS,SET,ATM,25,1013.25"));
        } finally {
            HomeTaps.disconnectAll();
        }
    }
}
