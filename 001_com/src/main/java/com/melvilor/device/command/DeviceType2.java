/*
 * Enumerates device types with integer codes and groups them through predicate methods. The
 * constructors assign codes through a private counter: TYPE_NULL is -1, the following constants
 * take 0 up to 15 in declaration order (TYPE_TX_V2 is 15), and TYPE_LOVD and TYPE_FMI_DEBUG are
 * fixed at 254 and 255. fromCode maps a code back to its constant and returns TYPE_NULL for codes
 * that match none.
 */
package com.melvilor.device.command;

public enum DeviceType2 {
    TYPE_NULL(-1),
    TYPE_GOOD_SURVEY,
    TYPE_TX,
    TYPE_GOOD_SURVEY_SDK,
    TYPE_GIM_MINI,
    TYPE_ZX,
    TYPE_SINGULAR,
    TYPE_FMI_ALPHA,
    TYPE_FMI_ZKZT,
    TYPE_GOOD_SURVEY_SDK_,
    TYPE_GOOD_SURVEY_SDK_V2,
    TYPE_GOOD_SURVEY_SDK_V3,
    TYPE_ZX_V2,
    TYPE_FMI_ICEGPS,
    TYPE_SOUTH,
    TYPE_SOUTH_V2,
    TYPE_TX_V2,
    TYPE_LOVD(254),
    TYPE_FMI_DEBUG(255);

    /**
     * Takes the counter's current value and then increments it, so each code is one above the
     * previous constant's.
     */
    DeviceType2() {
        this.code = DeviceTypeCounter.count++;
    }

    DeviceType2(int value) {
        this.code = value;
        DeviceTypeCounter.count = value + 1;
    }

    private static class DeviceTypeCounter
    {
        private static int count = 0;
    }

    private final int code;

    /**
     * The direct index is used only when a constant's ordinal equals its code; otherwise a linear
     * scan over all constants finds the match. Example: fromCode(12) finds TYPE_ZX_V2 (code 11) at
     * index 12, so the scan returns TYPE_FMI_ICEGPS. An unmatched code such as 100, or any code no
     * constant holds, returns TYPE_NULL.
     */
    public static DeviceType2 fromCode(int code) {
        {
            DeviceType2[] levels = DeviceType2.class.getEnumConstants();
            if (code < levels.length && code >= 0) {
                if (levels[code].code == code) {
                    return levels[code];
                }
            }
        }

        for (DeviceType2 level : DeviceType2.class.getEnumConstants()) {
            if (level.code == code) {
                return level;
            }
        }
        return TYPE_NULL;
    }

    public boolean isLegacyProtocol()
    {
        switch (this)
        {
            case TYPE_ZX:
            case TYPE_SINGULAR:
            case TYPE_ZX_V2:
            case TYPE_SOUTH:
            case TYPE_SOUTH_V2:
                return true;

            // Besides the listed types, every FMI type also qualifies through isFmiType.
            default:
                return isFmiType();
        }
    }

    public boolean supportsSurveyProtocol()
    {
        switch (this)
        {
            case TYPE_TX:
            case TYPE_TX_V2:
            case TYPE_ZX_V2:
            case TYPE_SOUTH_V2:
            case TYPE_GOOD_SURVEY:
            case TYPE_GOOD_SURVEY_SDK_:
            case TYPE_GOOD_SURVEY_SDK_V2:
            case TYPE_GOOD_SURVEY_SDK_V3:

            case TYPE_FMI_ZKZT:
            case TYPE_FMI_ALPHA:
            case TYPE_FMI_ICEGPS:
                return true;

            default:
                return false;
        }
    }

    /**
     * Only TYPE_LOVD and TYPE_GIM_MINI are refused; every other constant, TYPE_NULL included, is
     * allowed.
     */
    public boolean isLocalModeAllowed()
    {
        switch (this)
        {
            case TYPE_LOVD:
            case TYPE_GIM_MINI:
                return false;

            default:
                return true;
        }
    }

    public boolean isGartaTorSdk()
    {
        switch (this)
        {
            case TYPE_GOOD_SURVEY_SDK:
            case TYPE_GOOD_SURVEY_SDK_:
            case TYPE_GOOD_SURVEY_SDK_V2:
            case TYPE_GOOD_SURVEY_SDK_V3:
                return true;

            default:
                return false;
        }
    }

    /**
     * A broader group than isTx, which matches only TYPE_TX and TYPE_TX_V2.
     */
    public boolean isTxType()
    {
        switch (this)
        {
            case TYPE_TX:
            case TYPE_TX_V2:
            case TYPE_ZX_V2:
            case TYPE_SOUTH_V2:

            case TYPE_GOOD_SURVEY_SDK:
            case TYPE_GOOD_SURVEY_SDK_:
            case TYPE_GOOD_SURVEY_SDK_V2:
            case TYPE_GOOD_SURVEY_SDK_V3:

            case TYPE_ZX:
            case TYPE_SOUTH:
            case TYPE_FMI_ALPHA:
                return true;

            default:
                return false;
        }
    }

    public boolean isTx()
    {
        return (this == TYPE_TX || this == TYPE_TX_V2);
    }

    public boolean isFmiType()
    {
        switch (this)
        {
            case TYPE_FMI_ZKZT:
            case TYPE_FMI_ALPHA:
            case TYPE_FMI_ICEGPS:
                return true;

            default:
                return false;
        }
    }

    public boolean isAdvancedModel()
    {
        switch (this)
        {
            case TYPE_TX:
            case TYPE_TX_V2:
            case TYPE_ZX_V2:

            case TYPE_GOOD_SURVEY_SDK_:
            case TYPE_GOOD_SURVEY_SDK_V2:
            case TYPE_GOOD_SURVEY_SDK_V3:

            case TYPE_FMI_ZKZT:
            case TYPE_FMI_ALPHA:
            case TYPE_FMI_ICEGPS:
                return true;

            default:
                return false;
        }
    }

    /** TYPE_NULL is a receiver without a laser. */
    public boolean hasLaser() {
        return this != TYPE_NULL;
    }

    /** Lasers with a camera the laser screens show (TX, ZX V2, the FMI types). */
    public boolean hasCamera() {
        return isTx() || isFmiType() || this == TYPE_ZX_V2;
    }

    /** Lasers whose camera is reached on the receiver's own Wi-Fi (Good Survey, TX). */
    public boolean requiresWifi() {
        return this == TYPE_GOOD_SURVEY || isTx();
    }

    /** Lasers that survey points on their own (Good Survey and its SDK types, TX). */
    public boolean isLaserSurveyType() {
        return this == TYPE_GOOD_SURVEY || isGartaTorSdk() || isTx();
    }

    public int getCode() {
        return code;
    }
}
