/*
 * Checks that the shared settings singletons keep their values through a save and a simulated app
 * restart, and that values derived from them come out right. Each test first has project "Shared1"
 * open. It then changes a singleton, saves it, and clears its static instance with restart, so the
 * next getInstance has to load what was stored. The cases are the antenna's slant-height
 * reduction, a stakeout limit held per project, the base store condition handed over as text, and
 * a total-station setup whose orientation LocationService applies to a shot.
 */
package com.melvilor.software.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melvilor.base.AppUtils;
import com.melvilor.base.PointType;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.device.location.LocationService;
import com.melvilor.nmeaparse.FixType;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.settings.StakeoutSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cad.export.model.GeoCenter;
import core.gnss.device.data.AntennaInfo;
import core.gnss.device.model.MeasureType;
import geo.core.device.tps.model.DistanceResult;
import lib.gnss.core.types.MountType;

/** The settings the screens share: saved, read back, and the rules computed from them. */
@RunWith(RobolectricTestRunner.class)
public class SharedSettingsTest {

    @Before
    public void setUp() {
        // AppUtils is initialised with the Robolectric application only while no context is set,
        // so a context set earlier stays in place.
        if (AppUtils.context == null) {
            AppUtils.init(RuntimeEnvironment.getApplication());
        }
        // Project-scoped settings, such as the stakeout limit, are read and saved against this
        // open project; open returning false stops the test here.
        assertTrue(ProjectManager2.getInstance().open("Shared1"));
    }

    /** Forgets the loaded singleton, as a restarted app would. */
    private static void restart(Class<?> settings) throws Exception {
        // The named class must declare a static field called "instance", or getDeclaredField
        // throws NoSuchFieldException.
        java.lang.reflect.Field field = settings.getDeclaredField("instance");
        field.setAccessible(true);
        // Setting the static field to null drops the loaded object, so the test's next getInstance
        // call shows what was read back from storage.
        field.set(null, null);
    }

    @Test
    public void antennaIsSavedAndItsSlantHeightReduced() throws Exception {
        AntennaSettingManager antenna = AntennaSettingManager.getInstance();
        AntennaInfo model = new AntennaInfo();
        model.height = 0.1;
        model.radius = 0.6;
        // The antenna model's radius of 0.6 m and phase height of 0.1 m are the inputs to the
        // height reductions checked below.
        antenna.getAntennaParam().setAntennaModel(model);
        antenna.getAntennaParam().setMeasureType(MeasureType.Slant);
        antenna.setHeight(1.0);
        antenna.setMountType(MountType.Tripod);
        assertTrue(antenna.save());

        // Everything asserted after this line comes from the saved state, not from the object that
        // was edited above.
        restart(AntennaSettingManager.class);
        antenna = AntennaSettingManager.getInstance();
        assertEquals(1.0, antenna.getMeasuredHeight(), 1e-9);
        assertEquals(MountType.Tripod, antenna.getMountType());
        // sqrt(1.0^2 - 0.6^2) to the rim, plus the phase centre above it
        assertEquals(0.9, antenna.getAntennaHeight(), 1e-9);
        // With the pole measure type, the measured 1.0 m is treated as vertical, so the total is
        // 1.0 + 0.1 = 1.1. This change is made after the save and is not saved itself.
        antenna.getAntennaParam().setMeasureType(MeasureType.Pole);
        assertEquals(1.1, AntennaSettingManager.getCurrentAntenna().getTotalHeight(), 1e-9);
    }

    @Test
    public void projectSettingsFollowTheOpenProject() {
        // The limit of 25 is saved only for "Shared1", the project open at this point.
        StakeoutSettings.getInstance().setStakeoutLimit(25.0);
        assertTrue(StakeoutSettings.getInstance().save());
        assertTrue(ProjectManager2.getInstance().open("Shared2"));
        // No limit has been saved for "Shared2" here, so the test expects the 1e10 read back to be
        // the default.
        assertEquals(10000000000.0, StakeoutSettings.getInstance().getStakeoutLimit(), 0);
        assertTrue(ProjectManager2.getInstance().open("Shared1"));
        // Reopening "Shared1" has to bring back its own saved 25 and not the other project's
        // value.
        assertEquals(25.0, StakeoutSettings.getInstance().getStakeoutLimit(), 0);
    }

    @Test
    public void baseStoreConditionIsHandedOnAndKept() throws Exception {
        // the work-mode screen hands the condition on as text and the controller keeps it
        BaseStoreCondition condition = new BaseStoreCondition();
        condition.fixType = FixType.FIX_TYPE_FRTK;
        condition.pdopLimit = 4.5;
        condition.averageCount = 30;
        // The controller's own condition object parses the text produced by toString, so all three
        // fields must survive that round trip.
        SurveyRecordController.getInstance().getBaseStoreCondition().fromString(condition.toString());
        SurveyRecordController.getInstance().save();
        // The three fields checked below are read from the condition after the controller
        // singleton has been dropped and rebuilt.
        restart(SurveyRecordController.class);
        BaseStoreCondition kept = SurveyRecordController.getInstance().getBaseStoreCondition();
        assertEquals(FixType.FIX_TYPE_FRTK, kept.fixType);
        assertEquals(4.5, kept.pdopLimit, 0);
        assertEquals(30, kept.averageCount);
    }

    @Test
    public void stationSetUpOrientsTheShotsAndIsKept() throws Exception {
        // station at (100, 200, 50), instrument 1.5 m high, backsight point due east read as 10 degrees
        SurveyPoint setup = new SurveyPoint();
        setup.name = "S1";
        setup.type = PointType.TYPE_POINT;
        setup.stationPoint.north = 100;
        setup.stationPoint.east = 200;
        setup.stationPoint.height = 50;
        setup.instrumentHeight = 1.5;
        setup.refPoint = new GeoCenter();
        setup.refPoint.name = "B1";
        setup.refPoint.north = 100;
        setup.refPoint.east = 300;
        // The backsight lies due east of the station, at azimuth 90°, and is read as 10°, so the
        // expected correction is 90 − 10 = 80°.
        setup.horizontalAngle = 10;
        PositionState.getInstance().setSurveyPoint(setup);
        assertTrue(PositionState.getInstance().save());
        // apply passes the setup on to the measurement service; restarting PositionState
        // afterwards does not clear the correction held by LocationService.
        PositionState.getInstance().apply();

        restart(PositionState.class);
        PositionState station = PositionState.getInstance();
        // The reloaded station has to match the setup as it was saved.
        assertTrue(station.isSameAs(setup));
        assertEquals(80.0, LocationService.getInstance().getMeasurement().getAngleCorrection(), 1e-9);

        // a reading of 10 degrees points at the backsight: 20 m east, 2 m up, a 1.3 m target
        DistanceResult shot = new DistanceResult();
        shot.horizontalAngle = 10;
        shot.horizontalDistance = 20;
        shot.heightDifference = 2;
        shot.targetHeight = 1.3;
        // Worked example: azimuth 10 + 80 = 90°, so north is 100 + 20·cos 90° = 100 and east is
        // 200 + 20·sin 90° = 220. Height is 50 + 1.5 instrument + 2 difference − 1.3 target =
        // 52.2.
        tagNEhCoord target = LocationService.getInstance().calculateCoordinate(shot);
        assertNotNull(target);
        assertEquals(100.0, target.getNorth(), 1e-9);
        assertEquals(220.0, target.getEast(), 1e-9);
        assertEquals(52.2, target.getHeight(), 1e-9);
        // The calculated point is also stored as the measurement's current coordinate.
        assertEquals(target, LocationService.getInstance().getMeasurement().coord);
        // the shot is kept as a point record with its station and orientation
        assertEquals(90.0, LocationService.getInstance().getLastRecord().orientation.angle, 1e-9);
        // The record carries the station setup, including the 1.5 m instrument height given above.
        assertEquals(1.5, LocationService.getInstance().getLastRecord().getStationSetup().instrumentHeight, 0);
    }
}
