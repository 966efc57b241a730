package com.melvilor.device.ntrip;

/** Which client fetches the corrections: a caster named by the CORS profile, or a vendor account. */
public enum NtripMode {
    MODE_NTRIP,
    MODE_ALLY_NAV
}
