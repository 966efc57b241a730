// Stand-in for the instrument-service SDK: orients the horizontal circle so that the current reading becomes the given angle.
package com.rentalix.command.hard.fram;

import com.rentalix.command.chain.ChainContext;
import com.rentalix.command.chain.HardCommand;

public class SetAngleCommand extends HardCommand<Void> {
    private final double angle;

    public SetAngleCommand(double tenthDegree) {
        this.angle = tenthDegree;
    }

    @Override
    public Void execute(ChainContext context) {
        context.provider.deviceManage.hzOffset += context.angle.ha - angle;
        return null;
    }
}
