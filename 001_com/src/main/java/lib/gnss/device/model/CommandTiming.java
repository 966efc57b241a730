package lib.gnss.device.model;

/** How often a driver's settings commands are tried before they count as unanswered. */
public class CommandTiming {
    public static int retryCount = 3;
}
