// Stand-in for the instrument-service SDK: stops the distance meter.
package com.rentalix.command.hard.edm;

import com.rentalix.command.chain.ChainContext;
import com.rentalix.command.chain.HardCommand;

public class MeaStopCommand extends HardCommand<Void> {
    @Override
    public Void execute(ChainContext context) {
        context.provider.deviceManage.edmRunning = false;
        return null;
    }
}
