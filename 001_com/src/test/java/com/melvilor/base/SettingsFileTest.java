/*
 * Writes an IniFile with string, int, boolean and double values, reloads it into a fresh IniFile,
 * and checks the values and defaults. It then opens a project, saves changed settings and reopens
 * it. The creation time, id and units must come back unchanged. Keys are passed with their square
 * brackets.
 */
package com.melvilor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvilor.project.ProjectManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The settings files: SystemConfig's and the project's values survive a save and a load. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFileTest {

    @Test
    public void iniValuesSurviveSaveAndLoad() {
        String file = RuntimeEnvironment.getApplication().getFilesDir() + "/Config/ConfigSystem.ini";
        IniFile ini = new IniFile();
        ini.setString("[Version]", "V1.2.9");
        ini.setInt("[GGAFrequency]", 200);
        ini.setBoolean("[FullScreen]", true);
        ini.setDouble("[ExtendPoleLength]", 0.125);
        // The newline inside this value comes back as a space after the reload, while the
        // brackets, equals sign and semicolon stay.
        ini.setString("[MarkPointInfoConfig]", "[a]=b;c\nd");
        assertTrue(ini.save(file));

        IniFile read = new IniFile();
        assertTrue(read.load(file));
        assertEquals("V1.2.9", read.getString("[Version]"));
        assertEquals(200, read.getInt("[GGAFrequency]"));
        assertTrue(read.getBoolean("[FullScreen]", false));
        assertEquals(0.125, read.getDouble("[ExtendPoleLength]", 0), 0);
        assertEquals("[a]=b;c d", read.getString("[MarkPointInfoConfig]"));
        // missing keys and values of another kind give the defaults
        assertEquals(-1, read.getInt("[CoordinateSystemIndex]", -1));
        // "V1.2.9" is not an int, so the given default 5 comes back.
        assertEquals(5, read.getInt("[Version]", 5));
        assertFalse(read.getBoolean("[Missing]"));
        assertFalse(new IniFile().load(file + ".none"));
    }

    @Test
    public void projectKeepsItsIdentityWhenReopened() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        ProjectManager2 project = ProjectManager2.getInstance();
        assertTrue(project.open("Road12"));
        assertTrue(project.isProjectLoaded());
        // After opening, the project folder holds a Project.ini, and the creation time reads as
        // yyyy-MM-dd HH:mm:ss.
        assertTrue(new File(project.getProjectPath() + "/Project.ini").exists());
        assertTrue(project.getCreateTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        String created = project.getCreateTime();
        int id = project.getProjectId();
        project.setLengthUnit(UnitType.UNIT_TYPE_FEET_USA);
        project.setAngleFormat(AngleFormat.FORMAT_ANGLE_DU_FENMIAO);
        assertTrue(project.save());

        // The unit is set back to meters without saving, so the reopen can only show US feet by
        // reading them from Project.ini.
        project.setLengthUnit(UnitType.UNIT_TYPE_METER);
        assertTrue(project.open("Road12"));
        assertEquals(created, project.getCreateTime());
        assertEquals(id, project.getProjectId());
        assertEquals(UnitType.UNIT_TYPE_FEET_USA, project.getLengthUnit());
        assertEquals(AngleFormat.FORMAT_ANGLE_DU_FENMIAO, project.getAngleFormat());
        assertTrue(project.getImageSurveyPath().startsWith(project.getProjectPath()));
        // the open project's settings outlive this test: back to the defaults
        project.setLengthUnit(UnitType.UNIT_TYPE_METER);
        project.setAngleFormat(AngleFormat.FORMAT_ANGLE_DU_FEN_MIAO_UNIT);
    }
}
