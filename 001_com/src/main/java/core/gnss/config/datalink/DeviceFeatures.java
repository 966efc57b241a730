package core.gnss.config.datalink;

/** Optional features the connected receiver reported, as bits (0x2: it sets its APN itself). */
public class DeviceFeatures {
    public static int flags = 0;
}
