/*
 * Parses the numbers users type and devices send: blanks around the text are ignored, a decimal
 * comma is read as a point, and text that is no number reads as 0.
 */
package com.melvilor.base;

public class NumberParser {

    public static double parseDouble(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Double.parseDouble(text.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whole numbers; a number with decimals is cut toward 0 ("12.7" gives 12). */
    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        String value = text.trim();
        try {
            return Integer.parseInt(value.startsWith("+") ? value.substring(1) : value);
        } catch (NumberFormatException e) {
            return (int) parseDouble(value);
        }
    }
}
