/* How points are staked out: the farthest target still staked (m), the stake mode, and the display mode (1 shows front/back and left/right for railways); kept with the project. */
package com.melvilor.project.settings;

public class StakeoutSettings extends ProjectIniSettings {
    private static final StakeoutSettings instance = new StakeoutSettings();

    private StakeoutSettings() {
        super("Stakeout.ini");
    }

    public static StakeoutSettings getInstance() {
        return instance;
    }

    public double getStakeoutLimit() { return file().getDouble("[StakeoutLimit]", 10000000000.0); }
    public void setStakeoutLimit(double value) { file().setDouble("[StakeoutLimit]", value); }
    public void setStakeoutMode(int value) { file().setInt("[StakeoutMode]", value); }
    public int getDisplayMode() { return file().getInt("[DisplayMode]", 0); }
}
