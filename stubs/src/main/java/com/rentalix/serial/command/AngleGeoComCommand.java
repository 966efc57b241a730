// Stand-in for the instrument-service SDK: corrected angles in the service's GeoCOM form (radians).
package com.rentalix.serial.command;

import com.rentalix.aidl.para.TMC;
import com.rentalix.command.chain.ChainContext;
import com.rentalix.command.chain.HardCommand;
import com.rentalix.command.hard.angle.AngleConfig;
import com.rentalix.command.hard.angle.AngleCorrectCommand;
import com.rentalix.core.bean.AngleResult;
import com.rentalix.core.correct.BaseCal;

public class AngleGeoComCommand extends HardCommand<TMC.Angle> {
    private final AngleConfig config;

    public AngleGeoComCommand(AngleConfig config, boolean withTilt) {
        this.config = config;
    }

    @Override
    public TMC.Angle execute(ChainContext context) {
        AngleResult result = AngleCorrectCommand.correct(context, config);
        TMC.Angle angle = new TMC.Angle();
        angle.dHz = BaseCal.TenthDegreeToRadian(result.ha);
        angle.dV = BaseCal.TenthDegreeToRadian(result.va);
        return angle;
    }
}
