/*
 * Declares the measurement calls. Getters return a Response carrying a TMC value, setters return a
 * Response<Void> that carries only the error code, and measurement reads take a timeout and an
 * InclinePrg. Through IMLibClient's proxy, every call goes out by its method name and parameter
 * types. Renaming a method or changing a parameter type therefore changes what the service side
 * must match.
 */
package com.rentalix.aidl.func;

import com.rentalix.aidl.bean.Response;
import com.rentalix.aidl.para.TMC;

/** Measurement and calculation service of the instrument. Angles in radians, lengths in metres. */
public interface ITMCService {
    Response<Void> doMeasure(TMC.MeasurePrg command, TMC.InclinePrg mode);

    Response<Void> stopMeasureAndMotor();

    Response<TMC.AngSwitch> getAngSwitch();

    /**
     * The name differs from getAngSwitch, and the proxy sends it as written.
     */
    Response<Void> setAngleSwitch(TMC.AngSwitch onOff);

    Response<TMC.Angle> getAngle1(TMC.InclinePrg mode);

    Response<TMC.HVAngle> getAngle5(TMC.InclinePrg mode);

    Response<TMC.AtomsTemperature> getAtmCorr();

    Response<Void> setAtmCorr(TMC.AtomsTemperature atomsTemperature);

    Response<Double> getAtmPpm();

    Response<Void> setAtmPpm(double ppm);

    Response<Double> getPpmTp(TMC.AtomsTemperature atomsTemperature);

    Response<TMC.PpmAutoSwitch> getPpmAutoSwitchOn();

    Response<Void> setPpmAutoSwitchOn(TMC.PpmAutoSwitch onOff);

    Response<TMC.Coordinate> getCoordinate(long timeout, TMC.InclinePrg mode);

    Response<Integer> getEdmAvgTimesForNTS();

    Response<Void> setEdmAvgTimesForNTS(int times);

    Response<TMC.EdmMode> getEdmMode();

    Response<Void> setEdmMode(TMC.EdmMode mode);

    Response<TMC.EdmModeForNTS> getEdmModeForNTS();

    Response<Void> setEdmModeForNTS(TMC.EdmModeForNTS nts);

    Response<TMC.Face> getFace();

    Response<TMC.FullMeaBean> getFullMeas(long timeout, TMC.InclinePrg inclinePrg);

    Response<TMC.FullMeaBean> getFullMeasForNTS(long timeout, TMC.InclinePrg prg);

    Response<TMC.SimpleMeaBean> getSimpleMea(long timeout, TMC.InclinePrg inclinePrg);

    Response<TMC.Height> getHeight();

    Response<Void> setHeight(double height);

    Response<TMC.TiltSwitch> getInclineSwitch();

    /**
     * The name differs from getInclineSwitch, and the proxy sends it as written, so the service
     * must answer to setInlineSwitch.
     */
    Response<Void> setInlineSwitch(TMC.TiltSwitch onOff);

    Response<Double> getPrismCorr();

    Response<Void> setPrismCorr(double prismCorr);

    Response<TMC.SlopDistCorr> getSlopeDistCorr();

    Response<TMC.Station> getStation();

    Response<Void> setStation(TMC.Station station);

    Response<Void> setOrientation(double orientation);
}
