/*
 * A text label on a sketch: either typed text, or the point's information lines chosen by the
 * info flags (the bits the auto-mark settings store: 1 name, 2 code, and so on).
 */
package com.melvilor.cad.sketch;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class TextLabelObject extends SketchObject {

    private static final float TEXT_SIZE = 48.0f;

    private final int infoFlags;
    private final String[] lines;

    /** A label of the point's information lines, as chosen by the flags. */
    public TextLabelObject(int infoFlags, java.util.List<String> lines) {
        this.infoFlags = infoFlags;
        this.lines = lines.toArray(new String[0]);
    }

    /** A label of typed text. */
    public TextLabelObject(String text) {
        this(0, java.util.Arrays.asList(text.split("\n")));
    }

    public int getInfoFlags() {
        return infoFlags;
    }

    private Paint paint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(TEXT_SIZE);
        paint.setFakeBoldText(selected);
        return paint;
    }

    @Override
    protected void drawShape(Canvas canvas) {
        Paint paint = paint();
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 0, TEXT_SIZE * (i + 1), paint);
        }
    }

    @Override
    protected RectF getShapeBounds() {
        Paint paint = paint();
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        return new RectF(0, 0, width, TEXT_SIZE * lines.length + TEXT_SIZE / 4);
    }
}
