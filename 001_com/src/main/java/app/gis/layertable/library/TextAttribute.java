/*
 * A text attribute; a last-value default steps the number in the previous text by the increment
 * (StringUtils.incrementName).
 */
package app.gis.layertable.library;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TextAttribute extends EntityAttribute {
    private int increment = 0;

    public TextAttribute() {
        super(AttributeStyle.ENTITY_ATTRIBUTE_STYLE_TEXT);
    }

    public int getIncrement() {
        return increment;
    }

    public void setIncrement(int increment) {
        this.increment = increment;
    }

    @Override
    protected void writeOwn(DataOutputStream out) throws IOException {
        out.writeInt(increment);
    }

    @Override
    protected void readOwn(DataInputStream in) throws IOException {
        increment = in.readInt();
    }
}
