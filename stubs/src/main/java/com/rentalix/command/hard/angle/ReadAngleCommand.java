// Stand-in for the instrument-service SDK: reads the angle encoders.
package com.rentalix.command.hard.angle;

import com.rentalix.command.chain.ChainContext;
import com.rentalix.command.chain.HardCommand;
import com.rentalix.command.chain.provider.InstrumentDevice;

public class ReadAngleCommand extends HardCommand<Void> {
    @Override
    public Void execute(ChainContext context) {
        InstrumentDevice device = context.provider.deviceManage;
        context.rawHz = device.hz;
        context.rawV = device.v;
        return null;
    }
}
