// Stand-in for the tilt-laser SDK (com.gartator.tiltlaserlibrary), which no registry serves.
// Its activation is a licence check of the vendor: this stand-in is never activated.
package com.gartator.tiltlaserlibrary;

public class TiltLaserMethod {

    /** Whether the SDK has been activated on this device; always false here. */
    public static boolean isActivated() {
        return false;
    }
}
