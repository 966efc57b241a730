/*
 * The rover's antenna: its measured height, how it was measured, its model and what it is
 * mounted on. Kept in <config>/ConfigAntenna.ini; save writes it back. The pole height is the
 * measured height, the lever arm (pole tip to phase centre) the antenna height.
 */
package com.melvilor.software.settings;

import com.melvilor.base.IniFile;
import com.melvilor.project.ProjectManager2;

import cad.export.device.gnss.AntennaHeight;
import core.gnss.device.data.AntennaInfo;
import core.gnss.device.model.MeasureType;
import lib.gnss.core.types.MountType;

public class AntennaSettingManager {
    private static AntennaSettingManager instance;

    /**
     * The single shared antenna: SettingRoverAntennaActivity edits this same object and then calls
     * save, so the changes are live before they are written.
     */
    private final AntennaHeight antennaParam = new AntennaHeight();
    private MountType mountType = MountType.Pole;

    /**
     * Created on the first call only, so ConfigAntenna.ini is read once; save later writes to the
     * config path as it stands at that time.
     */
    public static synchronized AntennaSettingManager getInstance() {
        if (instance == null) {
            instance = new AntennaSettingManager();
            instance.load();
        }
        return instance;
    }

    /** The rover antenna in use. */
    public static AntennaHeight getCurrentAntenna() {
        return getInstance().getAntennaParam();
    }

    private static String getFileName() {
        return ProjectManager2.getInstance().getConfigPath() + "/ConfigAntenna.ini";
    }

    private void load() {
        IniFile file = new IniFile();
        // When the file cannot be loaded, the antenna keeps the values it was constructed with and
        // the mount stays Pole.
        if (file.load(getFileName())) {
            antennaParam.setHeight(file.getDouble("[Height]", 0.0));
            // The file stores MeasureType's own value, not its ordinal; a missing key reads as
            // Pole.
            antennaParam.setMeasureType(MeasureType.fromValue(file.getInt("[MeasureType]", MeasureType.Pole.getValue())));
            AntennaInfo model = new AntennaInfo();
            model.name = file.getString("[AntennaName]", "");
            model.height = file.getDouble("[AntennaHeight]", 0.0);
            model.radius = file.getDouble("[AntennaRadius]", 0.0);
            antennaParam.setAntennaModel(model);
            // Only a stored number equal to Tripod's ordinal gives Tripod; any other number,
            // including the default 0 for a missing key, gives Pole unless Tripod's ordinal is 0.
            mountType = file.getInt("[MountType]", 0) == MountType.Tripod.ordinal() ? MountType.Tripod : MountType.Pole;
        }
    }

    public boolean save() {
        // Starts from an empty IniFile, so only the six keys set below are written, whatever else
        // the file held.
        IniFile file = new IniFile();
        // The measured height is written here and load passes it back to setHeight, so the value
        // round-trips.
        file.setDouble("[Height]", antennaParam.getMeasuredHeight());
        file.setInt("[MeasureType]", antennaParam.getMeasureType().getValue());
        AntennaInfo model = antennaParam.getAntennaModel();
        file.setString("[AntennaName]", model.name);
        file.setDouble("[AntennaHeight]", model.height);
        file.setDouble("[AntennaRadius]", model.radius);
        // Stored as an ordinal, so reordering MountType changes how existing files read.
        file.setInt("[MountType]", mountType.ordinal());
        return file.save(getFileName());
    }

    public AntennaHeight getAntennaParam() {
        return antennaParam;
    }

    public AntennaInfo getAntennaInfo() {
        return antennaParam.getAntennaModel();
    }

    public int getMeasureMode() {
        return antennaParam.getMeasureType().getValue();
    }

    public double getMeasuredHeight() {
        return antennaParam.getMeasuredHeight();
    }

    public void setHeight(double height) {
        antennaParam.setHeight(height);
    }

    /** Height of the phase centre above the ground mark. */
    public double getAntennaHeight() {
        return antennaParam.getTotalHeight();
    }

    public double getPoleHeight() {
        return antennaParam.getMeasuredHeight();
    }

    /**
     * Same value as getAntennaHeight.
     */
    public double getLeverArm() {
        return antennaParam.getTotalHeight();
    }

    public MountType getMountType() {
        return mountType;
    }

    public void setMountType(MountType mountType) {
        this.mountType = mountType;
    }
}
