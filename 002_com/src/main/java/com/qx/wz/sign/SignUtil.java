package com.qx.wz.sign;

import com.qx.wz.wznativeglue.WzNativeGlueUtil;

/** Signs a REST request with the SDK's native signer. */
public final class SignUtil {
    private SignUtil() {
    }

    public static String buildSignature(SignOptions options) {
        return WzNativeGlueUtil.buildSignature(options.getSignPath(), options.getParams(), options.getTimestamp(),
                options.getAppKey(), options.getAppSecret());
    }
}
