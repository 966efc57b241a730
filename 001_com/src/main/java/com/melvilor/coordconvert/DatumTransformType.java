/*
 * The datum transformation models, from WGS84 cartesian coordinates to the local datum:
 * three-parameter (geocentric translation, TYPE_DATUM_MOLODENSKY), seven-parameter Bursa-Wolf with
 * small rotations about the earth's centre or about an origin point, and the Helmert model with
 * exact (any size) rotations about an origin point.
 */
package com.melvilor.coordconvert;

public enum DatumTransformType {
    TYPE_DATUM_NULL,
    TYPE_DATUM_MOLODENSKY,
    TYPE_DATUM_BURSA,
    TYPE_DATUM_BURSA_ORIGIN,
    TYPE_DATUM_HELMERT_ORIGIN
}
