// Stand-in for the instrument-service SDK's shared provider: the instrument's hardware, its stored settings and shared values.
package com.rentalix.command.chain.provider;

import java.util.HashMap;
import java.util.Map;

public class GlobalShareProvider {
    public final InstrumentDevice deviceManage = new InstrumentDevice();
    public final SettingsProvider settings = new SettingsProvider();
    private final Map<String, Object> values = new HashMap<>();

    public void bindValue(String key, Object value) {
        values.put(key, value);
    }

    public Object getValue(String key) {
        return values.get(key);
    }
}
