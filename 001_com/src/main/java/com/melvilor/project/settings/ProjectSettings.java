/*
 * The open project's survey settings: the recording switches (auto record, photos, control
 * points, offsets...), the offset distances, the step by which point names count up, and the
 * attributes a point carries (kept as the Base64 of their AttributeCustomList bytes). They are
 * read from ProjectSettings.ini in the project folder when another project is opened, and
 * written back by save.
 */
package com.melvilor.project.settings;

import android.util.Base64;

import com.melvilor.base.IniFile;
import com.melvilor.base.UnitType;
import com.melvilor.project.ProjectManager2;
import com.melvilor.survey.custom.AttributeCustomList;

import java.util.ArrayList;

import app.gis.data.layertable.AttributeItem;

public class ProjectSettings {

    /**
     * Replaced by a new object when the project path changes, so a reference held from before a
     * project change keeps the old project's values.
     */
    private static ProjectSettings instance = null;

    /**
     * Set even when the file cannot be read, so a failed read is not tried again until another
     * project is open.
     */
    private String loadedPath = null;

    /**
     * These defaults stay in force for any key missing from the file. Only codeQuickEnabled,
     * nameRepeatCheckEnabled and textCodeQuickEnabled start as true.
     */
    private boolean autoFinishPhoto = false;
    private boolean autoPhoto = false;
    private boolean autoRecord = false;
    private boolean averageToLastPointEnabled = false;
    private boolean codeQuickEnabled = true;
    private boolean controlPointCalc = false;
    private boolean mapCenterInvalid = false;
    private boolean markSurveyEnabled = false;
    private boolean multiPointMode = false;
    private boolean nameRepeatCheckEnabled = true;
    private boolean offsetAlwaysEffective = false;
    private boolean offsetEnabled = false;
    private boolean offsetPointMode = false;
    private boolean offsetPointSurveyEnabled = false;
    private boolean pauseLineEnabled = false;
    private boolean photoNote = false;
    private boolean pointAttributeEnabled = false;
    private boolean ppkSurveyEnabled = false;
    private boolean recordControl = false;
    private boolean recordPhoto = false;
    private boolean saveTpsPointEnabled = false;
    private boolean textCodeQuickEnabled = true;
    private boolean usePointDataLink = false;
    private boolean useTps = false;
    private boolean alternateOffsetEnabled = false;
    /**
     * Stored exactly as read or set, with no range check.
     */
    private double offsetDistance = 0.0;
    private double offsetHeightDiff = 0.0;
    /**
     * Read only from the file; any int is kept as is, 0 and negative values included.
     */
    private int nameIncrement = 1;
    /**
     * The default 0 leaves the system's distance decimals unchanged.
     */
    private int decimalLevel = 0;
    /**
     * Filled by load through parse and written by save through toBytes. Each project gets a new
     * instance, so attributes never carry over from another project.
     */
    private final AttributeCustomList pointAttributes = new AttributeCustomList();

    /** The settings of the project open now. */
    public static synchronized ProjectSettings getInstance() {
        // The path is built again on every call, so the next call after a project change notices
        // the change.
        String path = getFileName();
        // For the same project the same object is returned, and changes not yet saved are kept.
        if (instance == null || !path.equals(instance.loadedPath)) {
            // each project starts from the defaults, then reads its own file
            instance = new ProjectSettings();
            instance.load(path);
        }
        return instance;
    }

    private static String getFileName() {
        return ProjectManager2.getInstance().getProjectPath() + "/ProjectSettings.ini";
    }

    private void load(String path) {
        loadedPath = path;
        IniFile ini = new IniFile();
        // When the file is missing or cannot be read, every field keeps its default.
        if (!ini.load(path)) {
            return;
        }
        // Each read passes the field's current default, so a missing key leaves that default in
        // place.
        autoFinishPhoto = ini.getBoolean("[AutoFinishPhoto]", autoFinishPhoto);
        autoPhoto = ini.getBoolean("[AutoPhoto]", autoPhoto);
        autoRecord = ini.getBoolean("[AutoRecord]", autoRecord);
        averageToLastPointEnabled = ini.getBoolean("[AverageToLastPointEnabled]", averageToLastPointEnabled);
        codeQuickEnabled = ini.getBoolean("[CodeQuickEnabled]", codeQuickEnabled);
        controlPointCalc = ini.getBoolean("[ControlPointCalc]", controlPointCalc);
        mapCenterInvalid = ini.getBoolean("[MapCenterInvalid]", mapCenterInvalid);
        markSurveyEnabled = ini.getBoolean("[MarkSurveyEnabled]", markSurveyEnabled);
        multiPointMode = ini.getBoolean("[MultiPointMode]", multiPointMode);
        nameRepeatCheckEnabled = ini.getBoolean("[NameRepeatCheckEnabled]", nameRepeatCheckEnabled);
        offsetAlwaysEffective = ini.getBoolean("[OffsetAlwaysEffective]", offsetAlwaysEffective);
        offsetEnabled = ini.getBoolean("[OffsetEnabled]", offsetEnabled);
        offsetPointMode = ini.getBoolean("[OffsetPointMode]", offsetPointMode);
        offsetPointSurveyEnabled = ini.getBoolean("[OffsetPointSurveyEnabled]", offsetPointSurveyEnabled);
        pauseLineEnabled = ini.getBoolean("[PauseLineEnabled]", pauseLineEnabled);
        photoNote = ini.getBoolean("[PhotoNote]", photoNote);
        pointAttributeEnabled = ini.getBoolean("[PointAttributeEnabled]", pointAttributeEnabled);
        ppkSurveyEnabled = ini.getBoolean("[PpkSurveyEnabled]", ppkSurveyEnabled);
        recordControl = ini.getBoolean("[RecordControl]", recordControl);
        recordPhoto = ini.getBoolean("[RecordPhoto]", recordPhoto);
        saveTpsPointEnabled = ini.getBoolean("[SaveTpsPointEnabled]", saveTpsPointEnabled);
        textCodeQuickEnabled = ini.getBoolean("[TextCodeQuickEnabled]", textCodeQuickEnabled);
        usePointDataLink = ini.getBoolean("[UsePointDataLink]", usePointDataLink);
        useTps = ini.getBoolean("[UseTps]", useTps);
        alternateOffsetEnabled = ini.getBoolean("[AlternateOffsetEnabled]", alternateOffsetEnabled);
        offsetDistance = ini.getDouble("[OffsetDistance]", offsetDistance);
        offsetHeightDiff = ini.getDouble("[OffsetHeightDiff]", offsetHeightDiff);
        nameIncrement = ini.getInt("[NameIncrement]", nameIncrement);
        decimalLevel = ini.getInt("[DecimalLevel]", decimalLevel);
        // A missing key gives empty text, which decodes to no bytes for parse.
        pointAttributes.parse(Base64.decode(ini.getString("[PointAttributes]", ""), Base64.NO_WRAP));
    }

    /**
     * Builds a fresh IniFile from the fields and writes every key, unchanged defaults included; it
     * returns the result of IniFile.save.
     */
    public boolean save() {
        IniFile ini = new IniFile();
        ini.setBoolean("[AutoFinishPhoto]", autoFinishPhoto);
        ini.setBoolean("[AutoPhoto]", autoPhoto);
        ini.setBoolean("[AutoRecord]", autoRecord);
        ini.setBoolean("[AverageToLastPointEnabled]", averageToLastPointEnabled);
        ini.setBoolean("[CodeQuickEnabled]", codeQuickEnabled);
        ini.setBoolean("[ControlPointCalc]", controlPointCalc);
        ini.setBoolean("[MapCenterInvalid]", mapCenterInvalid);
        ini.setBoolean("[MarkSurveyEnabled]", markSurveyEnabled);
        ini.setBoolean("[MultiPointMode]", multiPointMode);
        ini.setBoolean("[NameRepeatCheckEnabled]", nameRepeatCheckEnabled);
        ini.setBoolean("[OffsetAlwaysEffective]", offsetAlwaysEffective);
        ini.setBoolean("[OffsetEnabled]", offsetEnabled);
        ini.setBoolean("[OffsetPointMode]", offsetPointMode);
        ini.setBoolean("[OffsetPointSurveyEnabled]", offsetPointSurveyEnabled);
        ini.setBoolean("[PauseLineEnabled]", pauseLineEnabled);
        ini.setBoolean("[PhotoNote]", photoNote);
        ini.setBoolean("[PointAttributeEnabled]", pointAttributeEnabled);
        ini.setBoolean("[PpkSurveyEnabled]", ppkSurveyEnabled);
        ini.setBoolean("[RecordControl]", recordControl);
        ini.setBoolean("[RecordPhoto]", recordPhoto);
        ini.setBoolean("[SaveTpsPointEnabled]", saveTpsPointEnabled);
        ini.setBoolean("[TextCodeQuickEnabled]", textCodeQuickEnabled);
        ini.setBoolean("[UsePointDataLink]", usePointDataLink);
        ini.setBoolean("[UseTps]", useTps);
        ini.setBoolean("[AlternateOffsetEnabled]", alternateOffsetEnabled);
        ini.setDouble("[OffsetDistance]", offsetDistance);
        ini.setDouble("[OffsetHeightDiff]", offsetHeightDiff);
        ini.setInt("[NameIncrement]", nameIncrement);
        ini.setInt("[DecimalLevel]", decimalLevel);
        ini.setString("[PointAttributes]", Base64.encodeToString(pointAttributes.toBytes(), Base64.NO_WRAP));
        // The target is the file of the project open at the time of the call, not necessarily the
        // one these values were read from.
        return ini.save(getFileName());
    }

    /** The project's length unit. */
    public UnitType getLengthUnit() {
        // Taken from ProjectManager2 and not from this file, so save does not store it.
        return ProjectManager2.getInstance().getLengthUnit();
    }

    /** How much the next point name counts up from the last one. */
    /** Decimals the project adds to (or takes from) the system's distance decimals. */
    public int getDecimalLevel() {
        return decimalLevel;
    }

    /** The attributes a point carries; the settings screen edits this list and then saves. */
    public ArrayList<AttributeItem> getPointAttributes() {
        // Returns the live list, not a copy; edits show up in this instance at once but reach the
        // file only through save.
        return pointAttributes;
    }

    /**
     * No setter here; the value comes only from the file or the default of 1.
     */
    public int getNameIncrement() {
        return nameIncrement;
    }

    public double getOffsetDistance() {
        return offsetDistance;
    }

    /**
     * Setters only change memory; nothing reaches the file until save is called.
     */
    public void setOffsetDistance(double value) {
        offsetDistance = value;
    }

    public double getOffsetHeightDiff() {
        return offsetHeightDiff;
    }

    public void setOffsetHeightDiff(double value) {
        offsetHeightDiff = value;
    }

    public boolean isAutoFinishPhoto() {
        return autoFinishPhoto;
    }

    public void setAutoFinishPhoto(boolean value) {
        autoFinishPhoto = value;
    }

    public boolean isAutoPhoto() {
        return autoPhoto;
    }

    public void setAutoPhoto(boolean value) {
        autoPhoto = value;
    }

    public boolean isAutoRecord() {
        return autoRecord;
    }

    public void setAutoRecord(boolean value) {
        autoRecord = value;
    }

    /**
     * Like the other flags below that have no setter, this is changed only through the ini file.
     */
    public boolean isAverageToLastPointEnabled() {
        return averageToLastPointEnabled;
    }

    public boolean isCodeQuickEnabled() {
        return codeQuickEnabled;
    }

    public boolean isControlPointCalc() {
        return controlPointCalc;
    }

    public void setControlPointCalc(boolean value) {
        controlPointCalc = value;
    }

    public boolean isMapCenterInvalid() {
        return mapCenterInvalid;
    }

    public void setMapCenterInvalid(boolean value) {
        mapCenterInvalid = value;
    }

    public boolean isMarkSurveyEnabled() {
        return markSurveyEnabled;
    }

    public boolean isMultiPointMode() {
        return multiPointMode;
    }

    public void setMultiPointMode(boolean value) {
        multiPointMode = value;
    }

    /**
     * Defaults to true when the key is missing.
     */
    public boolean isNameRepeatCheckEnabled() {
        return nameRepeatCheckEnabled;
    }

    public boolean isOffsetAlwaysEffective() {
        return offsetAlwaysEffective;
    }

    public void setOffsetAlwaysEffective(boolean value) {
        offsetAlwaysEffective = value;
    }

    public boolean isOffsetEnabled() {
        return offsetEnabled;
    }

    public void setOffsetEnabled(boolean value) {
        offsetEnabled = value;
    }

    public boolean isOffsetPointMode() {
        return offsetPointMode;
    }

    public void setOffsetPointMode(boolean value) {
        offsetPointMode = value;
    }

    public boolean isOffsetPointSurveyEnabled() {
        return offsetPointSurveyEnabled;
    }

    public boolean isPauseLineEnabled() {
        return pauseLineEnabled;
    }

    public boolean isPhotoNote() {
        return photoNote;
    }

    public void setPhotoNote(boolean value) {
        photoNote = value;
    }

    public boolean isPointAttributeEnabled() {
        return pointAttributeEnabled;
    }

    public boolean isPpkSurveyEnabled() {
        return ppkSurveyEnabled;
    }

    public boolean isRecordControl() {
        return recordControl;
    }

    public void setRecordControl(boolean value) {
        recordControl = value;
    }

    public boolean isRecordPhoto() {
        return recordPhoto;
    }

    public void setRecordPhoto(boolean value) {
        recordPhoto = value;
    }

    public boolean isSaveTpsPointEnabled() {
        return saveTpsPointEnabled;
    }

    public boolean isTextCodeQuickEnabled() {
        return textCodeQuickEnabled;
    }

    public boolean isUsePointDataLink() {
        return usePointDataLink;
    }

    public boolean isUseTps() {
        return useTps;
    }

    /**
     * Stored in memory and written to the file by save like the other flags.
     */
    public void setAlternateOffsetEnabled(boolean value) {
        alternateOffsetEnabled = value;
    }
}
