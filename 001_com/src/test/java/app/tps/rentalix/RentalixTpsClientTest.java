/*
 * Runs the client against the instrument middleware service inside Robolectric. The service is
 * created directly and registered as the binder returned for its bind intent, so the client's bind
 * reaches it in-process. Replies arrive as byte buffers and are queued as trimmed strings. The
 * test checks the model line and the connection result, one distance read from a placed target,
 * and the error line after aiming away.
 */
package app.tps.rentalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.melvilor.base.AppUtils;
import com.rentalix.command.chain.provider.InstrumentDevice;
import com.rentalix.lib.IMLibClient;
import com.rentalix.serial.middleware.MiddlewareService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import geo.core.device.tps.model.SurveyMode;

/** The client reaches the instrument service through the AIDL library and reports in "@TP…" lines. */
@RunWith(RobolectricTestRunner.class)
public class RentalixTpsClientTest {
    /**
     * The client's callback fills this queue and the test thread drains it, so a blocking queue
     * carries lines between them.
     */
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

    /**
     * Skips lines with other prefixes and returns null if nothing arrives for 10 seconds, which
     * then fails the assertion.
     */
    private String next(String prefix) throws InterruptedException {
        String line;
        do {
            line = lines.poll(10, TimeUnit.SECONDS);
        } while (line != null && !line.startsWith(prefix));
        return line;
    }

    @Test
    public void measuresADistanceAndPassesOnTheServicesRefusal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        AppUtils.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        Intent intent = new Intent(IMLibClient.ACTION_BIND).setPackage(app.getPackageName());
        MiddlewareService service = Robolectric.buildService(MiddlewareService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MiddlewareService.class), service.onBind(intent));
        InstrumentDevice device = service.getShareProvider().deviceManage;
        device.placeTarget(1200.0, 900.0, 123.456);
        device.aim(1200.0, 900.0);

        RentalixTpsClient client = new RentalixTpsClient(app);
        client.setReceiverCallback((length, buffer) -> lines.add(new String(buffer, 0, length, StandardCharsets.UTF_8).trim()));
        final BlockingQueue<Boolean> connected = new LinkedBlockingQueue<>();
        client.setConnectionCallback(new ConnectionCallback() {
            @Override
            public void onConnected(boolean result) {
                connected.add(result);
            }

            @Override
            public void onDisconnected() {
            }
        });
        client.setClientName("HUACE");
        client.connect2();
        // Runs the main looper's queued tasks, where Robolectric delivers the service connection,
        // so connecting can go on.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("@TPMODEL,NTS-342R10A", next("@TPMODEL"));
        assertTrue(connected.poll(10, TimeUnit.SECONDS));

        client.measureDistance(SurveyMode.MODE_SURVEY_DISTANCE_PRECISION);
        assertEquals("@TPDIST,OK,120.00000000,90.00000000,123.4560,0.00", next("@TPDIST"));

        // Aiming at another spot misses the placed target, so the next measurement comes back as
        // an ERROR line carrying the service's code.
        device.aim(300.0, 900.0);
        client.measureDistance(SurveyMode.MODE_SURVEY_DISTANCE_PRECISION);
        assertEquals("@TPDIST,ERROR,8704", next("@TPDIST"));
        client.disconnect();
    }
}
