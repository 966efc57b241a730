// Stand-in for the instrument-service SDK: turns encoder readings and tilt into corrected, oriented angles.
package com.rentalix.command.hard.angle;

import com.rentalix.command.chain.ChainContext;
import com.rentalix.command.chain.HardCommand;
import com.rentalix.core.bean.AngleResult;
import com.rentalix.service.core.fram.para.SetEnum;

public class AngleCorrectCommand extends HardCommand<AngleResult> {
    private final AngleConfig config;

    public AngleCorrectCommand(AngleConfig config) {
        this.config = config;
    }

    @Override
    public AngleResult execute(ChainContext context) {
        context.angle = correct(context, config);
        return context.angle;
    }

    public static AngleResult correct(ChainContext context, AngleConfig config) {
        AngleResult result = new AngleResult();
        double ha = (context.rawHz + context.hzCorrection - context.provider.deviceManage.hzOffset) % 3600.0;
        result.ha = ha < 0 ? ha + 3600.0 : ha;
        result.va = context.rawV + context.vCorrection;
        result.sideFlag = result.va < 1800.0 ? SetEnum.SideFlag.SIDE_FLAG_I : SetEnum.SideFlag.SIDE_FLAG_II;
        result.mTiltHa = context.tiltCross;
        result.mTiltVa = context.tiltLength;
        result.displayMode = config.vaDisplayMode;
        return result;
    }
}
