/*
 * Binds IMLibClient to a MiddlewareService built in the same process, then calls the instrument
 * through the client's ITMCService and ICSVService proxies. Most tests first place a target and
 * aim the service's InstrumentDevice. Each test then registers a client name, connects, and checks
 * measurements, atmosphere corrections, EDM modes or refusals. Angles come back in radians and
 * failures as codes in Response.errorCode.
 */
package com.rentalix.service.middleware.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.rentalix.aidl.IMConnectListener;
import com.rentalix.aidl.bean.Response;
import com.rentalix.aidl.func.ICSVService;
import com.rentalix.aidl.func.ITMCService;
import com.rentalix.aidl.para.TMC;
import com.rentalix.command.chain.provider.InstrumentDevice;
import com.rentalix.lib.IMLibClient;
import com.rentalix.serial.middleware.MiddlewareService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The client library binds the instrument service and reaches ImpTmcObject and ImpCSVService. */
@RunWith(RobolectricTestRunner.class)
public class InstrumentServiceTest {
    /**
     * The bound service's own device, kept so tests can place and aim at targets directly.
     */
    private InstrumentDevice device;
    /**
     * Set by the connection listener, and true only after the main looper has run the bind
     * callbacks.
     */
    private boolean connected;

    @Before
    public void bindService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(IMLibClient.ACTION_BIND).setPackage(app.getPackageName());
        MiddlewareService service = Robolectric.buildService(MiddlewareService.class, intent).create().get();
        // Registering the service's binder for this intent means the client's bindService is
        // answered in-process by this very service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MiddlewareService.class), service.onBind(intent));
        device = service.getShareProvider().deviceManage;
    }

    private void connect(String clientName) {
        IMLibClient.getInstance().registerClient(clientName);
        IMLibClient.getInstance().connect(RuntimeEnvironment.getApplication(), new IMConnectListener() {
            @Override
            public void connected() {
                connected = true;
            }

            @Override
            public void disConnected() {
                connected = false;
            }
        });
        // Connection callbacks arrive on the main looper, and idling it runs them before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void measuresTheTargetItIsAimedAt() {
        // The device is aimed at the same two values the target sits at. These come back below as
        // 120° and 90°, with the placed slope distance of 123.456.
        device.placeTarget(1200.0, 900.0, 123.456);
        device.aim(1200.0, 900.0);
        connect("HUACE");
        assertTrue(connected);
        ITMCService tmc = IMLibClient.getInstance().buildClientFunc(ITMCService.class);

        assertTrue(tmc.doMeasure(TMC.MeasurePrg.TMC_DEF_DIST, TMC.InclinePrg.TMC_AUTO_INC).isSuccess());
        Response<TMC.SimpleMeaBean> mea = tmc.getSimpleMea(3000L, TMC.InclinePrg.TMC_AUTO_INC);
        assertTrue(mea.isSuccess());
        assertEquals(123.456, mea.data.dSlopeDistance, 1e-6);
        assertEquals(Math.toRadians(120.0), mea.data.angle.dha, 1e-9);
        assertEquals(Math.toRadians(90.0), mea.data.angle.dv, 1e-9);

        Response<String> name = IMLibClient.getInstance().buildClientFunc(ICSVService.class).getInstrumentName();
        assertEquals("NTS-342R10A", name.data);
    }

    @Test
    public void passesOnTheInstrumentsRefusal() {
        device.placeTarget(1200.0, 900.0, 50.0);
        // Aimed at 300 while the target is at 1200, so nothing is hit and the instrument's refusal
        // comes back as code 8704.
        device.aim(300.0, 900.0);
        connect("HUACE");
        ITMCService tmc = IMLibClient.getInstance().buildClientFunc(ITMCService.class);
        tmc.doMeasure(TMC.MeasurePrg.TMC_DEF_DIST, TMC.InclinePrg.TMC_AUTO_INC);

        Response<TMC.SimpleMeaBean> mea = tmc.getSimpleMea(3000L, TMC.InclinePrg.TMC_AUTO_INC);
        assertFalse(mea.isSuccess());
        assertEquals(8704, mea.errorCode);

        // Once the measurement is stopped, aiming at the target again still gives no distance, now
        // with code 8703.
        tmc.doMeasure(TMC.MeasurePrg.TMC_STOP, TMC.InclinePrg.TMC_AUTO_INC);
        device.aim(1200.0, 900.0);
        assertEquals(8703, tmc.getSimpleMea(3000L, TMC.InclinePrg.TMC_AUTO_INC).errorCode);
    }

    @Test
    public void theStoredAtmosphereCorrectsTheNextDistance() {
        device.placeTarget(0.0, 900.0, 1000.0);
        connect("HUACE");
        ITMCService tmc = IMLibClient.getInstance().buildClientFunc(ITMCService.class);
        TMC.AtomsTemperature atm = new TMC.AtomsTemperature();
        atm.dDryTemperature = 30.0;
        atm.dPressure = 900.0;
        assertTrue(tmc.setAtmCorr(atm).isSuccess());
        // The correction is derived from the stored 30° and 900, and the test only requires it to
        // exceed 20 ppm.
        double ppm = tmc.getAtmPpm().data;
        assertTrue(ppm > 20.0);

        tmc.doMeasure(TMC.MeasurePrg.TMC_DEF_DIST, TMC.InclinePrg.TMC_AUTO_INC);
        device.aim(0.0, 900.0);
        // The aim is set after doMeasure and still counts, so the distance is taken when
        // getSimpleMea is called. The 1000 is scaled by the stored ppm; for example 25 ppm gives
        // 1000.025.
        assertEquals(1000.0 * (1 + ppm / 1e6), tmc.getSimpleMea(3000L, TMC.InclinePrg.TMC_AUTO_INC).data.dSlopeDistance, 1e-6);

        atm.dDryTemperature = 70.0;
        // A dry temperature of 70 is refused with code 4.
        assertEquals(4, tmc.getPpmTp(atm).errorCode);
    }

    @Test
    public void edmModeRoundTripsThroughTheStoredSettings() {
        connect("HUACE");
        ITMCService tmc = IMLibClient.getInstance().buildClientFunc(ITMCService.class);
        for (TMC.EdmMode mode : new TMC.EdmMode[]{TMC.EdmMode.EDM_SINGLE_SRANGE, TMC.EdmMode.EDM_AVERAGE_LR, TMC.EdmMode.EDM_CONT_REFLESS}) {
            assertTrue(tmc.setEdmMode(mode).isSuccess());
            assertEquals(mode, tmc.getEdmMode().data);
        }
        // EDM_CONT_FAST is refused with code 5, and the stored mode stays the last accepted one,
        // EDM_CONT_REFLESS.
        assertEquals(5, tmc.setEdmMode(TMC.EdmMode.EDM_CONT_FAST).errorCode);
        assertEquals(TMC.EdmMode.EDM_CONT_REFLESS, tmc.getEdmMode().data);
    }

    @Test
    public void refusesGuardedCallsToAnUnlistedClient() {
        // Registering a name the service does not list makes guarded calls such as
        // getInstrumentName answer CODE_NO_PERMISSION.
        connect("SOMEONE");
        Response<String> name = IMLibClient.getInstance().buildClientFunc(ICSVService.class).getInstrumentName();
        assertEquals(Response.CODE_NO_PERMISSION, name.errorCode);
    }
}
