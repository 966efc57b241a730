/*
 * Proxy routes every call through one helper: it writes the interface token and then the arguments
 * in order, transacts synchronously and rethrows any exception the service wrote back. Three small
 * readers, bool, string and none, take a single value from the reply and recycle it. Stub itself
 * contributes only asInterface and asBinder.
 */
package com.qx.wz.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * The controller's system service (its AIDL interface): network and firewall policy, device
 * identity, logcat capture. Stub.asInterface wraps the service's binder; calls go across as
 * transactions numbered in the order of the methods below.
 */
public interface ISystemApiInterface extends IInterface {
    /**
     * Each method's position in this list is its transaction offset: Proxy sends
     * FIRST_CALL_TRANSACTION plus 0 for isConnected, up to 14 for getProjectNumber. Reordering or
     * inserting methods therefore shifts codes that the service must match.
     */
    boolean isConnected() throws RemoteException;

    String getImei0() throws RemoteException;

    String getImei1() throws RemoteException;

    boolean deleteNetwork(String ssid) throws RemoteException;

    void startLogcat(String name, boolean isEngMode) throws RemoteException;

    void stopLogcat(boolean isEngMode) throws RemoteException;

    String getConnectWifiSsid() throws RemoteException;

    boolean isWifiConected() throws RemoteException;

    void setNetworkRestriction(String pkgName, int flag) throws RemoteException;

    List<String> getAllWhiteList() throws RemoteException;

    void setFireWallEnable(boolean enable) throws RemoteException;

    boolean getFireWallEnable() throws RemoteException;

    void setCertainWlanNameRestriction(String name) throws RemoteException;

    String getSerialNumber() throws RemoteException;

    String getProjectNumber() throws RemoteException;

    abstract class Stub extends Binder implements ISystemApiInterface {
        /**
         * Written as the interface token of every call and used to find a same-process
         * implementation, so it must equal the service's descriptor exactly.
         */
        static final String DESCRIPTOR = "com.qx.wz.auth.ISystemApiInterface";

        public static ISystemApiInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // When the binder lives in this process, the implementation itself is returned and
            // calls skip parceling altogether; otherwise a Proxy marshals them.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISystemApiInterface) {
                return (ISystemApiInterface) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class Proxy implements ISystemApiInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** One call: code, arguments (String, Boolean or Integer), and the reply to read from. */
            private Parcel call(int code, Object... args) throws RemoteException {
                // Both parcels come from the pool. data is recycled in finally on every path, but
                // reply is recycled here only on failure; on success it passes to the caller, who
                // must recycle it after reading.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Arguments are written in the order given, which must match the order the
                    // service reads them. Boolean is sent as int 1 or 0, and any non-String,
                    // non-Boolean value is cast to Integer, so another type throws
                    // ClassCastException, which still recycles reply.
                    for (Object arg : args) {
                        if (arg instanceof String) {
                            data.writeString((String) arg);
                        } else if (arg instanceof Boolean) {
                            data.writeInt((Boolean) arg ? 1 : 0);
                        } else {
                            data.writeInt((Integer) arg);
                        }
                    }
                    // Flags 0 make the call synchronous, so the thread blocks until the service
                    // replies. For example, startLogcat sends code FIRST_CALL_TRANSACTION + 4
                    // carrying a String and then an int.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + code, data, reply, 0);
                    // A service-side exception is rethrown here, before any result value is read
                    // from the reply.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private boolean bool(int code, Object... args) throws RemoteException {
                Parcel reply = call(code, args);
                // Booleans travel as ints, so any non-zero reply reads as true.
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            private String string(int code, Object... args) throws RemoteException {
                Parcel reply = call(code, args);
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            private void none(int code, Object... args) throws RemoteException {
                // Void calls still check the reply for an exception inside call, then release it.
                call(code, args).recycle();
            }

            @Override
            public boolean isConnected() throws RemoteException {
                return bool(0);
            }

            @Override
            public String getImei0() throws RemoteException {
                return string(1);
            }

            @Override
            public String getImei1() throws RemoteException {
                return string(2);
            }

            @Override
            public boolean deleteNetwork(String ssid) throws RemoteException {
                return bool(3, ssid);
            }

            @Override
            public void startLogcat(String name, boolean isEngMode) throws RemoteException {
                none(4, name, isEngMode);
            }

            @Override
            public void stopLogcat(boolean isEngMode) throws RemoteException {
                none(5, isEngMode);
            }

            @Override
            public String getConnectWifiSsid() throws RemoteException {
                return string(6);
            }

            @Override
            public boolean isWifiConected() throws RemoteException {
                return bool(7);
            }

            @Override
            public void setNetworkRestriction(String pkgName, int flag) throws RemoteException {
                none(8, pkgName, flag);
            }

            @Override
            public List<String> getAllWhiteList() throws RemoteException {
                Parcel reply = call(9);
                // Reads the list of strings the service wrote; a list written as null comes back
                // as null.
                List<String> result = reply.createStringArrayList();
                reply.recycle();
                return result;
            }

            @Override
            public void setFireWallEnable(boolean enable) throws RemoteException {
                none(10, enable);
            }

            @Override
            public boolean getFireWallEnable() throws RemoteException {
                return bool(11);
            }

            @Override
            public void setCertainWlanNameRestriction(String name) throws RemoteException {
                none(12, name);
            }

            @Override
            public String getSerialNumber() throws RemoteException {
                return string(13);
            }

            @Override
            public String getProjectNumber() throws RemoteException {
                return string(14);
            }
        }
    }
}
