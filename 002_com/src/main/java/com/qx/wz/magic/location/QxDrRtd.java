/*
 * Bundles a Location, a SensorEvent and a GnssMeasurement with an int type in a mutable holder
 * with plain getters and setters. The class itself does not link the type value to which fields
 * are set, and it checks none of them.
 */
package com.qx.wz.magic.location;

import android.hardware.SensorEvent;
import android.location.GnssMeasurement;
import android.location.Location;

public class QxDrRtd {
    private Location mLocation;
    private int type;
    private SensorEvent event;
	private GnssMeasurement measuremen;
	public void setmLocation(Location mLocation) {
		this.mLocation = mLocation;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setEvent(SensorEvent event) {
		this.event = event;
	}

	public void setMeasuremen(GnssMeasurement measuremen) {
		this.measuremen = measuremen;
	}

	public Location getmLocation() {
		return mLocation;
	}
	public int getType() {
		return type;
	}
	public SensorEvent getEvent() {
		return event;
	}

	public GnssMeasurement getMeasuremen() {
		return measuremen;
	}
}
