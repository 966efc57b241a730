/*
 * Turns the live state of the current survey or stakeout work mode into short "name:value" strings
 * for the on-screen display bar. getDisplayText is the entry point. It remaps the requested item
 * for heading mode and north/east order, and returns "?" for GNSS items without a valid position.
 * It answers receiver, total-station and station-setup items itself and hands everything else to a
 * per-work-mode formatter such as formatRoad or formatLine. Each formatter reads its
 * tagStakeResult from that mode's singleton manager, converts lengths from meters into the project
 * unit and leaves "?" when data is missing; getDisplayText then turns signed values into direction
 * labels. getStakeResult and getStakePoint pick the current mode's result and target point, and
 * the TPS items, getAzimuthDiff and getVerticalAngleDiff measure from PositionState's station
 * point to that target.
 */
package com.melvilor.survey.function;

import com.example.surveyor.R;
import com.melvilor.base.AngleFormat;
import com.melvilor.base.AppUtils;
import com.melvilor.base.NumberParser;
import com.melvilor.base.SpeedUnit;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.location.GnssLocationAux;
import com.melvilor.device.location.LocationManager;
import com.melvilor.device.location.LocationService;
import com.melvilor.lineroadlib.RoadStakeType;
import com.melvilor.lineroadlib.tagPolylineItem;
import com.melvilor.lineroadlib.tagStakeNode;
import com.melvilor.lineroadlib.tagStakeResult;
import com.melvilor.nmeaparse.FixType;
import com.melvilor.nmeaparse.tagDateTime;
import com.melvilor.nmeaparse.tagGnssRefStationItem;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataManager;
import com.melvilor.project.data.PointDataStore;
import com.melvilor.project.settings.StakeDirectionSettings;
import com.melvilor.project.settings.StakeoutSettings;
import com.melvilor.software.settings.AntennaSettingManager;
import com.melvilor.software.settings.CurrentSettings;
import com.melvilor.software.settings.HeadingConfig;
import com.melvilor.software.settings.PositionState;
import com.melvilor.software.settings.SoftwareSetting;
import com.melvilor.software.settings.SoftwareSettings;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.SurveyManager;
import com.melvilor.survey.WorkMode;
import com.melvilor.survey.curve.CurveItem;
import com.melvilor.survey.curve.CurveSurvey;
import com.melvilor.survey.electric.AngleBisectorSurvey;
import com.melvilor.survey.electric.ElectricSurvey;
import com.melvilor.survey.electric.TowerSurvey;
import com.melvilor.survey.piling.PilingStake;
import com.melvilor.survey.railway.RailwayStakeoutManager;
import com.melvilor.survey.railway.SkewObjectItem;
import com.melvilor.survey.road.RoadManager;
import com.melvilor.survey.road.RoadStakePoint;
import com.melvilor.survey.stakeout.CatchPointSurvey;
import com.melvilor.survey.stakeout.LineStakeout;
import com.melvilor.survey.stakeout.MountainStakeout;
import com.melvilor.survey.stakeout.ObjectStakeout;
import com.melvilor.survey.triangle.TriangleItem;
import com.melvilor.survey.triangle.TriangleSurvey;

import cad.export.device.gnss.AntennaHeight;
import core.gnss.device.data.RoleType;
import geo.core.device.tps.model.HorizontalAngleMode;
import geo.core.device.tps.model.SurveyMode;
import geo.core.device.tps.model.VerticalAngleMode;
import cad.export.model.GeoCalculator;
import cad.export.model.GeoCenter;
import cad.export.model.GeoPoint2;
import cad.export.model.PointInfo;

import java.util.ArrayList;

/**
 * This class formats stakeout-related display values based on current survey state.
 */
public class StakeDisplayFormatter {
    /**
     * Shared instance handed out by getInstance; it is null until the first call, and nothing
     * shown resets it afterwards. The formatters reach getStakePoint through getInstance(), which
     * is this same object.
     */
    private static StakeDisplayFormatter ms_Instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call. The
     * class keeps no per-instance state, so every caller gets the same behavior no matter which
     * reference it holds.
     */
    public static StakeDisplayFormatter getInstance() {
        if (ms_Instance == null) {
            ms_Instance = new StakeDisplayFormatter();
        }
        return ms_Instance;
    }

    /**
     * Formats one display item for line stakeout from LineStakeout's current result, polyline and
     * stake node. It returns "?" when the result is missing, and the bracketed mileage-over
     * message when the offset has reached 1e9. Otherwise it returns the value chosen by the item,
     * with every length converted from meters into the project unit. Items with no case
     * fall to the default branch and keep "?".
     */
    private String formatLine(DisplayItemType displayItem) {
        // Reads LineStakeout's latest result on every call; nothing is cached here, so each
        // refresh of the display bar sees the newest computation.
        tagStakeResult stakeResult = LineStakeout.getInstance().getStakeResult();
        String value = "?";
        // With a null result only the five items named here get past this guard; every other item
        // returns "?" before any case could dereference stakeResult.
        if (stakeResult == null
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TARGET
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TARGET_PEG
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TPS_AZIMUTH
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TPS_AZIMUTH_DIFF
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TPS_DISTANCE_TS) {
            return "?";
        }
        // An offset of 1e9 or more is not shown as a number: every item, including the target
        // name, is replaced by the localized mileage-over text wrapped in angle brackets.
        if (stakeResult != null && stakeResult.getOffset() >= 1000000000.0) {
            return StringUtils.format("<%s>", AppUtils.getString(R.string.string_stakeout_mileage_over));
        }
        // Project length unit, read once per call so every case converts meters the same way; a
        // unit change in the project shows up on the next refresh.
        UnitType unit = ProjectManager2.getInstance().getLengthUnit();
        switch (displayItem) {
            // Grade in percent: delta height divided by horizontal distance, times 100. A delta
            // height of 0.25 m over 10 m gives 2.5. A distance of 0.0001 m or less yields 0
            // instead of dividing by a near-zero value. The ratio is unitless, so no unit
            // conversion is applied.
            case DISPLAY_ITEM_TYPE_TARGET_SLOPE:
                value = StringUtils.formatDouble((Math.abs(stakeResult.getDistance()) > 0.0001
                        ? stakeResult.getDeltaHeight() / stakeResult.getDistance() : 0.0) * 100.0);
                break;
            // Ratio of horizontal distance to delta height, for example 10 m over 0.5 m gives 20.
            // When the height difference is within 0.0001 m of zero the value stays "?" instead of
            // showing a huge ratio. Like the grade above, it is not unit-converted.
            case DISPLAY_ITEM_TYPE_TARGET_DIR:
                if (Math.abs(stakeResult.getDeltaHeight()) > 0.0001) {
                    value = StringUtils.formatDouble(stakeResult.getDistance() / stakeResult.getDeltaHeight());
                }
                break;
            // Shows the name of the polyline selected in LineStakeout; with no polyline the item
            // keeps "?".
            case DISPLAY_ITEM_TYPE_TARGET: {
                tagPolylineItem polylineItem = LineStakeout.getInstance().getPolylineItem();
                if (polylineItem != null) {
                    value = polylineItem.getName();
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_DESIGN_H:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDesignHeight()));
                break;
            // Direction to the target. In heading mode the device's current azimuth is subtracted,
            // so the value is relative to where the device points: target 30 with heading 100
            // gives -70, which becomes 290. In relative-direction mode the result's relative
            // azimuth is used, otherwise the absolute one. Every variant passes through
            // normalizeAngle before formatting.
            case DISPLAY_ITEM_TYPE_TARGET_AZIMUTH: {
                AngleFormat angleFormat = ProjectManager2.getInstance().getAngleFormat();
                double azimuth = stakeResult.getAzimuth();
                if (SoftwareSettings.getInstance().isHeadingMode()) {
                    azimuth = stakeResult.getAzimuth()
                            - LocationManager.getInstance().getCurrentAzimuth();
                    // The negated comparison also catches exactly 0 and NaN, so a zero difference
                    // gets 360 added before normalizeAngle; only strictly positive differences are
                    // left untouched.
                    if (!(azimuth > 0.0)) {
                        azimuth = 360.0 + azimuth;
                    }
                } else if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    azimuth = stakeResult.getRelativeAzimuth();
                }
                value = angleFormat.format(NumberParser.normalizeAngle(azimuth));
                break;
            }
            case DISPLAY_ITEM_TYPE_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDistance()));
                break;
            // Slope distance from horizontal distance and delta height by Pythagoras: 3 m and 4 m
            // give 5 m, which is then converted to the project unit.
            case DISPLAY_ITEM_TYPE_SLOPE_DIST:
                value = StringUtils.formatDouble(
                        unit.convertFromMeters(
                                Math.sqrt(
                                        stakeResult.getDistance() * stakeResult.getDistance()
                                                + stakeResult.getDeltaHeight() * stakeResult.getDeltaHeight())));
                break;
            // Reverse of the result azimuth (minus 180), made relative to the current device
            // azimuth. With azimuth 30 and current azimuth 100 this is 30 - 180 - 100 = -250
            // before normalizeAngle.
            case DISPLAY_ITEM_TYPE_TPS_TARGET_AZIMUTH: {
                double angleValue =
                        stakeResult.getAzimuth()
                                - 180.0
                                - LocationManager.getInstance().getCurrentAzimuth();
                value = ProjectManager2.getInstance().getAngleFormat().format(NumberParser.normalizeAngle(angleValue));
                break;
            }
            // Azimuth from the occupied station in PositionState to the target chosen by
            // getStakePoint for the current work mode. When getStakePoint returns null the item
            // stays "?". formatWithType with TYPE_ANGLE formats it as a plain angle, not as a
            // coordinate.
            case DISPLAY_ITEM_TYPE_TPS_AZIMUTH: {
                GeoCenter point = getInstance().getStakePoint();
                if (point != null) {
                    GeoCenter sourcePoint = PositionState.getInstance().stationPoint;
                    double angleValue =
                            NumberParser.azimuth(
                                    sourcePoint.north,
                                    sourcePoint.east,
                                    point.north,
                                    point.east);

                    value = ProjectManager2.getInstance().getAngleFormat().format(angleValue, AngleFormat.TYPE_ANGLE);
                }
                break;
            }
            // Delegates to getAzimuthDiff, which compares the station-to-target azimuth with the
            // instrument's current corrected horizontal reading and returns signed text.
            case DISPLAY_ITEM_TYPE_TPS_AZIMUTH_DIFF:
                value = getAzimuthDiff();
                break;
            case DISPLAY_ITEM_TYPE_TPS_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDistance()));
                break;
            // Plan distance between PositionState's station point and the getStakePoint target,
            // ignoring heights; "?" when there is no target.
            case DISPLAY_ITEM_TYPE_TPS_DISTANCE_TS: {
                GeoCenter point = getInstance().getStakePoint();
                if (point != null) {
                    GeoCenter sourcePoint = PositionState.getInstance().stationPoint;
                    double distanceValue =
                            NumberParser.distance(
                                    sourcePoint.north,
                                    sourcePoint.east,
                                    point.north,
                                    point.east);

                    value = StringUtils.formatDouble(unit.convertFromMeters(distanceValue));
                }
                break;
            }
            // North difference to the target; with the relative-direction setting the result's
            // relative delta north is used instead. getDisplayText later turns a minus sign into
            // the south label, so the sign of this value matters.
            case DISPLAY_ITEM_TYPE_Detal_N:
                if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getRelativeDeltaNorth()));
                } else {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaNorth()));
                }
                break;
            case DISPLAY_ITEM_TYPE_Detal_E:
                if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getRelativeDeltaEast()));
                } else {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaEast()));
                }
                break;
            case DISPLAY_ITEM_TYPE_Detal_H:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaHeight()));
                break;
            // Same height difference with its sign flipped, so a result delta height of 0.2 reads
            // -0.2.
            case DISPLAY_ITEM_TYPE_HEIGHT_DIFF:
                value = StringUtils.formatDouble(unit.convertFromMeters(-stakeResult.getDeltaHeight()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_FRONT_BACK:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getFrontBack()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_LEFT_RIGHT:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getLeftRight()));
                break;
            // Name of the current stake node on the line; stays "?" while no node is selected.
            case DISPLAY_ITEM_TYPE_TARGET_PEG: {
                tagStakeNode stakeNode = LineStakeout.getInstance().getStakeNode();
                if (stakeNode != null) {
                    value = stakeNode.getName();
                }
                break;
            }
            // Mileage text from StringUtils.formatMileage with both flags false; mileage is passed
            // in meters and not unit-converted here.
            case DISPLAY_ITEM_TYPE_MILEAGE:
                value = StringUtils.formatMileage(stakeResult.getMileage(), false, false);
                break;
            // Both items show the same perpendicular offset from the line, converted to the
            // project unit.
            case DISPLAY_ITEM_TYPE_OFFSET:
            case DISPLAY_ITEM_TYPE_TO_LEFT_RIGHT:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getOffset()));
                break;
            // Mileage difference between the current result and the selected stake node. A node
            // whose mileage is 1e9 or more in absolute value is skipped and the item stays "?".
            // With result mileage 120.0 and node mileage 100.0 the value is 20.0 m before
            // conversion.
            case DISPLAY_ITEM_TYPE_TO_BIG_SMALL: {
                tagStakeNode stakeNode = LineStakeout.getInstance().getStakeNode();
                if (stakeNode != null && Math.abs(stakeNode.getMileage()) < 1000000000.0) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getMileage() - stakeNode.getMileage()));
                }
                break;
            }
            // Distance along the polyline from its start: result mileage minus start mileage, for
            // example 135.5 - 100.0 = 35.5 m. Without a polyline the item keeps "?".
            case DISPLAY_ITEM_TYPE_TO_START_MILEAGE: {
                tagPolylineItem polylineItem = LineStakeout.getInstance().getPolylineItem();
                if (polylineItem != null) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getMileage() - polylineItem.getStartMileage()));
                }
                break;
            }
            // Remaining distance to the polyline end: start mileage plus length minus result
            // mileage. Start 100.0, length 200.0 and mileage 135.5 give 164.5 m; beyond the end
            // the value turns negative.
            case DISPLAY_ITEM_TYPE_TO_END_MILEAGE: {
                tagPolylineItem polylineItem = LineStakeout.getInstance().getPolylineItem();
                if (polylineItem != null) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(
                            polylineItem.getStartMileage() + polylineItem.getLength() - stakeResult.getMileage()));
                }
                break;
            }
            // Distances to the line's start and end come straight from the result, converted to
            // the project unit.
            case DISPLAY_ITEM_TYPE_START_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getStartDistance()));
                break;
            case DISPLAY_ITEM_TYPE_END_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getEndDistance()));
                break;
            // Unhandled items keep the initial "?" here, whereas formatObject, formatPoint,
            // formatMountain and formatCatchPoint return an empty string for theirs.
            default:
                break;
        }
        return value;
    }

    /**
     * Formats display items for the object, slope and excavation-line work modes, which all share
     * ObjectStakeout's result. It follows formatLine case by case, but the ratio and target-name
     * items depend on the object's stake type. It adds a slope-distance case, has no polyline
     * start/end items, and returns an empty string for unknown items instead of "?".
     */
    private String formatObject(DisplayItemType displayItem) {
        tagStakeResult stakeResult = ObjectStakeout.getInstance().getStakeResult();
        String value = "?";
        // Only the five listed items get past this guard with no result; anything else returns "?"
        // before stakeResult is dereferenced.
        if (stakeResult == null
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TARGET
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TARGET_PEG
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TPS_AZIMUTH
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TPS_AZIMUTH_DIFF
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TPS_DISTANCE_TS) {
            return "?";
        }
        // An offset at or above 1e9 short-circuits every item to the bracketed mileage-over
        // message.
        if (stakeResult != null && stakeResult.getOffset() >= 1000000000.0) {
            return StringUtils.format("<%s>", AppUtils.getString(R.string.string_stakeout_mileage_over));
        }
        UnitType unit = ProjectManager2.getInstance().getLengthUnit();
        switch (displayItem) {
            case DISPLAY_ITEM_TYPE_TARGET_SLOPE:
                value = StringUtils.formatDouble((Math.abs(stakeResult.getDistance()) > 0.0001
                        ? stakeResult.getDeltaHeight() / stakeResult.getDistance() : 0.0) * 100.0);
                break;
            case DISPLAY_ITEM_TYPE_TARGET_DIR:
                // For a conical slope the configured slope ratio from ObjectStakeout is shown
                // through formatNumber with 4 and true, instead of the ratio derived from the
                // current position. The break inside this if keeps the measured ratio below from
                // overwriting it.
                if (ObjectStakeout.getInstance().getStakeType() == RoadStakeType.ROAD_STAKE_TYPE_CONICAL_SLOPE) {
                    value = StringUtils.formatDouble(ObjectStakeout.getInstance().getSlopeRatio(), 4, true);
                    break;
                }
                // Measured ratio of distance to height difference, left as "?" when the height
                // difference is within 0.0001 m of zero.
                if (Math.abs(stakeResult.getDeltaHeight()) > 0.0001) {
                    value = StringUtils.formatDouble(stakeResult.getDistance() / stakeResult.getDeltaHeight());
                }
                break;
            case DISPLAY_ITEM_TYPE_TARGET: {
                // For the point stake type the label is the display name of ObjectStakeout's
                // target point. The break keeps the stake-node name below from replacing it, even
                // when the point is null and the value stays "?".
                if (ObjectStakeout.getInstance().getStakeType() == RoadStakeType.ROAD_STAKE_TYPE_POINT) {
                    PointInfo pointInfo = ObjectStakeout.getInstance().getTargetPoint();
                    if (pointInfo != null) {
                        value = pointInfo.getDisplayName();
                    }
                    break;
                }
                // Every other stake type shows the name of the current object stake node, or "?"
                // without one.
                tagStakeNode stakeNode = ObjectStakeout.getInstance().getStakeNode();
                if (stakeNode != null) {
                    value = stakeNode.getName();
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_DESIGN_H:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDesignHeight()));
                break;
            case DISPLAY_ITEM_TYPE_TARGET_AZIMUTH: {
                AngleFormat angleFormat = ProjectManager2.getInstance().getAngleFormat();
                double azimuth = stakeResult.getAzimuth();
                if (SoftwareSettings.getInstance().isHeadingMode()) {
                    azimuth = stakeResult.getAzimuth()
                            - LocationManager.getInstance().getCurrentAzimuth();
                    if (!(azimuth > 0.0)) {
                        azimuth = 360.0 + azimuth;
                    }
                } else if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    azimuth = stakeResult.getRelativeAzimuth();
                }
                value = angleFormat.format(NumberParser.normalizeAngle(azimuth));
                break;
            }
            case DISPLAY_ITEM_TYPE_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDistance()));
                break;
            case DISPLAY_ITEM_TYPE_SLOPE_DIST:
                value = StringUtils.formatDouble(
                        unit.convertFromMeters(
                                Math.sqrt(
                                        stakeResult.getDistance() * stakeResult.getDistance()
                                                + stakeResult.getDeltaHeight() * stakeResult.getDeltaHeight())));
                break;
            case DISPLAY_ITEM_TYPE_TPS_TARGET_AZIMUTH: {
                double angleValue =
                        stakeResult.getAzimuth()
                                - 180.0
                                - LocationManager.getInstance().getCurrentAzimuth();
                value = ProjectManager2.getInstance().getAngleFormat().format(NumberParser.normalizeAngle(angleValue));
                break;
            }
            case DISPLAY_ITEM_TYPE_TPS_AZIMUTH: {
                GeoCenter point = getInstance().getStakePoint();
                if (point != null) {
                    GeoCenter sourcePoint = PositionState.getInstance().stationPoint;
                    double angleValue =
                            NumberParser.azimuth(
                                    sourcePoint.north,
                                    sourcePoint.east,
                                    point.north,
                                    point.east);

                    value = ProjectManager2.getInstance().getAngleFormat().format(angleValue, AngleFormat.TYPE_ANGLE);
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_TPS_AZIMUTH_DIFF:
                value = getAzimuthDiff();
                break;
            case DISPLAY_ITEM_TYPE_TPS_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDistance()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_DISTANCE_TS: {
                GeoCenter point = getInstance().getStakePoint();
                if (point != null) {
                    GeoCenter sourcePoint = PositionState.getInstance().stationPoint;
                    double distanceValue =
                            NumberParser.distance(
                                    sourcePoint.north,
                                    sourcePoint.east,
                                    point.north,
                                    point.east);

                    value = StringUtils.formatDouble(unit.convertFromMeters(distanceValue));
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_Detal_N:
                if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getRelativeDeltaNorth()));
                } else {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaNorth()));
                }
                break;
            case DISPLAY_ITEM_TYPE_Detal_E:
                if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getRelativeDeltaEast()));
                } else {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaEast()));
                }
                break;
            case DISPLAY_ITEM_TYPE_Detal_H:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaHeight()));
                break;
            case DISPLAY_ITEM_TYPE_HEIGHT_DIFF:
                value = StringUtils.formatDouble(unit.convertFromMeters(-stakeResult.getDeltaHeight()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_FRONT_BACK:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getFrontBack()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_LEFT_RIGHT:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getLeftRight()));
                break;
            case DISPLAY_ITEM_TYPE_TARGET_PEG: {
                tagStakeNode stakeNode = ObjectStakeout.getInstance().getStakeNode();
                if (stakeNode != null) {
                    value = stakeNode.getName();
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_MILEAGE:
                value = StringUtils.formatMileage(stakeResult.getMileage(), false, false);
                break;
            case DISPLAY_ITEM_TYPE_OFFSET:
            case DISPLAY_ITEM_TYPE_TO_LEFT_RIGHT:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getOffset()));
                break;
            // Unlike formatLine, this formatter has a case for this item that shows the
            // result's own slope distance instead of computing one from distance and height.
            case DISPLAY_ITEM_TYPE_TO_SLOPE_DIST:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getSlopeDistance()));
                break;
            // Mileage relative to the current object stake node, skipped when that node's mileage
            // is 1e9 or more in magnitude.
            case DISPLAY_ITEM_TYPE_TO_BIG_SMALL: {
                tagStakeNode stakeNode = ObjectStakeout.getInstance().getStakeNode();
                if (stakeNode != null && Math.abs(stakeNode.getMileage()) < 1000000000.0) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getMileage() - stakeNode.getMileage()));
                }
                break;
            }
            // Unlisted items return an empty string, so getDisplayText shows the item name
            // followed by a bare colon instead of "?".
            default:
                value = "";
                break;
        }
        return value;
    }

    /**
     * Formats display items for point stakeout from PointDataManager's current result. It has no
     * offset check and no mileage, offset or node cases. The target name comes from
     * PointDataManager's stake point, and unlisted items return an empty string.
     */
    private String formatPoint(DisplayItemType displayItem) {
        tagStakeResult stakeResult = PointDataManager.getInstance().getStakeResult();
        String value = "?";
        // With no result only the target and the three TPS items continue; the target-peg item is
        // not listed here, so it returns "?" like the rest.
        if (stakeResult == null
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TARGET
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TPS_AZIMUTH
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TPS_AZIMUTH_DIFF
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TPS_DISTANCE_TS) {
            return "?";
        }
        UnitType unit = ProjectManager2.getInstance().getLengthUnit();
        switch (displayItem) {
            case DISPLAY_ITEM_TYPE_TARGET_SLOPE:
                value = StringUtils.formatDouble((Math.abs(stakeResult.getDistance()) > 0.0001
                        ? stakeResult.getDeltaHeight() / stakeResult.getDistance() : 0.0) * 100.0);
                break;
            case DISPLAY_ITEM_TYPE_TARGET_DIR:
                if (Math.abs(stakeResult.getDeltaHeight()) > 0.0001) {
                    value = StringUtils.formatDouble(stakeResult.getDistance() / stakeResult.getDeltaHeight());
                }
                break;
            // Display name of PointDataManager's stake point, which in point mode is also what
            // getStakePoint returns; a null point keeps "?".
            case DISPLAY_ITEM_TYPE_TARGET: {
                GeoCenter point = PointDataManager.getInstance().getStakePoint();
                if (point != null) {
                    value = point.getDisplayName();
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_DESIGN_H:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDesignHeight()));
                break;
            case DISPLAY_ITEM_TYPE_TARGET_AZIMUTH: {
                AngleFormat angleFormat = ProjectManager2.getInstance().getAngleFormat();
                double azimuth = stakeResult.getAzimuth();
                if (SoftwareSettings.getInstance().isHeadingMode()) {
                    azimuth = stakeResult.getAzimuth()
                            - LocationManager.getInstance().getCurrentAzimuth();
                    if (!(azimuth > 0.0)) {
                        azimuth = 360.0 + azimuth;
                    }
                } else if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    azimuth = stakeResult.getRelativeAzimuth();
                }
                value = angleFormat.format(NumberParser.normalizeAngle(azimuth));
                break;
            }
            case DISPLAY_ITEM_TYPE_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDistance()));
                break;
            case DISPLAY_ITEM_TYPE_SLOPE_DIST:
                value = StringUtils.formatDouble(
                        unit.convertFromMeters(
                                Math.sqrt(
                                        stakeResult.getDistance() * stakeResult.getDistance()
                                                + stakeResult.getDeltaHeight() * stakeResult.getDeltaHeight())));
                break;
            case DISPLAY_ITEM_TYPE_TPS_TARGET_AZIMUTH: {
                double angleValue =
                        stakeResult.getAzimuth()
                                - 180.0
                                - LocationManager.getInstance().getCurrentAzimuth();
                value = ProjectManager2.getInstance().getAngleFormat().format(NumberParser.normalizeAngle(angleValue));
                break;
            }
            // Azimuth from the occupied station to the point being staked, formatted as an angle;
            // "?" when no point is selected.
            case DISPLAY_ITEM_TYPE_TPS_AZIMUTH: {
                GeoCenter eovPoint = getInstance().getStakePoint();
                if (eovPoint != null) {
                    GeoCenter sourcePoint = PositionState.getInstance().stationPoint;

                    double angleValue =
                            NumberParser.azimuth(
                                    sourcePoint.north,
                                    sourcePoint.east,
                                    eovPoint.north,
                                    eovPoint.east);

                    value = ProjectManager2.getInstance().getAngleFormat().format(angleValue, AngleFormat.TYPE_ANGLE);
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_TPS_AZIMUTH_DIFF:
                value = getAzimuthDiff();
                break;
            case DISPLAY_ITEM_TYPE_TPS_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDistance()));
                break;
            // Plan distance from station to stake point, converted to the project unit; "?"
            // without a point.
            case DISPLAY_ITEM_TYPE_TPS_DISTANCE_TS: {
                GeoCenter eovPoint = getInstance().getStakePoint();
                if (eovPoint != null) {
                    GeoCenter sourcePoint = PositionState.getInstance().stationPoint;

                    double distanceValue =
                            NumberParser.distance(
                                    sourcePoint.north,
                                    sourcePoint.east,
                                    eovPoint.north,
                                    eovPoint.east);

                    value = StringUtils.formatDouble(unit.convertFromMeters(distanceValue));
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_Detal_N:
                if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getRelativeDeltaNorth()));
                } else {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaNorth()));
                }
                break;
            case DISPLAY_ITEM_TYPE_Detal_E:
                if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getRelativeDeltaEast()));
                } else {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaEast()));
                }
                break;
            case DISPLAY_ITEM_TYPE_Detal_H:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaHeight()));
                break;
            case DISPLAY_ITEM_TYPE_HEIGHT_DIFF:
                value = StringUtils.formatDouble(unit.convertFromMeters(-stakeResult.getDeltaHeight()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_FRONT_BACK:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getFrontBack()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_LEFT_RIGHT:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getLeftRight()));
                break;
            // Items with no case here return an empty string rather than "?".
            default:
                value = "";
                break;
        }
        return value;
    }

    /**
     * Formats display items for road stakeout from RoadManager's result and selected road point,
     * switching on enum constants. It adds road-specific text: chain-break front/back labels on
     * mileages, and bracketed left/right or front/back labels on offsets and distances. Guards
     * keep "?" wherever the result carries a value of 1e9 or more. Unhandled items keep "?".
     */
    private String formatRoad(DisplayItemType displayItem) {
        tagStakeResult stakeResult = RoadManager.getInstance().getStakeResult();
        String value = "?";
        // With no result only the target and three TPS items continue; every result-based case
        // below would otherwise read from null.
        if (stakeResult == null
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TARGET
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TPS_AZIMUTH
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TPS_AZIMUTH_DIFF
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TPS_DISTANCE_TS) {
            return "?";
        }
        // An offset at or above 1e9 replaces any item, even the target label, with the
        // mileage-over message.
        if (stakeResult != null && stakeResult.getOffset() >= 1000000000.0) {
            return StringUtils.format("<%s>", AppUtils.getString(R.string.string_stakeout_mileage_over));
        }

        UnitType unit = ProjectManager2.getInstance().getLengthUnit();
        switch (displayItem) {
            // Builds the target label from the selected road point; with no point the item stays
            // "?".
            case DISPLAY_ITEM_TYPE_TARGET: {
                RoadStakePoint roadPoint = RoadManager.getInstance().getStakePoint();
                if (roadPoint != null) {
                    value = roadPoint.name;
                    // A name whose first character is not an ASCII digit (48 to 57 are '0' to '9')
                    // gets the point's mileage appended with two decimals, so "BP" at 1250.456 m
                    // becomes "BP[1250.46]" in meters. An empty name skips this, because charAt(0)
                    // is only evaluated after the isEmpty test.
                    if (!value.isEmpty()
                            && (value.charAt(0) < 48 || value.charAt(0) > 57)) {
                        value += StringUtils.format("[%.2f]", unit.convertFromMeters(roadPoint.mileage));
                    }
                    // Points on the back side of a chain break get the localized back-mileage text
                    // appended in parentheses.
                    if (roadPoint.back) {
                        value += StringUtils.format("(%s)", AppUtils.getString(R.string.string_mileage_back));
                    }
                    // Outside conical-slope staking, a label starting with a digit gets the front
                    // or back chain text prefixed when the point's mileage lies on a chain break.
                    // Only digit-led names skip the mileage suffix above, so this prefix and that
                    // suffix never apply to the same name.
                    if (RoadStakeType.ROAD_STAKE_TYPE_CONICAL_SLOPE != RoadManager.getInstance().getStakeType()
                            && !value.isEmpty()
                            && value.charAt(0) >= 48
                            && value.charAt(0) <= 57) {
                        if (RoadManager.getInstance().isChainBreakMileage(roadPoint.mileage)) {
                            value = StringUtils.format("(%s)", roadPoint.back
                                            ? AppUtils.getString(R.string.string_stake_mileage_back)
                                            : AppUtils.getString(R.string.string_stake_mileage_front))
                                    + value;
                        }
                    }
                }
                break;
            }
            // A design height of 1e9 or more is not shown and the item stays "?".
            case DISPLAY_ITEM_TYPE_DESIGN_H:
                if (stakeResult.getDesignHeight() < 1000000000.0) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDesignHeight()));
                }
                break;
            case DISPLAY_ITEM_TYPE_TARGET_AZIMUTH: {
                AngleFormat angleFormat = ProjectManager2.getInstance().getAngleFormat();
                double azimuth = stakeResult.getAzimuth();
                if (SoftwareSettings.getInstance().isHeadingMode()) {
                    azimuth = stakeResult.getAzimuth()
                                    - LocationManager.getInstance().getCurrentAzimuth();
                    if (!(azimuth > 0.0)) {
                        azimuth = 360.0 + azimuth;
                    }
                } else if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    azimuth = stakeResult.getRelativeAzimuth();
                }
                value = angleFormat.format(NumberParser.normalizeAngle(azimuth));
                break;
            }
            case DISPLAY_ITEM_TYPE_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDistance()));
                break;
            // Reverse of the result azimuth made relative to the current device azimuth, passed
            // through normalizeAngle before formatting.
            case DISPLAY_ITEM_TYPE_TPS_TARGET_AZIMUTH: {
                double angleValue =
                        stakeResult.getAzimuth()
                                - 180.0
                                - LocationManager.getInstance().getCurrentAzimuth();
                value = ProjectManager2.getInstance().getAngleFormat().format(NumberParser.normalizeAngle(angleValue));
                break;
            }
            case DISPLAY_ITEM_TYPE_TPS_AZIMUTH: {
                GeoCenter point = getInstance().getStakePoint();
                if (point != null) {
                    GeoCenter sourcePoint = PositionState.getInstance().stationPoint;

                    double azimuth = NumberParser.azimuth(
                                    sourcePoint.north,
                                    sourcePoint.east,
                                    point.north,
                                    point.east);

                    value = ProjectManager2.getInstance().getAngleFormat().format(azimuth, AngleFormat.TYPE_ANGLE);
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_TPS_AZIMUTH_DIFF:
                value = getAzimuthDiff();
                break;
            case DISPLAY_ITEM_TYPE_TPS_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDistance()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_DISTANCE_TS: {
                GeoCenter point = getInstance().getStakePoint();
                if (point != null) {
                    GeoCenter sourcePoint = PositionState.getInstance().stationPoint;

                    double diff =
                            NumberParser.distance(
                                    sourcePoint.north,
                                    sourcePoint.east,
                                    point.north,
                                    point.east);

                    value = StringUtils.formatDouble(unit.convertFromMeters(diff));
                }
                break;
            }
            // In relative-direction mode the relative north component is shown; the north/south
            // label is added later by getDisplayText from the sign.
            case DISPLAY_ITEM_TYPE_Detal_N:
                if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getRelativeDeltaNorth()));
                } else {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaNorth()));
                }
                break;
            case DISPLAY_ITEM_TYPE_Detal_E:
                if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getRelativeDeltaEast()));
                } else {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaEast()));
                }
                break;
            // Delta height is shown only while the design height is below 1e9; otherwise the value
            // stays "?", and getDisplayText then prefixes it with the fill label because it
            // carries no minus sign.
            case DISPLAY_ITEM_TYPE_Detal_H:
                if (stakeResult.getDesignHeight() < 1000000000.0) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaHeight()));
                }
                break;
            // Negated delta height, under the same design-height guard.
            case DISPLAY_ITEM_TYPE_HEIGHT_DIFF:
                if (stakeResult.getDesignHeight() < 1000000000.0) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(-stakeResult.getDeltaHeight()));
                }
                break;
            case DISPLAY_ITEM_TYPE_TPS_FRONT_BACK:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getFrontBack()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_LEFT_RIGHT:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getLeftRight()));
                break;
            // When RoadManager reports the result mileage as lying on a chain break, the front or
            // back chain label, chosen by the result's back flag, is prefixed in parentheses;
            // otherwise the plain formatted mileage is shown.
            case DISPLAY_ITEM_TYPE_MILEAGE:
                if (RoadManager.getInstance().isChainBreakMileage(stakeResult.getMileage())) {
                    value = StringUtils.format(
                                    "(%s)%s",
                                    stakeResult.isBackMileage()
                                            ? AppUtils.getString(R.string.string_stake_mileage_back)
                                            : AppUtils.getString(R.string.string_stake_mileage_front),
                                    StringUtils.formatMileage(stakeResult.getMileage(), false, false));
                } else {
                    value = StringUtils.formatMileage(stakeResult.getMileage(), false, false);
                }
                break;
            // Raw signed offset; getDisplayText later turns its sign into a bracketed left or
            // right label.
            case DISPLAY_ITEM_TYPE_OFFSET:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getOffset()));
                break;
            // The offset sign is flipped when StakeDirectionSettings is not forward, which changes
            // the left/right label getDisplayText picks. Forward with offset -2.0 stays -2.0;
            // backward it becomes 2.0.
            case DISPLAY_ITEM_TYPE_TO_LEFT_RIGHT:
                if (StakeDirectionSettings.getInstance().isForward()) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getOffset()));
                } else {
                    value = StringUtils.formatDouble(unit.convertFromMeters(-stakeResult.getOffset()));
                }
                break;
            case DISPLAY_ITEM_TYPE_TO_SLOPE_DIST:
                if (stakeResult.getSlopeDistance() < 1000000000.0) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getSlopeDistance()));
                }
                break;
            // Mileage difference between the result and the selected road point, subtracted in the
            // order set by StakeDirectionSettings. Forward with result 100.0 and point 120.0 gives
            // -20.0: the minus is removed and the back-mileage text is prefixed in square
            // brackets. Non-negative values get the front text unless the formatted text contains
            // "?". getDisplayText adds no further label to this item in road mode.
            case DISPLAY_ITEM_TYPE_TO_BIG_SMALL: {
                RoadStakePoint roadPoint = RoadManager.getInstance().getStakePoint();
                if (roadPoint != null) {
                    if (StakeDirectionSettings.getInstance().isForward()) {
                        value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getMileage() - roadPoint.mileage));
                    } else {
                        value = StringUtils.formatDouble(unit.convertFromMeters(roadPoint.mileage - stakeResult.getMileage()));
                    }
                    if (value.contains("-")) {
                        value = value.replace("-", "");
                        value = "["
                                + AppUtils.getString(R.string.string_stake_mileage_back)
                                + "]"
                                + value;
                    } else {
                        if (!value.contains("?")) {
                            value = "["
                                    + AppUtils.getString(R.string.string_stake_mileage_front)
                                    + "]"
                                    + value;
                        }
                    }
                }
                break;
            }
            // Road offset minus current offset; a negative difference gets the bracketed left text
            // and the minus removed, anything else the right text. Road offset 3.0 with offset 5.0
            // gives -2.0, shown as the left text in brackets followed by 2.0.
            case DISPLAY_ITEM_TYPE_TARGET_OFFSET:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getRoadOffset() - stakeResult.getOffset()));

                if (value.contains("-")) {
                    value = value.replace("-", "");
                    value = "["
                            + AppUtils.getString(R.string.string_left)
                            + "]"
                            + value;
                } else {
                    value = "["
                            + AppUtils.getString(R.string.string_right)
                            + "]"
                            + value;
                }
                break;
            // Road offset alone, labeled left when negative and right otherwise; the minus is
            // stripped from the number.
            case DISPLAY_ITEM_TYPE_ROAD_OFFSET:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getRoadOffset()));
                if (value.contains("-")) {
                    value = value.replace("-", "");
                    value = "["
                            + AppUtils.getString(R.string.string_left)
                            + "]"
                            + value;
                } else {
                    value = "["
                            + AppUtils.getString(R.string.string_right)
                            + "]"
                            + value;
                }
                break;
            // Horizontal distance, shown only below 1e9 and then labeled with the bracketed left
            // text when negative and the right text otherwise.
            case DISPLAY_ITEM_TYPE_HorizontalDist:
                if (stakeResult.getHorizontalDistance() < 1000000000.0) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getHorizontalDistance()));
                    if (value.contains("-")) {
                        value = value.replace("-", "");
                        value = "["
                                + AppUtils.getString(R.string.string_left)
                                + "]"
                                + value;
                    } else {
                        value = "["
                                + AppUtils.getString(R.string.string_right)
                                + "]"
                                + value;
                    }
                }
                break;
            // Vertical distance formatted with exactly three decimals via %.3f instead of
            // formatDouble, then labeled with the back-mileage text when negative and the front
            // text otherwise; at 1e9 or more it stays "?".
            case DISPLAY_ITEM_TYPE_VerticalDist:
                if (stakeResult.getVerticalDistance() < 1000000000.0) {
                    value = StringUtils.format("%.3f", unit.convertFromMeters(stakeResult.getVerticalDistance()));

                    if (value.contains("-")) {
                        value = value.replace("-", "");
                        value = "["
                                + AppUtils.getString(R.string.string_stake_mileage_back)
                                + "]"
                                + value;
                    } else {
                        value = "["
                                + AppUtils.getString(R.string.string_stake_mileage_front)
                                + "]"
                                + value;
                    }
                }
                break;
            // Slope distance rebuilt from the horizontal and vertical distances by Pythagoras: 3 m
            // and 4 m give 5 m.
            case DISPLAY_ITEM_TYPE_SLOPE_DIST:
                value = StringUtils.formatDouble(unit.convertFromMeters(Math.sqrt(stakeResult.getHorizontalDistance()
                                        * stakeResult.getHorizontalDistance()
                                        + stakeResult.getVerticalDistance() * stakeResult.getVerticalDistance())));
                break;
            // Distance to the slope top or bottom, shown below 1e9; getDisplayText labels a
            // negative value as slope top and any other as slope bottom.
            case DISPLAY_ITEM_TYPE_TO_TOP_BOTTOM:
                if (stakeResult.getTopBottomDistance() < 1000000000.0) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getTopBottomDistance()));
                }
                break;
            // Distance to the section's left side, shown only while below 1e9.
            case DISPLAY_ITEM_TYPE_TO_SECTION_LEFT:
                if (stakeResult.getSectionLeftDistance() < 1000000000.0) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getSectionLeftDistance()));
                }
                break;
            case DISPLAY_ITEM_TYPE_TO_SECTION_RIGHT:
                if (stakeResult.getSectionRightDistance() < 1000000000.0) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getSectionRightDistance()));
                }
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Formats display items for railway stakeout from RailwayStakeoutManager. It mirrors
     * formatRoad, but the target label comes from the railway stake node or, without one, from the
     * stake type. The to-big/small item carries no bracket label, so getDisplayText adds one. The
     * vertical distance is shown as an absolute value with an optional direction prefix.
     */
    private String formatRailway(DisplayItemType displayItem) {
        tagStakeResult stakeResult = RailwayStakeoutManager.getInstance().getStakeResult();
        String value = "?";
        // With no result the target item can still be built, because its case reads the stake node
        // and the manager rather than stakeResult.
        if (stakeResult == null
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TARGET
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TPS_AZIMUTH
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TPS_AZIMUTH_DIFF
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TPS_DISTANCE_TS) {
            return "?";
        }
        if (stakeResult != null && stakeResult.getOffset() >= 1000000000.0) {
            return StringUtils.format("<%s>", AppUtils.getString(R.string.string_stakeout_mileage_over));
        }

        UnitType unit = ProjectManager2.getInstance().getLengthUnit();
        switch (displayItem) {
            // With a stake node the label is its name; names not starting with an ASCII digit get
            // the node mileage appended with two decimals, as in formatRoad.
            case DISPLAY_ITEM_TYPE_TARGET: {
                tagStakeNode stakeNode = RailwayStakeoutManager.getInstance().getStakeNode();
                if (stakeNode != null) {
                    String nodeName = stakeNode.getName();
                    if (!nodeName.isEmpty()
                            && (nodeName.charAt(0) < 48 || nodeName.charAt(0) > 57)) {
                        value = nodeName + StringUtils.format("[%.2f]", unit.convertFromMeters(stakeNode.getMileage()));
                    } else {
                        value = nodeName;
                    }
                    // The conical-slope and chain-break checks for the target consult RoadManager,
                    // while the mileage item below consults RailwayStakeoutManager's own
                    // chain-break test. A prefix is added only when the label starts with a digit.
                    if (RoadStakeType.ROAD_STAKE_TYPE_CONICAL_SLOPE != RoadManager.getInstance().getStakeType()
                            && !value.isEmpty()
                            && value.charAt(0) >= 48
                            && value.charAt(0) <= 57) {
                        if (RoadManager.getInstance().isChainBreakMileage(stakeNode.getMileage())) {
                            value = StringUtils.format(
                                                "(%s)",
                                                AppUtils.getString(stakeNode.isBack()
                                                        ? R.string.string_stake_mileage_back
                                                        : R.string.string_stake_mileage_front))
                                            + value;
                        }
                    }
                } else {
                    // Without a node the label depends on the stake type. For assist roads it is
                    // the target name followed by the assist offset and the unit symbol in
                    // parentheses, so a 1.5 m offset in meters appears as the formatted 1.5
                    // followed by m.
                    if (RailwayStakeoutManager.getInstance().getStakeType() == RoadStakeType.ROAD_STAKE_TYPE_ASSIST_ROAD) {
                        value =
                                RailwayStakeoutManager.getInstance().getTargetName()
                                        + "("
                                        + StringUtils.formatDouble(unit.convertFromMeters(RailwayStakeoutManager.getInstance().getAssistOffset()))
                                        + unit.getSymbol()
                                        + ")";
                    } else if (RailwayStakeoutManager.getInstance().getStakeType()
                            == RoadStakeType.ROAD_STAKE_TYPE_SKEW_BRIDGE) {
                        // The skew bridge target keeps "?".
                        ProjectManager2.getInstance().getAngleFormat();
                    } else if (RailwayStakeoutManager.getInstance().getStakeType()
                            == RoadStakeType.ROAD_STAKE_TYPE_SKEW_OJBECT) {
                        // For a skew object the label is the item's distance followed by its angle
                        // in angle brackets, the angle formatted as degrees with precision 2; a
                        // null item keeps "?".
                        AngleFormat angleFormat = ProjectManager2.getInstance().getAngleFormat();
                        SkewObjectItem railwayItem = RailwayStakeoutManager.getInstance().getSkewObjectItem();
                        if (railwayItem != null) {
                            value = StringUtils.format(
                                        "%s<%s>",
                                        StringUtils.formatDouble(unit.convertFromMeters(railwayItem.distance)),
                                        angleFormat.format(railwayItem.angle, AngleFormat.TYPE_DEGREE, 2));
                        }
                    } else {
                        // Any other stake type shows the manager's target name.
                        value = RailwayStakeoutManager.getInstance().getTargetName();
                    }
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_DESIGN_H:
                if (stakeResult.getDesignHeight() < 1000000000.0) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDesignHeight()));
                }
                break;
            case DISPLAY_ITEM_TYPE_TARGET_AZIMUTH: {
                AngleFormat angleFormat = ProjectManager2.getInstance().getAngleFormat();
                double azimuth = stakeResult.getAzimuth();
                if (SoftwareSettings.getInstance().isHeadingMode()) {
                    azimuth = stakeResult.getAzimuth()
                                    - LocationManager.getInstance().getCurrentAzimuth();
                    if (!(azimuth > 0.0)) {
                        azimuth = 360.0 + azimuth;
                    }
                } else if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    azimuth = stakeResult.getRelativeAzimuth();
                }
                value = angleFormat.format(NumberParser.normalizeAngle(azimuth));
                break;
            }
            case DISPLAY_ITEM_TYPE_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDistance()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_TARGET_AZIMUTH: {
                double angleValue =
                        stakeResult.getAzimuth()
                                - 180.0
                                - LocationManager.getInstance().getCurrentAzimuth();
                value = ProjectManager2.getInstance().getAngleFormat().format(NumberParser.normalizeAngle(angleValue));
                break;
            }
            case DISPLAY_ITEM_TYPE_TPS_AZIMUTH: {
                GeoCenter point = getInstance().getStakePoint();
                if (point != null) {
                    GeoCenter sourcePoint = PositionState.getInstance().stationPoint;

                    double angleValue =
                            NumberParser.azimuth(
                                    sourcePoint.north,
                                    sourcePoint.east,
                                    point.north,
                                    point.east);

                    value = ProjectManager2.getInstance().getAngleFormat().format(angleValue, AngleFormat.TYPE_ANGLE);
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_TPS_AZIMUTH_DIFF:
                value = getAzimuthDiff();
                break;
            case DISPLAY_ITEM_TYPE_TPS_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDistance()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_DISTANCE_TS: {
                GeoCenter point = getInstance().getStakePoint();
                if (point != null) {
                    GeoCenter sourcePoint = PositionState.getInstance().stationPoint;

                    double distanceValue =
                            NumberParser.distance(
                                    sourcePoint.north,
                                    sourcePoint.east,
                                    point.north,
                                    point.east);

                    value = StringUtils.formatDouble(unit.convertFromMeters(distanceValue));
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_Detal_N:
                if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getRelativeDeltaNorth()));
                } else {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaNorth()));
                }
                break;
            case DISPLAY_ITEM_TYPE_Detal_E:
                if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getRelativeDeltaEast()));
                } else {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaEast()));
                }
                break;
            case DISPLAY_ITEM_TYPE_Detal_H:
                if (stakeResult.getDesignHeight() < 1000000000.0) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaHeight()));
                }
                break;
            case DISPLAY_ITEM_TYPE_HEIGHT_DIFF:
                if (stakeResult.getDesignHeight() < 1000000000.0) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(-stakeResult.getDeltaHeight()));
                }
                break;
            case DISPLAY_ITEM_TYPE_TPS_FRONT_BACK:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getFrontBack()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_LEFT_RIGHT:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getLeftRight()));
                break;
            // Chain-break mileages get the front or back label from the result's back flag
            // prefixed in parentheses, using RailwayStakeoutManager's chain-break test.
            case DISPLAY_ITEM_TYPE_MILEAGE:
                if (RailwayStakeoutManager.getInstance().isChainBreakMileage(stakeResult.getMileage())) {
                    value = StringUtils.format(
                                    "(%s)%s",
                                    AppUtils.getString(stakeResult.isBackMileage()
                                            ? R.string.string_stake_mileage_back
                                            : R.string.string_stake_mileage_front),
                                    StringUtils.formatMileage(stakeResult.getMileage(), false, false));
                } else {
                    value = StringUtils.formatMileage(stakeResult.getMileage(), false, false);
                }
                break;
            case DISPLAY_ITEM_TYPE_OFFSET:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getOffset()));
                break;
            case DISPLAY_ITEM_TYPE_TO_LEFT_RIGHT:
                if (StakeDirectionSettings.getInstance().isForward()) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getOffset()));
                } else {
                    value = StringUtils.formatDouble(unit.convertFromMeters(-stakeResult.getOffset()));
                }
                break;
            case DISPLAY_ITEM_TYPE_TO_SLOPE_DIST:
                if (stakeResult.getSlopeDistance() < 1000000000.0) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getSlopeDistance()));
                }
                break;
            // Mileage difference to the railway stake node in the stake direction, without any
            // bracket label. It needs both a node and a result mileage below 1e9. getDisplayText
            // then labels a negative value to-big and others to-less, since the work mode is not
            // road.
            case DISPLAY_ITEM_TYPE_TO_BIG_SMALL: {
                tagStakeNode stakeNode2 = RailwayStakeoutManager.getInstance().getStakeNode();
                if (stakeNode2 != null && stakeResult.getMileage() < 1000000000.0) {
                    if (StakeDirectionSettings.getInstance().isForward()) {
                        value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getMileage() - stakeNode2.getMileage()));
                    } else {
                        value = StringUtils.formatDouble(unit.convertFromMeters(stakeNode2.getMileage() - stakeResult.getMileage()));
                    }
                }
                break;
            }
            // Road offset minus current offset; negative values get the bracketed left text, and
            // the right text is skipped when the value contains "?".
            case DISPLAY_ITEM_TYPE_TARGET_OFFSET:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getRoadOffset() - stakeResult.getOffset()));

                if (value.contains("-")) {
                    value = value.replace("-", "");
                    value = "["
                            + AppUtils.getString(R.string.string_left)
                            + "]"
                            + value;
                } else {
                    if (!value.contains("?")) {
                        value = "["
                                + AppUtils.getString(R.string.string_right)
                                + "]"
                                + value;
                    }
                }
                break;
            case DISPLAY_ITEM_TYPE_ROAD_OFFSET:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getRoadOffset()));

                if (value.contains("-")) {
                    value = value.replace("-", "");
                    value = "["
                            + AppUtils.getString(R.string.string_left)
                            + "]"
                            + value;
                } else {
                    if (!value.contains("?")) {
                        value = "["
                                + AppUtils.getString(R.string.string_right)
                                + "]"
                                + value;
                    }
                }
                break;
            // Horizontal distance as a plain signed number with no left/right label, unlike
            // formatRoad.
            case DISPLAY_ITEM_TYPE_HorizontalDist:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getHorizontalDistance()));
                break;
            case DISPLAY_ITEM_TYPE_VerticalDist:
                // Vertical distance is always shown as its absolute value with three decimals. In
                // detailed display mode the direction becomes a prefix: a negative distance gets
                // the to-big text and any other the to-less text, so -0.125 m shows the to-big
                // text in parentheses followed by 0.125.
                if (AppUtils.isDetailedDisplay()) {
                    value =
                            StringUtils.format(
                                    "(%s)%.3f",
                                    AppUtils.getString(
                                            stakeResult.getVerticalDistance() < 0.0
                                                    ? R.string.string_display_bar_to_big
                                                    : R.string.string_display_bar_to_less),
                                    unit.convertFromMeters(Math.abs(stakeResult.getVerticalDistance())));
                } else {
                    value = StringUtils.format("%.3f", unit.convertFromMeters(Math.abs(stakeResult.getVerticalDistance())));
                }
                break;
            // Slope distance from horizontal and vertical components, computed as in formatRoad.
            case DISPLAY_ITEM_TYPE_SLOPE_DIST:
                value = StringUtils.formatDouble(unit.convertFromMeters(Math.sqrt(stakeResult.getHorizontalDistance()
                                        * stakeResult.getHorizontalDistance()
                                        + stakeResult.getVerticalDistance() * stakeResult.getVerticalDistance())));
                break;
            case DISPLAY_ITEM_TYPE_TO_TOP_BOTTOM:
                if (stakeResult.getTopBottomDistance() < 1000000000.0) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getTopBottomDistance()));
                }
                break;
            case DISPLAY_ITEM_TYPE_TO_SECTION_LEFT:
                if (stakeResult.getSectionLeftDistance() < 1000000000.0) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getSectionLeftDistance()));
                }
                break;
            case DISPLAY_ITEM_TYPE_TO_SECTION_RIGHT:
                if (stakeResult.getSectionRightDistance() < 1000000000.0) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getSectionRightDistance()));
                }
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Signed difference between the azimuth from PositionState's station to getStakePoint's target
     * and the instrument's current horizontal reading plus its angle correction. The result lies
     * between -180 and 180 and always carries a sign. Without a target the result is "?".
     */
    public String getAzimuthDiff() {
        GeoCenter point = getInstance().getStakePoint();
        if (point != null) {
            // The station point is read from PositionState on every call, so a new station setup
            // changes the result on the next refresh.
            GeoCenter sourcePoint = PositionState.getInstance().stationPoint;

            double azimuth =
                    NumberParser.azimuth(
                            sourcePoint.north,
                            sourcePoint.east,
                            point.north,
                            point.east);

            // The corrected reading is normalized before subtracting, and the two loops below then
            // wrap the difference into the range -180 to 180. Azimuth 10 with a corrected reading
            // of 350 gives -340, which wraps to 20.
            double angleValue =
                    azimuth
                            - NumberParser.normalizeAngle(
                                    LocationService.getInstance().getMeasurement().observation.horizontalAngle
                                            + LocationService.getInstance().getMeasurement().getAngleCorrection());
            // When the current observation's face differs from the face stored in PositionState,
            // 180 is added before wrapping: 20 becomes 200 and then wraps to -160.
            if (PositionState.getInstance().face != LocationService.getInstance().getMeasurement().observation.getFace()) {
                angleValue = angleValue + 180.0;
            }
            while (angleValue > 180.0) angleValue -= 360.0;
            while (angleValue < -180.0) angleValue += 360.0;

            String value =
                    ProjectManager2.getInstance().getAngleFormat().format(angleValue, AngleFormat.TYPE_ANGLE);
            // A plus sign is prepended when the formatted text has neither sign, so positive and
            // zero differences read as "+..." just as negative ones carry "-".
            if (value.indexOf('+') < 0 && value.indexOf('-') < 0) {
                return "+" + value;
            }
            return value;
        }
        return "?";
    }

    /**
     * Signed difference between the zenith angle toward the stake point and the instrument's
     * current vertical reading, or "?" without a target. Both angles are converted with the fixed
     * TYPE_VERTICAL_LR mode rather than the user's vertical display mode before subtracting.
     */
    public String getVerticalAngleDiff() {
        GeoCenter point = getInstance().getStakePoint();
        String value;
        if (point != null) {
            // For a point 1 m above the line of sight and 100 m away, atan2 gives about 0.573
            // degrees, so the zenith angle below is about 89.427 before normalizeAngle.
            GeoCenter sourcePoint = PositionState.getInstance().stationPoint;
            // zenith angle from the station (plus instrument height, minus target height) to the stake point
            double zenithAngle = NumberParser.normalizeAngle(90.0 - Math.atan2(point.height
                    - (PositionState.getInstance().stationPoint.height + PositionState.getInstance().instrumentHeight
                    - CurrentSettings.getInstance().getHeight()),
                    NumberParser.distance(sourcePoint.north, sourcePoint.east, point.north, point.east))
                    * 180.0 / 3.141592653589793);
            VerticalAngleMode angleMode = VerticalAngleMode.TYPE_VERTICAL_LR;
            // The current vertical reading is converted with the same mode as the computed zenith
            // angle, so the subtraction compares like with like.
            double angleValue = angleMode.convertAngle(zenithAngle)
                    - angleMode.convertAngle(LocationService.getInstance().getMeasurement().observation.verticalAngle);
            value = ProjectManager2.getInstance().getAngleFormat().format(angleValue, AngleFormat.TYPE_ANGLE);
            // As in getAzimuthDiff, unsigned text gets a leading plus so the sign is always
            // visible.
            if (value.indexOf('+') < 0 && value.indexOf('-') < 0) {
                value = "+" + value;
            }
        } else {
            value = "?";
        }
        return value;
    }

    /**
     * Main entry point: returns the display text for one item, usually "name:value". It first
     * remaps the item, then may answer "name:?" for GNSS items without a valid position. It
     * formats receiver, total-station and setup items directly, passes the rest to the current
     * work mode's formatter, and finally turns signed values into direction labels. Several label
     * branches return "label:value" without the item name.
     */
    public String getDisplayText(DisplayItemType displayItem) {
        DisplayItemType actualItem = displayItem;
        // During stakeout in heading mode the north/east delta items and the front/back and
        // left/right items trade places, so a slot configured for north shows front/back and vice
        // versa. The swapped item is used for everything below, including the name and label
        // shown.
        if (SoftwareSettings.getInstance().isHeadingMode() && SurveyManager.getInstance().isStakeout()) {
            if (displayItem == DisplayItemType.DISPLAY_ITEM_TYPE_Detal_N) {
                actualItem = DisplayItemType.DISPLAY_ITEM_TYPE_TPS_FRONT_BACK;
            } else if (displayItem == DisplayItemType.DISPLAY_ITEM_TYPE_Detal_E) {
                actualItem = DisplayItemType.DISPLAY_ITEM_TYPE_TPS_LEFT_RIGHT;
            } else if (displayItem == DisplayItemType.DISPLAY_ITEM_TYPE_TPS_FRONT_BACK) {
                actualItem = DisplayItemType.DISPLAY_ITEM_TYPE_Detal_N;
            } else if (displayItem == DisplayItemType.DISPLAY_ITEM_TYPE_TPS_LEFT_RIGHT) {
                actualItem = DisplayItemType.DISPLAY_ITEM_TYPE_Detal_E;
            }
        }

        // When north-first display is off, the north and east items exchange places before any
        // value is read.
        if (!SystemConfig.getInstance().isDisplayNorthFirstEnabled()) {
            if (actualItem == DisplayItemType.DISPLAY_ITEM_TYPE_NORTH) {
                actualItem = DisplayItemType.DISPLAY_ITEM_TYPE_EAST;
            } else if (actualItem == DisplayItemType.DISPLAY_ITEM_TYPE_EAST) {
                actualItem = DisplayItemType.DISPLAY_ITEM_TYPE_NORTH;
            }
        }

        // On GNSS receivers (not total stations) every item except the point name, target and
        // target peg needs a valid position; auxiliary items check the auxiliary receiver instead.
        // Failing items return "name:?" at once and skip the work-mode formatters and direction
        // labels.
        if (!AppUtils.isTpsMode()) {
            if (DisplayItemType.DISPLAY_ITEM_TYPE_NAME != actualItem
                    && DisplayItemType.DISPLAY_ITEM_TYPE_TARGET != actualItem
                    && DisplayItemType.DISPLAY_ITEM_TYPE_TARGET_PEG != actualItem) {
                if (actualItem.isAuxItem()) {
                    if (!GnssLocationAux.getInstance().isAuxPositionValid()) {
                        return actualItem.getName() + ":?";
                    }
                } else if (!LocationManager.getInstance().isPositionValid()) {
                    return actualItem.getName() + ":?";
                }
            }
        }
        // Project unit read once and used for every length below; counts, angles, ratios,
        // RMS-of-angle and DOP values are not converted.
        UnitType unit = ProjectManager2.getInstance().getLengthUnit();
        String value;
        // Only items not resolved here are handed to the current work mode.
        boolean byWorkMode = false;
        switch (actualItem) {
            // Point name from PointDataManager; it is exempt from the position check above, so it
            // shows even without a valid position.
            case DISPLAY_ITEM_TYPE_NAME:
                value = PointDataManager.getInstance().getPointName();
                break;
            case DISPLAY_ITEM_TYPE_RTK_DIRECT_MODE:
                value = LocationManager.getInstance().getSolutionText();
                break;
            case DISPLAY_ITEM_TYPE_RTK_DIRECT_MODE_AUX:
                value = GnssLocationAux.getInstance().getSolutionText();
                break;
            // Shows the reference station's base id, and only for a rover that has a reference
            // station; any other device role or a missing station shows the localized none text.
            case DISPLAY_ITEM_TYPE_SOLUTION_AGE: {
                tagGnssRefStationItem stationItem =
                        LocationManager.getInstance().getRefStation();
                if (stationItem == null
                        || DeviceManager.getInstance().deviceState.role != RoleType.Rover) {
                    value = AppUtils.getString(R.string.string_none);
                } else {
                    value = stationItem.getBaseId();
                }
                break;
            }
            // These two items show an age of differential corrections, this one from
            // LocationManager and the next from GnssLocationAux, without unit conversion.
            case DISPLAY_ITEM_TYPE_SOLUTION_AGE_AUX:
                value = StringUtils.formatDouble(LocationManager.getInstance().getAgeOfDiff());
                break;
            case DISPLAY_ITEM_TYPE_SOLUTION_AGE_AUX_TP:
                value = StringUtils.formatDouble(GnssLocationAux.getInstance().getAgeOfDiff());
                break;
            // These six items show local grid coordinates from the main and auxiliary receivers:
            // the EAST items read getNorth, the NORTH items read getEast and the UP items read
            // getHeight, each converted to the project unit.
            case DISPLAY_ITEM_TYPE_RTK_STD_EAST:
                value = StringUtils.formatDouble(unit.convertFromMeters(LocationManager.getInstance().getLocalCoord().getNorth()));
                break;
            case DISPLAY_ITEM_TYPE_RTK_STD_EAST_AUX:
                value = StringUtils.formatDouble(unit.convertFromMeters(GnssLocationAux.getInstance().getLocalCoord().getNorth()));
                break;
            case DISPLAY_ITEM_TYPE_RTK_STD_NORTH:
                value = StringUtils.formatDouble(unit.convertFromMeters(LocationManager.getInstance().getLocalCoord().getEast()));
                break;
            case DISPLAY_ITEM_TYPE_RTK_STD_NORTH_AUX:
                value = StringUtils.formatDouble(unit.convertFromMeters(GnssLocationAux.getInstance().getLocalCoord().getEast()));
                break;
            case DISPLAY_ITEM_TYPE_RTK_STD_UP:
                value = StringUtils.formatDouble(unit.convertFromMeters(LocationManager.getInstance().getLocalCoord().getHeight()));
                break;
            case DISPLAY_ITEM_TYPE_RTK_STD_UP_AUX:
                value = StringUtils.formatDouble(unit.convertFromMeters(GnssLocationAux.getInstance().getLocalCoord().getHeight()));
                break;
            // The VX and VL items show latitude and longitude in the coordinate angle format,
            // typed as latitude or longitude so the formatter can apply the matching convention;
            // the VH items show the altitude from getGeoCoord in the project unit.
            case DISPLAY_ITEM_TYPE_RTK_VX:
                value = ProjectManager2.getInstance().getLatLonFormat().format(
                        LocationManager.getInstance().getGeoCoord().getLatitude(), AngleFormat.TYPE_LATITUDE);
                break;
            case DISPLAY_ITEM_TYPE_RTK_VX_AUX:
                value = ProjectManager2.getInstance().getLatLonFormat().format(
                        GnssLocationAux.getInstance().getGeoCoord().getLatitude(), AngleFormat.TYPE_LATITUDE);
                break;
            case DISPLAY_ITEM_TYPE_RTK_VL:
                value = ProjectManager2.getInstance().getLatLonFormat().format(
                        LocationManager.getInstance().getGeoCoord().getLongitude(), AngleFormat.TYPE_LONGITUDE);
                break;
            case DISPLAY_ITEM_TYPE_RTK_VL_AUX:
                value = ProjectManager2.getInstance().getLatLonFormat().format(
                        GnssLocationAux.getInstance().getGeoCoord().getLongitude(), AngleFormat.TYPE_LONGITUDE);
                break;
            case DISPLAY_ITEM_TYPE_RTK_VH:
                value = StringUtils.formatDouble(unit.convertFromMeters(LocationManager.getInstance().getGeoCoord().getHeight()));
                break;
            case DISPLAY_ITEM_TYPE_RTK_VH_AUX:
                value = StringUtils.formatDouble(unit.convertFromMeters(GnssLocationAux.getInstance().getGeoCoord().getHeight()));
                break;
            // Antenna height text: measured height, unit symbol, "+", the extra from measured to
            // total height, unit symbol. With measured 1.800 m and total 1.865 m in meters the
            // second number is 0.065. Both antenna items read the same current antenna and show
            // the same text.
            case DISPLAY_ITEM_TYPE_ANTENNA_PIPE_DIAMETER_AUX: {
                AntennaHeight antennaHeight = AntennaSettingManager.getCurrentAntenna();
                value =
                        StringUtils.format(
                                "%s%s+%s%s",
                                StringUtils.formatDouble(unit.convertFromMeters(antennaHeight.getMeasuredHeight()), true),
                                unit.getSymbol(),
                                StringUtils.formatDouble(unit.convertFromMeters(
                                        antennaHeight.getTotalHeight() - antennaHeight.getMeasuredHeight())),
                                unit.getSymbol());
                break;
            }
            case DISPLAY_ITEM_TYPE_ANTENNA_PIPE_DIAMETER: {
                AntennaHeight antennaHeight = AntennaSettingManager.getCurrentAntenna();
                value =
                        StringUtils.format(
                                "%s%s+%s%s",
                                StringUtils.formatDouble(unit.convertFromMeters(antennaHeight.getMeasuredHeight()), true),
                                unit.getSymbol(),
                                StringUtils.formatDouble(unit.convertFromMeters(
                                        antennaHeight.getTotalHeight() - antennaHeight.getMeasuredHeight())),
                                unit.getSymbol());
                break;
            }
            // Velocity converted by the configured speed unit and followed by its symbol; the
            // project length unit does not apply.
            case DISPLAY_ITEM_TYPE_RTK_VELOCITY: {
                SpeedUnit speedUnit = SystemConfig.getInstance().getSpeedUnit();
                value =
                        StringUtils.formatDouble(speedUnit.convert(LocationManager.getInstance().getVelocity()))
                                + speedUnit.getSymbol();
                break;
            }
            // Solution time as zero-padded hours, minutes, seconds and milliseconds, so 9:05:03
            // and 7 ms give "09:05:03.007".
            case DISPLAY_ITEM_TYPE_DATETIME: {
                tagDateTime dateTime = LocationManager.getInstance().getSolutionTime();
                value =
                        StringUtils.format(
                                        "%02d:%02d:%02d.%03d",
                                        dateTime.getHour(),
                                        dateTime.getMinute(),
                                        dateTime.getSecond(),
                                        dateTime.getMillisecond());
                break;
            }
            case DISPLAY_ITEM_TYPE_DATETIME_AUX: {
                tagDateTime auxDateTime = GnssLocationAux.getInstance().getSolutionTime();
                value =
                        StringUtils.format(
                                        "%02d:%02d:%02d.%03d",
                                        auxDateTime.getHour(),
                                        auxDateTime.getMinute(),
                                        auxDateTime.getSecond(),
                                        auxDateTime.getMillisecond());
                break;
            }
            // The five sensor items read LocationManager in this pairing: PITCH shows inclination,
            // ROLL inclination direction, AZIMUTH sensor pitch, AZIMUTH_ROLL sensor roll and
            // AZIMUTH_TA sensor azimuth, all in the project angle format.
            case DISPLAY_ITEM_TYPE_SENSOR_PITCH:
                value = ProjectManager2.getInstance().getAngleFormat().format(LocationManager.getInstance().getTiltAngle());
                break;
            case DISPLAY_ITEM_TYPE_SENSOR_ROLL:
                value = ProjectManager2.getInstance().getAngleFormat().format(LocationManager.getInstance().getTiltAzimuth());
                break;
            case DISPLAY_ITEM_TYPE_SENSOR_AZIMUTH:
                value = ProjectManager2.getInstance().getAngleFormat().format(LocationManager.getInstance().getSensorPitch());
                break;
            case DISPLAY_ITEM_TYPE_SENSOR_AZIMUTH_ROLL:
                value = ProjectManager2.getInstance().getAngleFormat().format(LocationManager.getInstance().getSensorRoll());
                break;
            case DISPLAY_ITEM_TYPE_SENSOR_AZIMUTH_TA:
                value = ProjectManager2.getInstance().getAngleFormat().format(LocationManager.getInstance().getSensorAzimuth());
                break;
            // RMS of pitch, roll and yaw from LocationManager, each passed to formatDecimal with 3
            // and not unit-converted.
            case DISPLAY_ITEM_TYPE_INCLINATION_RTK_STD:
                value = StringUtils.formatDouble(LocationManager.getInstance().getRmsPitch(), 3);
                break;
            case DISPLAY_ITEM_TYPE_INCLINATION_COMPASS_STD:
                value = StringUtils.formatDouble(LocationManager.getInstance().getRmsRoll(), 3);
                break;
            case DISPLAY_ITEM_TYPE_INCLINATION_TA_STD:
                value = StringUtils.formatDouble(LocationManager.getInstance().getRmsYaw(), 3);
                break;
            // Current device azimuth, the same value the heading-mode branches in the formatters
            // subtract from target azimuths.
            case DISPLAY_ITEM_TYPE_SENSOR_HEADING:
                value = ProjectManager2.getInstance().getAngleFormat().format(LocationManager.getInstance().getCurrentAzimuth());
                break;
            // Distance to the base for a rover with a reference station, else the none text; the
            // next item shows the base height difference under the same rule.
            case DISPLAY_ITEM_TYPE_BASE_ALTITUDE:
                if (LocationManager.getInstance().getRefStation() != null
                        && DeviceManager.getInstance().deviceState.role == RoleType.Rover) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(LocationManager.getInstance().getBaseDistance()));
                } else {
                    value = AppUtils.getString(R.string.string_none);
                }
                break;
            case DISPLAY_ITEM_TYPE_BASE_ALTITUDE_DIRECT:
                if (LocationManager.getInstance().getRefStation() != null
                        && DeviceManager.getInstance().deviceState.role == RoleType.Rover) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(LocationManager.getInstance().getBaseHeightDifference()));
                } else {
                    value = AppUtils.getString(R.string.string_none);
                }
                break;
            // Shows LocationManager's static reference distance when it exceeds 0.0001 m; zero or
            // negative distances show the none text. The next item uses the same test but shows
            // the static reference point's elevation.
            case DISPLAY_ITEM_TYPE_BASE_ALTITUDE_DIRECT_AUX: {
                double referenceDistance = LocationManager.sReferenceDistance;
                if (referenceDistance > 0.0001) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(referenceDistance));
                } else {
                    value = AppUtils.getString(R.string.string_none);
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_BASE_ALTITUDE_DIRECT_AUX_TP:
                if (LocationManager.sReferenceDistance > 0.0001) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(LocationManager.sReferencePoint.getHeight()));
                } else {
                    value = AppUtils.getString(R.string.string_none);
                }
                break;
            // Base distance from the auxiliary receiver, under the same rover rule but checking
            // the auxiliary receiver's reference station.
            case DISPLAY_ITEM_TYPE_BASE_ALTITUDE_DIRECT_AUX_TP_NET:
                if (GnssLocationAux.getInstance().getRefStation() != null
                        && DeviceManager.getInstance().deviceState.role == RoleType.Rover) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(GnssLocationAux.getInstance().getBaseDistance()));
                } else {
                    value = AppUtils.getString(R.string.string_none);
                }
                break;
            // Geodetic distance between the antenna phase position, lowered by the current
            // antenna's total height, and the reference station's latitude, longitude and
            // altitude; shown only for a rover with a reference station.
            case DISPLAY_ITEM_TYPE_DIFFERENCE_ALTITUDE: {
                LocationManager locationManager = LocationManager.getInstance();
                tagGnssRefStationItem refStation = locationManager.getRefStation();
                if (refStation != null
                        && DeviceManager.getInstance().deviceState.role == RoleType.Rover) {
                    double distance =
                            NumberParser.calculateDistance(
                                    locationManager.getPhaseLatitude(),
                                    locationManager.getPhaseLongitude(),
                                    locationManager.getPhaseAltitude()
                                            - AntennaSettingManager.getCurrentAntenna().getTotalHeight(),
                                    refStation.getLatitude(),
                                    refStation.getLongitude(),
                                    refStation.getAltitude());
                    value = StringUtils.formatDouble(unit.convertFromMeters(distance));
                } else {
                    value = AppUtils.getString(R.string.string_none);
                }
                break;
            }
            // 3D distance from the current position to PointDataManager's reference point. On a
            // total station the current coordinate comes from LocationService. On GNSS it is the
            // local coordinate only while the position is valid and the solution type is not
            // FIX_TYPE_INVALID; otherwise it is null.
            case DISPLAY_ITEM_TYPE_GRID_DISTANCE: {
                GeoCenter stakePoint = PointDataManager.getInstance().getReferencePoint();
                if (stakePoint != null) {
                    tagNEhCoord currentPoint =
                            AppUtils.isTpsMode()
                                    ? LocationService.getInstance().getCurrentCoord()
                                    : (LocationManager.getInstance().isPositionValid()
                                            && LocationManager.getInstance().getSolutionType()
                                                    != FixType.FIX_TYPE_INVALID)
                                    ? LocationManager.getInstance().getLocalCoord()
                                    : null;
                    if (currentPoint != null) {
                        tagNEhCoord targetPoint = new tagNEhCoord();
                        targetPoint.setNorth(stakePoint.north);
                        targetPoint.setEast(stakePoint.east);
                        targetPoint.setHeight(stakePoint.height);
                        double diff =
                                NumberParser.spatialDistance(currentPoint, targetPoint);
                        value = StringUtils.formatDouble(unit.convertFromMeters(diff));
                        // This break leaves the switch with the computed distance; the "?"
                        // assignment after the if blocks runs only when the reference point or the
                        // current coordinate is missing.
                        break;
                    }
                }
                value = "?";
                break;
            }
            // Plan distance from the reference point to the current position, with the same
            // current-coordinate selection and "?" fallback as the grid distance.
            case DISPLAY_ITEM_TYPE_HorizontalDist: {
                GeoCenter horizontalDistancePoint = PointDataManager.getInstance().getReferencePoint();
                if (horizontalDistancePoint != null) {
                    tagNEhCoord currentPoint =
                            AppUtils.isTpsMode()
                                    ? LocationService.getInstance().getCurrentCoord()
                                    : (LocationManager.getInstance().isPositionValid()
                                            && LocationManager.getInstance().getSolutionType()
                                                    != FixType.FIX_TYPE_INVALID)
                                    ? LocationManager.getInstance().getLocalCoord()
                                    : null;
                    if (currentPoint != null) {
                        double diff =
                                NumberParser.distance(
                                        horizontalDistancePoint.north,
                                        horizontalDistancePoint.east,
                                        currentPoint.getNorth(),
                                        currentPoint.getEast());
                        value = StringUtils.formatDouble(unit.convertFromMeters(diff));
                        break;
                    }
                }
                value = "?";
                break;
            }
            case DISPLAY_ITEM_TYPE_VerticalDist: {
                GeoCenter verticalDistancePoint = PointDataManager.getInstance().getReferencePoint();
                if (verticalDistancePoint != null) {
                    tagNEhCoord currentPoint =
                            AppUtils.isTpsMode()
                                    ? LocationService.getInstance().getCurrentCoord()
                                    : (LocationManager.getInstance().isPositionValid()
                                            && LocationManager.getInstance().getSolutionType()
                                                    != FixType.FIX_TYPE_INVALID)
                                    ? LocationManager.getInstance().getLocalCoord()
                                    : null;
                    if (currentPoint != null) {
                        // Current height minus reference height, so standing 0.3 m above the
                        // reference shows 0.3 and standing below shows a negative value.
                        double diff =
                                currentPoint.getHeight() - verticalDistancePoint.height;
                        value = StringUtils.formatDouble(unit.convertFromMeters(diff));
                        break;
                    }
                }
                value = "?";
                break;
            }
            // Shows the reference point's code text, not a height; "?" without a reference point.
            case DISPLAY_ITEM_TYPE_MOUNTAIN_DESIGN_HEIGHT: {
                GeoCenter mountainPoint = PointDataManager.getInstance().getReferencePoint();
                if (mountainPoint != null) {
                    value = mountainPoint.code;
                } else {
                    value = "?";
                }
                break;
            }
            // Position RMS components from the main and auxiliary receivers, converted to the
            // project unit; the DOP items below are unitless and shown as-is.
            case DISPLAY_ITEM_TYPE_POINT_HRMS:
                value = StringUtils.formatDouble(unit.convertFromMeters(LocationManager.getInstance().getHrms()));
                break;
            case DISPLAY_ITEM_TYPE_POINT_HRMS_AUX:
                value = StringUtils.formatDouble(unit.convertFromMeters(GnssLocationAux.getInstance().getHrms()));
                break;
            case DISPLAY_ITEM_TYPE_POINT_VRMS:
                value = StringUtils.formatDouble(unit.convertFromMeters(LocationManager.getInstance().getVrms()));
                break;
            case DISPLAY_ITEM_TYPE_POINT_VRMS_AUX:
                value = StringUtils.formatDouble(unit.convertFromMeters(GnssLocationAux.getInstance().getVrms()));
                break;
            case DISPLAY_ITEM_TYPE_POINT_STD_N:
                value = StringUtils.formatDouble(unit.convertFromMeters(LocationManager.getInstance().getNrms()));
                break;
            case DISPLAY_ITEM_TYPE_POINT_STD_N_AUX:
                value = StringUtils.formatDouble(unit.convertFromMeters(GnssLocationAux.getInstance().getNrms()));
                break;
            case DISPLAY_ITEM_TYPE_POINT_STD_E:
                value = StringUtils.formatDouble(unit.convertFromMeters(LocationManager.getInstance().getErms()));
                break;
            case DISPLAY_ITEM_TYPE_POINT_STD_E_AUX:
                value = StringUtils.formatDouble(unit.convertFromMeters(GnssLocationAux.getInstance().getErms()));
                break;
            case DISPLAY_ITEM_TYPE_SATELLITESNUMBER_PDOP:
                value = StringUtils.formatDouble(LocationManager.getInstance().getPdop());
                break;
            case DISPLAY_ITEM_TYPE_SATELLITESNUMBER_PDOP_AUX:
                value = StringUtils.formatDouble(GnssLocationAux.getInstance().getPdop());
                break;
            case DISPLAY_ITEM_TYPE_SATELLITESNUMBER_HDOP:
                value = StringUtils.formatDouble(LocationManager.getInstance().getHdop());
                break;
            case DISPLAY_ITEM_TYPE_SATELLITESNUMBER_HDOP_AUX:
                value = StringUtils.formatDouble(GnssLocationAux.getInstance().getHdop());
                break;
            case DISPLAY_ITEM_TYPE_SATELLITESNUMBER_VDOP:
                value = StringUtils.formatDouble(LocationManager.getInstance().getVdop());
                break;
            case DISPLAY_ITEM_TYPE_SATELLITESNUMBER_VDOP_AUX:
                value = StringUtils.formatDouble(GnssLocationAux.getInstance().getVdop());
                break;
            // Needs three known or control points in the project's point list. fromThreePoints
            // builds a point from the newest three, and the value is the distance from the newest
            // of them to that point. Fewer than three such points or a null result leaves "?".
            case DISPLAY_ITEM_TYPE_POINT_COORDINATE_Z: {
                ArrayList<GeoCenter> pointList =
                        PointDataManager.getInstance().getPointList();
                ArrayList<GeoCenter> correctionMatchPointList =
                        new ArrayList<>();
                int index = pointList.size();
                // the last three known or control points, newest first
                while (--index >= 0) {
                    if (!pointList.get(index).type.isInputPoint()
                            && !pointList.get(index).type.isControlPoint()) {
                        continue;
                    }
                    correctionMatchPointList.add(pointList.get(index));
                    if (correctionMatchPointList.size() >= 3) {
                        break;
                    }
                }
                if (correctionMatchPointList.size() >= 3) {
                    GeoPoint2 matchPoint =
                            new GeoCalculator().fromThreePoints(
                                    correctionMatchPointList.get(0),
                                    correctionMatchPointList.get(1),
                                    correctionMatchPointList.get(2));
                    if (matchPoint != null) {
                        // The break skips the "?" fallback below, which is reached only when no
                        // distance could be computed.
                        value = StringUtils.formatDouble(unit.convertFromMeters(correctionMatchPointList.get(0).distanceTo(matchPoint)));
                        break;
                    }
                }
                value = "?";
                break;
            }
            // Baseline length of the heading antenna setup. When no heading config exists or the
            // low 8 bits of its flags are all clear, LocationManager's length is converted to the
            // project unit. Otherwise the length stored in SoftwareSetting is shown without
            // conversion.
            case DISPLAY_ITEM_TYPE_ANTENNA_BASELINE: {
                HeadingConfig headingConfig = LocationManager.getInstance().getHeadingConfig();
                if (headingConfig == null || (headingConfig.flags & 255) == 0) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(LocationManager.getInstance().getBaseLength()));
                } else {
                    value = StringUtils.formatDouble(SoftwareSetting.getInstance().getBaseLength());
                }
                break;
            }
            // Baseline direction under the same flag test: live data from LocationManager when no
            // flag bit is set, the stored SoftwareSetting heading otherwise.
            case DISPLAY_ITEM_TYPE_ANTENNA_BASE_AZIMUTH: {
                AngleFormat angleFormat = ProjectManager2.getInstance().getAngleFormat();
                HeadingConfig headingConfig = LocationManager.getInstance().getHeadingConfig();
                if (headingConfig == null || (headingConfig.flags & 255) == 0) {
                    double azimuth;
                    // A baseline longer than 0.0001 m selects the receiver heading; a zero
                    // baseline falls back to the plain azimuth.
                    if (LocationManager.getInstance().getBaseLength() > 0.0001) {
                        azimuth = LocationManager.getInstance().getHeading();
                    } else {
                        azimuth = LocationManager.getInstance().getAzimuth();
                    }
                    value = angleFormat.format(azimuth);
                } else {
                    value = angleFormat.format(SoftwareSetting.getInstance().getHeading());
                }
                break;
            }
            // DATE and TIME read the solution time, while the _AUX variants below read
            // LocationManager's getDateTime; dates use year-month-day and times zero-padded clock
            // text.
            case DISPLAY_ITEM_TYPE_DATE: {
                tagDateTime postDate = LocationManager.getInstance().getSolutionTime();
                value =
                        StringUtils.format(
                                        "%04d-%02d-%02d",
                                        postDate.getYear(),
                                        postDate.getMonth(),
                                        postDate.getDay());
                break;
            }
            case DISPLAY_ITEM_TYPE_TIME: {
                tagDateTime postTime = LocationManager.getInstance().getSolutionTime();
                value =
                        StringUtils.format(
                                        "%02d:%02d:%02d.%03d",
                                        postTime.getHour(),
                                        postTime.getMinute(),
                                        postTime.getSecond(),
                                        postTime.getMillisecond());
                break;
            }
            case DISPLAY_ITEM_TYPE_DATE_AUX: {
                tagDateTime gnssDateTime = LocationManager.getInstance().getDateTime();
                value =
                        StringUtils.format(
                                        "%04d-%02d-%02d",
                                        gnssDateTime.getYear(),
                                        gnssDateTime.getMonth(),
                                        gnssDateTime.getDay());
                break;
            }
            case DISPLAY_ITEM_TYPE_TIME_AUX: {
                tagDateTime gnssTime = LocationManager.getInstance().getDateTime();
                value =
                        StringUtils.format(
                                        "%02d:%02d:%02d.%03d",
                                        gnssTime.getHour(),
                                        gnssTime.getMinute(),
                                        gnssTime.getSecond(),
                                        gnssTime.getMillisecond());
                break;
            }
            // Total-station horizontal angle: the observed angle plus its correction is
            // normalized, converted by the configured horizontal display mode, and followed by
            // that mode's suffix.
            case DISPLAY_ITEM_TYPE_INCLINATION_D: {
                AngleFormat horizontalAngleFormat = ProjectManager2.getInstance().getAngleFormat();
                HorizontalAngleMode horizontalAngleMode =
                        SystemConfig.getInstance().getHorizontalDisplayAngleMode();
                value = horizontalAngleFormat.format(horizontalAngleMode.convertAngle(NumberParser.normalizeAngle(
                                        LocationService.getInstance().getMeasurement().observation.getHorizontalAngle()
                                        + LocationService.getInstance().getMeasurement().getAngleCorrection())),
                                AngleFormat.TYPE_ANGLE)
                                + horizontalAngleMode.getUnitSymbol();
                break;
            }
            // Total-station vertical angle converted by the configured vertical display mode; the
            // suffix is chosen from the raw vertical angle, not the converted one.
            case DISPLAY_ITEM_TYPE_INCLINATION_T: {
                VerticalAngleMode verticalAngleMode =
                        SystemConfig.getInstance().getVerticalDisplayAngleMode();
                double verticalAngle =
                        LocationService.getInstance().getMeasurement().observation.getVerticalAngleDegrees();
                value = ProjectManager2.getInstance().getAngleFormat().format(
                                verticalAngleMode.convertAngle(verticalAngle),
                                AngleFormat.TYPE_ANGLE)
                        + verticalAngleMode.getUnitSymbol(verticalAngle);
                break;
            }
            // These three items show slope distance, horizontal distance and height difference of
            // the current observation, in that order, and "?" while the survey mode is
            // MODE_SURVEY_NULL.
            case DISPLAY_ITEM_TYPE_INCLINATION_HRMS:
                if (LocationService.getInstance().getSurveyMode() == SurveyMode.MODE_SURVEY_NULL) {
                    value = "?";
                } else {
                    value =
                            StringUtils.formatDouble(
                                    unit.convertFromMeters(
                                            LocationService.getInstance()
                                                    .getMeasurement()
                                                    .observation
                                                    .getSlopeDistance()));
                }
                break;
            case DISPLAY_ITEM_TYPE_INCLINATION_VRMS:
                if (LocationService.getInstance().getSurveyMode() == SurveyMode.MODE_SURVEY_NULL) {
                    value = "?";
                } else {
                    value =
                            StringUtils.formatDouble(
                                    unit.convertFromMeters(
                                            LocationService.getInstance()
                                                    .getMeasurement()
                                                    .observation
                                                    .getHorizontalDistance()));
                }
                break;
            case DISPLAY_ITEM_TYPE_INCLINATION_LEN:
                if (LocationService.getInstance().getSurveyMode() == SurveyMode.MODE_SURVEY_NULL) {
                    value = "?";
                } else {
                    value =
                            StringUtils.formatDouble(
                                    unit.convertFromMeters(
                                            LocationService.getInstance()
                                                    .getMeasurement()
                                                    .observation
                                                    .getHeightDifference()));
                }
                break;
            // The three INSIDE_OVERLAP items show the measured coordinate's north, east and
            // height, with the same MODE_SURVEY_NULL fallback.
            case DISPLAY_ITEM_TYPE_INSIDE_OVERLAP_LEFT:
                if (LocationService.getInstance().getSurveyMode() == SurveyMode.MODE_SURVEY_NULL) {
                    value = "?";
                } else {
                    value =
                            StringUtils.formatDouble(
                                    unit.convertFromMeters(
                                            LocationService.getInstance()
                                                    .getMeasurement()
                                                    .coord
                                                    .getNorth()));
                }
                break;
            case DISPLAY_ITEM_TYPE_INSIDE_OVERLAP_FRONT:
                if (LocationService.getInstance().getSurveyMode() == SurveyMode.MODE_SURVEY_NULL) {
                    value = "?";
                } else {
                    value =
                            StringUtils.formatDouble(
                                    unit.convertFromMeters(
                                            LocationService.getInstance()
                                                    .getMeasurement()
                                                    .coord
                                                    .getEast()));
                }
                break;
            case DISPLAY_ITEM_TYPE_INSIDE_OVERLAP_HEIGHT:
                if (LocationService.getInstance().getSurveyMode() == SurveyMode.MODE_SURVEY_NULL) {
                    value = "?";
                } else {
                    value =
                            StringUtils.formatDouble(
                                    unit.convertFromMeters(
                                            LocationService.getInstance()
                                                    .getMeasurement()
                                                    .coord
                                                    .getHeight()));
                }
                break;
            // Station setup values from PositionState: station north, east and height, then
            // instrument height, backsight azimuth, backsight angle and station name.
            case DISPLAY_ITEM_TYPE_SLOPE_NORTH:
                value = StringUtils.formatDouble(unit.convertFromMeters(PositionState.getInstance().stationPoint.north));
                break;
            case DISPLAY_ITEM_TYPE_SLOPE_EAST:
                value = StringUtils.formatDouble(unit.convertFromMeters(PositionState.getInstance().stationPoint.east));
                break;
            case DISPLAY_ITEM_TYPE_SLOPE_HEIGHT:
                value = StringUtils.formatDouble(unit.convertFromMeters(PositionState.getInstance().stationPoint.height));
                break;
            case DISPLAY_ITEM_TYPE_SLOPE_LENGTH:
                value = StringUtils.formatDouble(unit.convertFromMeters(PositionState.getInstance().instrumentHeight));
                break;
            case DISPLAY_ITEM_TYPE_SLOPE_AZIMUTH:
                value = ProjectManager2.getInstance().getAngleFormat().format(PositionState.getInstance().getBacksightAzimuth());
                break;
            case DISPLAY_ITEM_TYPE_SLOPE_ANGLE:
                value = ProjectManager2.getInstance().getAngleFormat().format(
                        PositionState.getInstance().getBacksightAngle(), AngleFormat.TYPE_ANGLE);
                break;
            case DISPLAY_ITEM_TYPE_SLOPE_NAME:
                value = PositionState.getInstance().name;
                break;
            // Shows the name of the current prism type from CurrentSettings.
            case DISPLAY_ITEM_TYPE_WORK_MODE:
                value = CurrentSettings.getInstance().targetType.getName();
                break;
            // Target height with the unit symbol; the prism constant below is not converted and is
            // always followed by mm.
            case DISPLAY_ITEM_TYPE_TAPE_HRISE:
                value =
                        StringUtils.formatDouble(unit.convertFromMeters(CurrentSettings.getInstance().getHeight()), true)
                                + unit.getSymbol();
                break;
            case DISPLAY_ITEM_TYPE_TAPE_K:
                value = StringUtils.formatDouble(CurrentSettings.getInstance().getPrismConstant(), true) + "mm";
                break;
            // Sets the point type name but still asks the work mode. Survey mode has no case for
            // this item and keeps the text, and so do modes without a dispatch case; the stakeout
            // formatters replace it with their own result.
            case DISPLAY_ITEM_TYPE_TARGET_POINT_TYPE:
                value = PointDataStore.getInstance().getPointType().getName();
                byWorkMode = true;
                break;
            // Anything not handled above starts as "?" and is resolved by the current work mode
            // below.
            default:
                value = "?";
                byWorkMode = true;
                break;
        }

        // Dispatch by work mode. Modes without a case here, piling among them, keep the value set
        // above.
        if (byWorkMode) {
            switch (SurveyManager.getInstance().getWorkMode()) {
                case WORK_MODE_SURVEY:
                    switch (actualItem) {
                        // Grade in percent from the reference point to the current local position:
                        // (current height - reference height) / plan distance x 100. A 0.5 m rise
                        // over 10 m gives 5.0; a plan distance of 0.0001 m or less gives 0.
                        // Without a reference point the value stays "?".
                        case DISPLAY_ITEM_TYPE_TARGET_SLOPE: {
                            GeoCenter slopePoint =
                                    PointDataManager.getInstance().getReferencePoint();
                            if (slopePoint != null) {
                                tagNEhCoord currentPoint =
                                        LocationManager.getInstance().getLocalCoord();

                                double distance =
                                        NumberParser.distance(
                                                currentPoint.getNorth(),
                                                currentPoint.getEast(),
                                                slopePoint.north,
                                                slopePoint.east);

                                value = StringUtils.formatDouble((Math.abs(distance) > 0.0001
                                        ? (currentPoint.getHeight() - slopePoint.height) / distance : 0.0) * 100.0);
                            }
                            break;
                        }
                        // Ratio of plan distance to height difference between the current position
                        // and the reference point, so 10 m over 0.5 m gives 20; a height
                        // difference within 0.0001 m of zero leaves "?".
                        case DISPLAY_ITEM_TYPE_TARGET_DIR: {
                            GeoCenter dirPoint =
                                    PointDataManager.getInstance().getReferencePoint();
                            if (dirPoint != null) {
                                tagNEhCoord currentPoint =
                                        LocationManager.getInstance().getLocalCoord();

                                double dh =
                                                currentPoint.getHeight()
                                                        - dirPoint.height;

                                if (Math.abs(dh) > 0.0001) {
                                    double distance =
                                                    NumberParser.distance(
                                                            currentPoint.getNorth(),
                                                            currentPoint.getEast(),
                                                            dirPoint.north,
                                                            dirPoint.east);
                                    value = StringUtils.formatDouble(distance / dh);
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                case WORK_MODE_STAKEOUT_POINT:
                    value = formatPoint(actualItem);
                    break;
                case WORK_MODE_STAKEOUT_LINE:
                    value = formatLine(actualItem);
                    break;
                case WORK_MODE_STAKEOUT_ROAD:
                    value = formatRoad(actualItem);
                    break;
                case WORK_MODE_STAKEOUT_RAILWAY:
                    // Display mode 1 for railway swaps the delta north/east items with front/back
                    // and left/right. If the heading-mode swap at the top already ran, this swaps
                    // them back, so in that combination the originally requested item is formatted
                    // and labeled.
                    if (StakeoutSettings.getInstance().getDisplayMode() == 1) {
                        if (actualItem == DisplayItemType.DISPLAY_ITEM_TYPE_Detal_N) {
                            actualItem = DisplayItemType.DISPLAY_ITEM_TYPE_TPS_FRONT_BACK;
                        } else if (actualItem == DisplayItemType.DISPLAY_ITEM_TYPE_Detal_E) {
                            actualItem = DisplayItemType.DISPLAY_ITEM_TYPE_TPS_LEFT_RIGHT;
                        } else if (actualItem == DisplayItemType.DISPLAY_ITEM_TYPE_TPS_FRONT_BACK) {
                            actualItem = DisplayItemType.DISPLAY_ITEM_TYPE_Detal_N;
                        } else if (actualItem == DisplayItemType.DISPLAY_ITEM_TYPE_TPS_LEFT_RIGHT) {
                            actualItem = DisplayItemType.DISPLAY_ITEM_TYPE_Detal_E;
                        }
                    }
                    value = formatRailway(actualItem);
                    break;
                // Slope, excavation-line and object modes all read ObjectStakeout through
                // formatObject.
                case WORK_MODE_STAKEOUT_SLOPE:
                case WORK_MODE_STAKEOUT_EXCAVATION_LINE:
                case WORK_MODE_STAKEOUT_OBJECT:
                    value = formatObject(actualItem);
                    break;
                case WORK_MODE_STAKEOUT_MOUNTAIN:
                    value = formatMountain(actualItem);
                    break;
                case WORK_MODE_STAKEOUT_CATCH_POINT:
                    value = formatCatchPoint(actualItem);
                    break;
                case WORK_MODE_STAKEOUT_CURVE:
                    value = formatCurve(actualItem);
                    break;
                case WORK_MODE_STAKEOUT_TRIANGLE:
                    value = formatTriangle(actualItem);
                    break;
                case WORK_MODE_ELECTRIC_SURVEY:
                    value = formatElectricSurvey(actualItem);
                    break;
                case WORK_MODE_STAKEOUT_TOWER:
                    value = formatTower(actualItem);
                    break;
                case WORK_MODE_STAKEOUT_ANGLE_BISECTOR:
                    value = formatAngleBisector(actualItem);
                    break;
                default:
                    break;
            }
        }

        // From here signed values become direction labels. A negative north delta has every minus
        // sign removed and is shown with the south label; anything else, "?" included, gets the
        // north label. These branches return "label:value" without the item name.
        if (actualItem == DisplayItemType.DISPLAY_ITEM_TYPE_Detal_N) {
            if (value.contains("-")) {
                value = value.replace("-", "");
                return AppUtils.getString(R.string.string_display_bar_to_south) + ":" + value;
            }
            return AppUtils.getString(R.string.string_display_bar_to_north) + ":" + value;
        }
        // East deltas read west when negative and east otherwise, with the minus removed.
        if (actualItem == DisplayItemType.DISPLAY_ITEM_TYPE_Detal_E) {
            if (value.contains("-")) {
                value = value.replace("-", "");
                return AppUtils.getString(R.string.string_display_bar_to_west) + ":" + value;
            }
            return AppUtils.getString(R.string.string_display_bar_to_east) + ":" + value;
        }
        // A negative height delta is labeled cut, otherwise fill; a delta of -0.2 yields the cut
        // label, a colon and 0.2.
        if (actualItem == DisplayItemType.DISPLAY_ITEM_TYPE_Detal_H) {
            if (value.contains("-")) {
                value = value.replace("-", "");
                return AppUtils.getString(R.string.string_display_bar_to_cut) + ":" + value;
            }
            return AppUtils.getString(R.string.string_display_bar_to_fill) + ":" + value;
        }
        // Negative top/bottom distances read slope top, all others slope bottom.
        if (actualItem == DisplayItemType.DISPLAY_ITEM_TYPE_TO_TOP_BOTTOM) {
            if (value.contains("-")) {
                value = value.replace("-", "");
                return AppUtils.getString(R.string.string_display_bar_slope_top) + ":" + value;
            }
            return AppUtils.getString(R.string.string_display_bar_slope_bottom) + ":" + value;
        }
        // In road mode formatRoad already added bracketed front/back text, so no label is added
        // here and the item falls through to the plain "name:value" return. In other modes a
        // negative value reads to-big and others to-less.
        if (actualItem == DisplayItemType.DISPLAY_ITEM_TYPE_TO_BIG_SMALL) {
            if (SurveyManager.getInstance().getWorkMode() != WorkMode.WORK_MODE_STAKEOUT_ROAD) {
                if (value.contains("-")) {
                    value = value.replace("-", "");
                    return AppUtils.getString(R.string.string_display_bar_to_big) + ":" + value;
                }
                return AppUtils.getString(R.string.string_display_bar_to_less) + ":" + value;
            }
        } else if (actualItem == DisplayItemType.DISPLAY_ITEM_TYPE_TO_SLOPE_DIST) {
            if (value.contains("-")) {
                value = value.replace("-", "");
                return AppUtils.getString(R.string.string_display_bar_slope_in) + ":" + value;
            }
            return AppUtils.getString(R.string.string_display_bar_slope_out) + ":" + value;
        } else if (actualItem == DisplayItemType.DISPLAY_ITEM_TYPE_TO_LEFT_RIGHT) {
            if (value.contains("-")) {
                value = value.replace("-", "");
                return AppUtils.getString(R.string.string_display_bar_right) + ":" + value;
            }
            return AppUtils.getString(R.string.string_display_bar_left) + ":" + value;
        } else if (actualItem == DisplayItemType.DISPLAY_ITEM_TYPE_TPS_LEFT_RIGHT) {
            if (value.contains("-")) {
                value = value.replace("-", "");
                return AppUtils.getString(R.string.string_display_bar_left) + ":" + value;
            }
            return AppUtils.getString(R.string.string_display_bar_right) + ":" + value;
        } else if (actualItem == DisplayItemType.DISPLAY_ITEM_TYPE_TPS_FRONT_BACK) {
            if (value.contains("-")) {
                value = value.replace("-", "");
                return AppUtils.getString(R.string.string_display_bar_backward) + ":" + value;
            }
            return AppUtils.getString(R.string.string_display_bar_forward) + ":" + value;
        } else if (actualItem == DisplayItemType.DISPLAY_ITEM_TYPE_OFFSET) {
            if (value.contains("-")) {
                value = value.replace("-", "");
                value = "[" + AppUtils.getString(R.string.string_left) + "]" + value;
            } else {
                if (!value.contains("?")) {
                    value = "[" + AppUtils.getString(R.string.string_right) + "]" + value;
                }
            }
        }

        // Default form for every item not labeled above: the item name, a colon and the value.
        return actualItem.getName() + ":" + value;
    }

    /**
     * Formats display items for curve stakeout from CurveSurvey. The cases match formatLine,
     * except that the target name comes from the curve item and the two along-curve items use the
     * curve's target mileage instead of a polyline start and length. Unhandled items keep "?".
     */
    private String formatCurve(DisplayItemType displayItem) {
        tagStakeResult stakeResult = CurveSurvey.getInstance().getStakeResult();
        String value = "?";
        if (stakeResult == null
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TARGET
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TARGET_PEG
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TPS_AZIMUTH
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TPS_AZIMUTH_DIFF
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TPS_DISTANCE_TS) {
            return "?";
        }

        if (stakeResult != null && stakeResult.getOffset() >= 1000000000.0) {
            return StringUtils.format("<%s>", AppUtils.getString(R.string.string_stakeout_mileage_over));
        }

        UnitType unit = ProjectManager2.getInstance().getLengthUnit();
        switch (displayItem) {
            case DISPLAY_ITEM_TYPE_TARGET_SLOPE:
                value = StringUtils.formatDouble((Math.abs(stakeResult.getDistance()) > 0.0001
                        ? stakeResult.getDeltaHeight() / stakeResult.getDistance() : 0.0) * 100.0);
                break;
            case DISPLAY_ITEM_TYPE_TARGET_DIR:
                if (Math.abs(stakeResult.getDeltaHeight()) > 0.0001) {
                    value = StringUtils.formatDouble(stakeResult.getDistance() / stakeResult.getDeltaHeight());
                }
                break;
            // Name of the selected curve item; "?" when none is selected.
            case DISPLAY_ITEM_TYPE_TARGET: {
                CurveItem centerLinePoint = CurveSurvey.getInstance().getCurveItem();
                if (centerLinePoint != null) {
                    value = centerLinePoint.name;
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_DESIGN_H:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDesignHeight()));
                break;
            case DISPLAY_ITEM_TYPE_TARGET_AZIMUTH: {
                AngleFormat angleFormat = ProjectManager2.getInstance().getAngleFormat();
                double azimuth = stakeResult.getAzimuth();

                if (SoftwareSettings.getInstance().isHeadingMode()) {
                    azimuth = stakeResult.getAzimuth()
                                    - LocationManager.getInstance().getCurrentAzimuth();
                    if (!(azimuth > 0.0)) {
                        azimuth = 360.0 + azimuth;
                    }
                } else if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    azimuth = stakeResult.getRelativeAzimuth();
                }
                value = angleFormat.format(NumberParser.normalizeAngle(azimuth));
                break;
            }
            case DISPLAY_ITEM_TYPE_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDistance()));
                break;
            case DISPLAY_ITEM_TYPE_SLOPE_DIST:
                value = StringUtils.formatDouble(
                        unit.convertFromMeters(
                                Math.sqrt(
                                        stakeResult.getDistance() * stakeResult.getDistance()
                                                + stakeResult.getDeltaHeight() * stakeResult.getDeltaHeight())));
                break;
            case DISPLAY_ITEM_TYPE_TPS_TARGET_AZIMUTH: {
                double angleValue =
                        stakeResult.getAzimuth()
                                - 180.0
                                - LocationManager.getInstance().getCurrentAzimuth();
                value = ProjectManager2.getInstance().getAngleFormat().format(NumberParser.normalizeAngle(angleValue));
                break;
            }
            case DISPLAY_ITEM_TYPE_TPS_AZIMUTH: {
                GeoCenter point = getInstance().getStakePoint();
                if (point != null) {
                    GeoCenter sourcePoint = PositionState.getInstance().stationPoint;

                    double angleValue =
                            NumberParser.azimuth(
                                    sourcePoint.north,
                                    sourcePoint.east,
                                    point.north,
                                    point.east);
                    value = ProjectManager2.getInstance().getAngleFormat().format(angleValue, AngleFormat.TYPE_ANGLE);
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_TPS_AZIMUTH_DIFF:
                value = getAzimuthDiff();
                break;
            case DISPLAY_ITEM_TYPE_TPS_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDistance()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_DISTANCE_TS: {
                GeoCenter point = getInstance().getStakePoint();
                if (point != null) {
                    GeoCenter sourcePoint = PositionState.getInstance().stationPoint;

                    double distanceValue =
                            NumberParser.distance(
                                    sourcePoint.north,
                                    sourcePoint.east,
                                    point.north,
                                    point.east);
                    value = StringUtils.formatDouble(unit.convertFromMeters(distanceValue));
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_Detal_N:
                if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getRelativeDeltaNorth()));
                } else {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaNorth()));
                }
                break;
            case DISPLAY_ITEM_TYPE_Detal_E:
                if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getRelativeDeltaEast()));
                } else {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaEast()));
                }
                break;
            case DISPLAY_ITEM_TYPE_Detal_H:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaHeight()));
                break;
            case DISPLAY_ITEM_TYPE_HEIGHT_DIFF:
                value = StringUtils.formatDouble(unit.convertFromMeters(-stakeResult.getDeltaHeight()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_FRONT_BACK:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getFrontBack()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_LEFT_RIGHT:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getLeftRight()));
                break;
            case DISPLAY_ITEM_TYPE_TARGET_PEG: {
                tagStakeNode stakeNode = CurveSurvey.getInstance().getStakeNode();
                if (stakeNode != null) {
                    value = stakeNode.getName();
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_MILEAGE:
                value = StringUtils.formatMileage(stakeResult.getMileage(), false, false);
                break;
            case DISPLAY_ITEM_TYPE_OFFSET:
            case DISPLAY_ITEM_TYPE_TO_LEFT_RIGHT:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getOffset()));
                break;
            // Mileage relative to the curve's stake node, skipped when the node's mileage is 1e9
            // or more in magnitude.
            case DISPLAY_ITEM_TYPE_TO_BIG_SMALL: {
                tagStakeNode stakeNode2 = CurveSurvey.getInstance().getStakeNode();
                if (stakeNode2 != null && Math.abs(stakeNode2.getMileage()) < 1000000000.0) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getMileage() - stakeNode2.getMileage()));
                }
                break;
            }
            // Result mileage minus the curve's target mileage, shown only while a curve item is
            // selected; 135.0 against a target of 120.0 gives 15.0.
            case DISPLAY_ITEM_TYPE_TO_START_MILEAGE:
                if (CurveSurvey.getInstance().getCurveItem() != null) {
                    value = StringUtils.formatDouble(
                                    unit.convertFromMeters(
                                            stakeResult.getMileage()
                                                    - CurveSurvey.getInstance().getTargetMileage()));
                }
                break;
            // The same difference with the operands reversed, so its sign is always opposite to
            // the previous item.
            case DISPLAY_ITEM_TYPE_TO_END_MILEAGE:
                if (CurveSurvey.getInstance().getCurveItem() != null) {
                    value = StringUtils.formatDouble(
                                    unit.convertFromMeters(
                                            CurveSurvey.getInstance().getTargetMileage()
                                                    - stakeResult.getMileage()));
                }
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Formats display items for mountain stakeout from MountainStakeout's result. It has no offset
     * check and no target-name case. Besides the shared delta, azimuth and distance items it shows
     * the offset and slope distance directly, and unlisted items return an empty string.
     */
    private String formatMountain(DisplayItemType displayItem) {
        tagStakeResult stakeResult = MountainStakeout.getInstance().getStakeResult();
        String value = "?";
        // Only the three TPS items pass with a missing result; the target item is not listed here,
        // so it also returns "?".
        if (stakeResult == null
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TPS_AZIMUTH
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TPS_AZIMUTH_DIFF
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TPS_DISTANCE_TS) {
            return "?";
        }

        UnitType unit = ProjectManager2.getInstance().getLengthUnit();
        switch (displayItem) {
            case DISPLAY_ITEM_TYPE_TARGET_SLOPE:
                value = StringUtils.formatDouble((Math.abs(stakeResult.getDistance()) > 0.0001
                        ? stakeResult.getDeltaHeight() / stakeResult.getDistance() : 0.0) * 100.0);
                break;
            case DISPLAY_ITEM_TYPE_TARGET_DIR:
                if (Math.abs(stakeResult.getDeltaHeight()) > 0.0001) {
                    value = StringUtils.formatDouble(stakeResult.getDistance() / stakeResult.getDeltaHeight());
                }
                break;
            // Only this item shows the offset here; the second offset item handled by
            // formatLine has no case and returns an empty string.
            case DISPLAY_ITEM_TYPE_TO_LEFT_RIGHT:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getOffset()));
                break;
            case DISPLAY_ITEM_TYPE_TO_SLOPE_DIST:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getSlopeDistance()));
                break;
            case DISPLAY_ITEM_TYPE_DESIGN_H:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDesignHeight()));
                break;
            case DISPLAY_ITEM_TYPE_TARGET_AZIMUTH: {
                AngleFormat angleFormat = ProjectManager2.getInstance().getAngleFormat();
                double azimuth = stakeResult.getAzimuth();

                if (SoftwareSettings.getInstance().isHeadingMode()) {
                    azimuth = stakeResult.getAzimuth()
                                    - LocationManager.getInstance().getCurrentAzimuth();
                    if (!(azimuth > 0.0)) {
                        azimuth = 360.0 + azimuth;
                    }
                } else if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    azimuth = stakeResult.getRelativeAzimuth();
                }
                value = angleFormat.format(NumberParser.normalizeAngle(azimuth));
                break;
            }
            case DISPLAY_ITEM_TYPE_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDistance()));
                break;
            case DISPLAY_ITEM_TYPE_SLOPE_DIST:
                value = StringUtils.formatDouble(
                        unit.convertFromMeters(
                                Math.sqrt(
                                        stakeResult.getDistance() * stakeResult.getDistance()
                                                + stakeResult.getDeltaHeight() * stakeResult.getDeltaHeight())));
                break;
            case DISPLAY_ITEM_TYPE_TPS_TARGET_AZIMUTH: {
                double angleValue =
                        stakeResult.getAzimuth()
                                - 180.0
                                - LocationManager.getInstance().getCurrentAzimuth();
                value = ProjectManager2.getInstance().getAngleFormat().format(NumberParser.normalizeAngle(angleValue));
                break;
            }
            case DISPLAY_ITEM_TYPE_TPS_AZIMUTH: {
                GeoCenter mountainPoint = getInstance().getStakePoint();
                if (mountainPoint != null) {
                    GeoCenter sourcePoint = PositionState.getInstance().stationPoint;

                    double angleValue =
                            NumberParser.azimuth(
                                    sourcePoint.north,
                                    sourcePoint.east,
                                    mountainPoint.north,
                                    mountainPoint.east);
                    value = ProjectManager2.getInstance().getAngleFormat().format(angleValue, AngleFormat.TYPE_ANGLE);
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_TPS_AZIMUTH_DIFF:
                value = getAzimuthDiff();
                break;
            case DISPLAY_ITEM_TYPE_TPS_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDistance()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_DISTANCE_TS: {
                GeoCenter mountainPoint = getInstance().getStakePoint();
                if (mountainPoint != null) {
                    GeoCenter sourcePoint = PositionState.getInstance().stationPoint;

                    double distanceValue =
                            NumberParser.distance(
                                    sourcePoint.north,
                                    sourcePoint.east,
                                    mountainPoint.north,
                                    mountainPoint.east);
                    value = StringUtils.formatDouble(unit.convertFromMeters(distanceValue));
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_Detal_N:
                if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getRelativeDeltaNorth()));
                } else {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaNorth()));
                }
                break;
            case DISPLAY_ITEM_TYPE_Detal_E:
                if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getRelativeDeltaEast()));
                } else {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaEast()));
                }
                break;
            case DISPLAY_ITEM_TYPE_Detal_H:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaHeight()));
                break;
            case DISPLAY_ITEM_TYPE_HEIGHT_DIFF:
                value = StringUtils.formatDouble(unit.convertFromMeters(-stakeResult.getDeltaHeight()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_FRONT_BACK:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getFrontBack()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_LEFT_RIGHT:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getLeftRight()));
                break;
            default:
                value = "";
                break;
        }
        return value;
    }

    /**
     * Formats display items for electric survey from ElectricSurvey's result, switching on enum
     * constants. With no result only the target name can be shown, an offset of 1e9 or more gives
     * the mileage-over message, and unhandled items keep "?".
     */
    private String formatElectricSurvey(DisplayItemType displayItem) {
        tagStakeResult stakeResult = ElectricSurvey.getInstance().getStakeResult();
        String value = "?";
        if (stakeResult == null
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TARGET) {
            return "?";
        }
        if (stakeResult != null && stakeResult.getOffset() >= 1000000000.0) {
            return StringUtils.format("<%s>", AppUtils.getString(R.string.string_stakeout_mileage_over));
        }

        UnitType unit = ProjectManager2.getInstance().getLengthUnit();
        switch (displayItem) {
            // Target name as reported by ElectricSurvey; it is the one item that works without a
            // result.
            case DISPLAY_ITEM_TYPE_TARGET:
                value = ElectricSurvey.getInstance().getTargetName();
                break;
            case DISPLAY_ITEM_TYPE_DESIGN_H:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDesignHeight()));
                break;
            case DISPLAY_ITEM_TYPE_TARGET_AZIMUTH: {
                AngleFormat angleFormat = ProjectManager2.getInstance().getAngleFormat();
                double azimuth = stakeResult.getAzimuth();

                if (SoftwareSettings.getInstance().isHeadingMode()) {
                    azimuth = stakeResult.getAzimuth()
                                    - LocationManager.getInstance().getCurrentAzimuth();
                    if (!(azimuth > 0.0)) {
                        azimuth = 360.0 + azimuth;
                    }
                } else if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    azimuth = stakeResult.getRelativeAzimuth();
                }
                value = angleFormat.format(NumberParser.normalizeAngle(azimuth));
                break;
            }
            case DISPLAY_ITEM_TYPE_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDistance()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_TARGET_AZIMUTH: {
                double angleValue =
                        stakeResult.getAzimuth()
                                - 180.0
                                - LocationManager.getInstance().getCurrentAzimuth();
                value = ProjectManager2.getInstance().getAngleFormat().format(NumberParser.normalizeAngle(angleValue));
                break;
            }
            case DISPLAY_ITEM_TYPE_TPS_AZIMUTH: {
                GeoCenter point = getInstance().getStakePoint();
                if (point != null) {
                    GeoCenter sourcePoint = PositionState.getInstance().stationPoint;

                    double azimuth =
                            NumberParser.azimuth(
                                    sourcePoint.north,
                                    sourcePoint.east,
                                    point.north,
                                    point.east);
                    value = ProjectManager2.getInstance().getAngleFormat().format(azimuth, AngleFormat.TYPE_ANGLE);
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_TPS_AZIMUTH_DIFF:
                value = getAzimuthDiff();
                break;
            case DISPLAY_ITEM_TYPE_TPS_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDistance()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_DISTANCE_TS: {
                GeoCenter point = getInstance().getStakePoint();
                if (point != null) {
                    GeoCenter sourcePoint = PositionState.getInstance().stationPoint;

                    double diff =
                            NumberParser.distance(
                                    sourcePoint.north,
                                    sourcePoint.east,
                                    point.north,
                                    point.east);

                    value = StringUtils.formatDouble(unit.convertFromMeters(diff));
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_Detal_N:
                if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getRelativeDeltaNorth()));
                } else {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaNorth()));
                }
                break;
            case DISPLAY_ITEM_TYPE_Detal_E:
                if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getRelativeDeltaEast()));
                } else {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaEast()));
                }
                break;
            case DISPLAY_ITEM_TYPE_Detal_H:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaHeight()));
                break;
            case DISPLAY_ITEM_TYPE_HEIGHT_DIFF:
                value = StringUtils.formatDouble(unit.convertFromMeters(-stakeResult.getDeltaHeight()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_FRONT_BACK:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getFrontBack()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_LEFT_RIGHT:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getLeftRight()));
                break;
            case DISPLAY_ITEM_TYPE_MILEAGE:
                value = StringUtils.formatMileage(stakeResult.getMileage(), false, false);
                break;
            // OFFSET and TO_LEFT_RIGHT share the raw offset, but getDisplayText labels them
            // differently: a bracketed left/right for OFFSET, and the right text for negative or
            // left text otherwise for TO_LEFT_RIGHT.
            case DISPLAY_ITEM_TYPE_OFFSET:
            case DISPLAY_ITEM_TYPE_TO_LEFT_RIGHT:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getOffset()));
                break;
            // Distances to the start and end taken from the result, converted to the project unit.
            case DISPLAY_ITEM_TYPE_START_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getStartDistance()));
                break;
            case DISPLAY_ITEM_TYPE_END_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getEndDistance()));
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Formats display items for tower stakeout from TowerSurvey. The target is the polyline's
     * name, distances along it come from its start mileage and length, and a separate item shows
     * the tower point's display name. Both name items are allowed through when no result exists.
     */
    private String formatTower(DisplayItemType displayItem) {
        tagStakeResult stakeResult = TowerSurvey.getInstance().getStakeResult();
        String value = "?";
        if (stakeResult == null
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TARGET
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TOWER_POINT) {
            return "?";
        }
        if (stakeResult != null && stakeResult.getOffset() >= 1000000000.0) {
            return StringUtils.format("<%s>", AppUtils.getString(R.string.string_stakeout_mileage_over));
        }

        UnitType unit = ProjectManager2.getInstance().getLengthUnit();
        switch (displayItem) {
            case DISPLAY_ITEM_TYPE_TARGET: {
                tagPolylineItem polyline = TowerSurvey.getInstance().getPolylineItem();
                if (polyline != null) {
                    value = polyline.getName();
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_DESIGN_H:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDesignHeight()));
                break;
            case DISPLAY_ITEM_TYPE_TARGET_AZIMUTH: {
                AngleFormat angleFormat = ProjectManager2.getInstance().getAngleFormat();
                double azimuth = stakeResult.getAzimuth();

                if (SoftwareSettings.getInstance().isHeadingMode()) {
                    azimuth = stakeResult.getAzimuth()
                                    - LocationManager.getInstance().getCurrentAzimuth();
                    if (!(azimuth > 0.0)) {
                        azimuth = 360.0 + azimuth;
                    }
                } else if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    azimuth = stakeResult.getRelativeAzimuth();
                }
                value = angleFormat.format(NumberParser.normalizeAngle(azimuth));
                break;
            }
            case DISPLAY_ITEM_TYPE_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDistance()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_TARGET_AZIMUTH: {
                double angleValue =
                        stakeResult.getAzimuth()
                                - 180.0
                                - LocationManager.getInstance().getCurrentAzimuth();
                value = ProjectManager2.getInstance().getAngleFormat().format(NumberParser.normalizeAngle(angleValue));
                break;
            }
            case DISPLAY_ITEM_TYPE_TPS_AZIMUTH: {
                GeoCenter point = getInstance().getStakePoint();
                if (point != null) {
                    GeoCenter sourcePoint = PositionState.getInstance().stationPoint;

                    double azimuth =
                            NumberParser.azimuth(
                                    sourcePoint.north,
                                    sourcePoint.east,
                                    point.north,
                                    point.east);
                    value = ProjectManager2.getInstance().getAngleFormat().format(azimuth, AngleFormat.TYPE_ANGLE);
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_TPS_AZIMUTH_DIFF:
                value = getAzimuthDiff();
                break;
            case DISPLAY_ITEM_TYPE_TPS_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDistance()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_DISTANCE_TS: {
                GeoCenter point = getInstance().getStakePoint();
                if (point != null) {
                    GeoCenter sourcePoint = PositionState.getInstance().stationPoint;

                    double diff =
                            NumberParser.distance(
                                    sourcePoint.north,
                                    sourcePoint.east,
                                    point.north,
                                    point.east);

                    value = StringUtils.formatDouble(unit.convertFromMeters(diff));
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_Detal_N:
                if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getRelativeDeltaNorth()));
                } else {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaNorth()));
                }
                break;
            case DISPLAY_ITEM_TYPE_Detal_E:
                if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getRelativeDeltaEast()));
                } else {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaEast()));
                }
                break;
            case DISPLAY_ITEM_TYPE_Detal_H:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaHeight()));
                break;
            case DISPLAY_ITEM_TYPE_HEIGHT_DIFF:
                value = StringUtils.formatDouble(unit.convertFromMeters(-stakeResult.getDeltaHeight()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_FRONT_BACK:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getFrontBack()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_LEFT_RIGHT:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getLeftRight()));
                break;
            case DISPLAY_ITEM_TYPE_MILEAGE:
                value = StringUtils.formatMileage(stakeResult.getMileage(), false, false);
                break;
            case DISPLAY_ITEM_TYPE_OFFSET:
            case DISPLAY_ITEM_TYPE_TO_LEFT_RIGHT:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getOffset()));
                break;
            // Distance from the polyline start: result mileage minus start mileage; "?" without a
            // polyline.
            case DISPLAY_ITEM_TYPE_TO_START_MILEAGE: {
                tagPolylineItem polyline = TowerSurvey.getInstance().getPolylineItem();
                if (polyline != null) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getMileage() - polyline.getStartMileage()));
                }
                break;
            }
            // Remaining distance to the polyline end: start plus length minus result mileage, so
            // start 0, length 350 and mileage 120 give 230.
            case DISPLAY_ITEM_TYPE_TO_END_MILEAGE: {
                tagPolylineItem polyline = TowerSurvey.getInstance().getPolylineItem();
                if (polyline != null) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(
                            polyline.getStartMileage() + polyline.getLength() - stakeResult.getMileage()));
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_START_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getStartDistance()));
                break;
            case DISPLAY_ITEM_TYPE_END_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getEndDistance()));
                break;
            // Display name of TowerSurvey's tower point; "?" when there is none.
            case DISPLAY_ITEM_TYPE_TOWER_POINT: {
                GeoCenter towerPoint = TowerSurvey.getInstance().getTowerPoint();
                if (towerPoint != null) {
                    value = towerPoint.getDisplayName();
                }
                break;
            }
            default:
                break;
        }
        return value;
    }

    /**
     * Formats the few items available for triangle stakeout: the triangle item's name and the
     * design and delta heights; everything else keeps "?".
     */
    private String formatTriangle(DisplayItemType displayItem) {
        tagStakeResult stakeResult = TriangleSurvey.getInstance().getStakeResult();
        String value = "?";
        if (stakeResult == null
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TARGET) {
            return "?";
        }
        // Here the out-of-range test is on the delta height rather than the offset: a value of 1e9
        // or more shows the mileage-over message for every item.
        if (stakeResult != null && stakeResult.getDeltaHeight() >= 1000000000.0) {
            return StringUtils.format("<%s>", AppUtils.getString(R.string.string_stakeout_mileage_over));
        }

        UnitType unit = ProjectManager2.getInstance().getLengthUnit();
        switch (displayItem) {
            // Name of the current triangle item; "?" when none is selected.
            case DISPLAY_ITEM_TYPE_TARGET: {
                TriangleItem baseLine = TriangleSurvey.getInstance().getTriangleItem();
                if (baseLine != null) {
                    value = baseLine.name;
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_DESIGN_H:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDesignHeight()));
                break;
            case DISPLAY_ITEM_TYPE_Detal_H:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaHeight()));
                break;
            // Delta height with its sign flipped, converted to the project unit.
            case DISPLAY_ITEM_TYPE_HEIGHT_DIFF:
                value = StringUtils.formatDouble(unit.convertFromMeters(-stakeResult.getDeltaHeight()));
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Formats display items for angle-bisector stakeout from AngleBisectorSurvey: target point
     * name, plan deltas, heights, mileage and offset, and distances along its polyline. With no
     * result only the target passes, and unhandled items keep "?".
     */
    private String formatAngleBisector(DisplayItemType displayItem) {
        tagStakeResult stakeResult = AngleBisectorSurvey.getInstance().getStakeResult();
        String value = "?";
        if (stakeResult == null
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TARGET) {
            return "?";
        }
        if (stakeResult != null && stakeResult.getOffset() >= 1000000000.0) {
            return StringUtils.format("<%s>", AppUtils.getString(R.string.string_stakeout_mileage_over));
        }

        UnitType unit = ProjectManager2.getInstance().getLengthUnit();
        switch (displayItem) {
            // Display name of the bisector's target point, available even without a result.
            case DISPLAY_ITEM_TYPE_TARGET: {
                GeoCenter targetPoint = AngleBisectorSurvey.getInstance().getTargetPoint();
                if (targetPoint != null) {
                    value = targetPoint.getDisplayName();
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_DESIGN_H:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDesignHeight()));
                break;
            case DISPLAY_ITEM_TYPE_TARGET_AZIMUTH: {
                AngleFormat angleFormat = ProjectManager2.getInstance().getAngleFormat();
                double azimuth = stakeResult.getAzimuth();

                if (SoftwareSettings.getInstance().isHeadingMode()) {
                    azimuth = stakeResult.getAzimuth()
                                    - LocationManager.getInstance().getCurrentAzimuth();
                    if (!(azimuth > 0.0)) {
                        azimuth = 360.0 + azimuth;
                    }
                } else if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    azimuth = stakeResult.getRelativeAzimuth();
                }
                value = angleFormat.format(NumberParser.normalizeAngle(azimuth));
                break;
            }
            case DISPLAY_ITEM_TYPE_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDistance()));
                break;
            case DISPLAY_ITEM_TYPE_Detal_N:
                if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getRelativeDeltaNorth()));
                } else {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaNorth()));
                }
                break;
            case DISPLAY_ITEM_TYPE_Detal_E:
                if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getRelativeDeltaEast()));
                } else {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaEast()));
                }
                break;
            case DISPLAY_ITEM_TYPE_Detal_H:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaHeight()));
                break;
            case DISPLAY_ITEM_TYPE_HEIGHT_DIFF:
                value = StringUtils.formatDouble(unit.convertFromMeters(-stakeResult.getDeltaHeight()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_FRONT_BACK:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getFrontBack()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_LEFT_RIGHT:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getLeftRight()));
                break;
            case DISPLAY_ITEM_TYPE_MILEAGE:
                value = StringUtils.formatMileage(stakeResult.getMileage(), false, false);
                break;
            case DISPLAY_ITEM_TYPE_OFFSET:
            case DISPLAY_ITEM_TYPE_TO_LEFT_RIGHT:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getOffset()));
                break;
            // Distance from the polyline's start mileage; the next item gives the remainder to its
            // end as start plus length minus result mileage.
            case DISPLAY_ITEM_TYPE_TO_START_MILEAGE: {
                tagPolylineItem polyline = AngleBisectorSurvey.getInstance().getPolylineItem();
                if (polyline != null) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getMileage() - polyline.getStartMileage()));
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_TO_END_MILEAGE: {
                tagPolylineItem polyline = AngleBisectorSurvey.getInstance().getPolylineItem();
                if (polyline != null) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(
                            polyline.getStartMileage() + polyline.getLength() - stakeResult.getMileage()));
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_START_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getStartDistance()));
                break;
            case DISPLAY_ITEM_TYPE_END_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getEndDistance()));
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Formats display items for catch-point stakeout from CatchPointSurvey's result, using the
     * same shared cases as formatPoint but without the name case. There is no offset check, and
     * unlisted items return an empty string.
     */
    private String formatCatchPoint(DisplayItemType displayItem) {
        tagStakeResult stakeResult = CatchPointSurvey.getInstance().getStakeResult();
        String value = "?";
        // Only the target and the three TPS items get past this guard without a result.
        if (stakeResult == null
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TARGET
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TPS_AZIMUTH
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TPS_AZIMUTH_DIFF
                && displayItem != DisplayItemType.DISPLAY_ITEM_TYPE_TPS_DISTANCE_TS) {
            return "?";
        }

        UnitType unit = ProjectManager2.getInstance().getLengthUnit();
        switch (displayItem) {
            case DISPLAY_ITEM_TYPE_TARGET_SLOPE:
                value = StringUtils.formatDouble((Math.abs(stakeResult.getDistance()) > 0.0001
                        ? stakeResult.getDeltaHeight() / stakeResult.getDistance() : 0.0) * 100.0);
                break;
            case DISPLAY_ITEM_TYPE_TARGET_DIR:
                if (Math.abs(stakeResult.getDeltaHeight()) > 0.0001) {
                    value = StringUtils.formatDouble(stakeResult.getDistance() / stakeResult.getDeltaHeight());
                }
                break;
            case DISPLAY_ITEM_TYPE_DESIGN_H:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDesignHeight()));
                break;
            case DISPLAY_ITEM_TYPE_TARGET_AZIMUTH: {
                AngleFormat angleFormat = ProjectManager2.getInstance().getAngleFormat();
                double azimuth = stakeResult.getAzimuth();

                if (SoftwareSettings.getInstance().isHeadingMode()) {
                    azimuth = stakeResult.getAzimuth()
                                    - LocationManager.getInstance().getCurrentAzimuth();
                    if (!(azimuth > 0.0)) {
                        azimuth = 360.0 + azimuth;
                    }
                } else if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    azimuth = stakeResult.getRelativeAzimuth();
                }
                value = angleFormat.format(NumberParser.normalizeAngle(azimuth));
                break;
            }
            case DISPLAY_ITEM_TYPE_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDistance()));
                break;
            case DISPLAY_ITEM_TYPE_SLOPE_DIST:
                value = StringUtils.formatDouble(
                        unit.convertFromMeters(
                                Math.sqrt(
                                        stakeResult.getDistance() * stakeResult.getDistance()
                                                + stakeResult.getDeltaHeight() * stakeResult.getDeltaHeight())));
                break;
            case DISPLAY_ITEM_TYPE_TPS_TARGET_AZIMUTH: {
                double angleValue =
                        stakeResult.getAzimuth()
                                - 180.0
                                - LocationManager.getInstance().getCurrentAzimuth();
                value = ProjectManager2.getInstance().getAngleFormat().format(NumberParser.normalizeAngle(angleValue));
                break;
            }
            case DISPLAY_ITEM_TYPE_TPS_AZIMUTH: {
                GeoCenter point = getInstance().getStakePoint();
                if (point != null) {
                    GeoCenter sourcePoint = PositionState.getInstance().stationPoint;

                    double angleValue =
                            NumberParser.azimuth(
                                    sourcePoint.north,
                                    sourcePoint.east,
                                    point.north,
                                    point.east);

                    value = ProjectManager2.getInstance().getAngleFormat().format(angleValue, AngleFormat.TYPE_ANGLE);
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_TPS_AZIMUTH_DIFF:
                value = getAzimuthDiff();
                break;
            case DISPLAY_ITEM_TYPE_TPS_DISTANCE:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDistance()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_DISTANCE_TS: {
                GeoCenter point = getInstance().getStakePoint();
                if (point != null) {
                    GeoCenter sourcePoint = PositionState.getInstance().stationPoint;

                    double distanceValue =
                            NumberParser.distance(
                                    sourcePoint.north,
                                    sourcePoint.east,
                                    point.north,
                                    point.east);
                    value = StringUtils.formatDouble(unit.convertFromMeters(distanceValue));
                }
                break;
            }
            case DISPLAY_ITEM_TYPE_Detal_N:
                if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getRelativeDeltaNorth()));
                } else {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaNorth()));
                }
                break;
            case DISPLAY_ITEM_TYPE_Detal_E:
                if (SoftwareSettings.getInstance().isRelativeDirection()) {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getRelativeDeltaEast()));
                } else {
                    value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaEast()));
                }
                break;
            case DISPLAY_ITEM_TYPE_Detal_H:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getDeltaHeight()));
                break;
            case DISPLAY_ITEM_TYPE_HEIGHT_DIFF:
                value = StringUtils.formatDouble(unit.convertFromMeters(-stakeResult.getDeltaHeight()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_FRONT_BACK:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getFrontBack()));
                break;
            case DISPLAY_ITEM_TYPE_TPS_LEFT_RIGHT:
                value = StringUtils.formatDouble(unit.convertFromMeters(stakeResult.getLeftRight()));
                break;
            default:
                value = "";
                break;
        }
        return value;
    }

    /**
     * Returns an azimuth in every branch. On a total station it is the azimuth from the current
     * measured coordinate, or failing that from the stake point, to PositionState's target
     * coordinate, and 0.0 when neither exists. On a GNSS receiver it is LocationManager's current
     * azimuth.
     */
    public double getDistanceToTarget() {
        if (AppUtils.isTpsMode()) {
            tagNEhCoord position =
                    PositionState.getInstance().getTargetCoord();
            // A missing target coordinate is replaced by a new tagNEhCoord so the azimuth calls
            // below never receive null.
            if (position == null) {
                position = new tagNEhCoord();
            }
            tagNEhCoord currentPoint =
                    LocationService.getInstance().getCurrentCoord();
            // The live coordinate from LocationService takes priority; the stake point is used
            // only when no current coordinate is available.
            if (currentPoint != null) {
                return NumberParser.azimuth(
                        currentPoint.getNorth(),
                        currentPoint.getEast(),
                        position.getNorth(),
                        position.getEast());
            }

            GeoCenter point = getInstance().getStakePoint();
            if (point != null) {
                return NumberParser.azimuth(
                        point.north,
                        point.east,
                        position.getNorth(),
                        position.getEast());
            }

            return 0.0;
        } else {
            return LocationManager.getInstance().getCurrentAzimuth();
        }
    }

    /**
     * Returns the current work mode's stake result from its manager singleton, or null for survey
     * mode and any mode without a case. It covers piling, which getDisplayText's dispatch does
     * not, and slope, excavation-line and object modes all share ObjectStakeout's result.
     */
    public tagStakeResult getStakeResult() {
        tagStakeResult result;
        switch (SurveyManager.getInstance().getWorkMode()) {
            case WORK_MODE_STAKEOUT_POINT:
                result = PointDataManager.getInstance().getStakeResult();
                break;
            case WORK_MODE_STAKEOUT_LINE:
                result = LineStakeout.getInstance().getStakeResult();
                break;
            case WORK_MODE_STAKEOUT_ROAD:
                result = RoadManager.getInstance().getStakeResult();
                break;
            case WORK_MODE_STAKEOUT_RAILWAY:
                result = RailwayStakeoutManager.getInstance().getStakeResult();
                break;
            case WORK_MODE_STAKEOUT_OBJECT:
                result = ObjectStakeout.getInstance().getStakeResult();
                break;
            case WORK_MODE_STAKEOUT_MOUNTAIN:
                result = MountainStakeout.getInstance().getStakeResult();
                break;
            case WORK_MODE_STAKEOUT_SLOPE:
                result = ObjectStakeout.getInstance().getStakeResult();
                break;
            case WORK_MODE_STAKEOUT_EXCAVATION_LINE:
                result = ObjectStakeout.getInstance().getStakeResult();
                break;
            case WORK_MODE_STAKEOUT_CATCH_POINT:
                result = CatchPointSurvey.getInstance().getStakeResult();
                break;
            case WORK_MODE_STAKEOUT_CURVE:
                result = CurveSurvey.getInstance().getStakeResult();
                break;
            case WORK_MODE_STAKEOUT_TRIANGLE:
                result = TriangleSurvey.getInstance().getStakeResult();
                break;
            case WORK_MODE_ELECTRIC_SURVEY:
                result = ElectricSurvey.getInstance().getStakeResult();
                break;
            case WORK_MODE_STAKEOUT_TOWER:
                result = TowerSurvey.getInstance().getStakeResult();
                break;
            case WORK_MODE_STAKEOUT_ANGLE_BISECTOR:
                result = AngleBisectorSurvey.getInstance().getStakeResult();
                break;
            case WORK_MODE_STAKEOUT_PILING:
                result = PilingStake.getInstance().getStakeResult();
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    /**
     * Returns the current work mode's target as a GeoCenter, or null when nothing is selected.
     * Point and catch-point modes return their manager's own object; line, road, object-family,
     * curve and tower modes copy north, east and height into a new GeoCenter. Railway, mountain,
     * triangle, electric, angle-bisector, piling and survey modes have no case and yield null,
     * which the TPS items show as "?".
     */
    public GeoCenter getStakePoint() {
        GeoCenter point = null;
        switch (SurveyManager.getInstance().getWorkMode()) {
            case WORK_MODE_STAKEOUT_POINT:
                point = PointDataManager.getInstance().getStakePoint();
                break;
            // Line stakeout copies only the current stake node's coordinates; no name is set on
            // the new point.
            case WORK_MODE_STAKEOUT_LINE: {
                tagStakeNode polyLineNode = LineStakeout.getInstance().getStakeNode();
                if (polyLineNode != null) {
                    point = new GeoCenter();
                    point.north = polyLineNode.getNorth();
                    point.east = polyLineNode.getEast();
                    point.height = polyLineNode.getHeight();
                }
                break;
            }
            // Road mode yields a point only for the point stake type with a selected road point;
            // every other road stake type returns null.
            case WORK_MODE_STAKEOUT_ROAD:
                if (RoadManager.getInstance().getStakeType() == RoadStakeType.ROAD_STAKE_TYPE_POINT) {
                    RoadStakePoint roadPoint = RoadManager.getInstance().getStakePoint();
                    if (roadPoint != null) {
                        point = new GeoCenter();
                        point.north = roadPoint.north;
                        point.east = roadPoint.east;
                        point.height = roadPoint.height;
                    }
                }
                break;
            case WORK_MODE_STAKEOUT_OBJECT:
            case WORK_MODE_STAKEOUT_SLOPE:
            case WORK_MODE_STAKEOUT_EXCAVATION_LINE: {
                tagStakeNode spoilStakeNode = ObjectStakeout.getInstance().getStakeNode();
                if (spoilStakeNode != null) {
                    point = new GeoCenter();
                    point.north = spoilStakeNode.getNorth();
                    point.east = spoilStakeNode.getEast();
                    point.height = spoilStakeNode.getHeight();
                }
                break;
            }
            case WORK_MODE_STAKEOUT_CATCH_POINT:
                point = CatchPointSurvey.getInstance().getStakePoint();
                break;
            case WORK_MODE_STAKEOUT_CURVE: {
                tagStakeNode curveStakeNode = CurveSurvey.getInstance().getStakeNode();
                if (curveStakeNode != null) {
                    point = new GeoCenter();
                    point.north = curveStakeNode.getNorth();
                    point.east = curveStakeNode.getEast();
                    point.height = curveStakeNode.getHeight();
                }
                break;
            }
            // Tower mode copies the polyline item's name as well as its coordinates, so the
            // returned point has a name.
            case WORK_MODE_STAKEOUT_TOWER: {
                tagPolylineItem towerItem = TowerSurvey.getInstance().getPolylineItem();
                if (towerItem != null) {
                    point = new GeoCenter();
                    point.name = towerItem.getName();
                    point.north = towerItem.getNorth();
                    point.east = towerItem.getEast();
                    point.height = towerItem.getHeight();
                }
                break;
            }
            default:
                break;
        }
        return point;
    }
}
