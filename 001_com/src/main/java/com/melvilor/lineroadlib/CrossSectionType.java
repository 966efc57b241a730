/*
 * How a road's cross section is staked: by its design points or by its surface.
 */
package com.melvilor.lineroadlib;

public enum CrossSectionType {
    CROSS_SECTION_TYPE_POINT,
    CROSS_SECTION_TYPE_SURF
}
