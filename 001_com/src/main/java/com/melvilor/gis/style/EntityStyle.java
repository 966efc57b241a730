/*
 * How a GIS layer's entities are drawn: their kind (point, polyline or polygon), colour and line
 * width. draw takes the entity's screen coordinates as x/y pairs: points become dots, a polyline
 * joins them, a polygon is closed and filled lightly.
 */
package com.melvilor.gis.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import cad.export.model.EntityType;

public class EntityStyle {
    private final EntityType entityType;
    private final int color;
    private final float lineWidth;

    public EntityStyle(EntityType entityType, int color, float lineWidth) {
        this.entityType = entityType;
        this.color = color;
        this.lineWidth = lineWidth;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public void draw(Canvas canvas, float[] screen) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(lineWidth);
        if (entityType == EntityType.ENTITY_TYPE_POINT) {
            for (int i = 0; i + 1 < screen.length; i += 2) {
                canvas.drawCircle(screen[i], screen[i + 1], lineWidth * 2, paint);
            }
            return;
        }
        Path path = new Path();
        for (int i = 0; i + 1 < screen.length; i += 2) {
            if (i == 0) {
                path.moveTo(screen[i], screen[i + 1]);
            } else {
                path.lineTo(screen[i], screen[i + 1]);
            }
        }
        if (entityType == EntityType.ENTITY_TYPE_POLYGON) {
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(64);
            canvas.drawPath(path, paint);
            paint.setAlpha(255);
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
    }
}
