package core.gnss.device.data;

import core.gnss.device.model.MeasureType;

/** A static (raw data) recording: point name, PDOP limit, interval (ms) and antenna height. */
public class StaticParams {
    public String pointName = "";
    public double pdopLimit = 6;
    public int interval = 5000;
    public final CorsConfig.AntennaHeight antenna = new CorsConfig.AntennaHeight();

    public void update(StaticParams other) {
        pointName = other.pointName;
        pdopLimit = other.pdopLimit;
        interval = other.interval;
        antenna.setMeasureType(other.antenna.getMeasureType());
        antenna.setHeight(other.antenna.getHeight());
    }
}
