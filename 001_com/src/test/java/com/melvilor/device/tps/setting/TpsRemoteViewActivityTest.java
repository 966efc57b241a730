/*
 * Starts TpsRemoteViewActivity with a DataContent extra that joins host, port, user name and
 * password with colons, while a RemoteServerStandIn accepts that login. The test first waits for
 * the screen to connect, then sends an @TPANGLE line and runs the main looper until the horizontal
 * label fills. Both labels are checked only by their prefix: the label string, a colon, then the
 * whole degrees 90 and 45.
 */
package com.melvilor.device.tps.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.tps.RemoteServerStandIn;

/** The remote view logs on to the server named in its extra and shows the angle lines it receives. */
@RunWith(RobolectricTestRunner.class)
public class TpsRemoteViewActivityTest {
    @Test
    public void showsTheAnglesTheServerSends() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        try (RemoteServerStandIn server = new RemoteServerStandIn("surveyor", "secret")) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TpsRemoteViewActivity.class)
                    .putExtra("DataContent", "127.0.0.1:" + server.getPort() + ":surveyor:secret");
            ActivityController<TpsRemoteViewActivity> controller = Robolectric.buildActivity(TpsRemoteViewActivity.class, intent).setup();
            TpsRemoteViewActivity screen = controller.get();

            // The screen connects after setup returns, so the client count is polled for up to 5 s
            // (100 rounds × 50 ms).
            for (int i = 0; i < 100 && server.getClientCount() == 0; i++) {
                Thread.sleep(50);
            }
            assertEquals(1, server.getClientCount());
            server.send("@TPANGLE,90.5,45.25,0,0");

            TextView horizontal = screen.findViewById(R.id.textView_h_angle);
            // Each round runs the queued main-thread work and then sleeps, so a line received in
            // the meantime can still reach the label.
            for (int i = 0; i < 100 && horizontal.getText().length() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertTrue(horizontal.getText().toString(), horizontal.getText().toString().startsWith(screen.getString(R.string.string_tps_ha) + ":90"));
            assertTrue(((TextView) screen.findViewById(R.id.textView_v_angle)).getText().toString().startsWith(screen.getString(R.string.string_tps_va) + ":45"));
            // The screen is torn down inside the try block, while the server is still open.
            controller.pause().stop().destroy();
        }
    }
}
