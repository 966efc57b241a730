/*
 * The map panel of the survey screens, which the function menu (MenuActionDispatcher, FunctionType)
 * asks for through SurveyMenuListener.getDrawPanel: what a tap on the map does (its ClickMode), the
 * CAD point catch, node selection for stakeout, holding the position (the move lock) and the
 * drawing in progress. Its viewport is a MapProjector; it paints the background colour the
 * menu sets (SystemConfig) and, while the grid is on, the grid lines.
 */
package com.melvilor.survey;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.melvilor.software.settings.SystemConfig;

import app.measure.tools.LifecycleListener;
import app.measure.tools.MapProjector;

public class DrawPanelView extends View {
    private final MapProjector projector = new MapProjector();
    private final Paint paint = new Paint();
    private ClickMode clickMode = ClickMode.MODE_CLICK_NULL;
    private boolean screenCatchCadPoint;
    private boolean selectNodeStake;
    private boolean holdPosition;
    private boolean zoomed;

    public DrawPanelView(Context context) {
        this(context, null);
    }

    public DrawPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        projector.setListener(new LifecycleListener() {
            @Override
            public void onViewChanged() {
                zoomed = true;
                invalidate();
            }
        });
    }

    public ClickMode getScreenClickMode() {
        return clickMode;
    }

    public void setClickMode(ClickMode mode) {
        clickMode = mode == null ? ClickMode.MODE_CLICK_NULL : mode;
        invalidate();
    }

    public void clearClickMode() {
        setClickMode(ClickMode.MODE_CLICK_NULL);
    }

    public boolean isScreenCatchCadPoint() {
        return screenCatchCadPoint;
    }

    public void setScreenCatchCadPoint(boolean enabled) {
        screenCatchCadPoint = enabled;
    }

    public boolean isSelectNodeStake() {
        return selectNodeStake;
    }

    public void setSelectNodeStake(boolean enabled) {
        selectNodeStake = enabled;
    }

    public boolean isHoldPosition() {
        return holdPosition;
    }

    public void setHoldPosition(boolean hold) {
        holdPosition = hold;
    }

    /** True once the map was zoomed or panned away from its start. */
    public boolean isZoomed() {
        return zoomed;
    }

    /** The map-to-screen converter of this panel. */
    public MapProjector getScreenMapConvert() {
        return projector;
    }

    /** Ends the drawing in progress, keeping what was drawn. */
    public void finishDraw() {
        clearClickMode();
    }

    /** Applies the drawing in progress and ends it. */
    public void executeDraw() {
        finishDraw();
    }

    /** Tapping the map selects the entity under the finger. */
    public void selectEntity() {
        setClickMode(ClickMode.MODE_CLICK_GIS_SELECT_ENTITY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        projector.setViewBounds(new Rect(0, 0, w, h));
        zoomed = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(SystemConfig.getInstance().getBackgroundColor());
        if (SystemConfig.getInstance().isGridLineEnabled()) {
            paint.setColor(SystemConfig.getInstance().getBackgroundColor() == 0xFFFFFFFF ? 0xFFCCCCCC : 0xFF666666);
            int step = Math.max(1, Math.min(getWidth(), getHeight()) / 8);
            for (int x = step; x < getWidth(); x += step) {
                canvas.drawLine(x, 0, x, getHeight(), paint);
            }
            for (int y = step; y < getHeight(); y += step) {
                canvas.drawLine(0, y, getWidth(), y, paint);
            }
        }
    }
}
