// Stand-in for the instrument-service SDK: the readings that the commands of one chain hand on to each other.
package com.rentalix.command.chain;

import com.rentalix.command.chain.provider.GlobalShareProvider;
import com.rentalix.core.bean.AngleResult;
import com.rentalix.core.bean.tp.TpValue;

public class ChainContext {
    public final GlobalShareProvider provider;
    /** Encoder readings and tilt corrections, tenths of a degree. */
    public double rawHz;
    public double rawV;
    public double tiltCross;
    public double tiltLength;
    public double hzCorrection;
    public double vCorrection;
    public AngleResult angle;
    /** Raw slope distance, tenths of a millimetre, and the shot count of the running measurement. */
    public double rawDistance;
    public int shots;
    public TpValue tp;

    public ChainContext(GlobalShareProvider provider) {
        this.provider = provider;
    }
}
