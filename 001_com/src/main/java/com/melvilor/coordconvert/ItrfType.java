/*
 * The ITRF frame a coordinate system names; none is the only one the engine knows.
 */
package com.melvilor.coordconvert;

public enum ItrfType {
    TYPE_ITRF_NULL
}
