/*
 * A whole-number attribute; a last-value default adds the increment to the previous value.
 */
package app.gis.layertable.library;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Adds a whole-number step to the common settings; writeOwn stores it as one int after the shared
 * fields and readOwn reads it back.
 */
public class IntAttribute extends EntityAttribute {
    private int increment = 0;

    public IntAttribute() {
        super(AttributeStyle.ENTITY_ATTRIBUTE_STYLE_INT32);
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
        // These are the last four bytes of the attribute; if the bytes end early this read throws,
        // and setValueBytes then keeps the step that was set before.
        increment = in.readInt();
    }
}
