/*
 * The GNSS observation a record point or a laser station was taken at.
 */
package com.melvilor.survey.record;

public class GnssEpoch extends GnssObservation {
}
