/*
 * The plane transformations of the projected grid: none, or the TGO four-parameter transformation
 * (shift, rotation and scale about an origin point).
 */
package com.melvilor.coordconvert;

public enum HorizontalTransformType {
    TYPE_HORIZONTAL_NULL,
    TYPE_HORIZONTAL_TGO
}
