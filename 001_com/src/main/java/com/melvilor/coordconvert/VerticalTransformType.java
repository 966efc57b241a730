/*
 * The height models added to the ellipsoidal height, offsets taken from the fit origin: a fixed
 * offset (a0), a plane (a0 + a1 dN + a2 dE), a strip curve along the distance s from the origin
 * (a0 + a1 s + a2 s^2), a quadratic surface (plane + a3 dN^2 + a4 dE^2 + a5 dN dE), and the TGO
 * inclined plane of the balancing parameters.
 */
package com.melvilor.coordconvert;

public enum VerticalTransformType {
    TYPE_VERTUCAL_NULL,
    TYPE_VERTUCAL_FIX_HEIGHT,
    TYPE_VERTUCAL_PLANE,
    TYPE_VERTUCAL_STRIP,
    TYPE_VERTUCAL_SURFACE,
    TYPE_VERTUCAL_TGO
}
