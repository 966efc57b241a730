/*
 * Holds on/off flags for six constellations, all on by default except SBAS. toString and parse
 * turn them into and out of comma text of 0 and 1 in the fixed order GPS, BeiDou, GLONASS,
 * Galileo, QZSS, SBAS, so text from one reads back into the same flags. setMask copies another
 * mask's flags into this one.
 */
package lib.gnss.device.model;

/** Which constellations the receiver tracks. */
public class GnssMask {
    public boolean gpsEnabled = true;
    public boolean beidouEnabled = true;
    public boolean glonassEnabled = true;
    public boolean galileoEnabled = true;
    public boolean qzssEnabled = true;
    public boolean sbasEnabled = false;

    public boolean isBeidouEnabled() {
        return beidouEnabled;
    }

    public boolean isSbasEnabled() {
        return sbasEnabled;
    }

    /**
     * Copies field by field, so this object keeps its identity for whoever holds it; a null other
     * throws NullPointerException.
     */
    public void setMask(GnssMask other) {
        gpsEnabled = other.gpsEnabled;
        beidouEnabled = other.beidouEnabled;
        glonassEnabled = other.glonassEnabled;
        galileoEnabled = other.galileoEnabled;
        qzssEnabled = other.qzssEnabled;
        sbasEnabled = other.sbasEnabled;
    }

    /** "gps,bds,glo,gal,qzss,sbas" as 0/1 flags. */
    @Override
    public String toString() {
        return (gpsEnabled ? 1 : 0) + "," + (beidouEnabled ? 1 : 0) + "," + (glonassEnabled ? 1 : 0) + ","
                + (galileoEnabled ? 1 : 0) + "," + (qzssEnabled ? 1 : 0) + "," + (sbasEnabled ? 1 : 0);
    }

    public static GnssMask parse(String text) {
        GnssMask mask = new GnssMask();
        // Null text gives an empty array, so defaults stay. Only exactly six fields are read;
        // String.split drops trailing empty fields, so "1,1,1,1,1," counts as five and also keeps
        // the defaults. Only the exact text "1" turns a flag on: "1,0,1,1,0,1" sets BeiDou and
        // QZSS off, and "true" or " 1" reads as off.
        String[] flags = text == null ? new String[0] : text.split(",");
        if (flags.length == 6) {
            mask.gpsEnabled = flags[0].equals("1");
            mask.beidouEnabled = flags[1].equals("1");
            mask.glonassEnabled = flags[2].equals("1");
            mask.galileoEnabled = flags[3].equals("1");
            mask.qzssEnabled = flags[4].equals("1");
            mask.sbasEnabled = flags[5].equals("1");
        }
        return mask;
    }
}
