/*
 * Parses text lines from a total station into device state, notifications and session replies.
 * Each line is a comma-separated record whose first field is an @TP keyword. Angle and distance
 * records go out through TpsDataNotifier, and horizontal readings are mirrored as 360 minus the
 * value when swap sides is on. Info, parameter, setup, target and several status records are
 * handed to TpsCommandSession so that a waiting command can match its reply; back, aim, position
 * and switch records send a fixed token instead. Fields filled here are read back through the
 * getters and cleared by reset.
 */
package com.melvilor.device.tps.command;

import android.util.Log;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CsvParser;
import com.melvilor.device.command.ParseType;
import com.melvilor.project.ProjectManager2;
import com.melvilor.software.settings.CurrentSettings;
import com.melvilor.software.settings.PositionState;
import com.melvilor.software.settings.SurveyPoint;
import com.melvilor.software.settings.SystemConfig;

import app.tps.rentalix.CurrentTpsDevice;
import geo.core.device.tps.model.DistanceResult;
import geo.core.device.tps.model.SurveyMode;
import geo.core.device.tps.model.TargetType;
import geo.core.device.tps.model.VerticalAngleMode;
import geo.core.event.TpsDataNotifier;

import java.util.ArrayList;
import java.util.List;

public class TpsResponseParser extends LaserManager {
    private int tmcValue = 0;

    private int tmcFlag = 0;

    private boolean infoFlag = false;

    private int plummetOffset = 0;

    private int plummetHeight = 0;

    private int laserValue = 0;

    private int laserMode = 0;

    private boolean targetFlag = false;

    private int surveyModeMask = 0;

    private boolean gpsFlag = false;

    private boolean adjustFlag = false;

    /**
     * Changed only through setPrismFlag; no record parsed here touches it.
     */
    private boolean prismFlag = false;

    private int lockState = 0;

    @Override
    public void processLine(String strLine) {
        // Null or empty lines are ignored, but a line of only spaces still reaches the parser
        // after trim.
        if (null == strLine || strLine.isEmpty()) {
            return;
        }

        CsvParser cp = new CsvParser();
        // The record keyword lands at index 0 and the data fields follow from index 1.
        cp.split(strLine.trim(), ",");

        String strData = cp.getString(0);
        if (strData.equals("@TPANGLE")) {
            // 测量角度-----------------------------------------------------------
            // @TPANGLE,v_angle,h_angle,tilt_x,tilt_y;
            double vAngle = cp.getDouble(1);
            double hAngle = cp.getDouble(2);
            double tiltx = cp.getDouble(3);
            double tilty = cp.getDouble(4);
            TpsDataNotifier.notifyTilt(tiltx, tilty);

            // When swap sides is on, a horizontal reading of 30 is sent as 330. notifyAngle
            // receives the horizontal angle first, then the vertical.
            TpsDataNotifier.notifyAngle(SystemConfig.getInstance().isTpsSwapSides() ? 360 - hAngle : hAngle, vAngle);
            // Returning here keeps angle records out of the debug log and out of the second
            // dispatch chain below.
            return;
        } else if (strData.equals("@TPPOWER")) {
            // 电源电量----------------------------------------------------------
            // @TPPOWER,power;
            TpsDeviceInfo.power = cp.getString(1);

        } else {
            // Every record except angle and power is logged here before the chain below dispatches
            // it.
            Log.d("debugd", "processTpsLine: " + strLine);
        }

        // Second dispatch: each tag updates its own fields, and records that a pending command
        // waits for are forwarded to TpsCommandSession.
        if (strData.equals("@TPINFO")) {
            // 设备信息------------------------------------------------------------
            // ＠TPINFO,is_GPS,model_no, plummet_offset,laser_val,（extend here）
            // ,TMC_flag,mode_mask,target_flag,gps_flag);
            infoFlag = cp.getBoolean(1);
            // Field 2 of the info record fills the same serial number slot that @TPSN sets.
            TpsDeviceInfo.serialNumber = cp.getString(2);
            plummetOffset = cp.getInt(3);
            laserValue = cp.getInt(4);

            // Fields 5 to 7 are read only when the record is longer than five fields; otherwise
            // the previous tmcFlag, mode mask and target flag are kept.
            if (cp.getCount() > 5) {
                tmcFlag = cp.getInt(5);
                surveyModeMask = cp.getInt(6);
                targetFlag = cp.getBoolean(7);
            }

            gpsFlag = cp.getBoolean(8);

            TpsCommandSession.getInstance().onResponse(strLine);
        } else if (strData.equals("@TPPARAM")) {
            // 测量模式------------------------------------------------------------
            // @TPPARAM,mode,plummet_height,laser_mode,tmc_measurement(*),
            // tele_mode,double_face,tilt_x,tilt_y;
            SurveyMode surveyMode = SurveyMode.fromValue(cp.getInt(1));
            // The controller always receives the mode, but only distance modes are also stored as
            // the distance survey mode in SystemConfig.
            TpsSurveyController.getInstance().setSurveyMode(surveyMode);

            if (surveyMode.isDistance()) {
                SystemConfig.getInstance().setDistanceSurveyMode(surveyMode);
            }

            plummetHeight = cp.getInt(2);
            laserMode = cp.getInt(3);
            tmcValue = cp.getInt(4);

            // A value of 1 in field 5 sets adjustFlag; any other value clears it.
            if (cp.getInt(5) == 1) {
                adjustFlag = true;
            } else {
                adjustFlag = false;
            }

            TpsCommandSession.getInstance().onResponse(strLine);
        } else if (strData.equals("@TPSETUP")) {
            // 设置测站-----------------------------------------------------------
            SurveyPoint surveyPoint = new SurveyPoint();
            // Everything after the first comma goes to SurveyPoint.parse, so the tag itself is
            // dropped.
            surveyPoint.parse(strLine.substring(strLine.indexOf(',') + 1));

            // An empty station name leaves the stored position alone. Otherwise the point is saved
            // and refreshed only when it differs from the current PositionState.
            if (!surveyPoint.name.isEmpty()) {
                if (!surveyPoint.equals(PositionState.getInstance())) {
                    PositionState.getInstance().setSurveyPoint(surveyPoint);
                    PositionState.getInstance().save();
                    PositionState.getInstance().apply();
                }
            }

            TpsCommandSession.getInstance().onResponse(strLine);
        } else if (strData.equals("@TPTMC")) {
            // TMC观测----------------------------------------------------------
            tmcValue = cp.getInt(1);
            tmcFlag = cp.getInt(2);

        } else if (strData.equals("@TPATM")) {
            // The whole line is forwarded as a message with code 0x40 and is not parsed further.
            TpsDataNotifier.notifyMessage(0x40, strLine);

        } else if (strData.equals("@TPBACK")) {
            // 定向--------------------------------------------------------------
            if (cp.getString(1).equals("OK")) {
                // A reply is posted only on OK, so a failed result sends nothing to the waiting
                // command.
                TpsCommandSession.getInstance().onResponse("@TPOK;");
            }

        } else if (strData.equals("@TPAIM")) {
            // Aim, position and switch always post a fixed token whatever the outcome, and on
            // anything but OK they also show the survey-failed prompt.
            TpsCommandSession.getInstance().onResponse("@TPAIMOK;");
            if (!cp.getString(1).equals("OK")) {
                AppUtils.showToast(AppUtils.getString(R.string.string_prompt_survey_failed), true);
            }

        } else if (strData.equals("@TPPOS")) {
            TpsCommandSession.getInstance().onResponse("@TPPOSOK;");
            if (!cp.getString(1).equals("OK")) {
                AppUtils.showToast(AppUtils.getString(R.string.string_prompt_survey_failed), true);
            }

        } else if (strData.equals("@TPSWITCH")) {
            TpsCommandSession.getInstance().onResponse("@TPSWITCHOK;");
            if (!cp.getString(1).equals("OK")) {
                AppUtils.showToast(AppUtils.getString(R.string.string_prompt_survey_failed), true);
            }

        } else if (strData.equals("@TPLOCK")) {// 锁定状态
            // Kept for isLocked and also pushed to listeners as it arrives.
            lockState = cp.getInt(1);

            TpsDataNotifier.notifyLockState(lockState);
        } else if (strData.equals("@TPSN")) {// 仪器序列号
            TpsDeviceInfo.serialNumber = cp.getString(1);

        } else if (strData.equals("@TPMODEL")) {// 仪器的型号
            TpsDeviceInfo.model = cp.getString(1);

        } else if (strData.equals("@TPLASER")) {
            // @TPLASER,laser_mode,laser_val(mm,*);
            laserMode = cp.getInt(1);
            laserValue = cp.getInt(2);

        } else if (strData.equals("@TPPLUMMET")) {
            // @TPPLUMMET,plummet_height,plunmmet_offset(mm,*);
            plummetHeight = cp.getInt(1);
            plummetOffset = cp.getInt(2);

        } else if (strData.equals("@TPADJMODE")) {
            TpsCommandSession.getInstance().onResponse(strLine);

        } else if (strData.equals("@TPTARGET")) {// 目标类型
            // 目标类型------------------------------------------------------------
            TargetType value = TargetType.fromValue(cp.getInt(1));
            CurrentSettings.getInstance().targetType = value;

            targetFlag = cp.getBoolean(2);
            surveyModeMask = cp.getInt(3);

            TpsCommandSession.getInstance().onResponse(strLine);

        } else if (strData.equals("@TPCONSTANT")) {// 棱镜常数
            // 棱镜常数------------------------------------------------------------
            TpsCommandSession.getInstance().onResponse(strLine);

        } else if (strData.equals("@TPPRISM")) {// 棱镜系列
            // 棱镜系列------------------------------------------------------------
            TpsCommandSession.getInstance().onResponse(strLine);

        } else if (strData.equals("@TPDIST")) // 测量距离
        {
            // 测量距离------------------------------------------------------------
            if (cp.getString(1).equals("OK")) {
                // After OK, field 2 goes into hAngle and field 3 into direction. Field 4 is the
                // slope distance and field 5 the prism constant. The direction is mirrored under
                // swap sides, just like angle records.
                double hAngle = cp.getDouble(2);
                double direction = cp.getDouble(3);
                direction = SystemConfig.getInstance().isTpsSwapSides() ? 360 - direction : direction;

                double distance = cp.getDouble(4);

                {
                    DistanceResult distanceResult = new DistanceResult();
                    // Copies the current settings into the result position before the measured
                    // values are filled in.
                    distanceResult.targetInfo.copyFrom(CurrentSettings.getInstance());
                    distanceResult.angleMode = VerticalAngleMode.TYPE_VERTICAL;
                    distanceResult.slopeDistance = distance;
                    distanceResult.horizontalAngle = hAngle;
                    distanceResult.verticalAngle = direction;
                    // With a taken from getAngle in degrees, horizontal distance is |sin a| times
                    // the slope distance and height difference is cos a times it. For a = 90 and a
                    // slope of 100 this gives 100 and about 0.
                    distanceResult.horizontalDistance = Math.abs(Math.sin(distanceResult.getVerticalAngleDegrees() * Math.PI / 180.0)) * distance;
                    distanceResult.heightDifference = distance * Math.cos(distanceResult.getVerticalAngleDegrees() * Math.PI / 180.0);
                    distanceResult.projectId = ProjectManager2.getInstance().getProjectId();
                    distanceResult.verticalCorrection = SystemConfig.getInstance().isVerticalCorrection();

                    distanceResult.prismConstant = cp.getDouble(5);

                    TpsDataNotifier.notifyDistance(distanceResult);

                    // The controller updates its mode after every result, whether it succeeded or
                    // failed.
                    TpsSurveyController.getInstance().updateMode();
                }

            } else {
                // A failed measurement sends null and updates the mode only outside tracking mode,
                // so failures during tracking are silent.
                if (TpsSurveyController.getInstance().getSurveyMode() != SurveyMode.MODE_SURVEY_DISTANCE_TRACKING) {
                    TpsDataNotifier.notifyDistance(null);

                    TpsSurveyController.getInstance().updateMode();
                }
            }

        }
    }

    @Override
    public void setTmcValue(int nValue) {
        tmcValue = nValue;
    }

    @Override
    public void setLaserMode(int nMode) {
        laserMode = nMode;
    }

    @Override
    public void setPlummetHeight(int nHeight) {
        plummetHeight = nHeight;
    }

    @Override
    public ParseType getParseType() {
        return ParseType.PARSE_TYPE_TPS_CUSTOM;
    }

    @Override
    public void reset() {
        // Clears the measurement fields after the base reset. lockState, surveyModeMask,
        // adjustFlag and prismFlag keep their values.
        super.reset();
        
        tmcValue = 0;
        tmcFlag = 0;

        // Without a current device, both the info flag and the GPS flag fall back to false.
        if(null != CurrentTpsDevice.getInstance()) {
            infoFlag = CurrentTpsDevice.getInstance().isInfoEnabled();
            gpsFlag = CurrentTpsDevice.getInstance().isGpsFlag();
        }
        else {
            infoFlag = false;
            gpsFlag = false;
        }

        plummetOffset = 0;
        plummetHeight = 0;
        laserValue = 0;
        laserMode = 0;
        targetFlag = false;
    }

    @Override
    public void setPrismFlag(boolean bPrismFlag) {
        prismFlag = bPrismFlag;
    }

    @Override
    public void setAdjustFlag(boolean bAdjustFlag) {
        adjustFlag = bAdjustFlag;
    }

    @Override
    public List<SurveyMode> getSurveyModes() {
        // A zero mask yields null rather than an empty list, so callers must handle null.
        if (surveyModeMask == 0) {
            return null;
        }

        ArrayList<SurveyMode> listSurveyModes = new ArrayList<SurveyMode>();

        // Modes are added in bit order, so a mask of 5 yields precision and then average.
        if ((surveyModeMask & 1) > 0) {
            listSurveyModes.add(SurveyMode.MODE_SURVEY_DISTANCE_PRECISION);
        }
        if ((surveyModeMask & 2) > 0) {
            listSurveyModes.add(SurveyMode.MODE_SURVEY_DISTANCE_SKETCHY);
        }
        if ((surveyModeMask & 4) > 0) {
            listSurveyModes.add(SurveyMode.MODE_SURVEY_DISTANCE_AVERAGE);
        }
        if ((surveyModeMask & 8) > 0) {
            listSurveyModes.add(SurveyMode.MODE_SURVEY_DISTANCE_TRACKING);
        }

        return listSurveyModes;
    }

    @Override
    public int getTmcValue() {
        return tmcValue;
    }

    @Override
    public int getLaserMode() {
        return laserMode;
    }

    @Override
    public int getLaserValue() {
        return laserValue;
    }

    @Override
    public int getLockState() {
        return lockState;
    }

    @Override
    public int getPlummetHeight() {
        return plummetHeight;
    }

    @Override
    public int getPlummetOffset() {
        return plummetOffset;
    }

    @Override
    public int getTmcFlag() {
        return tmcFlag;
    }

    @Override
    public boolean isPrismFlag() {
        return prismFlag;
    }

    @Override
    public boolean isAdjustFlag() {
        return adjustFlag;
    }

    @Override
    public boolean isLocked() {
        return lockState == 1;
    }

    @Override
    public boolean isInfoFlag() {
        return infoFlag;
    }

    @Override
    public boolean isGpsEnabled() {
        // Reads live from CurrentTpsDevice rather than gpsFlag, which holds the value reported by
        // @TPINFO or copied at reset.
        return null == CurrentTpsDevice.getInstance() ? false : CurrentTpsDevice.getInstance().isGpsEnabled();
    }

    @Override
    public boolean isGpsFlag() {
        return gpsFlag;
    }

    @Override
    public boolean isTargetFlag() {
        return targetFlag;
    }
}
