/*
 * Converts a chosen list of project records into fixed-width text lines, each ending in CRLF, and
 * writes them to one file while reporting progress from 0 to 100. Three header lines come first. A
 * first pass over the ids then collects every station, reference and setup target point, and a
 * second pass writes each record's block. Several locals are shared across the second pass: str
 * holds the last station name written so that a repeated station block is skipped, while dL0,
 * dConv and a local scale factor hold the last values written so those lines are only re-emitted
 * when a value changes. The first pass must finish before the second, because plain points are
 * checked against what it collected.
 */
package com.melvilor.project.format;
import com.melvilor.base.AppUtils;
import com.melvilor.base.StringUtils;
import com.melvilor.base.TextFileWriter;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.software.settings.CurrentSettings;
import com.melvilor.software.settings.PointType;
import com.melvilor.software.settings.SurveyPoint;
import com.melvilor.survey.record.PointRecord;
import com.melvilor.survey.record.PointRecord2;
import com.melvilor.survey.record.RecordData;
import com.melvilor.survey.record.TpsMultipleRecord;
import com.melvilor.survey.record.TpsSetupRecord;

import cad.export.model.GeoCenter;
import lib.survey.measure.tps.result.DistanceList;
import lib.survey.measure.tps.result.DistanceResult;
import lib.survey.measure.tps.result.PointListItem;
import lib.survey.progress.ProgressNotifier;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * getProjectData(), used to resolve each id, is not declared here and comes through
 * SessionManager.
 */
public class ReportExporter extends SessionManager {
    /**
     * Both passes test this flag on every iteration. When it is true, the loops stop, the writer
     * is closed and false is returned. Nothing in this class sets it.
     */
    private boolean cancelled = false;

    // Writes the records with the given ids to an SDR33 text file; returns false if the file
    // could not be opened or the export was cancelled.
    private boolean writeSdr33(ArrayList<Long> pidList, String fileName) {
        // If the file cannot be opened, the method returns false before any progress is reported
        // or any line is written.
        TextFileWriter fw = new TextFileWriter(fileName);

        if (fw.hasError() || fw.isOpen() == false) {
            return false;
        }

        AppUtils.prepare();

        // Builds the first header line. It holds a fixed label, four blank characters and the
        // current time formatted as dd-MMM-yy HH:mm, left-justified in 16 columns by %-16s.
        // getBytes() uses the platform default charset for this and every later line.
        String strRecord =
                StringUtils.format("00NM%-16s%4s%-16s113111\r\n", "SDR33 V04-04.02", "", StringUtils.formatDate("dd-MMM-yy HH:mm", Calendar.getInstance().getTime()));
        byte[] bytes = strRecord.getBytes();
        fw.write(bytes, bytes.length);

        // dConv starts as the project convergence. It is written here and later replaced only when
        // a record's convergence differs from it by more than 1e-8.
        double dConv = ProjectManager2.getInstance().getConvergence();

        // Writes two lines at once: the job line, then the convergence with eight decimals. For
        // example, 0.0123 is written as 06NM0.01230000.
        strRecord = StringUtils.format("10NM%-16s121111\r\n" + "06NM%.8f\r\n", "JOB1", dConv);
        bytes = strRecord.getBytes();
        fw.write(bytes, bytes.length);

        // dL0 starts as the central meridian from the current settings. The second pass writes a
        // new 01 line whenever a record's projection meridian differs from it by more than 0.0001.
        double dL0 = CurrentSettings.getInstance().getCentralMeridian();
        strRecord = StringUtils.format("01NM:%-16s%6s%-16s%6s31%16s%16s%-16s\r\n",
                "SET600 V32-00", "017040", "SET600 V32-00", "017040", "", "", StringUtils.formatDouble(dL0));

        bytes = strRecord.getBytes();
        fw.write(bytes, bytes.length);

        // Collects every GeoCenter that the second pass writes as a station, reference or setup
        // target. A plain point without refs is skipped when isSameAs matches any entry in this
        // list.
        ArrayList<GeoCenter> recordEntityList = new ArrayList<>();

        // Holds the distinct stations met in the first pass, in order. A setup whose coordinate
        // system is missing or unnamed looks its station up here by id.
        ArrayList<SurveyPoint> surveyPointList = new ArrayList<>();
        // str holds the name of the last station seen. Only a name change adds a new station, so
        // repeats are dropped only when they are consecutive. For example, the names A, A, B, A
        // add A, B, A.
        String str = "";
        int iLastProgress = 0;
        // First pass: collect the station and reference points already covered by setups.
        for (int i = 0; i < pidList.size() && !cancelled; i++) {
            // The first pass fills progress values 1 to 50. With 200 ids, i = 3 gives 4 * 50 / 200
            // = 1, and i = 199 gives 50. A value is only sent when it changes, so there are at
            // most 50 calls. An empty list runs neither loop, so no division happens.
            int iCurrentProgress = (i + 1) * 50 / pidList.size();
            if (iLastProgress != iCurrentProgress) {
                iLastProgress = iCurrentProgress;
                ProgressNotifier.setProgress(iCurrentProgress);
            }

            // data may be null, or may be a type that neither branch handles. Such records add
            // nothing in this pass.
            RecordData recordData = this.getProjectData().getRecord(pidList.get(i)).data;
            if (recordData != null && recordData instanceof PointRecord2) {
                PointRecord2 surveyRecord = (PointRecord2) recordData;

                SurveyPoint surveyPoint = surveyRecord.getSurveyPoint();
                if (!str.equals(surveyPoint.name)) {
                    str = surveyPoint.name;

                    recordEntityList.add(surveyPoint.point);
                    surveyPointList.add(surveyPoint);

                    // A TYPE_POINT station also adds its single refPoint, and a TYPE_POINT_LIST
                    // station adds every list point. Any other type adds only the station point
                    // itself.
                    if (surveyPoint.type == PointType.TYPE_POINT) {
                        recordEntityList.add(surveyPoint.refPoint);
                    } else if (surveyPoint.type == PointType.TYPE_POINT_LIST) {
                        for (int k = 0; k < surveyPoint.pointList.size(); k++) {
                            recordEntityList.add(surveyPoint.pointList.get(k).point);
                        }
                    }
                }
            } else if (recordData != null && recordData instanceof TpsSetupRecord) {
                TpsSetupRecord surveyRecord = (TpsSetupRecord) recordData;

                // For a setup, a named coordinate system only updates str and is not added to
                // surveyPointList. All of the setup's target points are always added to
                // recordEntityList.
                SurveyPoint surveyPoint = surveyRecord.getCoordSystem();
                if (surveyPoint != null) {
                    if (!surveyPoint.name.isEmpty() && !str.equals(surveyPoint.name)) {
                        str = surveyPoint.name;
                    }
                }

                for (int k = 0; k < surveyRecord.points.size(); k++) {
                    recordEntityList.add(surveyRecord.points.get(k));
                }
            }
        }

        // Second pass: write the records.
        str = "";
        for (int i = 0; i < pidList.size() && !cancelled; i++) {
            // The second pass continues progress from 51 to 100. With 200 ids, the last index
            // gives 200 * 50 / 200 + 50 = 100. iLastProgress carries over from the first pass, so
            // the first value sent here is at least 51.
            int iCurrentProgress = (i + 1) * 50 / pidList.size() + 50;
            if (iLastProgress != iCurrentProgress) {
                iLastProgress = iCurrentProgress;
                ProgressNotifier.setProgress(iCurrentProgress);
            }

            // Here the whole PointRecord is kept, not just data, because its name, code, id, refs
            // and getCoord() are written out below.
            PointRecord recordData = this.getProjectData().getRecord(pidList.get(i));

            DistanceResult distanceResult = null;

            // A setup takes the first result of its first observation list, and a point record
            // takes its own result. Any other record leaves distanceResult null, so no 01 or 06
            // lines are written for it.
            if (recordData.data != null && recordData.data instanceof TpsSetupRecord) {
                TpsSetupRecord surveyRecord = (TpsSetupRecord) recordData.data;

                distanceResult = surveyRecord.observations.get(0).getFirst();
            } else if (recordData.data != null && recordData.data instanceof PointRecord2) {
                distanceResult = recordData.data.getResult();
            }

            if (distanceResult != null) {

                // Writes a new 01 line only when the meridian moves by more than 0.0001. For
                // example, 117.00005 against 117 writes nothing, while 120 against 117 writes a
                // line and makes 120 the new reference.
                if (Math.abs(dL0 - distanceResult.projection.getCentralMeridian()) > 0.0001) {
                    dL0 = distanceResult.projection.getCentralMeridian();

                    strRecord = StringUtils.format("01NM:%-16s%6s%-16s%6s31%16s%16s%-16s\r\n",
                            "SET600 V32-00", "017040", "SET600 V32-00", "017040", "", "", StringUtils.formatDouble(dL0));

                    bytes = strRecord.getBytes();
                    fw.write(bytes, bytes.length);
                }

                // Writes a new 06 line and keeps the new value only when convergence changes by
                // more than 1e-8.
                if (Math.abs(dConv - distanceResult.convergence) > 0.00000001) {
                    dConv = distanceResult.convergence;
                    strRecord = StringUtils.format("06NM%.8f\r\n", dConv);
                    bytes = strRecord.getBytes();
                    fw.write(bytes, bytes.length);
                }
            }

            // A setup block is written in this order: the RS station line with heightOffset, the
            // 07 orientation line, the 03 scale line, an 08 line for each target, and then the 09
            // observation lines.
            if (recordData.data != null && recordData.data instanceof TpsSetupRecord) {
                TpsSetupRecord surveyRecord = (TpsSetupRecord) recordData.data;

                SurveyPoint surveyPoint = surveyRecord.getCoordSystem();
                // When the setup has no named coordinate system, the first stored station is used
                // whose id equals this record's id and whose angle is below 1e-6 in absolute
                // value. If none matches, surveyPoint keeps its null or unnamed value.
                if (surveyPoint == null || surveyPoint.name.isEmpty()) {
                    for (int k = 0; k < surveyPointList.size(); k++) {
                        if (recordData.id == surveyPointList.get(k).id && Math.abs(surveyPointList.get(k).angle) < 0.000001) {
                            surveyPoint = surveyPointList.get(k);
                            break;
                        }
                    }
                }

                // The three coordinate columns are written in the order pt.getNorth(), pt.getEast() and pt.getHeight().
                // The other record types below use the same order.
                tagNEhCoord pt = recordData.getCoord();

                strRecord = StringUtils.format("02%s%-16s%-16s%-16s%-16s%-16s%-16s\r\n", "RS", recordData.name,
                        StringUtils.formatDouble(pt.getNorth()), StringUtils.formatDouble(pt.getEast()), StringUtils.formatDouble(pt.getHeight()), StringUtils.formatDouble(surveyRecord.heightOffset), recordData.code);
                bytes = strRecord.getBytes();
                fw.write(bytes, bytes.length);

                double dScaleFactor = 0.0;

                // The orientation angle is written with five decimals when a named station was
                // found, and as 0.00000 otherwise. Setting str here means a following point record
                // with the same station name does not write that station block again.
                if (surveyPoint != null && !surveyPoint.name.isEmpty()) {
                    str = surveyPoint.name;
                    strRecord =
                            StringUtils.format("07NM%-16s%-16s%-16s%-16s\r\n", recordData.name, "", "", StringUtils.formatDouble(surveyPoint.angle, 5));
                } else {
                    strRecord = StringUtils.format("07NM%-16s%-16s%-16s%-16s\r\n", recordData.name, "", "", StringUtils.formatDouble(0.0, 5));
                }
                bytes = strRecord.getBytes();
                fw.write(bytes, bytes.length);

                // dScaleFactor stays 0.0 unless a result exists. After this line it holds the
                // value last written, for the change test inside the observation loop.
                if (distanceResult != null) {
                    dScaleFactor = distanceResult.projection.getScaleFactor();
                    strRecord = StringUtils.format("03NM%-16s\r\n", StringUtils.formatDouble(dScaleFactor));
                    bytes = strRecord.getBytes();
                    fw.write(bytes, bytes.length);
                }

                // All target lines are written before any observation line. The second loop pairs
                // observations.get(k) with points.get(k), so observations needs at least as many
                // lists as points.
                for (int k = 0; k < surveyRecord.points.size(); k++) {
                    GeoCenter entity = surveyRecord.points.get(k);
                    strRecord =
                            StringUtils.format("08%s%-16s%-16s%-16s%-16s%-16s\r\n", "NM", entity.name, StringUtils.formatDouble(entity.x),
                                    StringUtils.formatDouble(entity.y), StringUtils.formatDouble(entity.z), entity.code);

                    bytes = strRecord.getBytes();
                    fw.write(bytes, bytes.length);
                }

                for (int k = 0; k < surveyRecord.points.size(); k++) {
                    GeoCenter entity = surveyRecord.points.get(k);

                    DistanceList observationList = surveyRecord.observations.get(k);

                    // Each observation in a target's list becomes one 09 line. The face digit is 2
                    // when the azimuth is above 180 and 1 otherwise: 200.5 gives 09F2, and exactly
                    // 180.0 gives 09F1. Both name columns use %16s, so they are right-justified,
                    // unlike the %-16s columns.
                    for (int i1 = 0; i1 < observationList.size(); i1++) {
                        DistanceResult distance = observationList.get(i1);

                        // A new 03 line is written only when the scale factor compared here
                        // differs from the last one written by more than 0.0001.
                        if (Math.abs(dScaleFactor - distanceResult.projection.getScaleFactor()) > 0.0001) {
                            dScaleFactor = distanceResult.projection.getScaleFactor();
                            strRecord = StringUtils.format("03NM%-16s\r\n", StringUtils.formatDouble(dScaleFactor));
                            bytes = strRecord.getBytes();
                            fw.write(bytes, bytes.length);
                        }

                        strRecord = StringUtils.format("09F%d%16s%16s%-16s%-16s%-16s%-16s\r\n",
                                distance.getAzimuth() > 180.0 ? 2 : 1,
                                recordData.name,
                                entity.name,
                                StringUtils.formatDouble(distance.getDistance()),
                                StringUtils.formatDouble(distance.getAzimuth(), 5),
                                StringUtils.formatDouble(distance.getZenith(), 5),
                                recordData.code);

                        bytes = strRecord.getBytes();
                        fw.write(bytes, bytes.length);
                    }
                }
            } else if (recordData.data != null && recordData.data instanceof PointRecord2) {
                // A point record writes its station block only when the station name differs from
                // str. It then always writes a 03 scale line, an 08 TP line for the measured
                // point, and its 09 observation lines.
                PointRecord2 surveyRecord = (PointRecord2) recordData.data;

                SurveyPoint surveyPoint = surveyRecord.getSurveyPoint();
                if (!str.equals(surveyPoint.name)) {
                    str = surveyPoint.name;

                    // The station line puts the station's x, y and z in the coordinate columns,
                    // with surveyPoint.height in the fifth column.
                    strRecord = StringUtils.format("02NM%-16s%-16s%-16s%-16s%-16s%-16s\r\n",
                            surveyPoint.point.name, StringUtils.formatDouble(surveyPoint.point.x), StringUtils.formatDouble(surveyPoint.point.y),
                            StringUtils.formatDouble(surveyPoint.point.z), StringUtils.formatDouble(surveyPoint.height), surveyPoint.point.code);
                    bytes = strRecord.getBytes();
                    fw.write(bytes, bytes.length);

                    // The station type picks the extra lines. An azimuth station writes a 07 line
                    // with its angle. A single-point station writes an 08 line for refPoint, then
                    // an 11KI line and a 07 line that both carry the station-to-ref distance with
                    // five decimals. A point list writes all its 08 lines first, then an 11KI and
                    // 07 pair for each item.
                    if (surveyPoint.type == PointType.TYPE_AZIMUTH) {
                        strRecord =
                                StringUtils.format("07NM%-16s%-16s%-16s%-16s\r\n", surveyPoint.point.name, "", "", StringUtils.formatDouble(surveyPoint.angle, 5));
                        bytes = strRecord.getBytes();
                        fw.write(bytes, bytes.length);
                    } else if (surveyPoint.type == PointType.TYPE_POINT) {
                        strRecord = StringUtils.format("08%s%-16s%-16s%-16s%-16s%-16s\r\n",
                                "NM", surveyPoint.refPoint.name, StringUtils.formatDouble(surveyPoint.refPoint.x), StringUtils.formatDouble(surveyPoint.refPoint.y),
                                StringUtils.formatDouble(surveyPoint.refPoint.z), surveyPoint.refPoint.code);
                        bytes = strRecord.getBytes();
                        fw.write(bytes, bytes.length);

                        strRecord = StringUtils.format("11KI%-16s%-16s%-16s%-16s\r\n",
                                surveyPoint.point.name, surveyPoint.refPoint.name, StringUtils.formatDouble(surveyPoint.point.distanceTo(surveyPoint.refPoint), 5),
                                "");
                        bytes = strRecord.getBytes();
                        fw.write(bytes, bytes.length);

                        strRecord = StringUtils.format("07NM%-16s%-16s%-16s%-16s\r\n",
                                surveyPoint.point.name, surveyPoint.refPoint.name, "", StringUtils.formatDouble(surveyPoint.point.distanceTo(surveyPoint.refPoint), 5));

                        bytes = strRecord.getBytes();
                        fw.write(bytes, bytes.length);
                    } else if (surveyPoint.type == PointType.TYPE_POINT_LIST) {
                        for (int k = 0; k < surveyPoint.pointList.size(); k++) {
                            PointListItem item = surveyPoint.pointList.get(k);
                            strRecord = StringUtils.format("08%s%-16s%-16s%-16s%-16s%-16s\r\n",
                                    "NM", item.point.name, StringUtils.formatDouble(item.point.x), StringUtils.formatDouble(item.point.y),
                                    StringUtils.formatDouble(item.point.z), item.point.code);
                            bytes = strRecord.getBytes();
                            fw.write(bytes, bytes.length);
                        }

                        for (int k = 0; k < surveyPoint.pointList.size(); k++) {
                            PointListItem item = surveyPoint.pointList.get(k);

                            strRecord = StringUtils.format("11KI%-16s%-16s%-16s%-16s\r\n",
                                    surveyPoint.point.name, item.point.name, StringUtils.formatDouble(surveyPoint.point.distanceTo(item.point), 5), "");
                            bytes = strRecord.getBytes();
                            fw.write(bytes, bytes.length);

                            strRecord = StringUtils.format("07NM%-16s%-16s%-16s%-16s\r\n",
                                    surveyPoint.point.name, item.point.name, "", StringUtils.formatDouble(surveyPoint.point.distanceTo(item.point), 5));

                            bytes = strRecord.getBytes();
                            fw.write(bytes, bytes.length);
                        }
                    }
                }

                // This scale line is written for every point record, whatever earlier lines held.
                // It does not update any stored scale factor.
                strRecord = StringUtils.format("03NM%-16s\r\n", StringUtils.formatDouble(distanceResult.projection.getScaleFactor()));
                bytes = strRecord.getBytes();
                fw.write(bytes, bytes.length);

                tagNEhCoord pt = recordData.getCoord();

                strRecord = StringUtils.format("08%s%-16s%-16s%-16s%-16s%-16s\r\n",
                        "TP", recordData.name, StringUtils.formatDouble(pt.getNorth()),
                        StringUtils.formatDouble(pt.getEast()), StringUtils.formatDouble(pt.getHeight()), recordData.code);
                bytes = strRecord.getBytes();
                fw.write(bytes, bytes.length);

                // A TpsMultipleRecord writes each stored sample as its own 09F line, from the
                // station name to the record name. Any other record writes a single line from
                // distanceResult.
                boolean bMultiple = (surveyRecord instanceof TpsMultipleRecord);

                if (bMultiple) {
                    TpsMultipleRecord multipleSurveyRecord = (TpsMultipleRecord) surveyRecord;
                    for (int k = 0; k < multipleSurveyRecord.samples.size(); k++) {
                        DistanceResult sampleDistance = multipleSurveyRecord.samples.get(k);

                        strRecord = StringUtils.format("09F%d%16s%16s%-16s%-16s%-16s%-16s\r\n",
                                sampleDistance.getAzimuth() > 180.0 ? 2 : 1,
                                surveyPoint.point.name, recordData.name,
                                StringUtils.formatDouble(sampleDistance.getDistance()),
                                StringUtils.formatDouble(sampleDistance.getAzimuth(), 5),
                                StringUtils.formatDouble(sampleDistance.getZenith(), 5),
                                recordData.code);

                        bytes = strRecord.getBytes();
                        fw.write(bytes, bytes.length);
                    }
                } else {
                    // In this branch bMultiple is false, so the prefix is F2 when the azimuth is
                    // above 180 and F1 otherwise.
                    strRecord =
                            StringUtils.format("09%s%-16s%-16s%-16s%-16s%-16s%-16s\r\n",
                                    (bMultiple ? "MD" : (distanceResult.getAzimuth() > 180.0 ? "F2" : "F1")),
                                    surveyPoint.point.name, recordData.name,
                                    StringUtils.formatDouble(distanceResult.getDistance()),
                                    StringUtils.formatDouble(distanceResult.getAzimuth(), 5),
                                    StringUtils.formatDouble(distanceResult.getZenith(), 5),
                                    recordData.code);

                    bytes = strRecord.getBytes();
                    fw.write(bytes, bytes.length);
                }

            } else {
                // Any other record without valid refs is a plain point and is written as 08NM
                // unless it matches a collected entity. A record with valid refs is written as
                // 08TP, and each referenced observation is then replayed.
                if (recordData.refs == null || !recordData.refs.isValid()) {
                    tagNEhCoord pt = recordData.getCoord();

                    // This entity is built only for the isSameAs test. Its code is left unset, and
                    // it is never added to recordEntityList, so two matching plain points are both
                    // written.
                    GeoCenter protoEntity = new GeoCenter();
                    protoEntity.name = recordData.name;
                    protoEntity.x = pt.getNorth();
                    protoEntity.y = pt.getEast();
                    protoEntity.z = pt.getHeight();

                    // Skip points already written as stations or reference points.
                    boolean bExist = false;
                    for (int i1 = 0; i1 < recordEntityList.size(); i1++) {
                        if (protoEntity.isSameAs(recordEntityList.get(i1))) {
                            bExist = true;
                            break;
                        }
                    }

                    if (!bExist) {
                        strRecord = StringUtils.format("08NM%-16s%-16s%-16s%-16s%-16s\r\n",
                                recordData.name, StringUtils.formatDouble(pt.getNorth()),
                                StringUtils.formatDouble(pt.getEast()), StringUtils.formatDouble(pt.getHeight()), recordData.code);
                        bytes = strRecord.getBytes();
                        fw.write(bytes, bytes.length);
                    }

                } else {
                    tagNEhCoord pt = recordData.getCoord();

                    strRecord = StringUtils.format("08%s%-16s%-16s%-16s%-16s%-16s\r\n",
                            "TP", recordData.name, StringUtils.formatDouble(pt.getNorth()),
                            StringUtils.formatDouble(pt.getEast()), StringUtils.formatDouble(pt.getHeight()), recordData.code);
                    bytes = strRecord.getBytes();
                    fw.write(bytes, bytes.length);

                    // This scale factor is local to the record and starts at 0.0. The first ref
                    // therefore writes a 03 line unless its scale factor lies within 0.0001 of
                    // zero.
                    double dScaleFactor = 0.0;

                    // Each ref id is resolved through PointDataManager2's singleton, not through
                    // getProjectData(). Refs that share one station name in a row write that
                    // station block only once, because str is updated as it goes.
                    for (int k = 0; k < recordData.refs.ids.size(); k++) {
                        PointRecord2 record2 = PointDataManager2.getInstance().getPointRecord2(recordData.refs.ids.get(k));

                        DistanceResult distance2 = record2.getResult();

                        if (Math.abs(dScaleFactor - distance2.projection.getScaleFactor()) > 0.0001) {
                            dScaleFactor = distance2.projection.getScaleFactor();
                            strRecord = StringUtils.format("03NM%-16s\r\n", StringUtils.formatDouble(dScaleFactor));
                            bytes = strRecord.getBytes();
                            fw.write(bytes, bytes.length);
                        }

                        SurveyPoint surveyPoint = record2.getSurveyPoint();
                        if (!str.equals(surveyPoint.name)) {
                            str = surveyPoint.name;

                            // This station block uses the same lines and per-type order as the
                            // point-record branch above.
                            strRecord = StringUtils.format("02NM%-16s%-16s%-16s%-16s%-16s%-16s\r\n",
                                    surveyPoint.point.name, StringUtils.formatDouble(surveyPoint.point.x), StringUtils.formatDouble(surveyPoint.point.y),
                                    StringUtils.formatDouble(surveyPoint.point.z), StringUtils.formatDouble(surveyPoint.height), surveyPoint.point.code);
                            bytes = strRecord.getBytes();
                            fw.write(bytes, bytes.length);

                            if (surveyPoint.type == PointType.TYPE_AZIMUTH) {
                                strRecord =
                                        StringUtils.format("07NM%-16s%-16s%-16s%-16s\r\n", surveyPoint.point.name, "", "", StringUtils.formatDouble(surveyPoint.angle, 5));
                                bytes = strRecord.getBytes();
                                fw.write(bytes, bytes.length);
                            } else if (surveyPoint.type == PointType.TYPE_POINT) {
                                strRecord = StringUtils.format("08%s%-16s%-16s%-16s%-16s%-16s\r\n",
                                        "NM", surveyPoint.refPoint.name, StringUtils.formatDouble(surveyPoint.refPoint.x), StringUtils.formatDouble(surveyPoint.refPoint.y),
                                        StringUtils.formatDouble(surveyPoint.refPoint.z), surveyPoint.refPoint.code);
                                bytes = strRecord.getBytes();
                                fw.write(bytes, bytes.length);

                                strRecord = StringUtils.format("11KI%-16s%-16s%-16s%-16s\r\n",
                                        surveyPoint.point.name, surveyPoint.refPoint.name, StringUtils.formatDouble(surveyPoint.point.distanceTo(surveyPoint.refPoint), 5),
                                        "");
                                bytes = strRecord.getBytes();
                                fw.write(bytes, bytes.length);

                                strRecord = StringUtils.format("07NM%-16s%-16s%-16s%-16s\r\n",
                                        surveyPoint.point.name, surveyPoint.refPoint.name, "", StringUtils.formatDouble(surveyPoint.point.distanceTo(surveyPoint.refPoint), 5));

                                bytes = strRecord.getBytes();
                                fw.write(bytes, bytes.length);
                            } else if (surveyPoint.type == PointType.TYPE_POINT_LIST) {
                                for (int k1 = 0; k1 < surveyPoint.pointList.size(); k1++) {
                                    PointListItem item = surveyPoint.pointList.get(k1);
                                    strRecord = StringUtils.format("08%s%-16s%-16s%-16s%-16s%-16s\r\n",
                                            "NM", item.point.name, StringUtils.formatDouble(item.point.x), StringUtils.formatDouble(item.point.y),
                                            StringUtils.formatDouble(item.point.z), item.point.code);
                                    bytes = strRecord.getBytes();
                                    fw.write(bytes, bytes.length);
                                }

                                for (int k1 = 0; k1 < surveyPoint.pointList.size(); k1++) {
                                    PointListItem item = surveyPoint.pointList.get(k1);

                                    strRecord = StringUtils.format("11KI%-16s%-16s%-16s%-16s\r\n",
                                            surveyPoint.point.name, item.point.name, StringUtils.formatDouble(surveyPoint.point.distanceTo(item.point), 5), "");
                                    bytes = strRecord.getBytes();
                                    fw.write(bytes, bytes.length);

                                    strRecord = StringUtils.format("07NM%-16s%-16s%-16s%-16s\r\n",
                                            surveyPoint.point.name, item.point.name, "", StringUtils.formatDouble(surveyPoint.point.distanceTo(item.point), 5));

                                    bytes = strRecord.getBytes();
                                    fw.write(bytes, bytes.length);
                                }
                            }
                        }

                        // The observation lines follow the point-record rules. The ref supplies
                        // the station name and the measurement, while this record's name and code
                        // fill the target columns.
                        boolean bMultiple = (record2 instanceof TpsMultipleRecord);

                        if (bMultiple) {
                            TpsMultipleRecord multipleSurveyRecord = (TpsMultipleRecord) record2;
                            for (int k1 = 0; k1 < multipleSurveyRecord.samples.size(); k1++) {
                                DistanceResult sampleDistance = multipleSurveyRecord.samples.get(k1);
                                strRecord = StringUtils.format("09F%d%16s%16s%-16s%-16s%-16s%-16s\r\n",
                                        sampleDistance.getAzimuth() > 180.0 ? 2 : 1,
                                        surveyPoint.point.name, recordData.name,
                                        StringUtils.formatDouble(sampleDistance.getDistance()),
                                        StringUtils.formatDouble(sampleDistance.getAzimuth(), 5),
                                        StringUtils.formatDouble(sampleDistance.getZenith(), 5),
                                        recordData.code);
                                bytes = strRecord.getBytes();
                                fw.write(bytes, bytes.length);
                            }
                        } else {
                            strRecord =
                                    StringUtils.format("09%s%-16s%-16s%-16s%-16s%-16s%-16s\r\n",
                                            (bMultiple ? "MD" : (distance2.getAzimuth() > 180.0 ? "F2" : "F1")),
                                            record2.getSurveyPoint().point.name, recordData.name,
                                            StringUtils.formatDouble(distance2.getDistance()),
                                            StringUtils.formatDouble(distance2.getAzimuth(), 5),
                                            StringUtils.formatDouble(distance2.getZenith(), 5),
                                            recordData.code);

                            bytes = strRecord.getBytes();
                            fw.write(bytes, bytes.length);
                        }
                    }
                }
            }
        }

        // Flushes once, after both passes. close is attempted here only when the export was
        // cancelled, and any exception it throws is ignored.
        fw.flush();

        if (cancelled) {
            try {
                fw.close();
            } catch (Exception ex) {
            }
        }
        // Returns true only when both loops ran to the end without the flag being set.
        return !cancelled;
    }

}
