package com.melvilor.network;

import com.melvilor.device.ntrip.NtripManager;

/** The app's own network link to the correction caster, which a newly connected receiver resets. */
public class NetworkManager {
    private static final NetworkManager instance = new NetworkManager();

    public static NetworkManager getInstance() {
        return instance;
    }

    /** Connects the correction client again with the saved profile (when it runs). */
    public void reset() {
        NtripManager.getInstance().reload();
    }
}
