package app.tps.rentalix;

/**
 * The GIM mini receiver: an NMEA receiver with a laser, an INS mode, a debug output and a record
 * trigger. It keeps what it is told and what it reports; the function menu reads and sets these.
 * The receiver's own command bytes for them are not part of this program.
 */
public class GimMiniReceiver extends NmeaReceiverBase {
    private boolean laserOn = false;
    private boolean debug = false;
    private boolean ready = false;
    /** 2: INS, 0: any other mode. */
    private int insMode = 0;

    public boolean isLaserOn() {
        return laserOn;
    }

    public void setInsMode(int mode) {
        insMode = mode;
    }

    /** Ready to record once it has reported a position. */
    public boolean isReady() {
        return ready;
    }

    /** Asks the receiver to record its current position; it is not ready again until it reports. */
    public void triggerRecord() {
        ready = false;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
