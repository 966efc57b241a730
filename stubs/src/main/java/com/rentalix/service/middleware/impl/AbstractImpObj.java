// Stand-in for the instrument-service SDK's base of service implementations: settings, command chains and replies.
package com.rentalix.service.middleware.impl;

import com.rentalix.aidl.bean.Response;
import com.rentalix.command.chain.CommandException;
import com.rentalix.command.chain.CommandTask;
import com.rentalix.command.chain.provider.GlobalShareProvider;
import com.rentalix.command.chain.provider.SettingsProvider;
import com.rentalix.command.hard.angle.AngleConfig;
import com.rentalix.command.hard.edm.DistCorrectConfig;

import java.util.function.Function;

public abstract class AbstractImpObj {
    /** Code of a chain that failed other than by the instrument's refusal. */
    public static final int CODE_CHAIN_FAILED = 1;

    protected final GlobalShareProvider shareProvider;
    protected final SettingsProvider sp;

    protected AbstractImpObj(GlobalShareProvider shareProvider) {
        this.shareProvider = shareProvider;
        this.sp = shareProvider.settings;
    }

    protected CommandTask<Void> createTask() {
        return new CommandTask<>(shareProvider);
    }

    /** Runs the chain; a refused command gives its code. */
    protected <T> Response<T> responseByCall(CommandTask<T> task) {
        try {
            return new Response<>(task.run(), 0, "");
        } catch (CommandException e) {
            return new Response<>(null, e.code, e.getMessage());
        }
    }

    /** Like responseByCall, and any other failure gives CODE_CHAIN_FAILED. */
    protected <T> Response<T> safeCall(CommandTask<T> task) {
        try {
            return responseByCall(task);
        } catch (RuntimeException e) {
            return new Response<>(null, CODE_CHAIN_FAILED, String.valueOf(e.getMessage()));
        }
    }

    protected <T, R> Response<R> convertOut(Response<T> response, Function<T, R> convert) {
        if (!response.isSuccess()) {
            return new Response<>(null, response.errorCode, response.message);
        }
        return new Response<>(convert.apply(response.data), 0, "");
    }

    protected <T> Response<T> responseWithFullInfo(T data, int code, String message) {
        return new Response<>(data, code, message);
    }

    /** The chain's return code without its data. */
    protected Response<Void> convertToResponseWithGRCode(Response<?> response) {
        return new Response<>(null, response.errorCode, response.message);
    }

    protected AngleConfig getAngleConfig() {
        AngleConfig config = new AngleConfig();
        config.tiltSwitch = sp.anglePara.getTiltSwitch().data;
        config.vaDisplayMode = sp.anglePara.getVaDisplayMode().data;
        return config;
    }

    protected DistCorrectConfig getDistCorrectConfig() {
        SettingsProvider.DistCoordPara dist = sp.distCoordPara;
        SettingsProvider.StationPara station = sp.stationPara;
        DistCorrectConfig config = new DistCorrectConfig();
        config.target = dist.getDistTarget().data;
        config.mode = dist.getDistMode().data;
        config.times = dist.getTotalDistTimes().data;
        config.ppm = dist.getPpm().data;
        config.prismConst = dist.getPrismConst().data;
        config.stationN = station.getOCCN().data;
        config.stationE = station.getOCCE().data;
        config.stationZ = station.getOCCZ().data;
        config.instrumentHeight = station.getInsHigh().data;
        config.targetHeight = station.getAimHigh().data;
        return config;
    }
}
