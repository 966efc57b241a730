// Stand-in for the instrument-service SDK: stops the servo motors.
package com.rentalix.command.hard.servo;

import com.rentalix.command.chain.ChainContext;
import com.rentalix.command.chain.HardCommand;

public class ServoStopCommand extends HardCommand<Void> {
    @Override
    public Void execute(ChainContext context) {
        return null;
    }
}
