package com.solravo.gnssserver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solravo.gnssserver.MainActivity;
import com.solravo.gnssserver.R;
import com.solravo.gnssserver.client.GnssServerClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** Requests that need no receiver: the connection check and the exit. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestsTest {
    private GnssServerClient client;

    @After
    public void tearDown() {
        client.close();
    }

    @Test
    public void roverRequestWithoutAConnectionSaysNoDeviceConnected() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        client = new GnssServerClient();
        Bundle extras = new Bundle();
        extras.putString("coordinateFrame", "CGCS2000");
        extras.putString("eleMask", "10");

        client.send("gnss_server_qx_set_rover_internal", extras);
        GnssServerClient.pass(500);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_device_connected),
                textOf(ShadowToast.getLatestToast().getView()));
    }

    /** UtilCode's toast shows its text in a view of its own. */
    private static String textOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = textOf(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    @Test
    public void exitGnssServerEndsTheApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        client = new GnssServerClient();
        SecurityManager before = System.getSecurityManager();
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            client.send("exitGnssServer", null);
        } catch (SecurityException expected) {
            // System.exit was called
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(0, status[0]);
        assertTrue(activity.isFinishing());
    }
}
