/*
 * A dual-antenna heading set-up; any of the low 8 bits of flags set means the baseline (length,
 * heading) is the one entered by the user, not the receiver's.
 */
package com.melvilor.software.settings;

public class HeadingConfig {
    public int flags = 0;
}
