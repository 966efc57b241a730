/*
 * The map's scale bar as a view of its own (R.id.customScale): refresh takes the map's projector,
 * picks a round length that fits the view's width and draws a bar of that length with its label.
 * niceScale is the rounding the map's grid and drawn scale bar use too.
 */
package com.melvilor.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.project.ProjectManager2;

import app.measure.tools.MapProjector;

public class CustomScale extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float barPixels;
    private String label = "";

    public CustomScale(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    /** The largest of 1, 2 or 5 times a power of ten that is not above the value (0 for none). */
    public static double niceScale(double value) {
        if (!(value > 0) || Double.isInfinite(value)) {
            return 0;
        }
        double power = Math.pow(10, Math.floor(Math.log10(value)));
        double first = value / power;
        return (first >= 5 ? 5 : first >= 2 ? 2 : 1) * power;
    }

    /** Fits the bar to the projector's current zoom in the project's length unit. */
    public void refresh(MapProjector mapView) {
        if (mapView == null) {
            mapView = MapProjector.getDefault();
        }
        UnitType unitType = ProjectManager2.getInstance().getLengthUnit();
        float width = getWidth() > 0 ? getWidth() * 0.8f : 200;
        double length = niceScale(unitType.convertFromMeters(mapView.toMapLength(width)));
        barPixels = mapView.toScreenLength(unitType.toMeters(length));
        label = StringUtils.format("%s%s", StringUtils.formatDouble(length, true), unitType.getSymbol());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float right = getWidth() - 2;
        float left = right - barPixels;
        paint.setStrokeWidth(Math.max(2, h / 12));
        canvas.drawLine(left, h - 2, right, h - 2, paint);
        canvas.drawLine(left, h / 2, left, h - 2, paint);
        canvas.drawLine(right, h / 2, right, h - 2, paint);
        paint.setTextSize(h / 2.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label, (left + right) / 2, h / 2, paint);
    }
}
