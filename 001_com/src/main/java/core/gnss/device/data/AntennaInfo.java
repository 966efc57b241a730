package core.gnss.device.data;

/** An antenna model: its name, phase-centre height (m) and radius (m). */
public class AntennaInfo {
    public String name = "";
    public double height = 0;
    public double radius = 0;
}
