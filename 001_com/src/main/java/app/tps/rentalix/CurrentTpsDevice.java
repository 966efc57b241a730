package app.tps.rentalix;

import android.content.Context;

import com.melvilor.device.command.ConnectType;

import java.nio.charset.StandardCharsets;

import app.tps.device.model.types.PrismType;
import geo.core.device.tps.model.SurveyMode;
import geo.core.device.tps.model.TargetType;

/**
 * A total station driven through a device API instead of a text link. The device answers each
 * request with "@TP…" text lines (sendResponse), which reach the receiver as the bytes of one
 * line each, the same as lines read from a text link. The device created last is the current
 * one while it is connected (a text link is used otherwise). Requests a device does not support do nothing.
 */
public abstract class CurrentTpsDevice {
    private static CurrentTpsDevice instance = null;

    protected final Context context;
    protected ConnectionCallback callback = null;
    protected ReceiverCallback receiver = null;
    protected String deviceName = "";

    protected CurrentTpsDevice(Context context) {
        this.context = context;
        instance = this;
    }

    public static CurrentTpsDevice getInstance() {
        return instance != null && instance.isConnected() ? instance : null;
    }

    public void setConnectionCallback(ConnectionCallback callback) {
        this.callback = callback;
    }

    public void setReceiverCallback(ReceiverCallback receiver) {
        this.receiver = receiver;
    }

    public String getDeviceName() {
        return deviceName;
    }

    protected void sendResponse(String line) {
        if (receiver != null) {
            byte[] bytes = (line + "\r\n").getBytes(StandardCharsets.UTF_8);
            receiver.onReceiverCallBack(bytes.length, bytes);
        }
    }

    public abstract void connect2();

    public abstract void disconnect();

    public abstract boolean isConnected();

    public abstract ConnectType getDeviceType();

    public abstract boolean setClientName(String name);

    public abstract String getClientName();

    public boolean isLockSupported() { return false; }

    public boolean isAtrSupported() { return false; }

    public boolean isPlummetSupported() { return false; }

    public boolean isBusy() { return false; }

    public boolean isInfoEnabled() { return false; }

    public boolean isGpsFlag() { return false; }

    public boolean isGpsEnabled() { return false; }

    public void syncAllStatus() { }

    public void syncPrismCorr() { }

    public void requestPower() { }

    public void reportAtmCorr() { }

    public void reportFineAdjustMode() { }

    public void switchOff() { }

    public void setAtmCorr(double dryTemperature, double pressure) { }

    public void setEglOnOff(boolean on) { }

    public void setNightLight(boolean on) { }

    public void setFineAdjustMode(int mode) { }

    public void setInclineSwitch(int on) { }

    public void setLaserPointer(int level) { }

    public void setLaserPlummet(int level) { }

    public void setOrientation(double angle) { }

    public void setTargetHeight(double height) { }

    public void setPrismConstant(double constant) { }

    public void setAtrTargetType(PrismType prismType) { }

    public void setTargetType(TargetType targetType) { }

    public void measureDistance(SurveyMode surveyMode) { }

    public void stopMeasure() { }

    public void stopMeasureAndMotor() { }

    public void stopMeasureAndMotorSync() { }

    public void stopMotor() { }

    public void startLock() { }

    public void onPrismUnlocked() { }

    public void cutCenter() { }

    public void switchFace() { }

    public void startPositioning(double horizontal, double vertical) { }

    public void fineAdjust(double horizontal, double vertical, boolean autoLock) { }
}
