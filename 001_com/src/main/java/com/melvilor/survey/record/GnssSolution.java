/*
 * One GNSS solution as a recording session collects it: a GnssObservation taken from the live fix.
 */
package com.melvilor.survey.record;

public class GnssSolution extends GnssObservation {
}
