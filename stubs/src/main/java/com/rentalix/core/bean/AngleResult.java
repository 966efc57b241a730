// Stand-in for the instrument-service SDK: corrected angles, tenths of a degree.
package com.rentalix.core.bean;

import com.rentalix.service.core.fram.para.SetEnum;

public class AngleResult {
    public double ha;
    public double va;
    public SetEnum.SideFlag sideFlag;
    public double mTiltHa;
    public double mTiltVa;
    /** The vertical-angle form the settings ask for; va is from the zenith until adjusted. */
    public SetEnum.VaDisplayMode displayMode = SetEnum.VaDisplayMode.VA_ZENITH;
    public boolean vaAdjusted;
}
