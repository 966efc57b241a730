/*
 * How a text export lays out a line: TYPE_0 separates values with commas, TYPE_2 with spaces,
 * TYPE_4 with spaces in right-aligned columns of 15; TYPE_NULL is for files that are not lines of
 * values (reports, CAD, GIS). isIsoStyle tells the variants that bracket the header names and
 * write dates with a "T".
 */
package com.melvilor.project.format;

public enum FormatVariant {
    TYPE_0(",", false),
    TYPE_2(" ", false),
    TYPE_4(" ", false),
    TYPE_NULL("", false);

    private final String separator;
    private final boolean isoStyle;

    FormatVariant(String separator, boolean isoStyle) {
        this.separator = separator;
        this.isoStyle = isoStyle;
    }

    public String getSeparator() {
        return separator;
    }

    public boolean isIsoStyle() {
        return isoStyle;
    }
}
