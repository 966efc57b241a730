/*
 * The tilt sensor a connected receiver carries, as DeviceManager reports it: none, or an
 * electronic bubble of the given make (a higher value is a more capable sensor). The function menu
 * offers the bubble only with a sensor, and runs it before the laser on a South-type bubble or
 * better.
 */
package sdk.survey.device.info;

public enum InclineType {
    None(0),
    Incline_South(1);

    private final int value;

    InclineType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
