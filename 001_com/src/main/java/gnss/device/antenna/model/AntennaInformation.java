/*
 * An antenna height worked out from the antenna model, the measured height and how it was measured
 * (the report's names for AntennaHeight's setters), giving the phase-centre height.
 */
package gnss.device.antenna.model;

import cad.export.device.gnss.AntennaHeight;
import core.gnss.device.data.AntennaInfo;
import core.gnss.device.model.MeasureType;

public class AntennaInformation extends AntennaHeight {

    public void setAntenna(AntennaInfo antenna) {
        setAntennaModel(antenna);
    }

    public void setMeasuredHeight(double height) {
        setHeight(height);
    }

    public void setMeasureMode(MeasureType type) {
        setMeasureType(type);
    }

    public MeasureType getMeasureMode() {
        return getMeasureType();
    }

    /** Height of the phase centre above the mark. */
    public double getAntennaHeight() {
        return getTotalHeight();
    }
}
