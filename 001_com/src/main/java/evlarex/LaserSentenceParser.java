/*
 * Splits comma-separated sentences that end in a checksum into laser or remap records. Numeric
 * fields go through NumberParser, and the whole sentence is kept as the command.
 */
package evlarex;

import android.text.TextUtils;

import com.melvilor.base.NumberParser;

import com.prirara.lib.imagesurvey.bean.ArLaserData;
import com.prirara.lib.imagesurvey.bean.ArRemapData;

public final class LaserSentenceParser {

    public static ArLaserData parseLaser(String sentence) {
        if(TextUtils.isEmpty(sentence)) {
            return null;
        } else {
            // Splitting on commas and the asterisk makes the checksum a separate last field, and
            // field 0, the sentence header, is skipped. Example:
            // "HDR,120000,1.0,2.0,3.0,4.0,5.0*AB" gives time 120000, x 1.0, y 2.0, lat 3.0, lon
            // 4.0 and height 5.0; fewer than seven fields throws ArrayIndexOutOfBoundsException.
            String[] fields = sentence.split("[,*]");
            ArLaserData data = new ArLaserData();
            data.setUtcTime(fields[1]);
            data.setX(NumberParser.parseDouble(fields[2]));
            data.setY(NumberParser.parseDouble(fields[3]));
            data.setLat(NumberParser.parseDouble(fields[4]));
            data.setLon(NumberParser.parseDouble(fields[5]));
            data.setHeight(NumberParser.parseDouble(fields[6]));
            data.setCommand(sentence);
            return data;
        }
    }

    public static ArRemapData parseRemap(String sentence) {
        if(TextUtils.isEmpty(sentence)) {
            return null;
        } else {
            // Needs at least six fields: the time, then point x and y, then pole x and y.
            String[] fields = sentence.split("[,*]");
            ArRemapData data = new ArRemapData();
            data.setUtcTime(fields[1]);
            data.setPointX(NumberParser.parseDouble(fields[2]));
            data.setPointY(NumberParser.parseDouble(fields[3]));
            data.setPoleX(NumberParser.parseDouble(fields[4]));
            data.setPoleY(NumberParser.parseDouble(fields[5]));
            data.setCommand(sentence);
            return data;
        }
    }
}
