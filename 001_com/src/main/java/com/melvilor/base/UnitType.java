/*
 * Lists the length units a user can pick and holds the factors and symbols used to show and enter
 * lengths, areas and volumes in them. Values are carried internally in meters: toMeters and
 * parseToMeters turn input into meters, convertFromMeters turns meters back, and the area pair
 * does the same with squared factors. Each unit gets an integer code at class load, which fromCode
 * maps back, with meter as the fallback.
 */
package com.melvilor.base;

import com.example.surveyor.R;

public enum UnitType {
    UNIT_TYPE_METER(0),
    UNIT_TYPE_FEET_USA(),
    UNIT_TYPE_FEET_IOS(),
    UNIT_TYPE_CENTIMETER(),
    UNIT_TYPE_MILLIMETER(),
    UNIT_TYPE_KILOMETER(),
    UNIT_TYPE_YARDS(),
    UNIT_TYPE_MILES(),
    UNIT_TYPE_NAUTICAL_MILE(),
    UNIT_TYPE_INCH_IOS();

    /**
     * Code 0 for meter, then 1 to 9 in declaration order, so codes equal ordinals. Inserting a
     * constant anywhere but the end renumbers every unit after it and changes what stored codes
     * mean.
     */
    private final int unitCode;

    /**
     * 构造函数
     */
    private UnitType() {
        // Enum constructors may not read the enum's own non-constant static fields, so the running
        // counter lives in a nested class that is initialized on first use. Each no-argument
        // constant takes the counter and advances it: METER leaves it at 1, FEET_USA takes 1 and
        // leaves 2.
        this.unitCode = UnitIndexHolder.nextCode++;
    }

    /**
     * Pins a constant to an explicit code and restarts numbering after it, so later constants
     * declared without an argument continue from code + 1.
     */
    private UnitType(int code) {
        this.unitCode = code;
        UnitIndexHolder.nextCode = code + 1;
    }

    /**
     * Because codes equal ordinals here, 0 to 9 are all found by the index guess; any other code,
     * negative included, returns UNIT_TYPE_METER.
     */
    public static UnitType fromCode(int code) {
        UnitType[] arrayTypes = UnitType.class.getEnumConstants();
        if (code < arrayTypes.length && code >= 0) {
            UnitType item = arrayTypes[code];
            if (item.unitCode == code) {
                return item;
            }
        }

        for (UnitType item : arrayTypes) {
            if (item.unitCode == code) {
                return item;
            }
        }

        // return default value when no type has the code
        return UNIT_TYPE_METER;
    }

    /**
     * Labels come from string resources, so they follow the applied locale; METER shares the
     * default branch.
     */
    public String getDisplayName() {
        switch (this) {
            case UNIT_TYPE_INCH_IOS:
                return AppUtils.getString(R.string.string_unit_type_inch);
            case UNIT_TYPE_CENTIMETER:
                return AppUtils.getString(R.string.string_unit_type_centimeter);
            case UNIT_TYPE_MILLIMETER:
                return AppUtils.getString(R.string.string_unit_type_millimeter);
            case UNIT_TYPE_KILOMETER:
                return AppUtils.getString(R.string.string_unit_type_kilometre);
            case UNIT_TYPE_MILES:
                return AppUtils.getString(R.string.string_unit_type_miles);
            case UNIT_TYPE_NAUTICAL_MILE:
                return AppUtils.getString(R.string.string_unit_type_nautical_miles);
            case UNIT_TYPE_FEET_IOS:
                return AppUtils.getString(R.string.string_unit_type_feet);
            case UNIT_TYPE_FEET_USA:
                return AppUtils.getString(R.string.string_unit_type_us_feet);
            case UNIT_TYPE_YARDS:
                return AppUtils.getString(R.string.string_unit_type_yards);
            case UNIT_TYPE_METER:
            default:
                return AppUtils.getString(R.string.string_unit_type_meter);
        }
    }

    /**
     * UNIT_TYPE_FEET_USA and UNIT_TYPE_FEET_IOS return the same symbol, so a caller cannot tell
     * them apart by it. The meter symbol is chosen by AppUtils.isChineseLanguage on every call.
     */
    public String getSymbol() {
        switch (this) {
            case UNIT_TYPE_INCH_IOS:
                return "in";
            case UNIT_TYPE_CENTIMETER:
                return "cm";
            case UNIT_TYPE_MILLIMETER:
                return "mm";
            case UNIT_TYPE_KILOMETER:
                return "km";
            case UNIT_TYPE_MILES:
                return "mi";
            case UNIT_TYPE_NAUTICAL_MILE:
                return "nmi";
            case UNIT_TYPE_FEET_IOS:
                return "ft";
            case UNIT_TYPE_FEET_USA:
                return "ft";
            case UNIT_TYPE_YARDS:
                return "yd";
            case UNIT_TYPE_METER:
            default:
                if (AppUtils.isChineseLanguage())
                    return "米";
                else
                    return "m";
        }
    }

    /**
     * Parses with NumberParser.parseDouble and scales by this unit's factor; for example, "2.5" in
     * kilometers gives 2500 meters.
     */
    public double parseToMeters(String text) {
        return toMeters(NumberParser.parseDouble(text));
    }

    private static class UnitIndexHolder {
        private static int nextCode;
    }

    public int getUnitCode() {
        return unitCode;
    }

    /**
     * Meters in one of this unit, used by toMeters and areaToMeters; for example, 10 international
     * feet × 0.3048 = 3.048 m.
     */
    public double getMetersPerUnit() {
        switch (this) {
            case UNIT_TYPE_FEET_USA:   // 1200/3937
                return 0.30480060960121920;
            case UNIT_TYPE_MILLIMETER:// 1毫米 = 0.001米
                return 0.001;
            case UNIT_TYPE_INCH_IOS://1英寸 = 0.0254米
                return 0.0254;
            case UNIT_TYPE_CENTIMETER://1厘米 = 0.01米
                return 0.01;
            case UNIT_TYPE_KILOMETER://1千米 = 1000米
                return 1000;
            case UNIT_TYPE_YARDS://1 码= 0.9144 米
                return 0.9144;
            case UNIT_TYPE_FEET_IOS://1英尺 = 0.3048 米
                return 0.3048;
            case UNIT_TYPE_MILES://1 英里=1609.344 米
                return 1609.344;
            case UNIT_TYPE_NAUTICAL_MILE://1 海里=1852 米
                return 1852;
            case UNIT_TYPE_METER:
            default:
                return 1.0;
        }
    }

    /**
     * Yards and both feet have no case here and take 0 through the default branch, the same as
     * meter.
     */
    public int getPrecision() {
        switch (this) {
            case UNIT_TYPE_MILLIMETER:
                return -3;
            case UNIT_TYPE_INCH_IOS:
            case UNIT_TYPE_CENTIMETER:
                return -2;
            case UNIT_TYPE_KILOMETER:
            case UNIT_TYPE_MILES:
            case UNIT_TYPE_NAUTICAL_MILE:
                return 3;
            case UNIT_TYPE_METER:
            default:
                return 0;
        }
    }

    /**
     * Inverse of toMeters, written out per unit instead of dividing by getMetersPerUnit. Metric
     * cases multiply by the reciprocal and the rest divide by the same constant getMetersPerUnit
     * uses, so a round trip returns the input up to rounding.
     */
    public double convertFromMeters(double meters) {
        switch (this) {
            case UNIT_TYPE_METER:
            default:
                return meters;
            case UNIT_TYPE_CENTIMETER:
                return meters * 100.0;
            case UNIT_TYPE_MILLIMETER:
                return meters * 1000.0;
            case UNIT_TYPE_KILOMETER:
                return meters * 0.001;
            case UNIT_TYPE_YARDS:
                return meters / 0.9144;
            case UNIT_TYPE_INCH_IOS:
                return meters / 0.0254;
            case UNIT_TYPE_FEET_IOS:
                return meters / 0.3048;
            case UNIT_TYPE_MILES:
                return meters / 1609.344;
            case UNIT_TYPE_NAUTICAL_MILE:
                return meters / 1852.0;
            // Uses the exact ratio 3937/1200 instead of the rounded factor, so 1200 m gives
            // exactly 3937 US feet.
            case UNIT_TYPE_FEET_USA:
                return meters * 3937.0 / 1200.0;
        }
    }

    public double toMeters(double value) {
        return value * getMetersPerUnit();
    }

    /**
     * Converts square meters into the square of this unit. The international units divide by the
     * squared length factor: 1 m² / 0.09290304 ≈ 10.764 ft², and 1852² = 3429904 for nautical
     * miles.
     */
    public double convertAreaFromMeters(double areaMeters) {
        switch (this) {
            case UNIT_TYPE_METER:
            default:
                return areaMeters;
            case UNIT_TYPE_CENTIMETER:
                return areaMeters * 10000.0;
            case UNIT_TYPE_MILLIMETER:
                return areaMeters * 1000000.0;
            case UNIT_TYPE_KILOMETER:
                return areaMeters * 0.000001;
            case UNIT_TYPE_INCH_IOS:
                return areaMeters / 0.00064516;
            case UNIT_TYPE_FEET_IOS:
                return areaMeters / 0.09290304;
            case UNIT_TYPE_YARDS:
                return areaMeters / 0.83612736;
            case UNIT_TYPE_MILES:
                return areaMeters / 2589988.110336;
            case UNIT_TYPE_NAUTICAL_MILE:
                return areaMeters / 3429904.0;
            case UNIT_TYPE_FEET_USA:
                return areaMeters * 15499969.0 / 1440000.0;
        }
    }

    /**
     * Multiplies by the length factor twice; for example, 2 km² gives 2 × 1000 × 1000 = 2,000,000
     * m².
     */
    public double areaToMeters(double value) {
        return value * getMetersPerUnit() * getMetersPerUnit();
    }

    /**
     * Same switch as getSymbol with a cubed suffix: both feet share one symbol, and the meter
     * symbol depends on the locale check at each call.
     */
    public String getVolumeSymbol() {
        switch (this) {
            case UNIT_TYPE_INCH_IOS:
                return "in³";
            case UNIT_TYPE_CENTIMETER:
                return "cm³";
            case UNIT_TYPE_MILLIMETER:
                return "mm³";
            case UNIT_TYPE_KILOMETER:
                return "km³";
            case UNIT_TYPE_YARDS:
                return "yd³";
            case UNIT_TYPE_MILES:
                return "mi³";
            case UNIT_TYPE_NAUTICAL_MILE:
                return "nmi³";
            case UNIT_TYPE_FEET_IOS:
            case UNIT_TYPE_FEET_USA:
                return "ft³";
            case UNIT_TYPE_METER:
            default:
                if (AppUtils.isChineseLanguage()) {
                    return "米³";
                } else {
                    return "m³";
                }
        }
    }

    public String getAreaSymbol() {
        switch (this) {
            case UNIT_TYPE_INCH_IOS:
                return "in²";
            case UNIT_TYPE_CENTIMETER:
                return "cm²";
            case UNIT_TYPE_MILLIMETER:
                return "mm²";
            case UNIT_TYPE_KILOMETER:
                return "km²";
            case UNIT_TYPE_YARDS:
                return "yd²";
            case UNIT_TYPE_MILES:
                return "mi²";
            case UNIT_TYPE_NAUTICAL_MILE:
                return "nmi²";
            case UNIT_TYPE_FEET_IOS:
            case UNIT_TYPE_FEET_USA:
                return "ft²";
            case UNIT_TYPE_METER:
            default:
                if (AppUtils.isChineseLanguage()) {
                    return "米²";
                } else {
                    return "m²";
                }
        }
    }
}
