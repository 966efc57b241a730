package com.solravo.gnssserver.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.solravo.gnssserver.service.QxwzMessengerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * A client of the GNSS server as the survey app is: it binds QxwzMessengerService, sends requests
 * (what=1, Bundle "type" and extras, replyTo its own Messenger) and keeps the replies (what=2).
 * Robolectric hosts the service: the binder it returns is what bindService hands the client.
 */
public class GnssServerClient {
    /** How long a test waits for what the SDK's and the receiver's threads do: generous, for a loaded 2-core machine. */
    public static final long LIMIT = 60000;
    public final List<Bundle> replies = new CopyOnWriteArrayList<>();
    public final ServiceController<QxwzMessengerService> service;
    private final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                replies.add(msg.getData());
            }
        }
    });
    private Messenger server;

    public GnssServerClient() {
        resetSdk();
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName("com.solravo.gnssserver", QxwzMessengerService.class.getName());
        service = Robolectric.buildService(QxwzMessengerService.class).create();
        Intent intent = new Intent().setComponent(component);
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.get().onBind(intent));
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                server = new Messenger(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                server = null;
            }
        }, Context.BIND_AUTO_CREATE);
        idle();
    }

    /**
     * Tests share one process: the SDK's singletons from an earlier test are dropped so that each
     * test starts the SDK afresh, as a new server process would.
     */
    private static void resetSdk() {
        try {
            for (String[] f : new String[][]{{"com.qx.wz.device.QxDeviceManager", "sIntance"},
                    {"com.qx.wz.magic.datacenter.provider.ReceiverDataProvider", "sInstance"},
                    {"com.qx.wz.locations.QxLocationSManager", "sInstance"},
                    {"com.qx.wz.magic.location.QxLocationManager", "sInstance"},
                    {"com.qx.wz.magic.datacenter.provider.Asdk", "sInstance"}}) {
                java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
            java.lang.reflect.Field listeners = com.qx.wz.magic.receiver.QxReceiver.class.getDeclaredField("mReceiverListeners");
            listeners.setAccessible(true);
            ((List<?>) listeners.get(com.qx.wz.magic.receiver.QxReceiver.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends one request: its type and extras. */
    public void send(String type, Bundle extras) throws RemoteException {
        Bundle bundle = extras == null ? new Bundle() : new Bundle(extras);
        bundle.putString("type", type);
        Message msg = Message.obtain(null, 1);
        msg.setData(bundle);
        msg.replyTo = replyTo;
        server.send(msg);
        idle();
    }

    /** Unbinds as the app goes away: the service is destroyed (it disconnects the receiver) and the link winds down. */
    public void close() {
        service.destroy();
        pass(1500);
    }

    /** The first reply of this type that matches, waiting up to timeoutMs; null if none came. */
    public Bundle await(String type, Predicate<Bundle> match, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            for (Bundle reply : replies) {
                if (type.equals(reply.getString("type")) && match.test(reply)) {
                    return reply;
                }
            }
            pass(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    public Bundle await(String type, long timeoutMs) {
        return await(type, reply -> true, timeoutMs);
    }

    /** Waits until the condition holds, letting real and main-looper time go on; false if it never did within timeoutMs. */
    public static boolean until(java.util.function.BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            pass(20);
        }
        return true;
    }

    /** Lets the main thread handle what the service's and the SDK's threads posted. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets real and main-looper time go on together: the SDK's threads run, its delayed messages come due. */
    public static void pass(long ms) {
        sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
