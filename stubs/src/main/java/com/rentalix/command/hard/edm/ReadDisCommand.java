// Stand-in for the instrument-service SDK: reads one distance from the running distance meter.
package com.rentalix.command.hard.edm;

import com.rentalix.command.chain.ChainContext;
import com.rentalix.command.chain.CommandException;
import com.rentalix.command.chain.HardCommand;
import com.rentalix.command.chain.provider.InstrumentDevice;

public class ReadDisCommand extends HardCommand<Double> {
    public ReadDisCommand(long timeout) {
    }

    @Override
    public Double execute(ChainContext context) throws CommandException {
        InstrumentDevice device = context.provider.deviceManage;
        if (!device.edmRunning) {
            throw new CommandException(CommandException.EDM_NOT_STARTED, "distance measurement not started");
        }
        double distance = device.measureDistance();
        if (distance < 0) {
            throw new CommandException(CommandException.EDM_NO_SIGNAL, "no return signal");
        }
        context.rawDistance = distance * 10000.0;
        context.shots = ++device.shots;
        return context.rawDistance;
    }
}
