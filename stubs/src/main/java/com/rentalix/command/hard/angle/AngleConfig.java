// Stand-in for the instrument-service SDK: the angle settings a correction runs with.
package com.rentalix.command.hard.angle;

import com.rentalix.service.core.fram.para.SetEnum;

public class AngleConfig {
    public SetEnum.TiltSwitch tiltSwitch;
    public SetEnum.VaDisplayMode vaDisplayMode;
}
