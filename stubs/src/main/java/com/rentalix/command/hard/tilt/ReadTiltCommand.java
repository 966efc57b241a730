// Stand-in for the instrument-service SDK: reads the two-axis tilt sensor.
package com.rentalix.command.hard.tilt;

import com.rentalix.command.chain.ChainContext;
import com.rentalix.command.chain.HardCommand;

public class ReadTiltCommand extends HardCommand<Void> {
    @Override
    public Void execute(ChainContext context) {
        context.tiltCross = context.provider.deviceManage.tiltCross;
        context.tiltLength = context.provider.deviceManage.tiltLength;
        return null;
    }
}
