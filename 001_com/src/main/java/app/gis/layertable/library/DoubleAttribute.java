/*
 * A real-number attribute shown with its number of decimals; a last-value default adds the
 * increment to the previous value.
 */
package app.gis.layertable.library;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Adds display decimals and a step to the common settings. writeOwn appends them after the shared
 * fields and readOwn reads them back in the same order, an int and then a double, so the two
 * methods must change together.
 */
public class DoubleAttribute extends EntityAttribute {
    /**
     * These defaults, three decimals and no step, hold until a setter or readOwn replaces them.
     */
    private int decimals = 3;
    private double increment = 0.0;

    public DoubleAttribute() {
        super(AttributeStyle.ENTITY_ATTRIBUTE_STYLE_DOUBLE);
    }

    public int getDecimals() {
        return decimals;
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }

    public double getIncrement() {
        return increment;
    }

    public void setIncrement(double increment) {
        this.increment = increment;
    }

    @Override
    protected void writeOwn(DataOutputStream out) throws IOException {
        out.writeInt(decimals);
        out.writeDouble(increment);
    }

    @Override
    protected void readOwn(DataInputStream in) throws IOException {
        decimals = in.readInt();
        increment = in.readDouble();
    }
}
