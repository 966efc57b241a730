package com.solravo.gnssserver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.robolectric.RuntimeEnvironment;

import com.qx.wz.device.QxDeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ServiceStartTest {

    @Test
    public void startRunsInForegroundAndBindsAMessenger() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ServiceController<QxwzMessengerService> controller = Robolectric.buildService(QxwzMessengerService.class).create();
        QxwzMessengerService service = controller.get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("fore_service", notification.getChannelId());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("fore_service"));
        assertEquals(1771, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(QxDeviceManager.getInstance().isStarted());

        IBinder binder = service.onBind(new Intent(RuntimeEnvironment.getApplication(), QxwzMessengerService.class));
        assertNotNull(binder);
        controller.destroy();
    }
}
