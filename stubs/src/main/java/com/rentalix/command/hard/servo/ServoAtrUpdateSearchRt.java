// Stand-in for the instrument-service SDK: target recognition turns the telescope onto the target in the field.
package com.rentalix.command.hard.servo;

import com.rentalix.command.chain.ChainContext;
import com.rentalix.command.chain.HardCommand;

public class ServoAtrUpdateSearchRt extends HardCommand<Boolean> {
    @Override
    public Boolean execute(ChainContext context) {
        boolean found = context.provider.deviceManage.lockOnTarget();
        context.rawHz = context.provider.deviceManage.hz;
        context.rawV = context.provider.deviceManage.v;
        return found;
    }
}
