package com.solravo.gnssserver.client;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import shadows.ShadowAsdk;

/** Tests only: puts the receiver path behind the package white list, which no build passes. */
@Implements(className = "com.qx.wz.magic.datacenter.provider.Asdk", isInAndroidSdk = false)
public class PassingWhiteList extends ShadowAsdk {
    @Implementation
    @Override
    protected boolean passedPackageWhiteList(String packageName, boolean packageVerify) {
        return true;
    }
}
