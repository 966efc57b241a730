/*
 * Checks that the mock location provider turns an Android fix into a QxLocation handed to its
 * callback. The test grants fine location permission. It initialises the singleton provider with
 * placeholder options and a callback that collects locations, requests updates, and injects a GPS
 * fix through the shadow location manager. After draining the main looper it removes updates. It
 * then expects exactly one QxLocation with provider "mock", the same latitude, longitude and
 * altitude, and a flag extra of 0.
 */
package com.qx.wz.magic.datacenter.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.qx.wz.common.bean.QxLocation;
import com.qx.wz.magic.location.Options;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The phone's own GNSS fix, handed on by the mock provider as a QxLocation. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PhoneLocationTest {
    @Test
    public void aPhoneFixBecomesAQxLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before updates are requested, since Android ties location updates to this
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final List<QxLocation> fixes = new CopyOnWriteArrayList<>();
        LocationCallback callback = new LocationCallback() {
            @Override
            public void onStatusChanged(int status, String message) {
            }

            @Override
            public void onLocationChanged(QxLocation location) {
                fixes.add(location);
            }

            @Override
            public void onNmeaChanged(String nmea) {
            }

            @Override
            public void onDeviceIdReceived(String deviceId) {
            }
        };
        Options options = new Options.Builder().context(app).appKey("0").appSecret("0").deviceId("0").deviceType("0").build();
        // The provider is a singleton, and init receives the builder itself, not a built provider.
        MockLocationProvider provider = MockLocationProvider.getInstance();
        provider.init(new AbLocationProvider.Builder().options(options).locationCallback(callback));
        // Updates are requested before the fix is simulated, so a listener is registered when the
        // fix arrives.
        provider.requestLocationUpdate();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAltitude(12.5);
        fix.setAccuracy(3f);
        fix.setTime(1_700_000_000_000L);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        // The shadow delivers the location through the main looper, which is idled so the callback
        // runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        provider.removeLocationUpdate();

        assertEquals(1, fixes.size());
        QxLocation q = fixes.get(0);
        assertEquals("mock", q.getProvider());
        // A delta of 0 requires the coordinates to be carried over exactly.
        assertEquals(31.2304, q.getLatitude(), 0);
        assertEquals(121.4737, q.getLongitude(), 0);
        assertEquals(12.5, q.getAltitude(), 0);
        // The -1 default separates a missing flag from the expected 0.
        assertEquals(0, q.getExtras().getInt("flag", -1));
    }
}
