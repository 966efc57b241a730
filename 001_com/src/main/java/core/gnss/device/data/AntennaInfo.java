package core.gnss.device.data;

import com.example.surveyor.R;

/**
 * An antenna model: its name, phase-centre height (m), radius (m) and the L1/L2 phase centres'
 * offsets above that height, and the picture shown for it.
 */
public class AntennaInfo {
    public String name = "";
    public double height = 0;
    public double radius = 0;
    public double l1PhaseOffset = 0;
    public double l2PhaseOffset = 0;

    public int getImageResId() {
        return R.drawable.icon_antenna;
    }
}
