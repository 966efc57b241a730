/*
 * The map viewport: turns plane coordinates (x north, y east, in meters) into screen pixels of a
 * view and back. North points up and east right; the centre of the view bounds shows the map
 * centre, and scale is pixels per meter. Zoom (scale) and pan (move) tell the listener that the
 * view changed.
 */
package app.measure.tools;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import com.melvilor.base.AppUtils;

public class MapProjector {
    private static MapProjector defaultProjector;

    private Rect viewBounds;
    private double centerX;
    private double centerY;
    private double scale = 1.0;
    private int backgroundColor = Color.WHITE;
    private int foregroundColor = Color.BLACK;
    private LifecycleListener listener;

    /** The shared projector used where a view has none of its own. */
    public static MapProjector getDefault() {
        if (defaultProjector == null) {
            defaultProjector = new DefaultLayer();
        }
        return defaultProjector;
    }

    public boolean isSelectable() {
        return true;
    }

    public void setListener(LifecycleListener listener) {
        this.listener = listener;
    }

    public Rect getViewBounds() {
        return viewBounds;
    }

    public void setViewBounds(Rect bounds) {
        viewBounds = new Rect(bounds);
        changed();
    }

    /** Centres the extent and zooms so that it fills the view, keeping north up. */
    public void setExtent(double minX, double maxX, double minY, double maxY, boolean notify) {
        centerX = (minX + maxX) / 2;
        centerY = (minY + maxY) / 2;
        if (viewBounds != null && viewBounds.width() > 0 && viewBounds.height() > 0) {
            double sx = (maxY - minY) > 0 ? viewBounds.width() / (maxY - minY) : Double.MAX_VALUE;
            double sy = (maxX - minX) > 0 ? viewBounds.height() / (maxX - minX) : Double.MAX_VALUE;
            double s = Math.min(sx, sy);
            if (s < Double.MAX_VALUE) {
                scale = s;
            }
        }
        if (notify) {
            changed();
        }
    }

    /** The visible map area as {minX, minY, maxX, maxY}; null before the view has bounds. */
    public double[] getExtent() {
        return viewBounds == null ? null : getWorldBounds(viewBounds);
    }

    /** The map area under a screen rectangle as {minX, minY, maxX, maxY}. */
    public double[] getWorldBounds(Rect rect) {
        double[] a = toMap(rect.left, rect.bottom);
        double[] b = toMap(rect.right, rect.top);
        return new double[] {a[0], a[1], b[0], b[1]};
    }

    /** The map square of half side pixelSize around a screen point, as {minX, minY, maxX, maxY}. */
    public double[] screenToMapRect(float x, float y, float pixelSize) {
        double[] c = toMap(x, y);
        double r = toMapLength(pixelSize);
        return new double[] {c[0] - r, c[1] - r, c[0] + r, c[1] + r};
    }

    /** How far from a tap a point still counts as tapped, in pixels. */
    public float getPickRadius() {
        return AppUtils.dpToPx(10);
    }

    private float centerPixelX() {
        return viewBounds == null ? 0 : viewBounds.exactCenterX();
    }

    private float centerPixelY() {
        return viewBounds == null ? 0 : viewBounds.exactCenterY();
    }

    /** x/y pairs on the map to x/y pairs on the screen, in the same order. */
    public float[] toScreen(double[] coords) {
        float[] out = new float[coords.length];
        for (int i = 0; i + 1 < coords.length; i += 2) {
            out[i] = (float) (centerPixelX() + (coords[i + 1] - centerY) * scale);
            out[i + 1] = (float) (centerPixelY() - (coords[i] - centerX) * scale);
        }
        return out;
    }

    public Point toScreenPoint(double x, double y) {
        float[] p = toScreen(new double[] {x, y});
        return new Point(Math.round(p[0]), Math.round(p[1]));
    }

    public void projectTo(double x, double y, float[] screenX, float[] screenY) {
        float[] p = toScreen(new double[] {x, y});
        screenX[0] = p[0];
        screenY[0] = p[1];
    }

    /** A screen point to {x, y} on the map. */
    public double[] toMap(float screenX, float screenY) {
        return new double[] {centerX - (screenY - centerPixelY()) / scale, centerY + (screenX - centerPixelX()) / scale};
    }

    public float toScreenLength(double meters) {
        return (float) (meters * scale);
    }

    public double toMapLength(float pixels) {
        return pixels / scale;
    }

    /** Zooms by factor about a screen point, which stays over the same map point. */
    public void scale(float x, float y, float factor) {
        if (factor <= 0) {
            return;
        }
        double[] fixed = toMap(x, y);
        scale *= factor;
        double[] moved = toMap(x, y);
        centerX += fixed[0] - moved[0];
        centerY += fixed[1] - moved[1];
        changed();
    }

    /** Pans by a screen step: the map follows the finger. */
    public void move(float dx, float dy) {
        centerX += dy / scale;
        centerY -= dx / scale;
        changed();
    }

    /** This projector keeps north up. */
    public float getRotateAngle() {
        return 0;
    }

    public boolean isCoordRotationEnabled() {
        return getRotateAngle() != 0;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(int color) {
        foregroundColor = color;
    }

    private void changed() {
        if (listener != null) {
            listener.onViewChanged();
        }
    }
}
