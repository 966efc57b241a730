/*
 * Reading of the road library's comma-separated record texts: a field that is missing or not a
 * number leaves the record's value as it was.
 */
package com.melvilor.lineroadlib;

final class RoadText {
    private RoadText() {
    }

    static String[] split(String text) {
        return text == null ? new String[0] : text.split(",", -1);
    }

    static double number(String[] parts, int index, double old) {
        if (index >= parts.length) {
            return old;
        }
        try {
            return Double.parseDouble(parts[index].trim());
        } catch (NumberFormatException e) {
            return old;
        }
    }
}
