package com.melvilor.software.settings;

/** How the receiver's position is measured: plain antenna, inertial (INS) tilt, or camera/laser tilt survey. */
public enum SensorMode {
    MODE_SENSOR_NULL(0),
    MODE_SENSOR_INS(1),
    TiltSurvey(2),
    /** Tilt by the receiver's electronic inclinometer (South receivers). */
    Incline_South(3);

    private final int value;

    SensorMode(int value) {
        this.value = value;
    }

    /** The function menu's sensor-mode button shows the mode in force: off (grey), INS (green), tilt (blue). */
    public int getIconId() {
        switch (this) {
            case MODE_SENSOR_INS:
                return com.example.surveyor.R.drawable.icon_sensor_mode_ins;
            case MODE_SENSOR_NULL:
                return com.example.surveyor.R.drawable.icon_sensor_mode_null;
            default:
                return com.example.surveyor.R.drawable.icon_sensor_mode_tilt;
        }
    }

    public int getValue() {
        return value;
    }

    /** Unknown values give MODE_SENSOR_NULL. */
    public static SensorMode fromValue(int value) {
        for (SensorMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return MODE_SENSOR_NULL;
    }
}
