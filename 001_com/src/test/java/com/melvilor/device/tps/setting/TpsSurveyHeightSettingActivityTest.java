/*
 * Checks that confirming a prism on the target screen sends its constant to an instrument
 * listening on a local port and stores the target only once the instrument answers. confirmPrism
 * wires up the app, the pad command set and the TCP sender, then fills and confirms the form. Each
 * test then pumps the main looper while real time passes so that replies from the sender's
 * connection can come back. The sender and the recent-target store are shared singletons, so
 * tearDown stops one and empties the other.
 */
package com.melvilor.device.tps.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.widget.CustomTextViewLayoutSelectEdit;
import com.melvilor.device.command.CommandSupport;
import com.melvilor.device.tps.command.TpsCommandSender;
import com.melvilor.device.tps.command.TpsDataSource;
import com.melvilor.device.tps.command.TpsPadParser;
import com.melvilor.software.settings.CurrentSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import geo.core.device.tps.model.TargetType;
import standin.tps.TotalStationStandIn;

/** The target screen sends the chosen prism and its constant, waits for the instrument's answers, then stores them. */
@RunWith(RobolectricTestRunner.class)
public class TpsSurveyHeightSettingActivityTest {
    @After
    public void tearDown() {
        // The sender stays connected between tests unless stopped, and the next test's connect
        // would meet an open link.
        TpsCommandSender.getInstance().stop();
        // the used-target list is kept in the project's files: leave it as it was
        TpsUsedAntennaStore store = TpsUsedAntennaStore.getInstance();
        // Removing index 0 until the count is zero empties the list however many entries the test
        // added.
        while (store.getItemCount() > 0) {
            store.removeItem(0);
        }
        // Without this save the emptied list would live only in memory and the file would keep
        // this test's targets.
        store.saveToFile();
    }

    /** Connects the pad command set to the stand-in, then picks a 1.5 m prism of constant -30 mm and presses OK. */
    private static TpsSurveyHeightSettingActivity confirmPrism(TotalStationStandIn station) {
        AppUtils.init(RuntimeEnvironment.getApplication());
        // The screen code reaches AppUtils.mainActivity, so a plain activity that has been set up
        // is put there first.
        AppUtils.mainActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // The instance is thrown away; it is built only for what its constructor does.
        new TpsPadParser();
        TpsDataSource.getInstance().selectProvider(CommandSupport.TYPE_MODEL_TPS_ALPHA_PAD);
        // Asserting here makes a refused socket fail the test at once instead of through a later
        // timeout.
        assertTrue(TpsCommandSender.getInstance().connect("127.0.0.1", station.getPort()));

        TpsSurveyHeightSettingActivity screen = Robolectric.buildActivity(TpsSurveyHeightSettingActivity.class).setup().get();
        ((RadioButton) screen.findViewById(R.id.radio_button_prism)).setChecked(true);
        // This is the last setup step. The OK click below starts sending, so the form must be
        // filled before it.
        screen.setLengthValue(R.id.editText_PrismHeight, 1.5);
        ((CustomTextViewLayoutSelectEdit) screen.findViewById(R.id.editText_PrismConstant)).setText("-30");
        screen.findViewById(R.id.button_OK).performClick();
        return screen;
    }

    @Test
    public void sendsThePrismAndItsConstantThenStoresThem() throws Exception {
        try (TotalStationStandIn station = new TotalStationStandIn(TotalStationStandIn.Dialect.GEOCOM)) {
            TpsSurveyHeightSettingActivity screen = confirmPrism(station);
            // Each round idles the main looper by 200 ms of virtual time and sleeps 100 ms of real
            // time so the reply can arrive. After 100 rounds, about 10 s of real time, the loop
            // gives up.
            for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(100);
            }
            assertTrue(screen.isFinishing());
            // The -30 typed on the form goes out as -0.0300, which is -30 divided by 1000.
            assertTrue(station.getReceived().contains("%R1Q,2022:-0.0300"));
            assertEquals(TargetType.TYPE_TARGET_PRISM, CurrentSettings.getInstance().targetType);
            assertEquals(-30.0, CurrentSettings.getInstance().prismConstant, 1e-9);
            // The 1e-3 tolerance lets the height differ by up to a millimetre after the round trip
            // through the form.
            assertEquals(1.5, CurrentSettings.getInstance().getHeight(), 1e-3);
        }
    }

    @Test
    public void aSettingTheInstrumentLeavesUnansweredIsNotStored() throws Exception {
        // an instrument of another command set hears the commands and answers none of them
        try (TotalStationStandIn station = new TotalStationStandIn(TotalStationStandIn.Dialect.ALPHA)) {
            // Setting the constant to 0 first makes an unchanged 0 after the test show that -30
            // was never stored.
            CurrentSettings.getInstance().prismConstant = 0;
            TpsSurveyHeightSettingActivity screen = confirmPrism(station);
            View waiting = screen.findViewById(R.id.commandWaittingLayout);
            // Here the loop waits for the busy layout to hide rather than for the screen to
            // finish, because a failed exchange keeps the screen open. The limit is 150 rounds,
            // about 15 s of real time.
            for (int i = 0; i < 150 && waiting.getVisibility() == View.VISIBLE; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(100);
            }
            assertEquals(View.GONE, waiting.getVisibility());
            // The command did go out, so the nothing stored below comes from the missing answer
            // and not from an unsent command.
            assertTrue(station.getReceived().contains("%R1Q,2022:-0.0300"));
            assertFalse(screen.isFinishing());
            assertEquals(0.0, CurrentSettings.getInstance().prismConstant, 1e-9);
        }
    }
}
