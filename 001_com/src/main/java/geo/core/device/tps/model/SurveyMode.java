package geo.core.device.tps.model;

/**
 * What the total station measures on each shot: nothing, angles only, or a distance in one of its
 * modes. The value is what settings files and the instrument's TS text carry.
 */
public enum SurveyMode {
    MODE_SURVEY_NULL(0),
    MODE_SURVEY_AZIMUTH(1),
    MODE_SURVEY_DISTANCE(2),
    MODE_SURVEY_DISTANCE_PRECISION(3),
    MODE_SURVEY_DISTANCE_AVERAGE(4),
    MODE_SURVEY_DISTANCE_TRACKING(5),
    MODE_SURVEY_DISTANCE_SKETCHY(6);

    private final int value;

    SurveyMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The mode as the measure-mode dialog lists it, e.g. "Distance precision". */
    public String getName() {
        String words = name().substring("MODE_SURVEY_".length()).replace('_', ' ').toLowerCase();
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }

    public boolean isDistance() {
        return value >= MODE_SURVEY_DISTANCE.value;
    }

    /** Unknown values give MODE_SURVEY_NULL. */
    public static SurveyMode fromValue(int value) {
        for (SurveyMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return MODE_SURVEY_NULL;
    }
}
