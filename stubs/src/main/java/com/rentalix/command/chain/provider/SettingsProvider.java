// Stand-in for the instrument-service SDK's stored settings (the instrument's FRAM), kept in memory.
package com.rentalix.command.chain.provider;

import com.rentalix.aidl.bean.Response;
import com.rentalix.service.core.fram.para.SetEnum;

public class SettingsProvider {
    public final AnglePara anglePara = new AnglePara();
    public final DistCoordPara distCoordPara = new DistCoordPara();
    public final StationPara stationPara = new StationPara();
    public final PsAtrPara psAtrPara = new PsAtrPara();
    public final FactoryPara factoryPara = new FactoryPara();

    static <T> Response<T> ok(T value) {
        return new Response<>(value, value == null ? 4 : 0, "");
    }

    public static class AnglePara {
        private SetEnum.TiltSwitch tiltSwitch = SetEnum.TiltSwitch.TILT_SWITCH_XY;
        private SetEnum.VaDisplayMode vaDisplayMode = SetEnum.VaDisplayMode.VA_ZENITH;

        public Response<SetEnum.TiltSwitch> getTiltSwitch() { return ok(tiltSwitch); }
        public boolean setTiltSwitch(SetEnum.TiltSwitch value) { tiltSwitch = value; return value != null; }
        public Response<SetEnum.VaDisplayMode> getVaDisplayMode() { return ok(vaDisplayMode); }
    }

    /** Distance settings; the prism constants are in tenths of a millimetre. */
    public static class DistCoordPara {
        private SetEnum.DistMode distMode = SetEnum.DistMode.DIST_MODE_N;
        private SetEnum.DistTarget distTarget = SetEnum.DistTarget.DIST_TARGET_PRISM;
        private Integer totalDistTimes = 1;
        private SetEnum.DistAverageSwitch averageSwitch = SetEnum.DistAverageSwitch.DIST_AVERAGE_SWITCH_OFF;
        private SetEnum.DistRangeStrengthenSwitch strengthenSwitch = SetEnum.DistRangeStrengthenSwitch.DIST_RANGE_STRENGTHEN_SWITCH_OFF;
        private SetEnum.PpmAutoSwitch ppmAutoSwitch = SetEnum.PpmAutoSwitch.PPM_AUTO_SWITCH_OFF;
        private Double temperature = 20.0;
        private Double pressure = 1013.25;
        private Double ppm = 0.0;
        private Integer prismConst = 0;
        private Integer prismAddConst = 0;

        public Response<SetEnum.DistMode> getDistMode() { return ok(distMode); }
        public boolean setDistMode(SetEnum.DistMode value) { distMode = value; return value != null; }
        public Response<SetEnum.DistTarget> getDistTarget() { return ok(distTarget); }
        public boolean setDistTarget(SetEnum.DistTarget value) { distTarget = value; return value != null; }
        public Response<Integer> getTotalDistTimes() { return ok(totalDistTimes); }
        public boolean setTotalDistTimes(Integer value) { totalDistTimes = value; return value != null && value > 0; }
        public Response<SetEnum.DistAverageSwitch> getDistAverageSwitch() { return ok(averageSwitch); }
        public boolean setDistAverageSwitch(SetEnum.DistAverageSwitch value) { averageSwitch = value; return value != null; }
        public Response<SetEnum.DistRangeStrengthenSwitch> getDistRangeStrengthenSwitch() { return ok(strengthenSwitch); }
        public boolean setDistRangeStrengthenSwitch(SetEnum.DistRangeStrengthenSwitch value) { strengthenSwitch = value; return value != null; }
        public Response<SetEnum.PpmAutoSwitch> getPpmAutoSwitch() { return ok(ppmAutoSwitch); }
        public boolean setPpmAutoSwitch(SetEnum.PpmAutoSwitch value) { ppmAutoSwitch = value; return value != null; }
        public Response<Double> getTemperature() { return ok(temperature); }
        public boolean setTemperature(Double value) { temperature = value; return value != null; }
        public Response<Double> getPressure() { return ok(pressure); }
        public boolean setPressure(Double value) { pressure = value; return value != null; }
        public Response<Double> getPpm() { return ok(ppm); }
        public boolean setPpm(Double value) { ppm = value; return value != null; }
        public Response<Integer> getPrismConst() { return ok(prismConst); }
        public boolean setPrismConst(Integer value) { prismConst = value; return value != null; }
        public Response<Integer> getPrismAddConst() { return ok(prismAddConst); }
    }

    /** Station coordinates and heights, tenths of a millimetre. */
    public static class StationPara {
        private Integer occN = 0, occE = 0, occZ = 0, insHigh = 0, aimHigh = 0;

        public Response<Integer> getOCCN() { return ok(occN); }
        public boolean setOCCN(Integer value) { occN = value; return value != null; }
        public Response<Integer> getOCCE() { return ok(occE); }
        public boolean setOCCE(Integer value) { occE = value; return value != null; }
        public Response<Integer> getOCCZ() { return ok(occZ); }
        public boolean setOCCZ(Integer value) { occZ = value; return value != null; }
        public Response<Integer> getInsHigh() { return ok(insHigh); }
        public boolean setInsHigh(Integer value) { insHigh = value; return value != null; }
        public Response<Integer> getAimHigh() { return ok(aimHigh); }
        public boolean setAimHigh(Integer value) { aimHigh = value; return value != null; }
    }

    public static class PsAtrPara {
        private SetEnum.NormalSwitch userAtrState = SetEnum.NormalSwitch.NORMAL_SWITCH_OFF;

        public Response<SetEnum.NormalSwitch> getUserAtrState() { return ok(userAtrState); }
        public boolean setUserAtrState(SetEnum.NormalSwitch value) { userAtrState = value; return value != null; }
    }

    /** Set at the factory: model, serial and fitted parts. */
    public static class FactoryPara {
        public Response<SetEnum.InstrumentType> instrumentType = ok(SetEnum.InstrumentType.NTS_342R10A);
        public Response<String> instrumentSerial = ok("20260001");
        public Response<SetEnum.DownLaserDeviceType> downLaserDeviceType = ok(SetEnum.DownLaserDeviceType.DOWN_LASER_DEVICE_LASER);
        public Response<SetEnum.GuidedLightDevice> isHavingGuidedLight = ok(SetEnum.GuidedLightDevice.GUIDED_LIGHT_DEVICE_OFF);
        public Response<Boolean> isStartRegistrationCode = ok(Boolean.FALSE);
    }
}
