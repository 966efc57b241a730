package com.melvilor.device.command;

import com.melvilor.base.AppProduct;
import com.melvilor.base.AppUtils;

/** Model codes the session reports for receivers that need their own handling. */
public class CommandSupport {
    public static final int TYPE_MODEL_HUASI_GIM_MINI_4 = 4;

    /** Products that drive a total station and no GNSS receiver. */
    public static boolean isTpsOnly() {
        AppProduct product = AppUtils.getAppProduct();
        return product.supportsTps() && !product.supportsGnss();
    }

    /** Setups whose screen orientation the settings force (SystemConfig.getOrientationScreen). */
    public static boolean isOrientationFixed() {
        return isTpsOnly() || AppUtils.getAppProduct().isCadEdition();
    }
}
