/*
 * Implements ITMCService by turning each call into one of two things: a chain of hardware commands
 * built with createTask().pack(...) and run through responseByCall or safeCall, or plain reads and
 * writes of stored settings held in sp (anglePara, distCoordPara, stationPara). Chain results are
 * mapped into TMC beans inside convertOut lambdas. Settings results are wrapped with
 * responseWithFullInfo(data, code, message). Values crossing the interface pass through BaseCal
 * converters, so callers see meters and radians while stored and device values stay in the units
 * those helpers convert from. The setters here change the settings that later measurement chains
 * test in their ifWhen predicates. So a call such as setInlineSwitch or setPpmAutoSwitchOn decides
 * which commands the next measurement runs.
 */
package com.rentalix.service.middleware.impl

import com.rentalix.aidl.bean.Response
import com.rentalix.aidl.func.ITMCService
import com.rentalix.aidl.para.TMC
import com.rentalix.command.chain.provider.GlobalShareProvider
import com.rentalix.command.hard.angle.AngleCorrectCommand
import com.rentalix.command.hard.angle.ReadAngleCommand
import com.rentalix.command.hard.edm.EdmCorrectCommand
import com.rentalix.command.hard.edm.EdmStartCommand
import com.rentalix.command.hard.edm.MeaStopCommand
import com.rentalix.command.hard.edm.ReadDisCommand
import com.rentalix.command.hard.fram.SetAngleCommand
import com.rentalix.command.hard.servo.ServoAtrUpdateSearchRt
import com.rentalix.command.hard.servo.ServoStopCommand
import com.rentalix.command.hard.tilt.ReadTiltCommand
import com.rentalix.command.hard.tilt.TiltCorrectCommand
import com.rentalix.command.hard.tp.ReadTpCommand
import com.rentalix.core.bean.tp.TpValue
import com.rentalix.core.correct.BaseCal
import com.rentalix.core.correct.edm.DistanceCorrect
import com.rentalix.serial.command.AngleGeoComCommand
import com.rentalix.serial.middleware.annotation.ImpClass
import com.rentalix.service.core.fram.para.SetEnum.DistAverageSwitch
import com.rentalix.service.core.fram.para.SetEnum.DistAverageSwitch.DIST_AVERAGE_SWITCH_OFF
import com.rentalix.service.core.fram.para.SetEnum.DistAverageSwitch.DIST_AVERAGE_SWITCH_ON
import com.rentalix.service.core.fram.para.SetEnum.DistMode
import com.rentalix.service.core.fram.para.SetEnum.DistMode.DIST_MODE_N
import com.rentalix.service.core.fram.para.SetEnum.DistMode.DIST_MODE_SERIES
import com.rentalix.service.core.fram.para.SetEnum.DistMode.DIST_MODE_TRACK
import com.rentalix.service.core.fram.para.SetEnum.DistRangeStrengthenSwitch
import com.rentalix.service.core.fram.para.SetEnum.DistRangeStrengthenSwitch.DIST_RANGE_STRENGTHEN_SWITCH_OFF
import com.rentalix.service.core.fram.para.SetEnum.DistRangeStrengthenSwitch.DIST_RANGE_STRENGTHEN_SWITCH_ON
import com.rentalix.service.core.fram.para.SetEnum.DistTarget
import com.rentalix.service.core.fram.para.SetEnum.DistTarget.DIST_TARGET_NO_PRISM
import com.rentalix.service.core.fram.para.SetEnum.DistTarget.DIST_TARGET_PRISM
import com.rentalix.service.core.fram.para.SetEnum.DistTarget.DIST_TARGET_REFLEX
import com.rentalix.service.core.fram.para.SetEnum.NormalSwitch.NORMAL_SWITCH_ON
import com.rentalix.service.core.fram.para.SetEnum.PpmAutoSwitch.PPM_AUTO_SWITCH_OFF
import com.rentalix.service.core.fram.para.SetEnum.PpmAutoSwitch.PPM_AUTO_SWITCH_ON
import com.rentalix.service.core.fram.para.SetEnum.SideFlag.SIDE_FLAG_I
import com.rentalix.service.core.fram.para.SetEnum.TiltSwitch
import com.rentalix.service.core.fram.para.SetEnum.TiltSwitch.TILT_SWITCH_OFF
import com.rentalix.service.core.fram.para.SetEnum.TiltSwitch.TILT_SWITCH_X
import com.rentalix.service.core.fram.para.SetEnum.TiltSwitch.TILT_SWITCH_XY
import com.rentalix.service.middleware.adjustToM
import com.rentalix.service.middleware.adjustVaDisplayMode
import java.util.Locale

/**
 * Registered through ImpClass as the implementation of ITMCService; sp and the task helpers come
 * from AbstractImpObj, built from the shared provider.
 */
@ImpClass(ITMCService::class)
class ImpTmcObject(shareProvider: GlobalShareProvider) : AbstractImpObj(shareProvider), ITMCService {
    /**
     * Only three program values reach the hardware. TMC_STOP and TMC_CLEAR both send the same
     * MeaStopCommand, and TMC_DEF_DIST starts the EDM with the current distance configuration.
     * Every other value returns code 2 at once without sending anything.
     */
    override fun doMeasure(command: TMC.MeasurePrg, mode: TMC.InclinePrg): Response<Void> {
        return when (command) {
            TMC.MeasurePrg.TMC_STOP, TMC.MeasurePrg.TMC_CLEAR -> {//结束测量
                val conversion = createTask().pack(MeaStopCommand())
                convertToResponseWithGRCode(responseByCall(conversion))
            }
            TMC.MeasurePrg.TMC_DEF_DIST -> {//距离测量原始数据
                // The EDM start uses getDistCorrectConfig(), so it runs with whatever distance
                // settings setEdmMode, setAtmCorr and related setters last stored.
                val conversion = createTask().pack(EdmStartCommand(getDistCorrectConfig(), false))
                convertToResponseWithGRCode(responseByCall(conversion))
            }
            else -> {//暂未实现
                // The unimplemented programs answer with code 2 and null data, not an exception,
                // so callers must check the code.
                responseWithFullInfo(null, 2, "")
            }
        }
    }

    /** Stops the distance meter and the servo motors together. */
    override fun stopMeasureAndMotor(): Response<Void> {
        return convertToResponseWithGRCode(responseByCall(createTask().pack(MeaStopCommand()).pack(ServoStopCommand())))
    }

    /**
     * Returns a default-constructed AngSwitch with code 0. No stored setting is read, which
     * matches setAngleSwitch storing nothing.
     */
    override fun getAngSwitch(): Response<TMC.AngSwitch> {
        return responseWithFullInfo(TMC.AngSwitch(), 0, "")
    }

    /**
     * Reads the raw angle, optionally adds tilt reading and tilt correction, then ends with
     * AngleGeoComCommand, whose result is the returned data. safeCall is used here instead of
     * responseByCall, and a null result is mapped to code 8722 below.
     */
    override fun getAngle1(mode: TMC.InclinePrg): Response<TMC.Angle> {
        val response = safeCall(
            createTask()
                .pack(ReadAngleCommand())
                .ifWhen { sp.anglePara.getTiltSwitch().data !== TILT_SWITCH_OFF }
                .pack(ReadTiltCommand())
                .pack(TiltCorrectCommand())
                .ifClose()
                    //返回组码
                .pack(AngleGeoComCommand(getAngleConfig(), true))
        )
        // Any response whose data is null, whatever its original code, is replaced by code 8722
        // with null data. A non-null response is returned unchanged, including its own code.
        return if (response.data == null) {
            responseWithFullInfo(null, 8722, "")
        } else {
            response
        }
    }

    /**
     * Builds a horizontal/vertical angle reading. The order is raw angle, optional tilt pair,
     * optional ATR update, then AngleCorrectCommand last, so the correction is the final step
     * before conversion.
     */
    override fun getAngle5(mode: TMC.InclinePrg): Response<TMC.HVAngle> {
        val conversion = createTask()
                .pack(ReadAngleCommand())
                .ifWhen { sp.anglePara.getTiltSwitch().data !== TILT_SWITCH_OFF }
                .pack(ReadTiltCommand())
                .pack(TiltCorrectCommand())
                .ifClose()
                .ifWhen { sp.psAtrPara.getUserAtrState().data === NORMAL_SWITCH_ON }
                .pack(ServoAtrUpdateSearchRt())
                .ifClose()
                .pack(AngleCorrectCommand(getAngleConfig()))

        return convertOut(responseByCall(conversion)) {

            val out = TMC.HVAngle()

            // The vertical-angle display mode is read here, at conversion time, and applied to the
            // corrected result before va is converted. The returned dv therefore follows the
            // current display setting, not the raw vertical angle.
            val sideFlag = sp.anglePara.getVaDisplayMode()
            adjustVaDisplayMode(it, sideFlag)

            out.dha = BaseCal.TenthDegreeToRadian(it.ha)
            out.dv = BaseCal.TenthDegreeToRadian(it.va)
            out
        }
    }

    /**
     * With automatic ppm on, pressure and temperature come from a live ReadTpCommand. With it off,
     * they come from the stored settings. In the stored case both reads must succeed; if either
     * fails the result is code 4 with null data, never a half-filled bean.
     */
    override fun getAtmCorr(): Response<TMC.AtomsTemperature> {
        val ppmAuto = sp.distCoordPara.getPpmAutoSwitch().data === PPM_AUTO_SWITCH_ON
        val out = TMC.AtomsTemperature()
        if (ppmAuto) {
            val conversion = createTask()
                    .pack(ReadTpCommand())
            return convertOut(responseByCall(conversion)) {
                out.dPressure = it.mPressure
                out.dDryTemperature = it.mTemperature
                out
            }
        } else {
            val public = sp.distCoordPara
            val pressureResult = public.getPressure()
            val temperatureResult = public.getTemperature()

            if (pressureResult.isSuccess && temperatureResult.isSuccess) {
                // Stored pressure and temperature are copied as read, without BaseCal conversion,
                // unlike the length settings elsewhere in this class.
                out.dPressure = pressureResult.data.toDouble()
                out.dDryTemperature = temperatureResult.data.toDouble()
                return responseWithFullInfo(out, 0, "")
            } else {
                return responseWithFullInfo(null, 4, "")
            }
        }
    }

    /**
     * Automatic mode computes ppm from a fresh temperature/pressure reading through
     * DistanceCorrect.calculatePPM and returns it unrounded. Manual mode returns the stored ppm
     * rounded to one decimal.
     */
    override fun getAtmPpm(): Response<Double> {
        val ppmAuto = sp.distCoordPara.getPpmAutoSwitch().data === PPM_AUTO_SWITCH_ON

        var ppmValue = TpValue()

        if (ppmAuto) {
            val conversion = createTask()
                    .pack(ReadTpCommand())
            return convertOut(responseByCall(conversion)) {
                DistanceCorrect.calculatePPM(it)
            }
        } else {
            val public = sp.distCoordPara
            val ppmResult = public.getPpm()

            return if (ppmResult.isSuccess) {
                val ans = String.format(Locale.ENGLISH,"%.1f", ppmResult.data).toDouble()
                responseWithFullInfo(ans, 0, "")
            } else {
                responseWithFullInfo(null, 4, "")
            }
        }
    }

    /**
     * Full coordinate chain: distance (with the caller's timeout), raw angle, optional tilt pair,
     * angle correction, optional temperature/pressure read when automatic ppm is on, then EDM
     * correction. The angle and atmosphere steps come before EdmCorrectCommand in the chain.
     */
    override fun getCoordinate(timeout: Long, mode: TMC.InclinePrg): Response<TMC.Coordinate> {
        val conversion = createTask()
                .pack(ReadDisCommand(timeout))
                .pack(ReadAngleCommand())
                .ifWhen { sp.anglePara.getTiltSwitch().data !== TILT_SWITCH_OFF }
                .pack(ReadTiltCommand())
                .pack(TiltCorrectCommand())
                .ifClose()
                .pack(AngleCorrectCommand(getAngleConfig()))
                .ifWhen { sp.distCoordPara.getPpmAutoSwitch().data === PPM_AUTO_SWITCH_ON }
                .pack(ReadTpCommand())
                .ifClose()
                .pack(EdmCorrectCommand(getDistCorrectConfig()))
        return convertOut(responseByCall(conversion)) {

            // adjustToM is applied before the e, n and z fields are copied into the output.
            it.adjustToM()

            val out = TMC.Coordinate()
            out.dE = it.e
            out.dN = it.n
            out.dH = it.z
            // Both time fields take the local wall clock at conversion time, not a device
            // timestamp; the two separate currentTimeMillis calls can differ by a millisecond.
            out.CoordTime = System.currentTimeMillis()
            out.CoordContTime = System.currentTimeMillis()
            out
        }
    }

    /**
     * Returns the stored total distance-measurement count as an Int with code 0, or code 4 with
     * null data when the read fails.
     */
    override fun getEdmAvgTimesForNTS(): Response<Int> {
        val countResult = sp.distCoordPara.getTotalDistTimes()
        return if (countResult.isSuccess) {
            val count = countResult.data as Int
            responseWithFullInfo(count, 0, "")
        } else {
            responseWithFullInfo(null, 4, "")
        }
    }

    /**
     * Rebuilds a single EdmMode from five stored settings. Each if tests a different combination,
     * and no two combinations can hold together, so at most one assignment fires. Any state that
     * matches none stays EDM_MODE_NOT_USED. For example, prism target, DIST_MODE_SERIES and times
     * 10 gives EDM_MODE_NOT_USED, because EDM_CONT_STANDARD needs times exactly 255.
     */
    override fun getEdmMode(): Response<TMC.EdmMode> {
        val distMode: DistMode? = sp.distCoordPara.getDistMode().data
        val distTarget: DistTarget? = sp.distCoordPara.getDistTarget().data
        val times: Int? = sp.distCoordPara.getTotalDistTimes().data
        val disRangeStrengthen: DistRangeStrengthenSwitch? = sp.distCoordPara.getDistRangeStrengthenSwitch().data
        val average: DistAverageSwitch? = sp.distCoordPara.getDistAverageSwitch().data
        var mode = TMC.EdmMode.EDM_MODE_NOT_USED
        // times == 1 compares a nullable Int, so a failed read (null) never matches, and the
        // single-shot modes fall through to EDM_MODE_NOT_USED.
        if (distTarget === DIST_TARGET_REFLEX && distMode === DIST_MODE_N && times == 1 && average === DIST_AVERAGE_SWITCH_OFF && disRangeStrengthen === DIST_RANGE_STRENGTHEN_SWITCH_OFF)
        //测量一次反光片
            mode = TMC.EdmMode.EDM_SINGLE_TAPE

        if (distTarget === DIST_TARGET_PRISM && distMode === DIST_MODE_N && times == 1 && average === DIST_AVERAGE_SWITCH_OFF && disRangeStrengthen === DIST_RANGE_STRENGTHEN_SWITCH_OFF)
        //棱镜测量一次
            mode = TMC.EdmMode.EDM_SINGLE_STANDARD

        // Differs from the EDM_SINGLE_STANDARD test only in the range-strengthen switch being on.
        // Prism, N mode, 1 time, average off and strengthen on therefore reports
        // EDM_SINGLE_LRANGE.
        if (distTarget === DIST_TARGET_PRISM && distMode === DIST_MODE_N && times == 1 && average === DIST_AVERAGE_SWITCH_OFF && disRangeStrengthen === DIST_RANGE_STRENGTHEN_SWITCH_ON)
        //棱镜强光模式测量一次
            mode = TMC.EdmMode.EDM_SINGLE_LRANGE

        if (distTarget === DIST_TARGET_NO_PRISM && distMode === DIST_MODE_N && times == 1 && average === DIST_AVERAGE_SWITCH_OFF && disRangeStrengthen === DIST_RANGE_STRENGTHEN_SWITCH_OFF)
        //无棱镜测量一次
            mode = TMC.EdmMode.EDM_SINGLE_SRANGE

        if (distTarget === DIST_TARGET_PRISM && distMode === DIST_MODE_SERIES && times == 255 && average === DIST_AVERAGE_SWITCH_OFF && disRangeStrengthen === DIST_RANGE_STRENGTHEN_SWITCH_OFF)
        //连续测量
            mode = TMC.EdmMode.EDM_CONT_STANDARD

        // The track and average modes do not test times, mirroring setEdmMode, which leaves the
        // stored count untouched for them.
        if (distTarget === DIST_TARGET_PRISM && distMode === DIST_MODE_TRACK && average === DIST_AVERAGE_SWITCH_OFF && disRangeStrengthen === DIST_RANGE_STRENGTHEN_SWITCH_OFF)
        //快速测量
            mode = TMC.EdmMode.EDM_CONT_DYNAMIC


        if (distTarget === DIST_TARGET_NO_PRISM && distMode === DIST_MODE_TRACK && average === DIST_AVERAGE_SWITCH_OFF && disRangeStrengthen === DIST_RANGE_STRENGTHEN_SWITCH_OFF)
        //持续快速测量无棱镜
            mode = TMC.EdmMode.EDM_CONT_REFLESS

        if (distTarget === DIST_TARGET_PRISM && distMode === DIST_MODE_N && average === DIST_AVERAGE_SWITCH_ON && disRangeStrengthen === DIST_RANGE_STRENGTHEN_SWITCH_OFF)
        //不关心测量次数 连续测量，平均后返回结果
            mode = TMC.EdmMode.EDM_AVERAGE_IR

        if (distTarget === DIST_TARGET_NO_PRISM && distMode === DIST_MODE_N && average === DIST_AVERAGE_SWITCH_ON && disRangeStrengthen === DIST_RANGE_STRENGTHEN_SWITCH_OFF)
        //无棱镜连续测量，平均后返回结果
            mode = TMC.EdmMode.EDM_AVERAGE_SR

        if (distTarget === DIST_TARGET_PRISM && distMode === DIST_MODE_N && average === DIST_AVERAGE_SWITCH_ON && disRangeStrengthen === DIST_RANGE_STRENGTHEN_SWITCH_ON)
        //不关心测量次数，棱镜强光模式下连续测量，平均后返回结果
            mode = TMC.EdmMode.EDM_AVERAGE_LR

        return responseWithFullInfo(mode, 0, "")
    }

    /**
     * Maps only the stored distance mode and averaging switch to the NTS mode. DIST_MODE_N becomes
     * N_TIMES, or AVERAGE when averaging is on. Track and series map directly. A null or any other
     * mode keeps the initial N_TIMES.
     */
    override fun getEdmModeForNTS(): Response<TMC.EdmModeForNTS> {
        val distMode: DistMode? = sp.distCoordPara.getDistMode().data
        val times: Int? = sp.distCoordPara.getTotalDistTimes().data
        val average: DistAverageSwitch? = sp.distCoordPara.getDistAverageSwitch().data
        var mode = TMC.EdmModeForNTS.NTS_EDM_MODE_N_TIMES
        when (distMode) {
            DIST_MODE_N -> {
                mode = TMC.EdmModeForNTS.NTS_EDM_MODE_N_TIMES
                if (average === DIST_AVERAGE_SWITCH_ON)
                    mode = TMC.EdmModeForNTS.NTS_EDM_MODE_AVERAGE//连续后取平均
            }
            DIST_MODE_TRACK -> mode = TMC.EdmModeForNTS.NTS_EDM_MODE_CONT_TRACK
            DIST_MODE_SERIES -> mode = TMC.EdmModeForNTS.NTS_EDM_MODE_CONT
            else -> {
            }
        }
        return responseWithFullInfo(mode, 0, "")
    }

    /**
     * Reads and corrects the angle, then reports face 1 only when the corrected side flag is
     * SIDE_FLAG_I; every other flag, including one never set, reports face 2.
     */
    override fun getFace(): Response<TMC.Face> {
        return convertOut(responseByCall(createTask()
                .pack(ReadAngleCommand())
                .pack(AngleCorrectCommand(getAngleConfig())))) {
            if (it.sideFlag === SIDE_FLAG_I)
                TMC.Face.TMC_FACE_1
            else
                TMC.Face.TMC_FACE_2
        }
    }

    /**
     * Uses the same command chain as getCoordinate. The display-mode adjustment and adjustToM run
     * on the result before any field is copied.
     */
    override fun getFullMeas(timeout: Long, inclinePrg: TMC.InclinePrg): Response<TMC.FullMeaBean> {
        return convertOut(responseByCall(createTask()
                .pack(ReadDisCommand(timeout))
                .pack(ReadAngleCommand())
                .ifWhen { sp.anglePara.getTiltSwitch().data !== TILT_SWITCH_OFF }
                .pack(ReadTiltCommand())
                .pack(TiltCorrectCommand())
                .ifClose()
                .pack(AngleCorrectCommand(getAngleConfig()))
                .ifWhen { sp.distCoordPara.getPpmAutoSwitch().data === PPM_AUTO_SWITCH_ON }
                .pack(ReadTpCommand())
                .ifClose()
                .pack(EdmCorrectCommand(getDistCorrectConfig())))) {

            it.adjustVaDisplayMode()
            it.adjustToM()

            val out = TMC.FullMeaBean()
            out.rdHzAngle = BaseCal.TenthDegreeToRadian(it.mHa)
            out.rdVAngle = BaseCal.TenthDegreeToRadian(it.mVa)
            // The accuracy angle is always 0 and N/E/H are always 0 here. Only angles, tilts,
            // measurement count and slope distance come from the device result.
            out.rdAccuracyAngle = 0.toDouble()
            // The cross and length inclinations come from the tilt values carried in angleResult;
            // tilt values are only read when the tilt switch was not off for this chain.
            out.rdCrossIncl = BaseCal.TenthDegreeToRadian(it.angleResult.mTiltHa)
            out.rdLengthIncl = BaseCal.TenthDegreeToRadian(it.angleResult.mTiltVa)
            out.rdDistTime = it.mCurMeasTimes.toDouble()
            out.rdSlopeDist = it.mSd
            out.dN = 0.0
            out.dE = 0.0
            out.dH = 0.0

            out
        }
    }

    /**
     * Same chain and conversion as getFullMeas. The one difference is that N, E and H are filled
     * from the adjusted result rather than set to 0.
     */
    override fun getFullMeasForNTS(timeout: Long, prg: TMC.InclinePrg?): Response<TMC.FullMeaBean> {
        return convertOut(responseByCall(createTask()
                .pack(ReadDisCommand(timeout))
                .pack(ReadAngleCommand())
                .ifWhen { sp.anglePara.getTiltSwitch().data !== TILT_SWITCH_OFF }
                .pack(ReadTiltCommand())
                .pack(TiltCorrectCommand())
                .ifClose()
                .pack(AngleCorrectCommand(getAngleConfig()))
                .ifWhen { sp.distCoordPara.getPpmAutoSwitch().data === PPM_AUTO_SWITCH_ON }
                .pack(ReadTpCommand())
                .ifClose()
                .pack(EdmCorrectCommand(getDistCorrectConfig())))) {

            it.adjustVaDisplayMode()
            it.adjustToM()

            val out = TMC.FullMeaBean()
            out.rdHzAngle = BaseCal.TenthDegreeToRadian(it.mHa)
            out.rdVAngle = BaseCal.TenthDegreeToRadian(it.mVa)
            out.rdAccuracyAngle = 0.toDouble()
            out.rdCrossIncl = BaseCal.TenthDegreeToRadian(it.angleResult.mTiltHa)
            out.rdLengthIncl = BaseCal.TenthDegreeToRadian(it.angleResult.mTiltVa)
            out.rdDistTime = it.mCurMeasTimes.toDouble()
            out.rdSlopeDist = it.mSd
            out.dN = it.n
            out.dE = it.e
            out.dH = it.z

            out
        }
    }

    /**
     * Returns the stored aim height converted by BaseCal.tenthMillimeter2meter; a failed read
     * gives code 4 with null data.
     */
    override fun getHeight(): Response<TMC.Height> {
        val aimHigh = sp.stationPara.getAimHigh()
        if (aimHigh.isSuccess) {
            val meter = BaseCal.tenthMillimeter2meter(aimHigh.data.toDouble())
            val out = TMC.Height()
            out.dHr = meter
            return responseWithFullInfo(out, 0, "")
        } else {
            return responseWithFullInfo(null, 4, "")
        }
    }

    /**
     * Translates the stored tilt enum into the TMC enum through three independent equality checks
     * that each keep the previous value when they don't match. A stored value that is none of OFF,
     * X or XY therefore reports TILT_SWITCH_OFF.
     */
    override fun getInclineSwitch(): Response<TMC.TiltSwitch> {
        val ts = sp.anglePara.getTiltSwitch()
        if (ts.isSuccess) {
            var switch = TMC.TiltSwitch.TILT_SWITCH_OFF
            switch = if ((ts.data as TiltSwitch).equals(TILT_SWITCH_OFF)) {
                TMC.TiltSwitch.TILT_SWITCH_OFF
            } else {
                switch
            }

            switch = if ((ts.data as TiltSwitch).equals(TILT_SWITCH_X)) {
                TMC.TiltSwitch.TILT_SWITCH_X
            } else {
                switch
            }

            switch = if ((ts.data as TiltSwitch).equals(TILT_SWITCH_XY)) {
                TMC.TiltSwitch.TILT_SWITCH_XY
            } else {
                switch
            }
            return responseWithFullInfo(switch, 0, "")
        } else {
            return responseWithFullInfo(null, 4, "")
        }
    }

    /**
     * Only the stored PPM_AUTO_SWITCH_ON maps to ON; any other successfully read value reports
     * OFF.
     */
    override fun getPpmAutoSwitchOn(): Response<TMC.PpmAutoSwitch> {
        val onOff = sp.distCoordPara.getPpmAutoSwitch()
        if (onOff.isSuccess) {
            var ppm = TMC.PpmAutoSwitch.PPM_AUTO_SWITCH_OFF
            if (onOff.data === PPM_AUTO_SWITCH_ON) {
                ppm = TMC.PpmAutoSwitch.PPM_AUTO_SWITCH_ON
            }
            return responseWithFullInfo(ppm, 0, "")
        } else {
            return responseWithFullInfo(null, 4, "")
        }
    }

    /**
     * Checks the caller's values before computing ppm. The bounds are inclusive: -22 °C and 60 °C
     * pass, -22.1 °C does not, and pressure must lie within 560 to 1066 hPa. Temperature is
     * checked first, so when both are out of range only the temperature message is returned.
     */
    override fun getPpmTp(atomsTemperature: TMC.AtomsTemperature): Response<Double> {
        val tp = TpValue()
        val temp = atomsTemperature.dDryTemperature
        if (temp < -22 || temp > 60) {
            return responseWithFullInfo(null, 4, "温度值请设置在-22~60 ℃之间")
        }
        val pre = atomsTemperature.dPressure
        if (pre < 560 || pre > 1066) {
            return responseWithFullInfo(null, 4, "气压值请设置在560~1066 hPa之间")
        }
        tp.mTemperature = temp
        tp.mPressure = pre
        // Nothing is stored and no hardware is used; this only runs DistanceCorrect.calculatePPM
        // on the given values. setAtmCorr uses the same calculation but also saves the result.
        val ans = DistanceCorrect.calculatePPM(tp)
        return responseWithFullInfo(ans, 0, "")
    }

    /**
     * Reads the prism constant (getPrismConst), which setPrismCorr writes; getSlopeDistCorr reads
     * a different stored value, getPrismAddConst.
     */
    override fun getPrismCorr(): Response<Double> {
        val prismConst = sp.distCoordPara.getPrismConst()
        return if (prismConst.isSuccess) {
            val res = BaseCal.tenthMillimeter2meter(prismConst.data.toDouble())
            responseWithFullInfo(res, 0, "")
        } else {
            responseWithFullInfo(null, 4, "")
        }
    }

    /**
     * Same measurement chain as getFullMeas, but only the horizontal and vertical angles and the
     * slope distance are copied out.
     */
    override fun getSimpleMea(timeout: Long, inclinePrg: TMC.InclinePrg): Response<TMC.SimpleMeaBean> {
        return convertOut(responseByCall(createTask()
                .pack(ReadDisCommand(timeout))
                .pack(ReadAngleCommand())
                .ifWhen { sp.anglePara.getTiltSwitch().data !== TILT_SWITCH_OFF }
                .pack(ReadTiltCommand())
                .pack(TiltCorrectCommand())
                .ifClose()
                .pack(AngleCorrectCommand(getAngleConfig()))
                .ifWhen { sp.distCoordPara.getPpmAutoSwitch().data === PPM_AUTO_SWITCH_ON }
                .pack(ReadTpCommand())
                .ifClose()
                .pack(EdmCorrectCommand(getDistCorrectConfig())))) {

            it.adjustVaDisplayMode()
            it.adjustToM()

            val out = TMC.SimpleMeaBean()
            // The nested angle bean is created explicitly, because its fields are assigned on the
            // next lines.
            out.angle = TMC.HVAngle()
            out.angle.dha = BaseCal.TenthDegreeToRadian(it.mHa)
            out.angle.dv = BaseCal.TenthDegreeToRadian(it.mVa)
            out.dSlopeDistance = it.mSd
            out
        }
    }

    /**
     * Succeeds only when both the prism additive constant and the ppm read succeed. The prism
     * value goes through tenthMillimeter2meter, while ppm is copied as stored.
     */
    override fun getSlopeDistCorr(): Response<TMC.SlopDistCorr> {
        val slopDistCorr = TMC.SlopDistCorr()
        val prismCorr = sp.distCoordPara.getPrismAddConst()
        val ppmCorr = sp.distCoordPara.getPpm()

        return if (prismCorr.isSuccess && ppmCorr.isSuccess) {
            slopDistCorr.dPrismCorr = BaseCal.tenthMillimeter2meter(sp.distCoordPara.getPrismAddConst().data.toDouble())
            slopDistCorr.dPpmCorr = sp.distCoordPara.getPpm().data.toDouble()
            responseWithFullInfo(slopDistCorr, 0, "")
        } else {
            responseWithFullInfo(null, 4, "")
        }
    }

    /**
     * Each of the four station values (instrument height and N/E/Z occupation coordinates) is
     * converted with tenthMillimeter2meter, and the result is code 0, or code 4 with null data
     * when any of the four reads fails.
     */
    override fun getStation(): Response<TMC.Station> {
        val para = sp.stationPara
        val out = TMC.Station()
        if (!(para.getInsHigh().isSuccess && para.getOCCN().isSuccess && para.getOCCE().isSuccess && para.getOCCZ().isSuccess))
            return responseWithFullInfo(null, 4, "")
        out.dhi = BaseCal.tenthMillimeter2meter(para.getInsHigh().data.toDouble())
        out.dn0 = BaseCal.tenthMillimeter2meter(para.getOCCN().data.toDouble())
        out.de0 = BaseCal.tenthMillimeter2meter(para.getOCCE().data.toDouble())
        out.dh0 = BaseCal.tenthMillimeter2meter(para.getOCCZ().data.toDouble())
        return responseWithFullInfo(out, 0, "")
    }

    override fun setAngleSwitch(onOff: TMC.AngSwitch): Response<Void> {
        return responseWithFullInfo(null, 0, "")
    }

    /**
     * Stores temperature and pressure, then stores the ppm calculated from those same two values.
     * The && chain stops at the first setter that returns false, so ppm is only recomputed when
     * both stores succeed. This method does not undo a store that already succeeded before a later
     * one failed.
     */
    override fun setAtmCorr(atomsTemperature: TMC.AtomsTemperature): Response<Void> {
        val public = sp.distCoordPara
        val setTemperatureAndPressure = public.setTemperature(atomsTemperature.dDryTemperature)
                && public.setPressure(atomsTemperature.dPressure)
        val tp = TpValue()
        tp.mTemperature = atomsTemperature.dDryTemperature
        tp.mPressure = atomsTemperature.dPressure
        val setPPm = setTemperatureAndPressure && sp.distCoordPara.setPpm(DistanceCorrect.calculatePPM(tp))
        if (setPPm) {
            return responseWithFullInfo(null, 0, "")
        } else {
            return responseWithFullInfo(null, 4, "")
        }
    }

    /**
     * Stores the given ppm as is, with no range check, and reports code 4 when the setter returns
     * false.
     */
    override fun setAtmPpm(ppm: Double): Response<Void> {
        if (sp.distCoordPara.setPpm(ppm)) {
            return responseWithFullInfo(null, 0, "")
        } else {
            return responseWithFullInfo(null, 4, "")
        }
    }

    override fun setEdmAvgTimesForNTS(times: Int): Response<Void> {
        if (sp.distCoordPara.setTotalDistTimes(times)) {
            return responseWithFullInfo(null, 0, "")
        } else {
            return responseWithFullInfo(null, 4, "")
        }
    }

    /**
     * Starts from the stored values so that fields a mode leaves alone keep their current value
     * and are written back unchanged. EDM_CONT_DYNAMIC, EDM_CONT_REFLESS and the three average
     * modes do not set times. For example, with a stored count of 3, choosing EDM_AVERAGE_IR
     * writes times 3 again.
     */
    override fun setEdmMode(mode: TMC.EdmMode): Response<Void> {
        var distMode: DistMode? = sp.distCoordPara.getDistMode().data
        var distTarget: DistTarget? = sp.distCoordPara.getDistTarget().data
        var times = sp.distCoordPara.getTotalDistTimes().data
        var disRangeStrengthen: DistRangeStrengthenSwitch? = sp.distCoordPara.getDistRangeStrengthenSwitch().data
        var average: DistAverageSwitch? = sp.distCoordPara.getDistAverageSwitch().data
        when (mode) {
            // EDM_PRECISE_TAPE writes the same settings as EDM_SINGLE_TAPE, so a later getEdmMode
            // reports EDM_SINGLE_TAPE for it.
            TMC.EdmMode.EDM_SINGLE_TAPE, TMC.EdmMode.EDM_PRECISE_TAPE -> {//测量一次反光片
                distTarget = DIST_TARGET_REFLEX
                distMode = DIST_MODE_N
                times = 1
                average = DIST_AVERAGE_SWITCH_OFF
                disRangeStrengthen = DIST_RANGE_STRENGTHEN_SWITCH_OFF
            }
            TMC.EdmMode.EDM_SINGLE_STANDARD -> {//棱镜测量一次
                distTarget = DIST_TARGET_PRISM
                distMode = DIST_MODE_N
                times = 1
                average = DIST_AVERAGE_SWITCH_OFF
                disRangeStrengthen = DIST_RANGE_STRENGTHEN_SWITCH_OFF
            }
            TMC.EdmMode.EDM_SINGLE_LRANGE -> {//棱镜强光模式测量一次
                distTarget = DIST_TARGET_PRISM
                distMode = DIST_MODE_N
                times = 1
                average = DIST_AVERAGE_SWITCH_OFF
                disRangeStrengthen = DIST_RANGE_STRENGTHEN_SWITCH_ON
            }
            TMC.EdmMode.EDM_SINGLE_SRANGE -> {//无棱镜测量一次
                distTarget = DIST_TARGET_NO_PRISM
                distMode = DIST_MODE_N
                times = 1
                average = DIST_AVERAGE_SWITCH_OFF
                disRangeStrengthen = DIST_RANGE_STRENGTHEN_SWITCH_OFF
            }
            TMC.EdmMode.EDM_CONT_STANDARD -> {//棱镜连续测量
                distTarget = DIST_TARGET_PRISM
                distMode = DIST_MODE_SERIES
                // The count 255 is what getEdmMode requires to report EDM_CONT_STANDARD, so the
                // two methods must keep this number in step.
                times = 255
                average = DIST_AVERAGE_SWITCH_OFF
                disRangeStrengthen = DIST_RANGE_STRENGTHEN_SWITCH_OFF
            }
            // This mode returns code 5 before any setter runs, so the stored settings stay as they
            // were.
            TMC.EdmMode.EDM_CONT_FAST -> return responseWithFullInfo(null, 5, "")
            TMC.EdmMode.EDM_CONT_DYNAMIC -> {//棱镜快速测量
                distTarget = DIST_TARGET_PRISM
                distMode = DIST_MODE_TRACK
                average = DIST_AVERAGE_SWITCH_OFF
                disRangeStrengthen = DIST_RANGE_STRENGTHEN_SWITCH_OFF
            }
            TMC.EdmMode.EDM_CONT_REFLESS -> {//无棱镜快速测量
                distTarget = DIST_TARGET_NO_PRISM
                distMode = DIST_MODE_TRACK
                average = DIST_AVERAGE_SWITCH_OFF
                disRangeStrengthen = DIST_RANGE_STRENGTHEN_SWITCH_OFF
            }
            TMC.EdmMode.EDM_AVERAGE_IR -> {//棱镜连续测量后取平均
                distTarget = DIST_TARGET_PRISM
                distMode = DIST_MODE_N
                average = DIST_AVERAGE_SWITCH_ON
                disRangeStrengthen = DIST_RANGE_STRENGTHEN_SWITCH_OFF
            }
            TMC.EdmMode.EDM_AVERAGE_SR -> {//无棱镜连续测量后取平均
                distTarget = DIST_TARGET_NO_PRISM
                distMode = DIST_MODE_N
                average = DIST_AVERAGE_SWITCH_ON
                disRangeStrengthen = DIST_RANGE_STRENGTHEN_SWITCH_OFF
            }
            TMC.EdmMode.EDM_AVERAGE_LR -> {//不关心测量次数，棱镜强光模式下连续测量，平均后返回结果
                distTarget = DIST_TARGET_PRISM
                distMode = DIST_MODE_N
                average = DIST_AVERAGE_SWITCH_ON
                disRangeStrengthen = DIST_RANGE_STRENGTHEN_SWITCH_ON
            }
            // These three modes also return code 5 without writing anything.
            TMC.EdmMode.EDM_MODE_NOT_USED, TMC.EdmMode.EDM_SINGLE_FAST, TMC.EdmMode.EDM_PRECISE_IR -> return responseWithFullInfo(null, 5, "")
        }

        // The five setters run in this order and stop at the first false. Settings written before
        // the failure stay changed, and the result is code 4.
        val res = (sp.distCoordPara.setDistMode(distMode)
                && sp.distCoordPara.setDistTarget(distTarget)
                && sp.distCoordPara.setTotalDistTimes(times)
                && sp.distCoordPara.setDistAverageSwitch(average)
                && sp.distCoordPara.setDistRangeStrengthenSwitch(disRangeStrengthen))
        return if (res) responseWithFullInfo(null, 0, "") else responseWithFullInfo(null, 4, "")
    }

    /**
     * Changes only the distance mode and averaging switch; the count is read and written back
     * unchanged. A null or unmatched nts keeps the stored mode and averaging value. The setter
     * results are not checked, so this always answers code 0.
     */
    override fun setEdmModeForNTS(nts: TMC.EdmModeForNTS?): Response<Void> {
        val distMode = sp.distCoordPara.getDistMode().data

        val times = sp.distCoordPara.getTotalDistTimes().data
        var average: DistAverageSwitch? = sp.distCoordPara.getDistAverageSwitch().data
        var ans = distMode
        when (nts) {
            TMC.EdmModeForNTS.NTS_EDM_MODE_N_TIMES -> {
                average = DIST_AVERAGE_SWITCH_OFF
                ans = DIST_MODE_N
            }
            TMC.EdmModeForNTS.NTS_EDM_MODE_CONT -> {
                average = DIST_AVERAGE_SWITCH_OFF
                ans = DIST_MODE_SERIES
            }
            TMC.EdmModeForNTS.NTS_EDM_MODE_CONT_TRACK -> {
                average = DIST_AVERAGE_SWITCH_OFF
                ans = DIST_MODE_TRACK
            }
            TMC.EdmModeForNTS.NTS_EDM_MODE_AVERAGE -> {
                average = DIST_AVERAGE_SWITCH_ON
                ans = DIST_MODE_N
            }
            else -> {
            }
        }
        sp.distCoordPara.setDistMode(ans)
        sp.distCoordPara.setTotalDistTimes(times)
        sp.distCoordPara.setDistAverageSwitch(average)
        return responseWithFullInfo(null, 0, "")
    }

    /**
     * Converts meters with BaseCal.meter2tenthMillimeter before storing, the reverse of the
     * conversion getHeight applies.
     */
    override fun setHeight(height: Double): Response<Void> {
        val ans = BaseCal.meter2tenthMillimeter(height)
        return if (sp.stationPara.setAimHigh(ans)) responseWithFullInfo(null, 0, "")
        else responseWithFullInfo(null, 4, "")
    }

    /**
     * Only X and XY map to their stored counterparts; OFF and any other value store
     * TILT_SWITCH_OFF. The setter result is not checked and code 0 is always returned.
     */
    override fun setInlineSwitch(onOff: TMC.TiltSwitch): Response<Void> {
        var switch = TILT_SWITCH_OFF
        when (onOff) {
            TMC.TiltSwitch.TILT_SWITCH_X -> switch = TILT_SWITCH_X
            TMC.TiltSwitch.TILT_SWITCH_XY -> switch = TILT_SWITCH_XY
            else -> {
            }
        }
        sp.anglePara.setTiltSwitch(switch)
        return responseWithFullInfo(null, 0, "")
    }

    /**
     * The orientation in radians is converted with BaseCal.RadianToTenthDegree. The chain then
     * reads tilt when enabled, reads and corrects the angle, and sends SetAngleCommand last.
     * Unlike the measurement chains, the tilt commands come before ReadAngleCommand here.
     */
    override fun setOrientation(orientation: Double): Response<Void> {
        val input = BaseCal.RadianToTenthDegree(orientation)
        val response = createTask()
                .ifWhen { sp.anglePara.getTiltSwitch().data !== TILT_SWITCH_OFF }
                .pack(ReadTiltCommand())
                .pack(TiltCorrectCommand())
                .ifClose()
                .pack(ReadAngleCommand())
                .pack(AngleCorrectCommand(getAngleConfig()))
                .pack(SetAngleCommand(input))

        // Only the chain's error code is passed on; its data is dropped.
        return responseWithFullInfo(null, responseByCall(response).errorCode, "")
    }

    /**
     * Only PPM_AUTO_SWITCH_ON turns automatic ppm on; every other value stores OFF. This switch
     * decides whether the measurement chains add ReadTpCommand.
     */
    override fun setPpmAutoSwitchOn(onOff: TMC.PpmAutoSwitch): Response<Void> {
        var switch = PPM_AUTO_SWITCH_OFF
        when (onOff) {
            TMC.PpmAutoSwitch.PPM_AUTO_SWITCH_ON -> switch = PPM_AUTO_SWITCH_ON
            else -> {
            }
        }
        return if (sp.distCoordPara.setPpmAutoSwitch(switch)) responseWithFullInfo(null, 0, "")
        else responseWithFullInfo(null, 4, "")
    }

    /**
     * Writes the prism constant that getPrismCorr reads back, after converting meters with
     * meter2tenthMillimeter.
     */
    override fun setPrismCorr(prismCorr: Double): Response<Void> {
        return if (sp.distCoordPara.setPrismConst(BaseCal.meter2tenthMillimeter(prismCorr)))
            responseWithFullInfo(null, 0, "")
        else responseWithFullInfo(null, 4, "")
    }

    /**
     * All four values are converted before any write. They are then stored in the order N, E, Z,
     * instrument height, stopping at the first setter that returns false. Values already stored by
     * then stay changed.
     */
    override fun setStation(station: TMC.Station): Response<Void> {
        val occn = BaseCal.meter2tenthMillimeter(station.dn0)
        val occe = BaseCal.meter2tenthMillimeter(station.de0)
        val occz = BaseCal.meter2tenthMillimeter(station.dh0)
        val inshi = BaseCal.meter2tenthMillimeter(station.dhi)

        val pub = sp.stationPara
        return if (pub.setOCCN(occn) && pub.setOCCE(occe) && pub.setOCCZ(occz) && pub.setInsHigh(inshi))
            responseWithFullInfo(null, 0, "")
        else responseWithFullInfo(null, 4, "")
    }

}
