/*
 * Chooses and builds the Bluetooth device adapter for a BtDeviceOption. A ProbeTable registers
 * candidate adapter classes. probePort reads the module and device name from the option's extras,
 * asks the table for a matching class and instantiates it through its BtDeviceOption constructor.
 * findAllPorts wraps that single result in a list, and findBleAdapter returns its first entry. The
 * KEY_ constants are the Bundle keys that the adapters also read for the target name and MAC.
 */
package com.qx.wz.deviceadapter.bluetooth;

import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述: Probe蓝牙设备
 */

public class BluetoothProber {
    private static final String TAG = "BluetoothProber";

    public static final String KEY_TARGET_MODULE = "MODULE";
    public static final String KEY_TARGET_MAC = "BTMAC";
    public static final String KEY_TARGET_NAME = "BTNAME";
    private final ProbeTable mProbeTable;

    public BluetoothProber(ProbeTable table) {
        mProbeTable = table;
    }

    public static BluetoothProber getDefaultProber() {
        return new BluetoothProber(getDefaultProbeTable());
    }


    /**
     * Returns null for a null option, and also when no class matches. In that case findAllPorts
     * still returns exactly one entry, and that entry is null.
     */
    public static BaseBtDeviceAdapter findBleAdapter(BtDeviceOption option) {
        BaseBtDeviceAdapter sPort = null;
        if(option == null)
            return null;
        List<BaseBtDeviceAdapter> sPorts = new ArrayList<BaseBtDeviceAdapter>();
        sPorts = getDefaultProber().findAllPorts(option);
        if (sPorts.size() > 0) {
            sPort = sPorts.get(0);
        }
        Log.w(TAG, "findBleAdapter sPort == " + sPort + " BtDeviceOption: " + option.toString());
        return sPort;
    }


    /**
     * Registers the four adapter classes that the default prober can build, so a new device type
     * must have its class added here before probing can return it.
     */
    public static ProbeTable getDefaultProbeTable() {
        ProbeTable probeTable = new ProbeTable();
        probeTable.addPorts(BeiJiaBtDeviceAdapter.class);
        probeTable.addPorts(GmouseBtDeviceAdapter.class);
        probeTable.addPorts(YunZhuoBtDeviceAdapter.class);
        probeTable.addPorts(ClassicBtDeviceAdapter.class);

        return probeTable;
    }

    /**
     * Always returns a one-element list, even when probePort yields null.
     */
    public List<BaseBtDeviceAdapter> findAllPorts(BtDeviceOption option) {
        final List<BaseBtDeviceAdapter> ports = new ArrayList<BaseBtDeviceAdapter>();

        BaseBtDeviceAdapter defaultPort = probePort(option);

        ports.add(defaultPort);

        return ports;
    }

    public BaseBtDeviceAdapter probePort(BtDeviceOption option) {
        if (option == null)
            return null;
        Bundle extra = option.getExtra();
        String module;
        String btName;

        // Missing extras become empty module and name strings rather than null before the table
        // lookup.
        if (extra != null) {
            module = extra.getString(KEY_TARGET_MODULE);
            btName = extra.getString(KEY_TARGET_NAME);
        } else {
            module = "";
            btName = "";
        }

        BaseBtDeviceAdapter result = null;
        Class<? extends BaseBtDeviceAdapter> portClass = mProbeTable.findPort(module, btName);

        if (portClass != null) {
            Log.w(TAG, "probePort portClass == " + portClass.toString());
            // Every reflective failure, including an exception thrown inside the adapter's own
            // constructor, is rethrown as an unchecked RuntimeException. A registered class
            // without a public BtDeviceOption constructor therefore fails at probe time.
            try {
                Constructor<? extends BaseBtDeviceAdapter> ctor = portClass
                        .getConstructor(BtDeviceOption.class);
                result = ctor.newInstance(option);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }

        return result;
    }
}
