package com.melvilor.device.tps.command;

/** What the connected total station reported about itself. */
public class TpsDeviceInfo {
    public static String model = "";
    public static String serialNumber = "";
    public static String softwareVersion = "";
    /** Battery level as the instrument sends it. */
    public static String power = "";

    /** An instrument driven through its device API streams angles on its own clock. */
    public boolean isFixedAzimuthInterval() {
        return TpsCommandSender.getInstance().getConnectType() == com.melvilor.device.command.ConnectType.LOCAL_RENTALIX_TSAUTO;
    }
}
