// Stand-in for the instrument-service SDK: tilt corrections of the angles (length tilt on V; with both axes, cross tilt on Hz).
package com.rentalix.command.hard.tilt;

import com.rentalix.command.chain.ChainContext;
import com.rentalix.command.chain.HardCommand;
import com.rentalix.service.core.fram.para.SetEnum;

public class TiltCorrectCommand extends HardCommand<Void> {
    @Override
    public Void execute(ChainContext context) {
        context.vCorrection = context.tiltLength;
        if (context.provider.settings.anglePara.getTiltSwitch().data == SetEnum.TiltSwitch.TILT_SWITCH_XY) {
            double zenith = Math.toRadians(context.rawV / 10.0);
            context.hzCorrection = context.tiltCross / Math.tan(zenith);
        }
        return null;
    }
}
