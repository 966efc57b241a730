/*
 * The LOVD receiver's switches that the function menu reads and flips: its laser, which the menu
 * shows as on or off, and its debug output (the GGA debug function toggles it).
 */
package sdk.survey.device.receiver;

public class LovdReceiver {
    public static boolean laserEnabled;
    public static boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }
}
