/*
 * Exports a list of project points to a spreadsheet report with one row per GNSS observation,
 * showing each session's quality figures, its own coordinates and the averaged coordinate of its
 * group. exportRecords first loads every point record, then puts them into groups: the expanded
 * observation group or laser group of a point, or standalone records that lie within 0.07 of an
 * earlier group. It then writes the groups row by row. Progress is reported in three bands (0–50
 * loading, 50–70 grouping, 70–100 writing). The shared cancelled flag is checked inside each loop
 * so that the export can stop early.
 */
package com.melvilor.project.format;

import com.melvilor.base.AppUtils;
import com.melvilor.base.FileUtils;
import com.melvilor.base.PointType;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.coordconvert.tagCoordinateSystemParameter;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.survey.record.GnssObservation;
import com.melvilor.survey.record.LaserRecord;
import com.melvilor.survey.record.PointRecord;
import ui.progress.dialog.ProgressNotifier;
import java.io.File;
import java.util.ArrayList;

public class ReportExporter extends SessionManager {
    protected static ReportExporter instance = null;

    private PointDataManager2 dataStore = null;

    private ArrayList<Long> pointIds = new ArrayList<>();

    private boolean ready = false;
    /**
     * Checked inside every loop of exportRecords; once it is true, loading returns at once, the
     * later loops stop, and the partly written output file is deleted at the end.
     */
    private boolean cancelled = false;

    /**
     * A set of point records treated as one point that was measured several times; its first
     * record acts as the reference position when later standalone records are matched against it.
     */
    class RecordGroup {
        public RecordGroup() {
            records = new ArrayList<>();
        }

        public ArrayList<PointRecord> records;

        /**
         * Divides each coordinate by the count before adding, so the result is the plain mean; for
         * example, N values 10.0 and 10.2 give 5.0 + 5.1 = 10.1. An empty group leaves the loop
         * unrun and returns 0, 0, 0.
         */
        public tagNEhCoord averageCoord() {
            double n = 0.0;
            double e = 0.0;
            double h = 0.0;
            for (int i = 0; i < records.size(); ++i) {
                tagNEhCoord coord = records.get(i).getCoord();

                n += coord.getNorth() / records.size();
                e += coord.getEast() / records.size();
                h += coord.getHeight() / records.size();
            }

            tagNEhCoord coord = new tagNEhCoord();
            coord.setNorth(n);
            coord.setEast(e);
            coord.setHeight(h);

            return coord;
        }
    }

    /**
     * Returns !cancelled rather than the write result, so a caller sees true whenever the user did
     * not cancel.
     */
    private boolean exportRecords(ArrayList<Long> pointIds, String fileName, String strFormatFileName) {

        // Last percentage sent to ProgressNotifier; it is compared before each update so the same
        // value is never sent twice in a row.
        int nProgress = 0;

        ArrayList<PointRecord> records = new ArrayList<>();

        // 1. 获取所有有效测点
        int nCount = 0;
        int progressPre = 0;
        for (long id : pointIds) {
            if (cancelled) {
                return false;
            }

            ++nCount;
            // Integer division maps loading onto 0–50; with 4 ids the values are 12, 25, 37, 50.
            progressPre = nCount * 50 / pointIds.size();
            if (nProgress != progressPre) {
                ProgressNotifier.setProgress(progressPre);
                nProgress = progressPre;
            }

            // The records are gathered in id order, and that order later decides which group a
            // nearby standalone record joins.
            records.add(getProjectData().getPointRecord(id));
        }

        UnitType unit = getUnitType();

        j.r.m_2 excelFile = null;

        // 第一个工作表
        j.r.l_2 sheet = null;

        // 创建单元格样式
        j.r.i_2 headerCellFormat = null;
        j.r.i_2 cellFormat = null;

        // A failure while building the two styles is only printed, and the export carries on with
        // whatever style objects exist at that point.
        try {
            // 单元格样式
            j.r.j_2 headercellFont = new j.r.j_2(j.r.j_2.p, 10, j.r.j_2.r);

            headerCellFormat = new j.r.i_2(headercellFont);
            headerCellFormat.W(j.p.a.e);
            headerCellFormat.Z(j.p.o_2.c);
            headerCellFormat.b0(j.p.b_2.b, j.p.c_2.e);
            headerCellFormat.a0(j.p.e_2.l);

            // 单元格样式
            j.r.j_2 cellfont = new j.r.j_2(j.r.j_2.p, 10);

            cellFormat = new j.r.i_2(cellfont);
            cellFormat.W(j.p.a.e);
            cellFormat.Z(j.p.o_2.c);

        } catch (j.r.n_2 e1) {
            e1.printStackTrace();
        }

        String outputFileName = fileName;
        // For a removable-storage target the workbook is built in the project temp folder and
        // copied over only after it succeeds; any stale temp file with the same name is deleted
        // first.
        if (FileUtils.isRestrictedPath(fileName)) {
            // 先写到临时目录，完成后再复制到目标位置
            outputFileName = ProjectManager2.getInstance().getTempPath() + "/" + new File(fileName).getName();
            File file = new File(outputFileName);
            if (file.exists()) {
                file.delete();
            }
        }

        boolean bResult = false;
        try {
            new j.m_2().z(strFormatFileName);

            File fileOut = new File(outputFileName);
            if (!fileOut.exists()) {
                fileOut.createNewFile();
            }

            // 创建工作簿
            excelFile = j.l_2.d(fileOut);

            // 创建第一个工作表，下面单元格就是在这里取得的
            sheet = excelFile.d("Turkish", 0);

            // 创建标题
            sheet.d(15, 0, 17, 0);
            sheet.d(12, 0, 14, 0);
            sheet.d(0, 0, 0, 1);
            sheet.d(1, 0, 1, 1);
            sheet.d(2, 0, 2, 1);
            sheet.d(3, 0, 3, 1);
            sheet.d(4, 0, 4, 1);
            sheet.d(5, 0, 5, 1);
            sheet.d(6, 0, 6, 1);
            sheet.d(7, 0, 7, 1);
            sheet.d(8, 0, 8, 1);
            sheet.d(9, 0, 9, 1);
            sheet.d(10, 0, 10, 1);
            sheet.d(11, 0, 11, 1);

            sheet.b(new j.r.d_2(0, 0, "POINT NAME", headerCellFormat)); // 测量点名
            sheet.b(new j.r.d_2(1, 0, "SESSION NO", headerCellFormat));
            sheet.b(new j.r.d_2(2, 0, "SESSION TIME(UTC)", headerCellFormat)); // 测量时间
            sheet.b(new j.r.d_2(3, 0, "EPOCHS", headerCellFormat)); // 点数
            sheet.b(new j.r.d_2(4, 0, "DATA COLLECT INTERVAL", headerCellFormat)); // 采样间隔
            sheet.b(new j.r.d_2(5, 0, "SV NO", headerCellFormat)); // 星号
            sheet.b(new j.r.d_2(6, 0, "HRMS(m)", headerCellFormat)); // 平面中误差
            sheet.b(new j.r.d_2(7, 0, "VRMS(m)", headerCellFormat)); // 高程中误差
            sheet.b(new j.r.d_2(8, 0, "PDOP", headerCellFormat)); // PDOP
            sheet.b(new j.r.d_2(9, 0, "SOLUTION", headerCellFormat)); // 解类型
            sheet.b(new j.r.d_2(10, 0, "MOUNT POINT", headerCellFormat)); // 差分结点
            sheet.b(new j.r.d_2(11, 0, "ANTENNA HEIGHT", headerCellFormat)); // 天线高
            sheet.b(new j.r.d_2(12, 0, "COORDINATES", headerCellFormat));
            // The header gains the current coordinate system's name in brackets when one is set,
            // and otherwise stays as the bare text.
            String strZoneDescription = "ABSOLUTE COORDINATES";
            tagCoordinateSystemParameter parameter = CoordSystemManager.getInstance().getCurrentParameter();
            if (null != parameter) {
                strZoneDescription += StringUtils.format("(%s)", parameter.getName());
            }
            sheet.b(new j.r.d_2(15, 0, strZoneDescription, headerCellFormat));
            sheet.b(new j.r.d_2(12, 1, "EASTING(Y)(m)", headerCellFormat));
            sheet.b(new j.r.d_2(13, 1, "NORTHING(X)(m)", headerCellFormat));
            sheet.b(new j.r.d_2(14, 1, "ELIPSOIDAL HEIGHT(H)(m)", headerCellFormat));
            sheet.b(new j.r.d_2(15, 1, "EASTING(Y)(m)", headerCellFormat));
            sheet.b(new j.r.d_2(16, 1, "NORTHING(X)(m)", headerCellFormat));
            sheet.b(new j.r.d_2(17, 1, "ELIPSOIDAL HEIGHT(H)(m)", headerCellFormat));

            // Groups are filled in record order; a record can add up to two groups (an observation
            // group and a laser group) and can also join or start a proximity group.
            ArrayList<RecordGroup> recordGroups = new ArrayList<>();

            for (int i = 0; i < records.size(); ++i) {
                if (cancelled) {
                    break;
                }

                // The grouping pass fills 50–70; with 5 records, (i + 1) * 20 / 5 gives 4, 8, …
                // 20, which is added onto 50.
                progressPre = (i + 1) * 20 / records.size();
                if (nProgress != 50 + progressPre) {
                    ProgressNotifier.setProgress(50 + progressPre);
                    nProgress = 50 + progressPre;
                }

                PointRecord record = records.get(i);
                // Each id in the observation group is expanded into a copy of the parent record
                // carrying one GNSS observation or laser record, so each session can later get its
                // own row; ids that fail to resolve are skipped.
                if (null != record.observationGroup) {
                    RecordGroup recordGroup = new RecordGroup();

                    if (record.observationGroup.isGnssSmooth()) {
                        for (int j = 0; j < record.observationGroup.recordIds.size(); ++j) {
                            GnssObservation observation = getProjectData().getGnssObservation(record.observationGroup.recordIds.get(j));
                            if (null != observation) {
                                PointRecord newRecord = new PointRecord();
                                newRecord.copyFrom(record);
                                newRecord.setPointType(PointType.POINT_TYPE_SURVEY_SMOOTH);
                                newRecord.gnssObservation = observation;

                                recordGroup.records.add(newRecord);
                            }
                        }
                    } else if (record.observationGroup.isLaserSmooth()) {
                        for (int j = 0; j < record.observationGroup.recordIds.size(); ++j) {
                            LaserRecord laser = getProjectData().getLaserRecord(record.observationGroup.recordIds.get(j));
                            if (laser != null) {
                                PointRecord newRecord = new PointRecord();
                                newRecord.copyFrom(record);
                                newRecord.setPointType(PointType.POINT_TYPE_LASER_SURVEY);
                                newRecord.laserRecord = laser;

                                recordGroup.records.add(newRecord);
                            }
                        }
                    }

                    recordGroups.add(recordGroup);
                }

                // A laser group is expanded the same way, and when one is present the record is
                // not also checked for proximity.
                if (null != record.laserGroup) {
                    RecordGroup recordGroup = new RecordGroup();

                    for (int j = 0; j < record.laserGroup.laserIds.size(); ++j) {
                        LaserRecord laser = getProjectData().getLaserRecord(record.laserGroup.laserIds.get(j));
                        if (laser != null) {
                            PointRecord newRecord = new PointRecord();
                            newRecord.copyFrom(record);
                            newRecord.setPointType(PointType.POINT_TYPE_LASER_SURVEY);
                            newRecord.laserRecord = laser;

                            recordGroup.records.add(newRecord);
                        }
                    }

                    recordGroups.add(recordGroup);
                } else if (record.gnssObservation != null || record.laserRecord != null) {
                    tagNEhCoord coord = record.getCoord();

                    // 判断该坐标是否在之前测量的点位置
                    boolean isStationed = false;

                    for (int j = 0; j < recordGroups.size(); ++j) {
                        RecordGroup group = recordGroups.get(j);
                        tagNEhCoord groupCoord = group.records.get(0).getCoord();
                        // All three axes must differ by less than 0.07; for example, N 100.00
                        // against 100.05 with E and H equal counts as the same station, while
                        // 100.08 starts a new group.
                        if (Math.abs(groupCoord.getNorth() - coord.getNorth()) < 0.07 && Math.abs(groupCoord.getEast() - coord.getEast()) < 0.07 &&
                                Math.abs(groupCoord.getHeight() - coord.getHeight()) < 0.07) {
                            // 点位在一定范围内重复了，则按照重复测量处理
                            isStationed = true;
                            group.records.add(records.get(i));
                            break;
                        }
                    }
                    if (!isStationed) {
                        RecordGroup group = new RecordGroup();
                        group.records.add(records.get(i));
                        recordGroups.add(group);
                    }
                }
            }

            // The total number of records over all groups is the denominator of the 70–100
            // progress band; this loop runs only when records exist, so it is positive whenever
            // the division happens.
            int nTotalPoints = 0;
            for (int j = 0; j < recordGroups.size(); ++j) {
                nTotalPoints += recordGroups.get(j).records.size();
            }

            // 记录行
            int nRow = 2;

            int nPointIndex = 0;
            for (int k = 0; k < recordGroups.size(); ++k) {
                if (cancelled) {
                    break;
                }

                RecordGroup recordGroup = recordGroups.get(k);

                // The group mean is computed over every record in the group, including those that
                // produce no row below.
                tagNEhCoord coord = recordGroup.averageCoord();

                // True when all records share one name; a one-record group counts as repeated,
                // which only affects the merged name column for groups of two or more.
                boolean bRepeat = true;
                for (int m = 1; m < recordGroup.records.size(); ++m) {
                    if (!recordGroup.records.get(m - 1).name.equals(recordGroup.records.get(m).name)) {
                        bRepeat = false;
                        break;
                    }
                }

                // Only multi-record groups get the spanning calls, sized from records.size()
                // starting at the current row.
                if (recordGroup.records.size() > 1) {
                    if (bRepeat) {
                        sheet.d(0, nRow, 0, nRow + recordGroup.records.size() - 1);
                    }

                    sheet.d(15, nRow, 15, nRow + recordGroup.records.size() - 1);
                    sheet.d(16, nRow, 16, nRow + recordGroup.records.size() - 1);
                    sheet.d(17, nRow, 17, nRow + recordGroup.records.size() - 1);
                }

                for (int i = 0; i < recordGroup.records.size(); ++i) {
                    if (cancelled) {
                        break;
                    }

                    ++nPointIndex;
                    // Writing maps onto 70–100; with 3 records, 10, 20, 30 are added onto 70.
                    progressPre = nPointIndex * 30 / nTotalPoints;
                    if (nProgress != 70 + progressPre) {
                        ProgressNotifier.setProgress(70 + progressPre);
                        nProgress = 70 + progressPre;
                    }

                    PointRecord record = recordGroup.records.get(i);

                    // A row is written, and nRow advanced, only when the record yields a GNSS
                    // observation; other records consume progress steps but add no row.
                    GnssObservation observation = record.getGnssObservation();
                    if (observation != null) {
                        tagNEhCoord coord1 = record.getCoord();

                        // When the whole group shares a name it is written once on the first row;
                        // otherwise every row carries its own name.
                        if (!bRepeat || i == 0) {
                            sheet.b(new j.r.d_2(0, nRow, record.name, cellFormat));
                        }

                        // Session numbers count from 1 within the group, by the record's position
                        // in it.
                        sheet.b(new j.r.d_2(1, nRow, StringUtils.valueOf(i + 1), cellFormat));
                        sheet.b(new j.r.d_2(2, nRow, observation.getTime().toString(), cellFormat));  // 时间
                        sheet.b(new j.r.d_2(3, nRow, "" + observation.getEpochCount(), cellFormat));       // 历元
                        // The collection interval column is always written as the constant 1.
                        sheet.b(new j.r.d_2(4, nRow, "" + 1, cellFormat));
                        sheet.b(new j.r.d_2(5, nRow, "" + observation.getSatelliteCount(), cellFormat));        // SV号
                        sheet.b(new j.r.d_2(6, nRow, StringUtils.formatDouble(observation.getHrms()), cellFormat));    // HRMS
                        sheet.b(new j.r.d_2(7, nRow, StringUtils.formatDouble(observation.getVrms()), cellFormat));    // VRMS
                        sheet.b(new j.r.d_2(8, nRow, StringUtils.formatDouble(observation.getPdop()), cellFormat));    // PDOP
                        sheet.b(new j.r.d_2(9, nRow, observation.getSolutionName(), cellFormat));    // 解类型
                        sheet.b(new j.r.d_2(10, nRow, observation.getMountPoint(), cellFormat));    // 基准站点名

                        // Antenna height is converted to the display unit and fixed to three
                        // decimals, while the other lengths use formatNumber.
                        sheet.b(new j.r.d_2(11, nRow, StringUtils.formatDouble(unit.convertFromMeters(observation.getPhaseHeight()), 3), cellFormat));    // 天线高

                        // Columns 12–14 hold this record's own coordinate, written East before
                        // North to match the header order.
                        sheet.b(new j.r.d_2(12, nRow, StringUtils.formatDouble(unit.convertFromMeters(coord1.getEast())), cellFormat));    // 东
                        sheet.b(new j.r.d_2(13, nRow, StringUtils.formatDouble(unit.convertFromMeters(coord1.getNorth())), cellFormat));    // 北
                        sheet.b(new j.r.d_2(14, nRow, StringUtils.formatDouble(unit.convertFromMeters(coord1.getHeight())), cellFormat));    // 高程H

                        // The averaged group coordinate goes only on the group's first record, and
                        // only when that record yields an observation row.
                        if (i == 0) {
                            sheet.b(new j.r.d_2(15, nRow, StringUtils.formatDouble(unit.convertFromMeters(unit.convertFromMeters(coord.getEast()))), cellFormat));    // 东
                            sheet.b(new j.r.d_2(16, nRow, StringUtils.formatDouble(unit.convertFromMeters(unit.convertFromMeters(coord.getNorth()))), cellFormat));    // 北
                            sheet.b(new j.r.d_2(17, nRow, StringUtils.formatDouble(unit.convertFromMeters(unit.convertFromMeters(coord.getHeight()))), cellFormat));    // 高程H
                        }

                        nRow++;
                    }
                }
            }

            // 设置行高
            for (int n = 0; n < nRow; n++) {
                // The height is applied to every row index from 0 up to the last written row.
                sheet.c(n, 300 + 60);
            }

            // 设置列宽
            sheet.e(0, 12);
            sheet.e(1, 12);
            sheet.e(2, 32);
            sheet.e(3, 16);
            sheet.e(4, 24);
            sheet.e(5, 16);
            sheet.e(6, 16);
            sheet.e(7, 16);
            sheet.e(8, 16);
            sheet.e(9, 24);
            sheet.e(10, 24);
            sheet.e(11, 24);
            sheet.e(12, 24);
            sheet.e(13, 24);
            sheet.e(14, 24);
            sheet.e(15, 24);
            sheet.e(16, 24);
            sheet.e(17, 24);

            excelFile.e();

            bResult = true;

        } catch (Exception e) {
            e.printStackTrace();
            bResult = false;

        } finally {
            // Closing runs even after an exception so that the file handle is released before the
            // output file is deleted or copied below.
            if (excelFile != null) {
                try {
                    excelFile.c();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // On cancel or failure the output is deleted: the temp copy for removable storage,
        // otherwise the target file itself; errors from the delete are ignored.
        if (cancelled || !bResult) {
            try {
                File fileTemp = new File(outputFileName);
                fileTemp.delete();
            } catch (Exception e) {
            }
        } else {
            // The names differ only when the removable-storage redirect was used, so only then is
            // the temp file copied to the requested path.
            if (!outputFileName.equals(fileName)) {
                FileUtils.copyFile(outputFileName, fileName);
            }

            // Notification always names the requested path, not the temp location.
            AppUtils.notifyFileChanged(fileName);
        }

        return !cancelled;
    }
}
