/* The maker whose build of the app runs, from the product the app was built as. */
package com.melvilor.software.settings;

import com.melvilor.base.AppUtils;
import com.melvilor.device.command.FactoryType;

public class SoftwareDeviceManager {
    private static final SoftwareDeviceManager instance = new SoftwareDeviceManager();

    public static SoftwareDeviceManager getInstance() {
        return instance;
    }

    public FactoryType getFactoryType() {
        switch (AppUtils.getAppProduct()) {
            case APP_ID_SURVEY_ALPHA_SURPRO_RU:
                return FactoryType.TYPE_FACTORY_ALPHA;
            case APP_ID_SURVEY_SINGULAR_PAD:
                return FactoryType.TYPE_FACTORY_SINGULAR;
            default:
                return FactoryType.TYPE_FACTORY_NULL;
        }
    }
}
