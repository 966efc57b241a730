/*
 * Tests the store of recently used targets. New entries go to the front, and an entry that nearly
 * matches one already stored is refused with false. The list is written to a file and read back
 * the same, and each open project keeps its own list. Reloading is forced by clearing the
 * singleton's static field through reflection, so that getInstance builds a fresh store from the
 * file.
 */
package com.melvilor.device.tps.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvilor.base.AppUtils;
import com.melvilor.project.ProjectManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import geo.core.device.tps.model.TargetType;
import lib.survey.tps.target.model.TargetParam;

/** The recent-target list: newest first, near-duplicates skipped, and the same list after a reload. */
@RunWith(RobolectricTestRunner.class)
public class TpsUsedAntennaStoreTest {

    /**
     * Builds a target from only the three values these tests compare, the type, height and
     * constant, and leaves all other fields at their defaults.
     */
    private static TargetParam target(TargetType type, double height, double constant) {
        TargetParam param = new TargetParam();
        param.targetType = type;
        param.setHeight(height);
        param.prismConstant = constant;
        return param;
    }

    @Test
    public void keepsRecentTargetsNewestFirstAcrossAReload() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        TpsUsedAntennaStore store = TpsUsedAntennaStore.getInstance();
        assertTrue(store.addItem(target(TargetType.TYPE_TARGET_PRISM, 1.5, -30)));
        assertTrue(store.addItem(target(TargetType.TYPE_TARGET_SHEET, 0.2, 0)));
        // The height differs from the first prism by only 0.00004, and type and constant are the
        // same, so the store refuses it as a duplicate.
        assertFalse(store.addItem(target(TargetType.TYPE_TARGET_PRISM, 1.50004, -30)));
        assertTrue(store.addItem(target(TargetType.TYPE_TARGET_REFLECTORLESS, 0, 0)));
        // Saving before the reset matters because the reloaded store sees only what was written to
        // the file.
        store.saveToFile();

        Field instance = TpsUsedAntennaStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field makes the next getInstance build a new store, so the asserts
        // below test the file and not the old object.
        instance.set(null, null);
        TpsUsedAntennaStore reloaded = TpsUsedAntennaStore.getInstance();

        // The count is 3 because the refused near-duplicate was never added. The order is
        // reversed: reflectorless was added last and sits at index 0, and the first prism sits at
        // index 2.
        assertEquals(3, reloaded.getItemCount());
        assertEquals(TargetType.TYPE_TARGET_REFLECTORLESS, reloaded.getItem(0).targetType);
        assertEquals(TargetType.TYPE_TARGET_SHEET, reloaded.getItem(1).targetType);
        assertEquals(0.2, reloaded.getItem(1).getHeight(), 1e-9);
        assertEquals(TargetType.TYPE_TARGET_PRISM, reloaded.getItem(2).targetType);
        assertEquals(-30, reloaded.getItem(2).getPrismConstant(), 1e-9);
    }

    @Test
    public void eachProjectKeepsItsOwnRecentTargets() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        // Opening a project switches which list getInstance returns, so the add below goes to
        // TargetsA.
        assertTrue(ProjectManager2.getInstance().open("TargetsA"));
        assertTrue(TpsUsedAntennaStore.getInstance().addItem(target(TargetType.TYPE_TARGET_PRISM, 1.8, -30)));
        TpsUsedAntennaStore.getInstance().saveToFile();

        assertTrue(ProjectManager2.getInstance().open("TargetsB"));
        // TargetsB starts with an empty list, so TargetsA's entry does not show there.
        assertEquals(0, TpsUsedAntennaStore.getInstance().getItemCount());

        assertTrue(ProjectManager2.getInstance().open("TargetsA"));
        assertEquals(1, TpsUsedAntennaStore.getInstance().getItemCount());
        // Reopening TargetsA brings back the saved 1.8 m prism from that project's file.
        assertEquals(1.8, TpsUsedAntennaStore.getInstance().getItem(0).getHeight(), 1e-9);
    }
}
