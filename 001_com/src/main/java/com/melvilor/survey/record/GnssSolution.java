/*
 * One GNSS solution as a recording session collects it: a GnssObservation taken from the live fix.
 */
package com.melvilor.survey.record;

import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.location.LocationManager;

public class GnssSolution extends GnssObservation {

    /**
     * While the receiver's tilt (INS) state is in use (ready, no error), the solution keeps the tilt unit of the
     * receiver's board (DeviceManager.getReceiverType) and the attitude the receiver logged.
     */
    public GnssSolution() {
        LocationManager fix = LocationManager.getInstance();
        if ((fix.getTiltState() & 0x8000) != 0 || (fix.getTiltState() & 0x0002) == 0) {
            return;
        }
        switch (DeviceManager.getInstance().getReceiverType()) {
            case TYPE_UNICORE:
                sensorType = SensorType.TYPE_SENSOR_UNICORE;
                break;
            case TYPE_TERSUS:
                sensorType = SensorType.TYPE_SENSOR_TILT_TERSUS;
                break;
            case TYPE_COMNAV:
                sensorType = SensorType.TYPE_SENSOR_TILT_COMVAV;
                break;
            default:
                sensorType = SensorType.TYPE_SENSOR_TILT;
                break;
        }
        sensorPitch = fix.getSensorPitch();
        sensorRoll = fix.getSensorRoll();
        sensorAzimuth = fix.getSensorAzimuth();
        rmsPitch = fix.getRmsPitch();
        rmsRoll = fix.getRmsRoll();
        rmsYaw = fix.getRmsYaw();
        inclinedAngle = fix.getTiltAngle();
        projectedAngle = fix.getTiltAzimuth();
    }
}
