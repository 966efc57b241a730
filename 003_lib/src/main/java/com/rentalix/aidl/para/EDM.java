/*
 * Holds the laser plummet intensities that IEDMService.SetLaserPlummet takes: off, plus five
 * numbered settings.
 */
package com.rentalix.aidl.para;

/** Distance meter. */
public class EDM {
    public enum LaserPlummetIntensityType {
        EDM_LASER_PLUMMET_INTEN_OFF, EDM_LASER_PLUMMET_INTEN_1, EDM_LASER_PLUMMET_INTEN_2,
        EDM_LASER_PLUMMET_INTEN_3, EDM_LASER_PLUMMET_INTEN_4, EDM_LASER_PLUMMET_INTEN_5
    }
}
