/*
 * The shift that lines the online base map up with the survey: a north and an east offset in
 * meters, kept in the settings file as "north,east".
 */
package com.melvilor.layer;

public class MapCorrectParameter {
    public double offsetNorth;
    public double offsetEast;

    public void reset() {
        offsetNorth = 0;
        offsetEast = 0;
    }

    @Override
    public String toString() {
        return offsetNorth + "," + offsetEast;
    }

    /** Reads what toString wrote; anything else leaves no offset. */
    public void parse(String text) {
        reset();
        String[] parts = text == null ? new String[0] : text.split(",");
        try {
            if (parts.length == 2) {
                offsetNorth = Double.parseDouble(parts[0].trim());
                offsetEast = Double.parseDouble(parts[1].trim());
            }
        } catch (NumberFormatException e) {
            reset();
        }
    }
}
