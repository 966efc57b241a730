/*
 * Shows a photo and its labeled points through a PhotoPointLayer. On top it draws a check-result
 * overlay, a target marker with its reference coordinates, and a draggable pointer marker, and it
 * turns touch gestures into panning, rotating and point picking. MapTouchHandler passes gestures
 * to gestureListener, which changes crossX/crossY or the layer's transform and then calls
 * invalidate. onDraw then paints the image, the prePosition overlay, the target and, last, the
 * pointer marker. The pointer tip, pointerEnd, is only computed while drawing, so dragging and
 * release read the tip from the last drawn frame, converted to image coordinates by screenToImage.
 */
package com.melvilor.survey.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.measure.tools.GestureHandler;
import app.measure.tools.MapTouchHandler;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.project.ProjectManager2;
import com.melvilor.software.settings.SystemConfig;

import java.util.ArrayList;

public class DrawImageSurveyView extends View {

    /**
     * Passes raw touch events on to gestureListener, but only once setupTouch has wired it up.
     */
    private MapTouchHandler touchHandler = new MapTouchHandler();

    /**
     * Holds the bitmap, its points and the screen/image transform; every coordinate conversion in
     * this class goes through it.
     */
    private PhotoPointLayer imageTransformer = new PhotoPointLayer();

    private PointTouchListener listener = null;

    /**
     * Check-result array; its length decides how onDraw reads it: 2 is a point, 3 is line
     * coefficients a,b,c, 4 is a point plus a second point, 5 is a point plus a line, 7 is a
     * point, a line and a search point.
     */
    private float[] prePosition = null;

    /**
     * Target in image coordinates; it is drawn only while the pointer marker is placed.
     */
    private float[] targetPoint = null;

    /**
     * When null, the target is drawn red and without coordinate labels.
     */
    private tagNEhCoord referenceCoord = new tagNEhCoord();

    private Paint crosshairPaint = null;

    /**
     * crossX/crossY hold the marker's screen position; a negative value means no marker is placed,
     * which moveCrosshair and onDraw both test.
     */
    private float crossX = -1.0f;

    private float crossY = -1.0f;

    /**
     * Tip of the marker's pointer line; drawCrosshair sets it each frame and resetCrosshair clears
     * it. This is the position reported to the listener.
     */
    private PointF pointerEnd = null;

    /**
     * Both constructors must call setupTouch, or no gestures reach the view.
     */
    public DrawImageSurveyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupTouch();
    }

    public DrawImageSurveyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTouch();
    }

    /**
     * Scales everything by min(width,height)/240, then draws a pointer line with an arrowhead up
     * and to the left, a red ring and a dark translucent disc. Example: a 1080x1920 canvas gives a
     * scale of 4.5, a stroke of 5.4, an edge margin of 36 px and a tip at (crossX-90, crossY-180).
     */
    private void drawCrosshair(Canvas canvas) {
        if (this.crosshairPaint == null) {
            this.crosshairPaint = new Paint();
            this.crosshairPaint.setAntiAlias(true);
        }

        float fBaseScaleRate = (float)(Math.min(canvas.getWidth(), canvas.getHeight()) / 240.0);

        crosshairPaint.setStrokeWidth(fBaseScaleRate * 1.2f);

        {
            float fTargetPointSize = 8 * fBaseScaleRate;
            // The clamp writes back into crossX/crossY, so a marker dragged past an edge stays on
            // it with its 8-unit disc fully visible.
            if (crossX < fTargetPointSize) {
                crossX = fTargetPointSize;
            }
            if (crossX > (canvas.getWidth() - fTargetPointSize)) {
                crossX = canvas.getWidth() - fTargetPointSize;
            }

            if (crossY < fTargetPointSize) {
                crossY = fTargetPointSize;
            }

            if (crossY > (canvas.getHeight() - fTargetPointSize)) {
                crossY = canvas.getHeight() - fTargetPointSize;
            }
        }

        // The PointF is reused across frames; this is the only place the tip is set.
        if (null == pointerEnd) {
            pointerEnd = new PointF(crossX - 20 * fBaseScaleRate, crossY - 40 * fBaseScaleRate);
        } else {
            pointerEnd.x = crossX - 20 * fBaseScaleRate;
            pointerEnd.y = crossY - 40 * fBaseScaleRate;
        }

        {
            crosshairPaint.setColor(Color.RED);
            canvas.drawLine(crossX, crossY, pointerEnd.x, pointerEnd.y, crosshairPaint);
            canvas.save();
            // Rotating about the tip by -atan2(1,2), about -26.6°, turns the two barbs, drawn
            // symmetric about the vertical through the tip, so they straddle the pointer line,
            // whose slope is 20 across per 40 up.
            canvas.rotate((float) (-Math.atan2(1.0, 2.0) * 180 / Math.PI), pointerEnd.x, pointerEnd.y);

            canvas.drawLine(crossX - 15 * fBaseScaleRate, crossY - 35 * fBaseScaleRate, pointerEnd.x, pointerEnd.y, crosshairPaint);
            canvas.drawLine(crossX - 25 * fBaseScaleRate, crossY - 35 * fBaseScaleRate, pointerEnd.x, pointerEnd.y, crosshairPaint);
            canvas.restore();

            // The ring is stroked at radius 9.5 units and the fill covers radius 8, so a red band
            // stays visible around the dark disc. The style stays FILL afterwards, but drawLine
            // ignores style, so the next frame's lines still draw.
            crosshairPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(crossX, crossY, 8 * fBaseScaleRate + 1.5f * fBaseScaleRate, crosshairPaint);
            crosshairPaint.setColor(0xAF000000);
            crosshairPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(crossX, crossY, 8 * fBaseScaleRate, crosshairPaint);
        }
    }

    /**
     * Returns null until the marker has been drawn at least once after it was placed.
     */
    private PointF getCatchPointer() {
        return pointerEnd;
    }

    /**
     * Clearing pointerEnd here is what makes gestureListener treat later drags as panning.
     */
    private boolean resetCrosshair() {
        crossX = -1;
        crossY = -1;
        targetPoint = null;
        pointerEnd = null;
        return true;
    }

    private void setupTouch() {
        touchHandler.setCallback(gestureListener);
        this.setOnTouchListener(touchHandler);
    }

    /**
     * Shifts the marker by a screen delta; when no marker is placed it does nothing and returns
     * false.
     */
    private boolean moveCrosshair(float fPositionX, float fPositionY) {
        if (crossX < 0 || crossY < 0) {
            return false;
        }

        crossX += fPositionX;
        crossY += fPositionY;

        return true;
    }

    /**
     * Placement is refused while isCrosshairEnabled reports the fixed centre-reticle mode.
     */
    private boolean setCrosshair(float fScreenX, float fScreenY) {
        if (isCrosshairEnabled()) {
            return false;
        }

        crossX = fScreenX;
        crossY = fScreenY;

        return true;
    }

    public boolean isCrosshairEnabled() {
        return false;
    }

    /**
     * Image coordinates of the view centre; null only when there is no layer.
     */
    public float[] getCenterPoint() {
        if (this.imageTransformer == null) {
            return null;
        }

        // 返回屏幕中心点对应的图片坐标
        return this.imageTransformer.screenToImage(this.getWidth() / 2, this.getHeight() / 2);
    }

    /**
     * Does not invalidate, so the change appears at the next redraw.
     */
    public void setTargetData(float[] targetInformation, tagNEhCoord ref) {
        this.targetPoint = targetInformation;
        this.referenceCoord = ref;
    }

    public void setImage(Bitmap bitmap, ArrayList<PhotoPointLayer.LabeledPoint> points) {
        this.imageTransformer.setImageAndPoints(bitmap, points);
        this.invalidate();
    }

    /**
     * Layers are painted in order, so later ones sit on top; returning after the marker skips the
     * centre reticle.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (this.imageTransformer == null) {
            return;
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // Fills the clip area white to clear the previous frame before the image is drawn.
        canvas.drawRect(canvas.getClipBounds(), paint);

        this.imageTransformer.drawPoints(canvas, paint);

        //绘制检核结果
        boolean bCrosshairPointVisible = true;
        if (this.prePosition != null) {
            paint.setStrokeWidth(AppUtils.dpToPx(2));
            float[] plane = null; // three items: a,b,c => ax + by + c = 0;

            // Length 3 is the line itself, while 5 and 7 carry a point in [0],[1] and the line in
            // [2..4]; any other length draws no line.
            if (this.prePosition.length == 3) {
                plane = this.prePosition;
            } else if (this.prePosition.length == 5 || this.prePosition.length == 7) {
                plane = new float[] { this.prePosition[2], this.prePosition[3], this.prePosition[4] };
            }

            if (plane != null) {
                // 1. 定义图片坐标系的参考点
                PointF pLeft = new PointF(0, 0);
                // The 1E-6 checks avoid division by a near-zero coefficient. The first end lies on
                // the left edge x=0 (y=-c/b), or on the top edge y=0 (x=-c/a) when b≈0, meaning
                // the line is vertical. Example: x=100 is a=1,b=0,c=-100, which gives (100,0).
                if (Math.abs(plane[1]) > 1E-6) {
                    pLeft.y = (int)(-plane[2] / plane[1]);
                }

                PointF pTop = new PointF(0, 0);
                if (Math.abs(plane[0]) > 1E-6) {
                    pTop.x = (int)(-plane[2] / plane[0]);
                }

                PointF point1 = Math.abs(plane[1]) < 1E-6 ? pTop : pLeft;
                float[] screenPoint1 = this.imageTransformer.worldToScreen(point1.x, point1.y);

                // 2. 同理计算右边沿(point2)
                PointF pRight = new PointF(this.imageTransformer.getBitmapWidth(), this.imageTransformer.getBitmapHeight());
                if (Math.abs(plane[1]) > 1E-6) {
                    pRight.y = (int)(-(pRight.x * plane[0] + plane[2]) / plane[1]);
                }

                PointF pBottom = new PointF(this.imageTransformer.getBitmapWidth(), this.imageTransformer.getBitmapHeight());
                if (Math.abs(plane[0]) > 1E-6) {
                    pBottom.x = (int)(-(pBottom.y * plane[1] + plane[2]) / plane[0]);
                }

                PointF point2 = Math.abs(plane[1]) < 1E-6 ? pBottom : pRight;
                float[] screenPoint2 = this.imageTransformer.worldToScreen(point2.x, point2.y);

                // 3. 绘制目标面
                paint.setColor(Color.GREEN);
                canvas.drawLine(screenPoint1[0], screenPoint1[1], screenPoint2[0], screenPoint2[1], paint);

                // 4. 绘制搜索点位
                if (this.prePosition.length == 7) {
                    float[] searchPointInImage = new float[]{this.prePosition[5], this.prePosition[6]};
                    float[] screenSearchPoint = this.imageTransformer.worldToScreen(searchPointInImage[0], searchPointInImage[1]);
                    canvas.drawCircle(screenSearchPoint[0], screenSearchPoint[1], AppUtils.dpToPx(4), paint);
                }
            }

            // 中心十字仅在未绘制点位时显示
            bCrosshairPointVisible = !(this.prePosition.length == 2 || this.prePosition.length == 4 || this.prePosition.length == 5 || (this.prePosition.length == 7 && (this.prePosition[0] + this.prePosition[1] > 1E-4)));
            // A point in [0],[1] is drawn for lengths 2, 4 and 5, and for length 7 only when
            // [0]+[1] exceeds 1E-4, so a zero point in a 7-array counts as absent.
            if (!bCrosshairPointVisible) {
                // 绘制点位
                float[] p = this.imageTransformer.worldToScreen(this.prePosition[0], this.prePosition[1]);
                // Plain point results (2, 4) are green, and points that come with a line (5, 7)
                // are red; each arm of the cross is 16 scaled px.
                paint.setColor((this.prePosition.length == 2 || this.prePosition.length == 4) ? Color.GREEN : Color.RED);
                canvas.drawLine(p[0], p[1] - AppUtils.dpToPx(16), p[0], p[1] + AppUtils.dpToPx(16), paint);
                canvas.drawLine(p[0] - AppUtils.dpToPx(16), p[1], p[0] + AppUtils.dpToPx(16), p[1], paint);
            }

            // The second point of a length-4 result is drawn as a filled circle in the same green.
            if (this.prePosition.length == 4) {
                float[] p = this.imageTransformer.worldToScreen(this.prePosition[2], this.prePosition[3]);
                canvas.drawCircle(p[0], p[1], AppUtils.dpToPx(4), paint);
            }
        }

        float[] targetPos = null;
        // The target needs both a placed marker and a non-null targetPoint.
        if (!(crossX < 0 || crossY < 0) && this.targetPoint != null) {
            targetPos = this.imageTransformer.worldToScreen(this.targetPoint[0], this.targetPoint[1]);
        }
        if (targetPos != null) {
            paint.setStrokeWidth(AppUtils.dpToPx(2));
            paint.setColor(this.referenceCoord != null ? Color.GREEN : Color.RED);

            // The dash is 6 px on and 6 px off; the effect is cleared afterwards so later strokes
            // are solid.
            paint.setPathEffect(new DashPathEffect(new float[]{6, 6}, 0));
            canvas.drawLine(targetPos[0], targetPos[1] - AppUtils.dpToPx(24), targetPos[0], targetPos[1] + AppUtils.dpToPx(24), paint);
            canvas.drawLine(targetPos[0] - AppUtils.dpToPx(24), targetPos[1], targetPos[0] + AppUtils.dpToPx(24), targetPos[1], paint);
            paint.setPathEffect(null);

            // Three labels sit to the right of the target, with baselines 3.0, 1.8 and 0.6 text
            // sizes above it. Example: at text size 20 they are 60, 36 and 12 px above. The
            // north-first setting decides whether N or E comes first, H is always last, and values
            // are converted from metres to the project unit.
            if (this.referenceCoord != null) {
                paint.setColor(Color.RED);
                paint.setTextSize(AppUtils.dpToPx(20));
                UnitType unitType = ProjectManager2.getInstance().getLengthUnit();
                if (SystemConfig.getInstance().isDisplayNorthFirstEnabled()) {
                    canvas.drawText(StringUtils.format("%s:%s", AppUtils.getString(R.string.string_n), StringUtils.formatDouble(unitType.convertFromMeters(this.referenceCoord.getNorth())) + unitType.getSymbol()),
                            targetPos[0] + AppUtils.dpToPx(8), targetPos[1] - paint.getTextSize() * 3.0f, paint);
                    canvas.drawText(StringUtils.format("%s:%s", AppUtils.getString(R.string.string_e), StringUtils.formatDouble(unitType.convertFromMeters(this.referenceCoord.getEast())) + unitType.getSymbol()),
                            targetPos[0] + AppUtils.dpToPx(8), targetPos[1] - paint.getTextSize() * 1.8f, paint);
                } else {
                    canvas.drawText(StringUtils.format("%s:%s", AppUtils.getString(R.string.string_e), StringUtils.formatDouble(unitType.convertFromMeters(this.referenceCoord.getEast())) + unitType.getSymbol()),
                            targetPos[0] + AppUtils.dpToPx(8), targetPos[1] - paint.getTextSize() * 3.0f, paint);
                    canvas.drawText(StringUtils.format("%s:%s", AppUtils.getString(R.string.string_n), StringUtils.formatDouble(unitType.convertFromMeters(this.referenceCoord.getNorth())) + unitType.getSymbol()),
                            targetPos[0] + AppUtils.dpToPx(8), targetPos[1] - paint.getTextSize() * 1.8f, paint);
                }
                canvas.drawText(StringUtils.format("%s:%s", AppUtils.getString(R.string.string_h), StringUtils.formatDouble(unitType.convertFromMeters(this.referenceCoord.getHeight())) + unitType.getSymbol()),
                        targetPos[0] + AppUtils.dpToPx(8), targetPos[1] - paint.getTextSize() * 0.6f, paint);
            }

        }

        // The marker is drawn last, and the return means the centre reticle never shows while a
        // marker is placed.
        if (!(crossX < 0 || crossY < 0)) {
            drawCrosshair(canvas);
            return;
        }

        // The centre reticle has four white guides from 8 dp off the centre out to the quarter
        // points, plus a red ring with a short cross.
        if (bCrosshairPointVisible && this.isCrosshairEnabled()) {
            // 绘制扩展线
            float imageHalfSize = AppUtils.dpToPx(8);
            paint.setStrokeWidth(AppUtils.dpToPx(1));
            paint.setColor(Color.WHITE);
            canvas.drawLine(this.getWidth() / 2, this.getHeight() / 2 - imageHalfSize, this.getWidth() / 2, this.getHeight() / 4, paint);
            canvas.drawLine(this.getWidth() / 2, this.getHeight() / 2 + imageHalfSize, this.getWidth() / 2, this.getHeight() * 3 / 4, paint);
            canvas.drawLine(this.getWidth() / 2 - imageHalfSize, this.getHeight() / 2, this.getWidth() / 4, this.getHeight() / 2, paint);
            canvas.drawLine(this.getWidth() / 2 + imageHalfSize, this.getHeight() / 2, this.getWidth() * 3 / 4, this.getHeight() / 2, paint);

            // 绘制中心点
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.RED);
            paint.setStrokeWidth(AppUtils.dpToPx(2));
            canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, imageHalfSize, paint);

            paint.setStrokeWidth(AppUtils.dpToPx(1));
            canvas.drawLine(this.getWidth() / 2 - 0.7f * imageHalfSize, this.getHeight() / 2, this.getWidth() / 2 + 0.7f * imageHalfSize, this.getHeight() / 2, paint);
            canvas.drawLine(this.getWidth() / 2, this.getHeight() / 2 - 0.7f * imageHalfSize, this.getWidth() / 2, this.getHeight() / 2 + 0.7f * imageHalfSize, paint);

            paint.setStyle(Paint.Style.FILL);
        }

    }

    /**
     * Invalidates so the overlay updates at once; passing null removes it.
     */
    public void setPrePositionData(float[] fData) {
        this.prePosition = fData;
        this.invalidate();
    }

    public void setViewTouchListener(PointTouchListener pointTouchListener) {
        this.listener = pointTouchListener;
    }

    /**
     * Both callbacks receive image coordinates of the pointer tip.
     */
    public interface PointTouchListener {
        void onReleasePoint(float[] point);

        void onDragPoint(float[] point);
    }

    /**
     * touchStartTime is set at each lift, and the accumulators sum small moves for the jitter
     * filter in onDoubleTouch.
     */
    GestureHandler gestureListener = new GestureHandler() {
        long touchStartTime = -1;
        private float accumulatedX = 0f;
        private float accumulatedY = 0f;

        @Override
        public boolean onTouchDown(float x, float y) {
            if (imageTransformer == null) {
                return false;
            }

            // Every new touch first releases the current marker: its tip is reported through
            // onReleasePoint and the marker is cleared.
            onLongPress(x, y);
            return true;
        }

        @Override
        public void onTouchMove(float x, float y) {
        }

        @Override
        public boolean onTouchUp(float x, float y) {

            if (imageTransformer == null) {
                return false;
            }

            // Starts the 200 ms window that onDoubleTouch checks.
            touchStartTime = System.currentTimeMillis();

            setCrosshair(x, y);
            accumulatedX = 0f;
            accumulatedY = 0f;

            // Redraws 200 ms after the lift; that draw computes pointerEnd for the newly placed
            // marker.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    DrawImageSurveyView.this.postInvalidate();
                }
            }).start();

            return false;
        }

        // Within 200 ms of a lift, with a marker drawn, moves are summed and the marker is cleared
        // once |x|+|y| exceeds 10 px; smaller jitter is ignored. Example: (4,3) twice sums to 14,
        // so the marker is cleared and later moves pan.
        @Override
        public boolean onDoubleTouch(float x1, float y1, float dx, float dy) {
            if (imageTransformer == null) {
                return false;
            }

            PointF catchPointer = getCatchPointer();

            if ((System.currentTimeMillis() - touchStartTime < 200) && catchPointer != null) {
                accumulatedX += dx;
                accumulatedY += dy;

                if ((Math.abs(accumulatedX) + Math.abs(accumulatedY)) > 10) {
                    // 移动距离超过10个像素点认定为有效移动,否则保持不变
                    resetCrosshair();
                } else {
                    return false;
                }
            } else {
                // With no marker, moveCrosshair does nothing and the image pans. Otherwise the
                // reported position is the tip as last drawn, before this delta takes effect.
                moveCrosshair(dx, dy);
                catchPointer = getCatchPointer();
                if (null == catchPointer) {
                    imageTransformer.pan(dx, dy);
                } else {
                    float[] pointPosition = imageTransformer.screenToImage(catchPointer.x, catchPointer.y);

                    if (listener != null) {
                        listener.onDragPoint(pointPosition);
                    }
                }
            }

            invalidate();

            return true;
        }

        // The tip must be read before resetCrosshair nulls it.
        @Override
        public boolean onLongPress(float x, float y) {
            if (imageTransformer == null) {
                return false;
            }

            PointF catchPointer = getCatchPointer();
            resetCrosshair();

            if (catchPointer != null) {
                float[] pointPosition = imageTransformer.screenToImage(catchPointer.x, catchPointer.y);

                if (listener != null) {
                    listener.onReleasePoint(pointPosition);
                }
            }

            invalidate();
            return false;
        }

        // The marker is dropped without a release callback, then the layer rotates about (x,y).
        @Override
        public boolean onRotate(float x, float y, float angle) {
            if (imageTransformer == null) {
                return false;
            }

            resetCrosshair();
            imageTransformer.rotate(x, y, angle);
            invalidate();
            return true;
        }
    };
}
