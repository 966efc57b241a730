/*
 * How a layer's points are drawn: the symbol (0 to 6), which labels show (name, code, height), the
 * symbol size and text height in metres (0 means the default), and the colours of the symbol and
 * of the name, code and value labels. A layer stores it as the text toString gives, read back by
 * fromString.
 */
package com.melvilor.project;

import java.util.Locale;

public class PointStyleInfo {

    public int pointStyle = 0;
    public boolean showName = true;
    public boolean showCode = false;
    public boolean showHeight = false;
    public double symbolSize = 0.0;
    public double textHeight = 0.0;
    public int color = 0xFFFF0000;
    public int nameColor = 0xFF000000;
    public int codeColor = 0xFF0000FF;
    public int valueColor = 0xFF008000;

    /** "style,name,code,height,size,text,color,nameColor,codeColor,valueColor". */
    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%d,%d,%d,%d,%s,%s,%d,%d,%d,%d", pointStyle, showName ? 1 : 0, showCode ? 1 : 0,
                showHeight ? 1 : 0, Double.toString(symbolSize), Double.toString(textHeight), color, nameColor, codeColor, valueColor);
    }

    /** The style that text stores; a missing or damaged text gives the defaults. */
    public static PointStyleInfo fromString(String text) {
        PointStyleInfo info = new PointStyleInfo();
        if (text == null) {
            return info;
        }
        String[] values = text.split(",");
        if (values.length < 10) {
            return info;
        }
        try {
            info.pointStyle = Integer.parseInt(values[0].trim());
            info.showName = values[1].trim().equals("1");
            info.showCode = values[2].trim().equals("1");
            info.showHeight = values[3].trim().equals("1");
            info.symbolSize = Double.parseDouble(values[4].trim());
            info.textHeight = Double.parseDouble(values[5].trim());
            info.color = Integer.parseInt(values[6].trim());
            info.nameColor = Integer.parseInt(values[7].trim());
            info.codeColor = Integer.parseInt(values[8].trim());
            info.valueColor = Integer.parseInt(values[9].trim());
        } catch (NumberFormatException e) {
            return new PointStyleInfo();
        }
        return info;
    }
}
