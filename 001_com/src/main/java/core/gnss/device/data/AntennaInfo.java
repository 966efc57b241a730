package core.gnss.device.data;

/** An antenna model: its name, phase-centre height (m), radius (m) and the L1/L2 phase centres' offsets above that height. */
public class AntennaInfo {
    public String name = "";
    public double height = 0;
    public double radius = 0;
    public double l1PhaseOffset = 0;
    public double l2PhaseOffset = 0;
}
