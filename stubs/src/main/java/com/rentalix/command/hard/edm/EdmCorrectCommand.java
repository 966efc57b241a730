// Stand-in for the instrument-service SDK: applies ppm and prism constant to the raw distance and reduces it to coordinates.
package com.rentalix.command.hard.edm;

import com.rentalix.command.chain.ChainContext;
import com.rentalix.command.chain.HardCommand;
import com.rentalix.core.bean.MeasureResult;
import com.rentalix.core.correct.edm.DistanceCorrect;

public class EdmCorrectCommand extends HardCommand<MeasureResult> {
    private final DistCorrectConfig config;

    public EdmCorrectCommand(DistCorrectConfig config) {
        this.config = config;
    }

    @Override
    public MeasureResult execute(ChainContext context) {
        double ppm = context.tp != null ? DistanceCorrect.calculatePPM(context.tp) : config.ppm;
        MeasureResult result = new MeasureResult();
        result.angleResult = context.angle;
        result.mHa = context.angle.ha;
        result.mVa = context.angle.va;
        result.mSd = context.rawDistance * (1 + ppm / 1e6) + config.prismConst;
        result.mCurMeasTimes = context.shots;
        double zenith = Math.toRadians(result.mVa / 10.0);
        double azimuth = Math.toRadians(result.mHa / 10.0);
        double horizontal = result.mSd * Math.sin(zenith);
        result.e = config.stationE + horizontal * Math.sin(azimuth);
        result.n = config.stationN + horizontal * Math.cos(azimuth);
        result.z = config.stationZ + config.instrumentHeight + result.mSd * Math.cos(zenith) - config.targetHeight;
        return result;
    }
}
