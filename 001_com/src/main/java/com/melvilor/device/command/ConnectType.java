package com.melvilor.device.command;

/** How the instrument is reached. */
public enum ConnectType {
    UNKNOWN,
    BLUETOOTH,
    WIFI,
    UDP_T8PRO,
    REMOTE_SHARED,
    /** The instrument is the device the app runs on. */
    LOCAL,
    LOCAL_RENTALIX_TSAUTO,
    /** No instrument: commands are not sent. */
    DEBUG;

    /** Instruments reached over a link run on their own battery. */
    public boolean hasBattery() {
        return this == BLUETOOTH || this == WIFI || this == UDP_T8PRO || this == REMOTE_SHARED;
    }

    /** With no receiver to apply it, the app keeps the edited configuration itself. */
    public boolean storesConfigLocally() {
        return this == LOCAL || this == DEBUG;
    }
}
