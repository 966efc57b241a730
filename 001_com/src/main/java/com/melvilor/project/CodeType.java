/*
 * How points of one code are joined when they are drawn: not at all, into a line or into a polygon.
 */
package com.melvilor.project;

public enum CodeType {
    TYPE_CONNECT_NULL,
    TYPE_CONNECT_LINE,
    TYPE_CONNECT_POLYGON
}
