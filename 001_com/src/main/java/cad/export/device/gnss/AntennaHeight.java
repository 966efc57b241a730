/*
 * An antenna height as measured: the measured value, how it was measured (vertical, slant to the
 * rim, along the pole) and the antenna model (phase-centre height and radius).
 */
package cad.export.device.gnss;

import core.gnss.device.data.AntennaInfo;
import core.gnss.device.model.MeasureType;

public class AntennaHeight {
    private double height = 0.0;
    private MeasureType measureType = MeasureType.Pole;
    private AntennaInfo antennaModel = new AntennaInfo();

    public double getMeasuredHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public MeasureType getMeasureType() {
        return measureType;
    }

    public void setMeasureType(MeasureType measureType) {
        this.measureType = measureType;
    }

    public AntennaInfo getAntennaModel() {
        return antennaModel;
    }

    public void setAntennaModel(AntennaInfo antennaModel) {
        this.antennaModel = antennaModel;
    }

    /**
     * Height of the phase centre above the ground mark with the given antenna model (null: this
     * one's): a slant height is first reduced to the vertical over the antenna's radius.
     */
    public double getTotalHeight(AntennaInfo antenna) {
        AntennaInfo model = antenna != null ? antenna : antennaModel;
        double vertical = height;
        if (measureType == MeasureType.Slant) {
            vertical = Math.sqrt(Math.max(0.0, height * height - model.radius * model.radius));
        }
        return vertical + model.height;
    }

    public double getTotalHeight() {
        return getTotalHeight(null);
    }
}
