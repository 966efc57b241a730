package com.melvilor.survey.function;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.command.DeviceType2;
import com.melvilor.software.settings.SensorMode;
import com.qx.wz.device.QxDeviceManager;
import com.qx.wz.device.bean.MockOption;
import com.qx.wz.device.bean.Option;
import com.qx.wz.magic.receiver.Commad;
import com.qx.wz.magic.receiver.Protocol;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import shadows.ShadowAsdk;

/** Behind the package white list (test-only shadow): the sensor-mode switch drives the receiver SDK running in the app's process. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SensorModeSdkTest.Engine.class, instrumentedPackages = "com.qx.wz.magic.datacenter.provider")
public class SensorModeSdkTest {
    static final List<String> SENT = new CopyOnWriteArrayList<>();

    /** The SDK's engine stand-in, past the white list, noting each command it frames for the receiver. */
    @Implements(className = "com.qx.wz.magic.datacenter.provider.Asdk", isInAndroidSdk = false)
    public static class Engine extends ShadowAsdk {
        @Implementation
        @Override
        protected boolean passedPackageWhiteList(String packageName, boolean packageVerify) {
            return true;
        }

        @Implementation
        @Override
        protected Object sendCommand(int code, int action, String args) {
            SENT.add(code + "," + action + "," + args);
            return super.sendCommand(code, action, args);
        }
    }

    private static boolean until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        return condition.getAsBoolean();
    }

    @After
    public void tearDown() {
        QxDeviceManager.getInstance().close();
        DeviceManager.select(DeviceCommandType.TYPE_COMMAND_UNKNOWN, DeviceType2.TYPE_NULL);
    }

    @Test
    public void switchingToInertialStartsTheSdksImuWork() throws Exception {
        // the SDK started in the app's process as the GNSS server starts it, its receiver simulated
        Application app = RuntimeEnvironment.getApplication();
        QxDeviceManager.initContext(app);
        QxDeviceManager.getInstance().init(new Option.Buidler().setAk("0").setAs("0").setDi("0").setDt("0").setContext(app).build());
        QxDeviceManager.getInstance().start(null);
        MockOption simulated = new MockOption();
        simulated.setMockType(0);
        simulated.setDevice("SR6");
        QxDeviceManager.getInstance().getSendHandler().switchToMockConnent(simulated);
        assertTrue(until(() -> QxDeviceManager.getInstance().isConnected()));

        DeviceManager.select(DeviceCommandType.TYPE_COMMAND_QXWZ, DeviceType2.TYPE_NULL);
        MenuActionDispatcher.getInstance().applySensorMode(SensorMode.MODE_SENSOR_INS);
        String imuWorkOn = Protocol.QX_IMU_WORK.getCode() + "," + Commad.Action.EXE.getCode() + ",1";
        assertTrue(until(() -> SENT.contains(imuWorkOn)));
    }
}
