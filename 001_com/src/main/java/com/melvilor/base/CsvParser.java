/*
 * Splits one line of a device reply or a data file into fields and reads them by index. The
 * separator is a regular expression (",", "\\|", ";", " "); empty fields count, line breaks at
 * the end of the text are dropped. A field past the end reads as "" or 0.
 */
package com.melvilor.base;

public class CsvParser {

    private String[] fields = new String[0];

    /** Splits the text and returns the number of fields (0 for null or empty text). */
    public int split(String text, String separator) {
        if (text == null || text.isEmpty()) {
            fields = new String[0];
        } else {
            fields = text.replaceAll("[\r\n]+$", "").split(separator, -1);
        }
        return fields.length;
    }

    /** Reading starts over at the first field (fields are read by index, so nothing moves). */
    public void rewind() {
    }

    public int getCount() {
        return fields.length;
    }

    public String getString(int index) {
        return index >= 0 && index < fields.length ? fields[index] : "";
    }

    public int getInt(int index) {
        return NumberParser.parseInt(getString(index));
    }

    public double getDouble(int index) {
        return NumberParser.parseDouble(getString(index));
    }

    /** "1" (any non-zero number), "true", "yes" and "on" read as true. */
    public boolean getBoolean(int index) {
        String value = getString(index).trim();
        return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("on")
                || NumberParser.parseDouble(value) != 0;
    }
}
