/*
 * A date attribute, written with the date pattern of its format.
 */
package app.gis.layertable.library;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Adds a date format to the common attribute settings. writeOwn stores the format's ordinal after
 * the shared fields that EntityAttribute.write puts first, and readOwn maps it back, so the order
 * of the Format constants is part of the stored bytes.
 */
public class DateTimeAttribute extends EntityAttribute {
    public enum Format {
        YEAR_MONTH_DAY("yyyy-MM-dd"),
        MONTH_DAY_YEAR("MM/dd/yyyy"),
        DAY_MONTH_YEAR("dd/MM/yyyy");

        private final String pattern;

        Format(String pattern) {
            this.pattern = pattern;
        }

        public String getPattern() {
            return pattern;
        }
    }

    private Format format = Format.YEAR_MONTH_DAY;

    public DateTimeAttribute() {
        super(AttributeStyle.ENTITY_ATTRIBUTE_STYLE_DATETIME);
    }

    public Format getFormat() {
        return format;
    }

    @Override
    protected void writeOwn(DataOutputStream out) throws IOException {
        out.writeInt(format.ordinal());
    }

    @Override
    protected void readOwn(DataInputStream in) throws IOException {
        int code = in.readInt();
        // A code outside the constants, such as one from bytes written with more formats, falls
        // back to year-month-day instead of failing the read.
        format = code >= 0 && code < Format.values().length ? Format.values()[code] : Format.YEAR_MONTH_DAY;
    }
}
