package com.melvelia.sdk.types;

/** How the account key is issued: an app key or a device-specific key. */
public enum KeyType {
    QXWZ_SDK_KEY_TYPE_AK(0),
    QXWZ_SDK_KEY_TYPE_DSK(1);

    private final int value;

    KeyType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
