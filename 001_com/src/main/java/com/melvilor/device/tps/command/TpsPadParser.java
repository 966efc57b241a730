/*
 * Parses "%R1P," reply lines and keeps the last reported bubble mode, tilt, measure type and
 * target type. feed buffers the bytes, trims each line to start at its last '%', and passes it to
 * parseLine. parseLine reads the command code from the third comma field before ':' and requires
 * the first payload field to be 0. Code 3 carries angles and tilt, and in tracking mode also a
 * distance. Code 17017 carries a distance measurement. Other codes either acknowledge the
 * session's current command or update the stored state. isBubbleLevel checks the stored tilt and
 * opens the bubble function when the tilt is over the limit.
 */
package com.melvilor.device.tps.command;

import android.util.Log;

import com.melvilor.device.command.ParseType;
import com.melvilor.device.command.ReplyParser;
import com.melvilor.project.ProjectManager2;
import com.melvilor.software.settings.CurrentSettings;
import com.melvilor.software.settings.SurveyRecordController;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.function.FunctionType;
import com.melvilor.survey.function.MenuActionDispatcher;

import java.util.ArrayList;
import java.util.List;

import geo.core.device.tps.model.DistanceResult;
import geo.core.device.tps.model.SurveyMode;
import geo.core.device.tps.model.TargetType;
import geo.core.device.tps.model.VerticalAngleMode;
import geo.core.event.TpsDataNotifier;

public class TpsPadParser extends LaserManager {

    /**
     * Stays 0 until code 2007 or a setter changes it. Value 1 checks only the X tilt, 2 checks
     * both axes, and any other value skips the check.
     */
    private int bubbleMode = 0;
    /**
     * Tilt in degrees from the last code 3 reply; reset sets it back to zero.
     */
    private double tiltX = 0.0;
    private double tiltY = 0.0;
    private int measureType = 0;
    private int sightType = 0;
    /**
     * Unlike the other fields, this one is not cleared by reset.
     */
    private int targetType = 0;

    @Override
    public ParseType getParseType() {
        return ParseType.PARSE_TYPE_TPS_ALPHA_PAD;
    }

    @Override
    public void feed(byte[] buffer, int length) {
        this.buffer.append(buffer, length);

        while (true) {
            String line = this.buffer.readLine(false);
            if (line == null) {
                break;
            }

            if (line.isEmpty()) {
                continue;
            }

            int pos = line.lastIndexOf('%');
            // Only a '%' after position 0 causes trimming, so "ab%R1P,…" becomes "%R1P,…" and a
            // line already starting with '%' is left as it is.
            if (pos > 0 ) {
                line = line.substring(line.lastIndexOf('%'));
            }
            this.processLine(line);
        }
    }

    @Override
    public void processLine(String line) {
        if (line.indexOf("%R1P,") < 0) {
            return;
        }

        String[]	lineList = line.split(":");
        if (lineList == null || lineList.length < 2) {
            return;
        }

        ReplyParser.csv.split(lineList[0], ",");
        int	commandCode = ReplyParser.csv.getInt(2);

        // uCount is the payload field count. It is used only for the nine-field check on code 3.
        int uCount = ReplyParser.csv.split(lineList[1], ",");
        // A nonzero first payload field ends parsing, so a failed reply neither publishes data nor
        // acknowledges the session.
        if (ReplyParser.csv.getInt(0) != 0) {
            return;
        }

        if (commandCode == 3 ) {
            // Fields up to index 8 are read below, so shorter replies are dropped whole.
            if (uCount < 9) {
                return;
            }

            double	horizontalAngle = ReplyParser.csv.getDouble(1) * 180.0/Math.PI;
            double	verticalAngle = ReplyParser.csv.getDouble(2) * 180.0/Math.PI;
            if (SystemConfig.getInstance().isTpsSwapSides()) {
                verticalAngle = 360 - verticalAngle;
            }

            TpsDataNotifier.notifyAngle(horizontalAngle, verticalAngle);

            // X tilt comes from field 4 and Y tilt from field 3, both converted from radians to
            // degrees.
            tiltX = ReplyParser.csv.getDouble(4) * 180.0/Math.PI;
            tiltY = ReplyParser.csv.getDouble(3) * 180.0/Math.PI;
            TpsDataNotifier.notifyTilt(tiltX, tiltY);

            // Only in tracking mode is field 8 read as the slope distance and published, and no
            // vertical angle mode conversion is applied.
            if (TpsSurveyController.getInstance().getSurveyMode() == SurveyMode.MODE_SURVEY_DISTANCE_TRACKING) {
                double slopeDistance = ReplyParser.csv.getDouble(8);

                DistanceResult distanceResult = new DistanceResult();

                distanceResult.targetInfo.copyFrom(CurrentSettings.getInstance());
                distanceResult.angleMode = VerticalAngleMode.TYPE_VERTICAL;
                distanceResult.slopeDistance = slopeDistance;
                distanceResult.horizontalAngle = horizontalAngle;
                distanceResult.verticalAngle = verticalAngle;

                double angle = distanceResult.getVerticalAngle() * Math.PI / 180.0;
                // Same derivation as for code 17017, from the angle above the horizon: 100 at 30
                // degrees gives a height difference of 50 (-50 at -30) and a horizontal distance of about 86.6.
                distanceResult.heightDifference = slopeDistance * Math.sin(angle);
                distanceResult.horizontalDistance = slopeDistance * Math.cos(angle);

                distanceResult.projectId = ProjectManager2.getInstance().getProjectId();
                distanceResult.verticalCorrection = SystemConfig.getInstance().isVerticalCorrection();

                TargetType targetType = distanceResult.targetInfo.targetType;
                // Target height is filled in only for prism and remote prism targets; for other
                // targets it is not set here.
                if ( (targetType == TargetType.TYPE_TARGET_PRISM ||
                        targetType == TargetType.TYPE_TARGET_REMOTE_PRISM) ) {
                    distanceResult.targetHeight = CurrentSettings.getInstance().getHeight();
                }

                TpsDataNotifier.notifyDistance(distanceResult);

                TpsSurveyController.getInstance().updateMode();
            }
        } else {
            Log.d("debugd","processTpsLine: " + line);
            // Same result building as the tracking path, except that the slope distance comes from
            // field 3.
            if (commandCode == 17017) {

                double horizontalAngle = ReplyParser.csv.getDouble(1) * 180.0 / Math.PI;
                double verticalAngle = ReplyParser.csv.getDouble(2) * 180.0 / Math.PI;
                if (SystemConfig.getInstance().isTpsSwapSides()) {
                    verticalAngle = 360 - verticalAngle;
                }

                DistanceResult distanceResult = new DistanceResult();

                distanceResult.targetInfo.copyFrom(CurrentSettings.getInstance());
                distanceResult.angleMode = VerticalAngleMode.TYPE_VERTICAL;
                double slopeDistance = ReplyParser.csv.getDouble(3);
                distanceResult.slopeDistance = slopeDistance;
                distanceResult.horizontalAngle = horizontalAngle;
                distanceResult.verticalAngle = verticalAngle;

                double angle = distanceResult.getVerticalAngle() * Math.PI / 180.0;
                distanceResult.heightDifference = slopeDistance * Math.sin(angle);
                distanceResult.horizontalDistance = slopeDistance * Math.cos(angle);

                distanceResult.projectId = ProjectManager2.getInstance().getProjectId();
                distanceResult.verticalCorrection = SystemConfig.getInstance().isVerticalCorrection();

                distanceResult.projectId = ProjectManager2.getInstance().getProjectId();
                distanceResult.verticalCorrection = SystemConfig.getInstance().isVerticalCorrection();

                TargetType targetType = distanceResult.targetInfo.targetType;
                if ( (targetType == TargetType.TYPE_TARGET_PRISM ||
                        targetType == TargetType.TYPE_TARGET_REMOTE_PRISM) ) {
                    distanceResult.targetHeight = CurrentSettings.getInstance().getHeight();
                }

                TpsDataNotifier.notifyDistance(distanceResult);
                TpsSurveyController.getInstance().updateMode();
            } else if (commandCode == 2022 || commandCode == 2113 || commandCode == 17021) {
                TpsCommandSession.getInstance().onResponse("@TPOK;");
                return;
            } else {
                // Every other code passes the whole line, so the current item advances only if the
                // line contains its replyMatch. The state updates below still run afterwards.
                TpsCommandSession.getInstance().onResponse(line);
            }
            if (commandCode == 2023) {
                // Field 1 is multiplied by 1000, so -0.03 becomes -30.
                CurrentSettings.getInstance().prismConstant = ReplyParser.csv.getDouble(1)*1000;
            } else if (commandCode == 1005) {
                measureType = ReplyParser.csv.getInt(1);
            } else if (commandCode == 60044) {
                targetType = ReplyParser.csv.getInt(1);
            } else if (commandCode == 2007) {
                bubbleMode = ReplyParser.csv.getInt(1);
            } else if (commandCode == 60040 || commandCode == 60101 || commandCode == 60105) {
                // The raw reply line is forwarded to state listeners unchanged.
                TpsDataNotifier.notifyMessage(64, line);
            } else if (commandCode == 5003) {
                TpsDeviceInfo.serialNumber = ReplyParser.csv.getString(1);
            } else if (commandCode == 5004) {
                TpsDeviceInfo.model = ReplyParser.csv.getString(1);
            } else if (commandCode == 5034) {
                TpsDeviceInfo.softwareVersion = ReplyParser.csv.getString(1);
            }
        }
    }

    @Override
    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    @Override
    public void setBubbleMode(int bubbleMode) {
        this.bubbleMode = bubbleMode;
    }

    @Override
    public void setMeasureType(int measureType) {
        this.measureType = measureType;
    }

    @Override
    public void setSightType(int sightType) {
        this.sightType = sightType;
    }

    @Override
    public void reset() {
        // The base class reset runs first; targetType is kept across resets.
        super.reset();
        bubbleMode = 0;
        tiltX = 0.0;
        tiltY = 0.0;
        measureType = 0;
        sightType = 0;
    }

    @Override
    public boolean isBubbleLevel() {
        if (bubbleMode == 1) {   // x轴调平
            // Tilt degrees are multiplied by 60 before comparing with the limit. For example, 0.05
            // becomes 3, which exceeds a limit of 2 and blocks the measurement.
            if (Math.abs(tiltX * 60) > SurveyRecordController.getInstance().getBubbleLimit()) {
                MenuActionDispatcher.getInstance().handleFunction(FunctionType.FUNCTION_TYPE_TPS_BUBBLE.getCode());
                return false;
            }
        } else if (bubbleMode == 2) {
            if (Math.abs(tiltX * 60) > SurveyRecordController.getInstance().getBubbleLimit() ||
                    Math.abs(tiltY * 60) > SurveyRecordController.getInstance().getBubbleLimit()) {
                MenuActionDispatcher.getInstance().handleFunction(FunctionType.FUNCTION_TYPE_TPS_BUBBLE.getCode());
                return false;
            }
        }
        return true;
    }

    @Override
    public List<SurveyMode> getSurveyModes() {
        // A new list is built on every call, so callers can change it without affecting later
        // calls.
        List<SurveyMode> list = new ArrayList<>();
        list.add(SurveyMode.MODE_SURVEY_DISTANCE_PRECISION);
        list.add(SurveyMode.MODE_SURVEY_DISTANCE_SKETCHY);
        list.add(SurveyMode.MODE_SURVEY_DISTANCE_AVERAGE);
        list.add(SurveyMode.MODE_SURVEY_DISTANCE_TRACKING);
        return list;
    }

    @Override
    public int getTargetType() {
        return targetType;
    }

    @Override
    public int getBubbleMode() {
        return bubbleMode;
    }

    @Override
    public int getMeasureType() {
        return measureType;
    }

    @Override
    public int getSightType() {
        return sightType;
    }

    @Override
    public int getBufferSize() {
        return 10;
    }

    @Override
    public int getRetryCount() {
        return 1;
    }

    @Override
    public int getPollInterval() {
        return 5;
    }

    @Override
    public int getHeaderLines() {
        return 2;
    }
}
