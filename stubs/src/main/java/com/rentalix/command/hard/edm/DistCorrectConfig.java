// Stand-in for the instrument-service SDK: the distance settings a measurement runs with (lengths in tenths of a millimetre).
package com.rentalix.command.hard.edm;

import com.rentalix.service.core.fram.para.SetEnum;

public class DistCorrectConfig {
    public SetEnum.DistTarget target;
    public SetEnum.DistMode mode;
    public int times;
    public double ppm;
    public double prismConst;
    public double stationN, stationE, stationZ, instrumentHeight, targetHeight;
}
