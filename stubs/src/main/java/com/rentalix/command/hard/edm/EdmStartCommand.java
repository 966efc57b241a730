// Stand-in for the instrument-service SDK: starts the distance meter.
package com.rentalix.command.hard.edm;

import com.rentalix.command.chain.ChainContext;
import com.rentalix.command.chain.HardCommand;

public class EdmStartCommand extends HardCommand<Void> {
    public EdmStartCommand(DistCorrectConfig config, boolean continuous) {
    }

    @Override
    public Void execute(ChainContext context) {
        context.provider.deviceManage.edmRunning = true;
        context.provider.deviceManage.shots = 0;
        return null;
    }
}
