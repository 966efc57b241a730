package com.qx.wz.deviceadapter.bluetooth;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Which Bluetooth adapter serves which device: each adapter class names, through its static
 * getSupportedDevices(), the modules it serves and the device names in each.
 */
public class ProbeTable {
    private final Map<String, Map<String, Class<? extends BaseBtDeviceAdapter>>> mTable = new LinkedHashMap<>();

    /** Registers the modules and device names the adapter class supports. */
    @SuppressWarnings("unchecked")
    public ProbeTable addPorts(Class<? extends BaseBtDeviceAdapter> portClass) {
        Map<String, String[]> devices;
        try {
            Method method = portClass.getMethod("getSupportedDevices");
            devices = (Map<String, String[]>) method.invoke(null);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException(portClass + " does not name its supported devices", e);
        }
        for (Map.Entry<String, String[]> entry : devices.entrySet()) {
            Map<String, Class<? extends BaseBtDeviceAdapter>> names = mTable.get(entry.getKey());
            if (names == null) {
                names = new LinkedHashMap<>();
                mTable.put(entry.getKey(), names);
            }
            for (String name : entry.getValue()) {
                names.put(name, portClass);
            }
        }
        return this;
    }

    /**
     * The adapter for a module, by device name: the one whose name starts the given name, else the
     * module's first; null for an unknown module.
     */
    public Class<? extends BaseBtDeviceAdapter> findPort(String module, String btName) {
        Map<String, Class<? extends BaseBtDeviceAdapter>> names = mTable.get(module);
        if (names == null || names.isEmpty()) {
            return null;
        }
        if (btName != null) {
            for (Map.Entry<String, Class<? extends BaseBtDeviceAdapter>> entry : names.entrySet()) {
                if (btName.startsWith(entry.getKey())) {
                    return entry.getValue();
                }
            }
        }
        return names.values().iterator().next();
    }
}
