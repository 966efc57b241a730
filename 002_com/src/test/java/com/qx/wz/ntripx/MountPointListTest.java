package com.qx.wz.ntripx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qx.wz.brtcm.ntrip.WzRtcmCode;

import hosts.NtripCaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The mount point list of a caster, read from its source table. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MountPointListTest {
    @Test
    public void theCastersMountPointsAreListed() throws Exception {
        // Each source table delivered is kept whole, so the count of tables and their contents can
        // be checked separately.
        final List<List<NtripMountPoint>> tables = new CopyOnWriteArrayList<>();
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        NtripMountPointListener listener = new NtripMountPointListener() {
            @Override
            public void onSourceTableChanaged(List<NtripMountPoint> mountPoints) {
                tables.add(mountPoints);
            }

            @Override
            public void onStatusChanged(int code, String message) {
                codes.add(code);
            }
        };
        NtripMountPointManager manager = new NtripMountPointManagerImpl();
        try (NtripCaster caster = new NtripCaster(null, null,
                new NtripCaster.Station("LOOP1", 1, 31.0, 121.0, -2819624.0, 4692775.0, 3267046.0),
                new NtripCaster.Station("LOOP2", 2, 30.0, 120.0, -2764128.0, 4787710.0, 3170373.0))) {
            WzNtripSetting setting = new WzNtripSetting.Builder().host(caster.host()).port(caster.port()).build();
            manager.requestMountPointUpdate(RuntimeEnvironment.getApplication(), setting, null, false, listener);
            for (int i = 0; i < 100 && tables.isEmpty(); i++) Thread.sleep(50);
            // The manager is closed inside the try block, so it stops before the caster is closed.
            manager.close();
        }
        assertEquals(1, tables.size());
        assertEquals(2, tables.get(0).size());
        List<String> names = new CopyOnWriteArrayList<>();
        // Names are checked with contains, so the two entries may come back in either order.
        for (NtripMountPoint m : tables.get(0)) names.add(m.getMountpoint());
        assertTrue(names.contains("LOOP1") && names.contains("LOOP2"));
        assertEquals("RTCM 3.2", tables.get(0).get(0).getDiffFormat());
        assertTrue(codes.contains(WzRtcmCode.QXWZ_STATUS_NTRIP_SOURCETABLE_OK.getCode()));
    }
}
