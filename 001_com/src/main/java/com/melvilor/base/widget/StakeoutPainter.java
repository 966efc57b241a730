/*
 * Draws the stakeout overlays onto an Android Canvas: a draggable arrow glyph, target and receiver
 * markers with guide lines and distance labels, a direction ring that colours the deviation
 * between target and baseline directions, and a surveyed-point marker with an orientation ray. All
 * members are static, so every call reads and writes the same state without synchronisation. That
 * state is the lazily created Paint objects, the glyph centre, the previous target coordinate, the
 * remembered target and a blink phase. Sizes scale with the smaller canvas side divided by 240,
 * and the passed projector converts map coordinates and lengths to pixels. drawStakeOutRotated
 * needs one warm-up call to record a previous target before it draws, and the glyph centre is only
 * placed once drawCompass has seen a canvas.
 */
package com.melvilor.base.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import app.measure.tools.MapProjector;

import com.LandaRex.MxFunction;
import com.example.surveyor.R;
import com.melvilor.base.AppProduct;
import com.melvilor.base.AppUtils;
import com.melvilor.base.NumberParser;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.cad.mxcad.MxCadProjector;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.device.location.LocationManager;
import com.melvilor.device.location.LocationService;
import com.melvilor.device.setting.DeviceSetting;
import com.melvilor.lineroadlib.tagStakeResult;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.settings.ProjectSettings;
import com.melvilor.setting.coordsystem.CoordSystemManager;
import com.melvilor.software.settings.SoftwareSetting;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.function.StakeDisplayFormatter;
import com.melvilor.survey.record.PointRecord2;

public class StakeoutPainter {
    /**
     * Becomes true on the first drawCompass call, after which the centre is no longer reset to the
     * canvas middle; moveCenter refuses to move the centre until then.
     */
    private static boolean initialized = false;
    public static boolean shouldDraw;

    /**
     * Centre of the arrow glyph in screen pixels, changed by drags and clamped into the canvas on
     * every drawCompass call.
     */
    private static float centerX  = 0;
    private static float centerY = 0;
    public static boolean enabled;

    /**
     * Draws an arrow pointing up-left from a translucent dot at the stored centre. On the first
     * call the centre is set to the canvas middle. Afterwards it keeps the dragged position and is
     * only pulled back so the dot stays at least inset pixels inside each edge.
     */
    public  static void drawCompass(Canvas canvas) {
        if(!initialized){
            centerX = canvas.getWidth() / 2;
            centerY = canvas.getHeight() / 2;
            initialized = true;
        }
        if (compassPaint == null) {
            compassPaint = new Paint();
            compassPaint.setAntiAlias(true);
            compassPaint.setStrokeWidth(1);
        }
        // Scale relative to a 240-pixel reference side; for a 480x800 canvas it is 2.0, so inset
        // is 20 pixels.
        float scale = (float) (Math.min(canvas.getWidth(), canvas.getHeight()) / 240.0);
        float inset = 10.0f * scale;
        // Clamping runs on every draw, so a drag past an edge or a later, smaller canvas still
        // leaves the dot visible; e.g. centerX 5 with inset 20 becomes 20.
        if (centerX < inset) {
            centerX = inset;
        }
        if (centerX > canvas.getWidth() - inset) {
            centerX = canvas.getWidth() - inset;
        }
        if (centerY < inset) {
            centerY = inset;
        }
        if (centerY > canvas.getHeight() - inset) {
            centerY = canvas.getHeight() - inset;
        }


        // The arrow tip sits 25 scaled pixels left of and 50 above the centre; with scale 2 and
        // centre (240,400) it is (190,300). The PointF is reused, so the object handed out by
        // getCenterPoint is updated in place on every draw.
        if (centerPoint == null) {
            centerPoint = new PointF(centerX - 25 * scale, centerY - 50 * scale);
        } else {
            centerPoint.x = centerX - 25 * scale;
            centerPoint.y = centerY - 50 * scale;
        }

        // 绘制连接线
        compassPaint.setColor(SystemConfig.getInstance().getBackgroundTextColor());
        canvas.drawLine(centerX, centerY, centerPoint.x, centerPoint.y, compassPaint);

        // 绘制箭头
        canvas.save();
        // The two barb lines are laid out as a symmetric V below the tip. The canvas is then
        // turned about the tip by atan2(1,2), about 26.57 degrees counter-clockwise, so the V
        // lines up with the shaft, whose offsets are in the ratio 25:50. save/restore keeps this
        // rotation from reaching the circles drawn next.
        canvas.rotate((float) (-Math.atan2(1, 2) * 180 / Math.PI), centerPoint.x, centerPoint.y);

        canvas.drawLine(centerX - 20 * scale, centerY - 40 * scale, centerPoint.x, centerPoint.y, compassPaint);
        canvas.drawLine(centerX - 30 * scale, centerY - 40 * scale, centerPoint.x, centerPoint.y, compassPaint);

        canvas.restore();

        // 绘制中心圆点
        compassPaint.setStyle(Paint.Style.STROKE);
        // Outline circle one scaled pixel larger than inset, drawn in the text colour around the
        // filled disc that follows.
        canvas.drawCircle(centerX, centerY, inset + scale, compassPaint);

        // 绘制半透明填充圆
        compassPaint.setColor(SystemConfig.getInstance().getBackgroundTextColor() & 0x9FFFFFFF);
        compassPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, inset, compassPaint);
    }

    /**
     * Clears the drag flag set by moveCenter; always returns true.
     */
    public static boolean resetMoveFlag() {
        moved = false;
        return true;
    }
    /**
     * Shared tip point of the arrow; null until the first drawCompass call.
     */
    public static PointF getCenterPoint() {
        return centerPoint;
    }

    public static boolean isMoved() {
        return moved;
    }

    /**
     * Hit test using Manhattan distance in raw, unscaled pixels; centre (240,400) and touch
     * (250,405) give 15, which is inside the 20-pixel limit.
     */
    public static boolean isNearCenter(float x, float y) {
        return Math.abs(centerX - x) + Math.abs(centerY - y) < 20f;
    }

    /**
     * Shifts the centre by a drag delta and marks it moved. Until drawCompass has run once it
     * returns false and ignores the delta, because the first draw would overwrite the centre with
     * the canvas middle anyway.
     */
    public static boolean moveCenter(float dx, float dy) {
        if (!initialized) {
            return false;
        }
        moved = true;
        centerX += dx;
        centerY += dy;
        return true;
    }

    /**
     * Sets the centre directly without marking it moved. If called before the first drawCompass,
     * the value is replaced by the canvas middle; in any case the next draw clamps it into the
     * canvas.
     */
    public static boolean setCenter(float x, float y) {
        centerX = x;
        centerY = y;
        return true;
    }

    private static Paint  compassPaint;
    private static PointF centerPoint;
    private static boolean moved = false;

    /**
     * Target remembered by drawPointMarker when it is called with bLastPoint; it persists across
     * frames and is cleared when that method receives a null target.
     */
    private static tagNEhCoord lastTargetCoord = null;

    /**
     * Target coordinate from the previous drawStakeOutRotated call, used to measure how far and in
     * which direction the target moved between frames.
     */
    private static tagNEhCoord lastCoord;
    /**
     * Time of the last blink toggle and the current phase; the phase only flips inside
     * drawStakeOutRotated, so blinking pauses while that method is not being called.
     */
    private static long lastBlinkTime = 0;
    private static boolean blinkState = false;
    private static Paint stakePaint;

    /**
     * Stakeout overlay with no extra rotation; all drawing is done by drawStakeOutRotated.
     */
    public static void drawStakeOut(Canvas canvas, MapProjector projector, tagNEhCoord targetCoord,
                                    tagNEhCoord basePointCoord) {
        drawStakeOutRotated(canvas, projector, targetCoord, basePointCoord, 0f);
    }

    /**
     * Draws the stakeout overlay around the target pixel, choosing the guide by state. In device
     * mode it links the receiver position to the target. Otherwise, with a non-zero base point, it
     * shows a heading arrow or a marker at the target shifted by the base point. Otherwise it
     * shows a heading arrow at the target when a base length is known. A direction arrow and a
     * blinking target circle finish the frame; additionalRotation is in degrees and turns the
     * distance label and the direction arrow.
     */
    public static void drawStakeOutRotated(Canvas canvas, MapProjector projector,
                                           tagNEhCoord targetCoord,
                                           tagNEhCoord basePointCoord,
                                           float additionalRotation) {
        // The very first call only records the target and draws nothing, because movement and
        // direction need a previous coordinate.
        if (lastCoord == null) {
            lastCoord = new tagNEhCoord();
            lastCoord.copyFrom(targetCoord);
            return;
        }

        float scale = (float) (Math.min(canvas.getWidth(), canvas.getHeight()) / 240.0);
        tagNEhCoord previousCoord = new tagNEhCoord();
        previousCoord.copyFrom(lastCoord);

        // Horizontal distance the target moved since the previous frame. previousCoord is copied
        // before lastCoord is overwritten below, so this value and the atan2 direction later both
        // still see the old position.
        double targetDistance = Math.sqrt(Math.pow(targetCoord.getNorth() - previousCoord.getNorth(), 2)
                + Math.pow(targetCoord.getEast() - previousCoord.getEast(), 2));

        // Flips the blink phase at most once per 950 ms of wall time; the check only runs when a
        // frame is drawn, so slow frame rates blink more slowly.
        if (System.currentTimeMillis() - lastBlinkTime >= 950) {
            lastBlinkTime = System.currentTimeMillis();
            blinkState = !blinkState;
        }

        // Created once; the text size is fixed from the scale of the first canvas seen, so later
        // canvases of a different size reuse that size.
        if (stakePaint == null) {
            stakePaint = new Paint();
            stakePaint.setAntiAlias(true);
            stakePaint.setTextAlign(Paint.Align.CENTER);
            stakePaint.setTextSize(12.f * scale);
        }

        lastCoord.copyFrom(targetCoord);

        stakePaint.setStyle(Paint.Style.FILL);
        stakePaint.setColor(Color.RED);

        // Target pixel computed once and reused by every branch below.
        Point targetPixel = projector.toScreenPoint(targetCoord.getNorth(), targetCoord.getEast());
        // 移动距离，仅在部分模式下参与判断是否绘制方向箭头
        double movedDistance = 0.0;
        // Default radius for the target centre dot and outline stroke; replaced near the end when
        // the scale is large enough.
        float pointerRadius = 3f;

        // Device mode: the receiver's current coordinate from the location manager is drawn and
        // linked to the target.
        if (DeviceSetting.useDeviceMode) {
            tagNEhCoord currentCoord = LocationManager.getInstance().getLocalCoord();
            Point currentPixel = projector.toScreenPoint(currentCoord.getNorth(), currentCoord.getEast());

            Point adjustedCurrentPixel = null;
            // With an offset, the shown point is pulled from the receiver toward the target by the
            // offset distance, along the target-to-receiver bearing. Example: a receiver 10 m
            // north of the target with offset 2 gives bearing 0 and a point 8 m north. Without an
            // offset the receiver pixel itself is used, and currentPixel is nulled so the extra
            // receiver cross below is skipped.
            if (ProjectSettings.getInstance().isOffsetEnabled()) {
                double antennaHeight = ProjectSettings.getInstance().getOffsetDistance();
                double bearing = Math.atan2(currentCoord.getEast() - targetCoord.getEast(), currentCoord.getNorth() - targetCoord.getNorth());
                adjustedCurrentPixel = projector.toScreenPoint(
                        currentCoord.getNorth() - antennaHeight * Math.cos(bearing),
                        currentCoord.getEast() - antennaHeight * Math.sin(bearing));
            } else {
                adjustedCurrentPixel = currentPixel;
                currentPixel = null;
            }

            if (adjustedCurrentPixel != null) {
                // The small red cross is drawn with a one-scaled-pixel stroke, and the previous
                // width is put back so later lines keep theirs.
                float strokeWidth = stakePaint.getStrokeWidth();
                stakePaint.setStrokeWidth(scale);
                stakePaint.setColor(Color.RED);
                canvas.drawLine(adjustedCurrentPixel.x - 3.f * scale, adjustedCurrentPixel.y,
                        adjustedCurrentPixel.x + 3.f * scale, adjustedCurrentPixel.y, stakePaint);
                canvas.drawLine(adjustedCurrentPixel.x, adjustedCurrentPixel.y - 3.f * scale,
                        adjustedCurrentPixel.x, adjustedCurrentPixel.y + 3.f * scale, stakePaint);
                stakePaint.setStrokeWidth(strokeWidth);

                stakePaint.setColor(projector.getForegroundColor());
                canvas.drawLine(targetPixel.x, targetPixel.y,
                        adjustedCurrentPixel.x, adjustedCurrentPixel.y, stakePaint);

                // The distance label is drawn only when the two pixels are more than two text
                // heights apart by Manhattan distance; with text size 24 the gap must exceed 48
                // pixels, which keeps the text off the markers.
                if (Math.abs(targetPixel.x - adjustedCurrentPixel.x)
                        + Math.abs(targetPixel.y - adjustedCurrentPixel.y) > stakePaint.getTextSize() * 2f) {
                    stakePaint.setColor(Color.RED);

                    // For projectors other than MxCadProjector the label is turned by
                    // additionalRotation about the segment midpoint. The restore below uses the
                    // same test, so save and restore stay paired.
                    if (!(projector instanceof MxCadProjector)) {
                        canvas.save();
                        canvas.rotate(additionalRotation,
                                (targetPixel.x + adjustedCurrentPixel.x) / 2,
                                (targetPixel.y + adjustedCurrentPixel.y) / 2);
                    }

                    // The label shows the true receiver-to-target distance minus the offset,
                    // converted to the project distance unit; 10 m with offset 2 reads as 8 m in
                    // that unit.
                    double actualDistance = Math.sqrt(
                            (currentCoord.getEast() - targetCoord.getEast())
                            * (currentCoord.getEast() - targetCoord.getEast())
                            + (currentCoord.getNorth() - targetCoord.getNorth())
                            * (currentCoord.getNorth() - targetCoord.getNorth()));

                    if (ProjectSettings.getInstance().isOffsetEnabled()) {
                        actualDistance -= ProjectSettings.getInstance().getOffsetDistance();
                    }

                    UnitType units = ProjectManager2.getInstance().getLengthUnit();
                    canvas.drawText(StringUtils.formatDouble(units.convertFromMeters(actualDistance)) + units.getSymbol(),
                            (targetPixel.x + adjustedCurrentPixel.x) / 2,
                            (targetPixel.y + adjustedCurrentPixel.y) / 2 + 0.6f * stakePaint.getTextSize(),
                            stakePaint);

                    if (!(projector instanceof MxCadProjector)) {
                        canvas.restore();
                    }
                }
            }

            // Only reached with an offset. The raw receiver gets a red dot and a cross, and a
            // yellow line joins it to the offset point so both positions are visible.
            if (currentPixel != null) {
                stakePaint.setColor(Color.RED);
                canvas.drawCircle(currentPixel.x, currentPixel.y, 3.f * scale, stakePaint);

                stakePaint.setColor(projector.getForegroundColor());
                canvas.drawLine(currentPixel.x - 10.f * scale, currentPixel.y,
                        currentPixel.x + 10.f * scale, currentPixel.y, stakePaint);
                canvas.drawLine(currentPixel.x, currentPixel.y - 10.f * scale,
                        currentPixel.x, currentPixel.y + 10.f * scale, stakePaint);

                stakePaint.setColor(Color.YELLOW);
                canvas.drawLine(adjustedCurrentPixel.x, adjustedCurrentPixel.y,
                        currentPixel.x, currentPixel.y, stakePaint);
            }
            movedDistance = targetDistance;
        } else if (basePointCoord != null && Math.abs(basePointCoord.getNorth()) + Math.abs(basePointCoord.getEast()) > 1e-4) {
            // Every position in this branch is the target minus the base point, so the base point
            // acts as an offset vector in map units.
            Point basePixel = projector.toScreenPoint(
                    targetCoord.getNorth() - basePointCoord.getNorth(),
                    targetCoord.getEast() - basePointCoord.getEast());

            double baseDistance = LocationManager.getInstance().getBaseLength();
            double bearingFromTarget = NumberParser.azimuth(
                    targetCoord.getNorth() - basePointCoord.getNorth(),
                    targetCoord.getEast() - basePointCoord.getEast(),
                    targetCoord.getNorth(),
                    targetCoord.getEast());
            // Angle between the azimuth from the shifted point to the target and the device
            // heading. The checks below treat it as degrees and draw the heading arrow only within
            // 15 degrees of straight ahead or straight behind; e.g. 350 and 190 qualify, 90 does
            // not.
            double bearingAdjusted = NumberParser.normalizeAngle(bearingFromTarget - LocationManager.getInstance().getHeading());

            if (baseDistance > 1e-4 && (bearingAdjusted < 15.0
                    || bearingAdjusted > 345.0
                    || Math.abs(bearingAdjusted - 180.0) < 15.0)) {
                // The heading arrow is laid out along the device heading, measured clockwise from
                // screen up: sine goes to x and minus cosine to y, because screen y grows
                // downward. The head sits one base length out, the tip 1.3 base lengths out and
                // the back edge 0.1 behind. With heading 90 and a 100-pixel base length, the head
                // is 100 px to the right and the tip 130 px.
                double headingRad = LocationManager.getInstance().getHeading() * Math.PI / 180.0;
                float baseLen = projector.toScreenLength(baseDistance);

                float headX = basePixel.x + (float) (baseLen * Math.sin(headingRad));
                float headY = basePixel.y - (float) (baseLen * Math.cos(headingRad));
                float tipX = basePixel.x + (float) (1.3f * baseLen * Math.sin(headingRad));
                float tipY = basePixel.y - (float) (1.3f * baseLen * Math.cos(headingRad));
                float brX = basePixel.x - (float) (0.1f * baseLen * Math.sin(headingRad));
                float brY = basePixel.y + (float) (0.1f * baseLen * Math.cos(headingRad));

                float currentDistanceToBase = (float) Math.sqrt(
                        (targetPixel.x - basePixel.x) * (targetPixel.x - basePixel.x)
                        + (targetPixel.y - basePixel.y) * (targetPixel.y - basePixel.y));

                // If the target lies between 1.1 and 1.5 base lengths from the shifted point, the
                // tip snaps to the target pixel so the arrow points straight at it.
                if (currentDistanceToBase > baseLen * 1.1f && currentDistanceToBase < baseLen * 1.5f) {
                    tipX = targetPixel.x;
                    tipY = targetPixel.y;
                }

                stakePaint.setColor(projector.getForegroundColor());

                // Half-width of 0.4 base lengths perpendicular to the heading; for heading 0 it is
                // (0.4L, 0), so the shoulders sit left and right of the head. The five lines are
                // the two tip edges, the two sides and the back edge.
                float perpX = baseLen * 0.4f * (float) Math.sin(headingRad + Math.PI / 2);
                float perpY = baseLen * 0.4f * (float) Math.cos(headingRad + Math.PI / 2);

                canvas.drawLine(headX + perpX, headY - perpY, tipX, tipY, stakePaint);
                canvas.drawLine(headX - perpX, headY + perpY, tipX, tipY, stakePaint);
                canvas.drawLine(headX + perpX, headY - perpY, brX + perpX, brY - perpY, stakePaint);
                canvas.drawLine(headX - perpX, headY + perpY, brX - perpX, brY + perpY, stakePaint);
                canvas.drawLine(brX + perpX, brY - perpY, brX - perpX, brY + perpY, stakePaint);

                // Translucent grey dots mark the arrow head and the shifted point.
                stakePaint.setColor(0xBF888888);
                canvas.drawCircle(headX, headY, 5.f * scale, stakePaint);
                canvas.drawCircle(basePixel.x, basePixel.y, 6.f * scale, stakePaint);
            } else {
                // Otherwise a red triangle marks the shifted point, with its apex on the point and
                // its 12-pixel-high base above it.
                Path arrowPath = new Path();
                arrowPath.moveTo(basePixel.x, basePixel.y);
                arrowPath.lineTo(basePixel.x - 6.f * scale, basePixel.y - 12.f * scale);
                arrowPath.lineTo(basePixel.x + 6.f * scale, basePixel.y - 12.f * scale);
                arrowPath.close();

                stakePaint.setColor(Color.RED);
                canvas.drawPath(arrowPath, stakePaint);

                // A second point is placed at the shifted point minus a polar offset from software
                // settings, or plus it in mode 2. The angle is converted from degrees, with cosine
                // applied to N and sine
                // to E. The small triangle is drawn only when mode is not 2; the red connecting
                // line is drawn in both cases.
                double basePointDistance = SoftwareSetting.getInstance().getOffsetDistance();
                double basePointAngle = SoftwareSetting.getInstance().getOffsetAngle() * Math.PI / 180.0;

                Point basePointPixel;
                if (SoftwareSetting.getInstance().mode != 2) {
                    basePointPixel = projector.toScreenPoint(
                            targetCoord.getNorth() - basePointCoord.getNorth() - basePointDistance * Math.cos(basePointAngle),
                            targetCoord.getEast() - basePointCoord.getEast() - basePointDistance * Math.sin(basePointAngle));

                    Path basePointArrow = new Path();
                    basePointArrow.moveTo(basePointPixel.x, basePointPixel.y);
                    basePointArrow.lineTo(basePointPixel.x - 4.f * scale, basePointPixel.y - 8.f * scale);
                    basePointArrow.lineTo(basePointPixel.x + 4.f * scale, basePointPixel.y - 8.f * scale);
                    basePointArrow.close();
                    canvas.drawPath(basePointArrow, stakePaint);
                } else {
                    basePointPixel = projector.toScreenPoint(
                            targetCoord.getNorth() - basePointCoord.getNorth() + basePointDistance * Math.cos(basePointAngle),
                            targetCoord.getEast() - basePointCoord.getEast() + basePointDistance * Math.sin(basePointAngle));
                }

                canvas.drawLine(basePointPixel.x, basePointPixel.y, basePixel.x, basePixel.y, stakePaint);

                stakePaint.setColor(projector.getForegroundColor());
                // A foreground line joins the target to the shifted point.
                canvas.drawLine(targetPixel.x, targetPixel.y, basePixel.x, basePixel.y, stakePaint);
            }
        } else {
            // No base point: a heading arrow centred on the target is drawn when a base length is
            // known. If not, movedDistance takes the frame-to-frame movement so the direction
            // arrow below can show which way the target moved.
            double baseDistance = LocationManager.getInstance().getBaseLength();
            if (baseDistance > 1e-4) {
                double headingRad = LocationManager.getInstance().getHeading() * Math.PI / 180.0;
                float baseLen = projector.toScreenLength(baseDistance);

                float headX = targetPixel.x + (float) (baseLen * Math.sin(headingRad));
                float headY = targetPixel.y - (float) (baseLen * Math.cos(headingRad));
                float tipX = targetPixel.x + (float) (1.3f * baseLen * Math.sin(headingRad));
                float tipY = targetPixel.y - (float) (1.3f * baseLen * Math.cos(headingRad));
                float brX = targetPixel.x - (float) (0.1f * baseLen * Math.sin(headingRad));
                float brY = targetPixel.y + (float) (0.1f * baseLen * Math.cos(headingRad));

                stakePaint.setColor(projector.getForegroundColor());

                float perpX = baseLen * 0.4f * (float) Math.sin(headingRad + Math.PI / 2);
                float perpY = baseLen * 0.4f * (float) Math.cos(headingRad + Math.PI / 2);

                canvas.drawLine(headX + perpX, headY - perpY, tipX, tipY, stakePaint);
                canvas.drawLine(headX - perpX, headY + perpY, tipX, tipY, stakePaint);
                canvas.drawLine(headX + perpX, headY - perpY, brX + perpX, brY - perpY, stakePaint);
                canvas.drawLine(headX - perpX, headY + perpY, brX - perpX, brY + perpY, stakePaint);
                canvas.drawLine(brX + perpX, brY - perpY, brX - perpX, brY + perpY, stakePaint);

                stakePaint.setColor(0xBF888888);
                canvas.drawCircle(headX, headY, 5.f * scale, stakePaint);
            } else {
                movedDistance = targetDistance;
            }
        }

        // The green direction arrow is drawn only outside device mode, and only when the target
        // moved more than 0.05 since the last frame, a rotation was passed or an offset is on.
        // Otherwise the target circle just blinks translucently.
        if ((movedDistance - 0.05 > 1e-6
                || Math.abs(additionalRotation) > 1e-6
                || ProjectSettings.getInstance().isOffsetEnabled())
                && !DeviceSetting.useDeviceMode) {

            float rotationAngle = 0f;
            // With an offset the arrow turns with the device direction. A pivot is drawn one
            // offset distance from the target, at the direction plus the coordinate-system
            // rotation (radians, converted) plus 180 degrees, as a cross, a yellow line to the
            // target and a red dot.
            if (ProjectSettings.getInstance().isOffsetEnabled()) {
                rotationAngle = (float) (180.0 - LocationManager.getInstance().getCurrentAzimuth());

                double antennaHeight = ProjectSettings.getInstance().getOffsetDistance();
                double rotationRad = (LocationManager.getInstance().getCurrentAzimuth()
                        + CoordSystemManager.getInstance().getRotationAngle() * 180.0 / Math.PI + 180.0) * Math.PI / 180.0;
                Point rotationPivotPixel = projector.toScreenPoint(
                        targetCoord.getNorth() + antennaHeight * Math.cos(rotationRad),
                        targetCoord.getEast() + antennaHeight * Math.sin(rotationRad));

                stakePaint.setColor(projector.getForegroundColor());
                canvas.drawLine(rotationPivotPixel.x - 10.f * scale, rotationPivotPixel.y,
                        rotationPivotPixel.x + 10.f * scale, rotationPivotPixel.y, stakePaint);
                canvas.drawLine(rotationPivotPixel.x, rotationPivotPixel.y - 10.f * scale,
                        rotationPivotPixel.x, rotationPivotPixel.y + 10.f * scale, stakePaint);

                stakePaint.setColor(Color.YELLOW);
                canvas.drawLine(targetPixel.x, targetPixel.y,
                        rotationPivotPixel.x, rotationPivotPixel.y, stakePaint);

                stakePaint.setColor(Color.RED);
                canvas.drawCircle(rotationPivotPixel.x, rotationPivotPixel.y, 3.f * scale, stakePaint);
            } else if (Math.abs(additionalRotation) > 1e-6) {
                // A passed rotation is used negated, except for the CAD projector, which gets no
                // turn.
                rotationAngle = projector instanceof MxCadProjector ? 0f : -additionalRotation;
            } else {
                // Otherwise the arrow follows the movement: atan2(dN, dE) in degrees minus 90,
                // later applied negated. Moving north gives atan2(1,0)=90, so the angle is 0 and
                // the arrow points up. Moving east gives atan2(0,1)=0, so the angle is -90, the
                // canvas turns 90 degrees clockwise and the arrow points right.
                rotationAngle = (float) (Math.atan2(
                        targetCoord.getNorth() - previousCoord.getNorth(),
                        targetCoord.getEast() - previousCoord.getEast()) * 180.0 / Math.PI - 90.0);
            }

            canvas.save();

            // Projectors with coordinate rotation enabled add the coordinate-system rotation to
            // the arrow angle.
            if (projector.isCoordRotationEnabled()) {
                rotationAngle += CoordSystemManager.getInstance().getRotationAngle() * 180.0 / Math.PI;
            }

            canvas.rotate(-rotationAngle, targetPixel.x, targetPixel.y);

            // Upward triangle 12 scaled pixels tall with its base on the target pixel, so after
            // the rotation it points away from the target in the chosen direction.
            Path compassArrow = new Path();
            compassArrow.moveTo(targetPixel.x, targetPixel.y - 12.f * scale);
            compassArrow.lineTo(targetPixel.x - 6.f * scale, targetPixel.y);
            compassArrow.lineTo(targetPixel.x + 6.f * scale, targetPixel.y);
            compassArrow.close();

            stakePaint.setColor(0xAF00FF00);
            canvas.drawPath(compassArrow, stakePaint);

            // Colour for the target circle drawn after restore, alternating between green and a
            // yellow-green on each blink phase.
            stakePaint.setColor(blinkState ? Color.GREEN : 0xFF7FFF00);

            canvas.restore();
        } else {
            stakePaint.setColor(blinkState ? 0xBF00FF00 : 0x5F00FF00);
        }

        // Filled target circle, 6 scaled pixels in radius, in whichever colour the branch above
        // chose.
        canvas.drawCircle(targetPixel.x, targetPixel.y, 6.f * scale, stakePaint);

        stakePaint.setStyle(Paint.Style.STROKE);
        stakePaint.setColor(Color.RED);
        // The pointer radius stays 3 unless half the scale is at least 3, that is scale 6 or more.
        // At scale 2 the outline stroke is 1.5 and the centre dot radius 4.5; at scale 8 they are
        // 2 and 6.
        float pointerStrokeWidth = scale / 2;
        if (!(pointerStrokeWidth < 3)) {
            pointerRadius = pointerStrokeWidth;
        }
        // This stroke width stays on the shared paint, so lines in the next frame start with it
        // until a branch resets it.
        stakePaint.setStrokeWidth(pointerRadius / 2);
        canvas.drawCircle(targetPixel.x, targetPixel.y, 6.f * scale, stakePaint);

        stakePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(targetPixel.x, targetPixel.y, 1.5f * pointerRadius, stakePaint);
    }

    /**
     * Shared paint for drawDirectionRing; its text size, stroke and path effect carry over between
     * calls, so each branch sets what it needs.
     */
    private static Paint	mainPaint;
    /**
     * Pointer image decoded the first time the APP_ID_SURVEY_K_PAD branch draws, then reused for
     * every later frame.
     */
    private static Bitmap	pointerBitmap = null; // 指针图片

    /**
     * Draws the direction indicator around coord's pixel. fTargetDir and fBaseLineDir are used as
     * radians and fAzimuthAngle as degrees, as the conversions below show. The device-mode and
     * base-point guides follow drawStakeOutRotated but without heading arrows. Then either a
     * rotated pointer image with the stake distance is drawn, or a dashed ring with N/E/S/W
     * labels, a coloured deviation arc and a direction triangle.
     */
    public static void drawDirectionRing(Canvas canvas, MapProjector projector, tagNEhCoord coord, tagNEhCoord basePoint, double fTargetDir, double fBaseLineDir, double fAzimuthAngle)
    {
        if(mainPaint == null)
        {
            mainPaint = new Paint();
            mainPaint.setAntiAlias(true);
        }

        Point currentPoint = projector.toScreenPoint(coord.getNorth(), coord.getEast());

        float fScale = (float) (Math.min(canvas.getWidth(), canvas.getHeight()) / 240.0);
        mainPaint.setStyle(Paint.Style.FILL);

        if(DeviceSetting.useDeviceMode)
        {
            tagNEhCoord currentCoord = LocationManager.getInstance().getLocalCoord();
            Point point = projector.toScreenPoint(currentCoord.getNorth(), currentCoord.getEast());

            Point point_1 = null;
            // Offset handling as in drawStakeOutRotated: the shown point lies one offset distance
            // from the receiver toward coord, and the label gives the true distance minus the
            // offset.
            if(ProjectSettings.getInstance().isOffsetEnabled())
            {
                double dAntennaHeight = ProjectSettings.getInstance().getOffsetDistance();
                double dAngle = Math.atan2(currentCoord.getEast() - coord.getEast(), currentCoord.getNorth() - coord.getNorth());    
                point_1 = projector.toScreenPoint(currentCoord.getNorth() - dAntennaHeight * Math.cos(dAngle), currentCoord.getEast() - dAntennaHeight * Math.sin(dAngle));
            }
            else
            {
                point_1 = point;
                point = null;
            }

            if(point_1 != null)
            {
                float fPointStrokeWidth = mainPaint.getStrokeWidth();
                mainPaint.setStrokeWidth(fScale);
                mainPaint.setColor(Color.RED);
                canvas.drawLine(point_1.x - 3.f * fScale, point_1.y, point_1.x + 3.f * fScale, point_1.y, mainPaint);
                canvas.drawLine(point_1.x, point_1.y - 3.f * fScale, point_1.x, point_1.y + 3.f * fScale, mainPaint);
                mainPaint.setStrokeWidth(fPointStrokeWidth);
                
                mainPaint.setColor(projector.getForegroundColor());
                canvas.drawLine(currentPoint.x, currentPoint.y, point_1.x, point_1.y, mainPaint);
                // The label needs a gap of more than two text heights. The text size is whatever
                // the paint last received: 15 or 12 scaled pixels after a previous ring draw, or
                // the paint default on the very first call.
                if(Math.abs(currentPoint.x - point_1.x) + Math.abs(currentPoint.y - point_1.y) > mainPaint.getTextSize() * 2f)
                {
                    mainPaint.setColor(Color.RED);
                    double dHorizontalDistance = Math.sqrt((currentCoord.getEast() - coord.getEast())*(currentCoord.getEast() - coord.getEast()) + (currentCoord.getNorth() - coord.getNorth())*(currentCoord.getNorth() - coord.getNorth()));
                    if(ProjectSettings.getInstance().isOffsetEnabled())
                    {
                        dHorizontalDistance -= ProjectSettings.getInstance().getOffsetDistance();
                    }

                    UnitType units = ProjectManager2.getInstance().getLengthUnit();
                    canvas.drawText(StringUtils.formatDouble(units.convertFromMeters(dHorizontalDistance)) + units.getSymbol(), (currentPoint.x + point_1.x) / 2, (currentPoint.y + point_1.y) / 2 + mainPaint.getTextSize() * 0.6f, mainPaint);
                }
            }

            if(point != null)
            {
                // 绘制平面点位
                mainPaint.setColor(Color.RED);
                canvas.drawCircle(point.x, point.y, 3.f * fScale, mainPaint);
                
                mainPaint.setColor(projector.getForegroundColor());
                canvas.drawLine(point.x - 10.f * fScale, point.y, point.x + 10.f * fScale, point.y, mainPaint);
                canvas.drawLine(point.x, point.y - 10.f * fScale, point.x, point.y + 10.f * fScale, mainPaint);

                mainPaint.setColor(Color.YELLOW);
                canvas.drawLine(point_1.x, point_1.y, point.x, point.y, mainPaint);
            }
        }
        else if (basePoint != null && Math.abs(basePoint.getNorth()) + Math.abs(basePoint.getEast()) > 0.0001)
        {
            // Base-point guide: a red triangle at coord shifted by minus the base point, plus a
            // second point offset by the settings distance and angle.
            Point point = projector.toScreenPoint(coord.getNorth() - basePoint.getNorth(), coord.getEast() - basePoint.getEast());

            Path path = new Path();
            path.moveTo(point.x, point.y);
            path.lineTo(point.x - 6.f * fScale, point.y - 12.f * fScale);
            path.lineTo(point.x + 6.f * fScale, point.y - 12.f * fScale);
            path.close();
            mainPaint.setColor(Color.RED);
            canvas.drawPath(path, mainPaint);

            {
                double dAzimuthBase  = SoftwareSetting.getInstance().getOffsetDistance();
                double dAngleBase    = SoftwareSetting.getInstance().getOffsetAngle() * Math.PI / 180.0;
                Point point_1 = null;
                // When mode is not 2 the settings offset is subtracted and a small triangle is
                // drawn; mode 2 adds the offset and draws no triangle. Either way a red line joins
                // that point to the shifted point.
                if (SoftwareSetting.getInstance().mode != 2)
                {
                    point_1   = projector.toScreenPoint(coord.getNorth() - basePoint.getNorth() - dAzimuthBase * Math.cos(dAngleBase), coord.getEast() - basePoint.getEast() - dAzimuthBase * Math.sin(dAngleBase));

                    Path path_1 = new Path();
                    path_1.moveTo(point_1.x, point_1.y);
                    path_1.lineTo(point_1.x - 4.f * fScale, point_1.y - 8.f * fScale);
                    path_1.lineTo(point_1.x + 4.f * fScale, point_1.y - 8.f * fScale);
                    path_1.close();
                    canvas.drawPath(path_1, mainPaint);
                }
                else
                {
                    point_1   = projector.toScreenPoint(coord.getNorth() - basePoint.getNorth() + dAzimuthBase * Math.cos(dAngleBase), coord.getEast() - basePoint.getEast() + dAzimuthBase * Math.sin(dAngleBase));
                }
                canvas.drawLine(point_1.x, point_1.y, point.x, point.y, mainPaint);

                mainPaint.setColor(projector.getForegroundColor());
                canvas.drawLine(currentPoint.x, currentPoint.y, point.x, point.y, mainPaint);
            }
        }

        float dViewDeg = 0;
        float dNorthDeg = 0;
        // For the CAD projector, the view angle and the north angle plus coordinate rotation feed
        // the later rotations, and the azimuth gains the coordinate rotation converted to degrees.
        // For other projectors both angles stay 0.
        if(projector instanceof MxCadProjector)
        {
            dViewDeg = (float) MxFunction.getViewAngle();
            dNorthDeg = (float) (MxCadProjector.getNorthAngle() + CoordSystemManager.getInstance().getRotationAngle());
            fAzimuthAngle = fAzimuthAngle + CoordSystemManager.getInstance().getRotationAngle() * 180 / Math.PI;
        }
        // APP_ID_SURVEY_K_PAD shows a bitmap pointer instead of the ring. The canvas is moved to
        // the target pixel and turned by the target direction, less twice the coordinate rotation
        // and the view angle, plus the north angle, converted to degrees.
        if(AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_K_PAD)
        {
            mainPaint.setStyle(Paint.Style.FILL);
            mainPaint.setColor(Color.RED);
            mainPaint.setTextSize(15.f * fScale);
            mainPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawCircle(currentPoint.x, currentPoint.y, 1.f * fScale, mainPaint);

            // 设置指针旋转中心点
            canvas.save();
            canvas.translate(currentPoint.x , currentPoint.y);
            // 指针旋转角度
            float fPointerAngle = (float) ((fTargetDir - 2.0 * CoordSystemManager.getInstance().getRotationAngle() - dViewDeg + dNorthDeg) * 180.0 / Math.PI);
            canvas.rotate(fPointerAngle);

            if(pointerBitmap == null)
            {
                pointerBitmap = BitmapFactory.decodeResource(AppUtils.context.getResources(), R.drawable.icon_pointer);
            }

            // The bitmap is drawn centred on the origin, which after translate is the target
            // pixel, so it spins about its own middle.
            Rect source_rect = new Rect(0, 0, pointerBitmap.getWidth(), pointerBitmap.getHeight());
            Rect dest_rect = new Rect(-pointerBitmap.getWidth() / 2, -pointerBitmap.getHeight() / 2, pointerBitmap.getWidth() / 2, pointerBitmap.getHeight() / 2);
            canvas.drawBitmap(pointerBitmap, source_rect, dest_rect, mainPaint);

            tagStakeResult result = StakeDisplayFormatter.getInstance().getStakeResult();
            if(result != null)
            {
                // When the map is not rotated, the label is turned back by the pointer angle about
                // its own anchor, so it follows the pointer's end yet stays upright. The anchor
                // sits 0.8 text heights beyond the bitmap's lower half.
                if(Math.abs(projector.getRotateAngle()) < 1e-6)
                {
                    canvas.rotate(-fPointerAngle, 0, pointerBitmap.getHeight() / 2 + mainPaint.getTextSize() * 0.8f);
                }

                UnitType units = ProjectManager2.getInstance().getLengthUnit();

                canvas.drawText(StringUtils.formatDouble(units.convertFromMeters(result.getDistance()), true) + units.getSymbol(), 0, pointerBitmap.getHeight() / 2 + mainPaint.getTextSize() * 0.8f, mainPaint);
            }
            // 恢复画布状态
            canvas.restore();
        }
        else
        {
            // The ring is capped at scale 3, so its radius is at most 99 pixels.
            if(fScale > 3.0f)
            {
                fScale = 3.0f;
            }

            float fMaxRadius = 33.0f * fScale;

            // Background colour with its alpha masked to half or less, filling a translucent disc
            // behind the ring.
            mainPaint.setColor(projector.getBackgroundColor() & 0x7FFFFFFF);
            mainPaint.setStyle(Paint.Style.FILL);
            mainPaint.setStrokeWidth(1.0F);
            // 绘制辐射圆
            canvas.drawCircle(currentPoint.x, currentPoint.y, fMaxRadius, mainPaint);

            // 大圆圈
            mainPaint.setPathEffect(new DashPathEffect(new float[] { 8, 8 }, 0));
            // With fScale capped at 3, fScale/2 truncates to 0 or 1, so the width is always raised
            // to 3.
            int nLineWidth = (int)(fScale / 2.0f);
            if(nLineWidth < 3)
                nLineWidth = 3;

            mainPaint.setStrokeWidth(nLineWidth);
            mainPaint.setColor(projector.getForegroundColor());
            mainPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(currentPoint.x, currentPoint.y, fMaxRadius, mainPaint);
            mainPaint.setPathEffect(null);

            // 绘制外部的字 N E W S
            mainPaint.setTextSize(12.0f * fScale);
            mainPaint.setColor(Color.RED);
            mainPaint.setStyle(Paint.Style.FILL);
            mainPaint.setTextAlign(Paint.Align.CENTER);

            canvas.save();
            // Labels turn by the azimuth in degrees minus the view angle and coordinate rotation,
            // both converted from radians. N is drawn in red 20 scaled pixels above the centre;
            // each further 90-degree turn places E, S and W in the foreground colour.
            canvas.rotate((float) (fAzimuthAngle + (-dViewDeg - CoordSystemManager.getInstance().getRotationAngle()) * 180 / Math.PI), currentPoint.x, currentPoint.y);

            // 纬度方向
            canvas.drawText(AppUtils.getString(R.string.string_eswn_n), currentPoint.x, currentPoint.y - 20 * fScale, mainPaint);

            mainPaint.setColor(projector.getForegroundColor());

            // 经度方向
            canvas.rotate(90, currentPoint.x, currentPoint.y);
            canvas.drawText(AppUtils.getString(R.string.string_eswn_e), currentPoint.x, currentPoint.y - 20 * fScale, mainPaint);

            canvas.rotate(90, currentPoint.x, currentPoint.y);
            canvas.drawText(AppUtils.getString(R.string.string_eswn_s), currentPoint.x, currentPoint.y - 20 * fScale, mainPaint);

            canvas.rotate(90, currentPoint.x, currentPoint.y);
            canvas.drawText(AppUtils.getString(R.string.string_eswn_w), currentPoint.x, currentPoint.y - 20 * fScale, mainPaint);

            canvas.restore();

            // 基线方向
            double fTrueAngle = fBaseLineDir - CoordSystemManager.getInstance().getRotationAngle() - dViewDeg + dNorthDeg;
            if(fTrueAngle >= 2.0 * Math.PI)
            {
                fTrueAngle -= 2.0 * Math.PI;
            }
            if(fTrueAngle < 0.0)
            {
                fTrueAngle += 2.0 * Math.PI;
            }

            // 目标方向
            double fAngle_1 = fTargetDir - CoordSystemManager.getInstance().getRotationAngle() - fBaseLineDir	;
            if(fAngle_1 > Math.PI)
            {
                fAngle_1 -= Math.PI * 2;
            }
            if(fAngle_1 <= -Math.PI)
            {
                fAngle_1 += Math.PI * 2;
            }

            int nColor = 0;
            // 根据偏差设置颜色
            if(Math.abs(fAngle_1) < Math.PI /6)
            {
                nColor = Color.GREEN;
            }
            else if(Math.abs(fAngle_1) < Math.PI /2)
            {
                nColor = Color.YELLOW;
            }
            else
            {	//偏差大
                nColor = Color.RED;
            }

            mainPaint.setColor(nColor);
            mainPaint.setStyle(Paint.Style.STROKE);
            mainPaint.setStrokeWidth(nLineWidth * 2);

            // The arc starts at the baseline direction minus 90 degrees, because Canvas arcs are
            // measured from 3 o'clock while the direction is measured from 12 o'clock. It sweeps
            // the signed deviation, so a negative deviation sweeps counter-clockwise. Its stroke
            // is twice the ring width, 6 pixels.
            canvas.drawArc(currentPoint.x - fMaxRadius, currentPoint.y - fMaxRadius, currentPoint.x + fMaxRadius, currentPoint.y + fMaxRadius, (float)(fTrueAngle * 180 /Math.PI - 90), (float)(fAngle_1 * 180 /Math.PI), false, mainPaint);

            // Direction triangle 18 scaled pixels tall pointing up from the centre. It is rotated
            // with the same angle formula as the bitmap pointer, filled in a translucent form of
            // the deviation colour and outlined in red.
            Path path_1 = new Path();
            path_1.moveTo(currentPoint.x, currentPoint.y - 18.f * fScale);
            path_1.lineTo(currentPoint.x - 5.f * fScale, currentPoint.y);
            path_1.lineTo(currentPoint.x + 5.f * fScale, currentPoint.y);
            path_1.close();
            canvas.save();
            canvas.rotate((float) ((fTargetDir - 2.0 * CoordSystemManager.getInstance().getRotationAngle() - dViewDeg + dNorthDeg) * 180 / Math.PI), currentPoint.x, currentPoint.y);

            mainPaint.setStyle(Paint.Style.FILL);
            // Masking with 0xB0FFFFFF lowers the alpha of the deviation colour and keeps its RGB.
            mainPaint.setColor(0xB0FFFFFF & nColor);
            canvas.drawPath(path_1, mainPaint);
            mainPaint.setStyle(Paint.Style.STROKE);
            mainPaint.setColor(Color.RED);
            mainPaint.setStrokeWidth(2.0f);
            canvas.drawPath(path_1, mainPaint);
            
            // 绘制目标点的位置
            mainPaint.setStyle(Paint.Style.FILL);
            // Centre dot in the deviation colour with a grey rim; it is drawn before restore, but
            // a circle looks the same when rotated.
            mainPaint.setColor(nColor);
            canvas.drawCircle(currentPoint.x, currentPoint.y, 5.f * fScale, mainPaint);

            mainPaint.setStyle(Paint.Style.STROKE);
            mainPaint.setColor(Color.GRAY);
            mainPaint.setStrokeWidth(nLineWidth);
            canvas.drawCircle(currentPoint.x, currentPoint.y, 5.f * fScale, mainPaint);

            canvas.restore();
        }
    }




    /**
     * Marks the surveyed position with a square and a three-legged stand. It then draws either a
     * dashed line to a remembered target or a red orientation ray. With bLastPoint, targetCoord
     * becomes the remembered target, and a null targetCoord forgets it. A null currentCoord falls
     * back to a newly constructed coordinate.
     */
    public static void drawPointMarker(Canvas canvas, MapProjector projector, tagNEhCoord currentCoord, tagNEhCoord targetCoord, boolean bLastPoint)
    {
        float scale = (float) (Math.min(canvas.getWidth(), canvas.getHeight()) / 240.0);

        tagNEhCoord coord = currentCoord;
        if (coord == null)
        {
            coord = new tagNEhCoord();
        }

        if (linePaint == null)
        {
            linePaint = new Paint();
            linePaint.setAntiAlias(true);
        }
        
        linePaint.setColor(projector.getForegroundColor());
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(scale);

        Point point = projector.toScreenPoint(coord.getNorth(), coord.getEast());
        // The glyph is turned by the projector's rotation about its own pixel so it stays aligned
        // with the rotated map. The 0.0001 threshold skips save/restore when there is no rotation,
        // and the same test guards the restore so the two stay paired.
        if (Math.abs(projector.getRotateAngle()) > 0.0001)
        {
            canvas.save();
            canvas.rotate(projector.getRotateAngle(), point.x, point.y);
        }
        canvas.drawRect(point.x - 4.f * scale, point.y - 4.f * scale, point.x + 4.f * scale, point.y + 4.f * scale, linePaint);

        linePaint.setStrokeWidth(2.f * scale);
        canvas.drawLine(point.x, point.y + 4.f * scale, point.x, point.y + 13.f * scale, linePaint);
        canvas.drawLine(point.x, point.y + 4.f * scale, point.x - 5.f * scale, point.y + 14.f * scale, linePaint);
        canvas.drawLine(point.x, point.y + 4.f * scale, point.x + 5.f * scale, point.y + 14.f * scale, linePaint);
        if (Math.abs(projector.getRotateAngle()) > 0.0001)
        {
            canvas.restore();
        }

        // A non-null target is stored only when bLastPoint is true; otherwise the previously
        // stored one is still drawn, so the link keeps pointing at the last target across frames.
        if (null != targetCoord)
        {
            if (bLastPoint)
            {
                if (lastTargetCoord == null)
                {
                    lastTargetCoord = new tagNEhCoord();
                }

                lastTargetCoord.copyFrom(targetCoord);
            }

            if (lastTargetCoord != null)
            {
                linePaint.setColor(projector.getForegroundColor());
                linePaint.setStrokeWidth(scale);
                Point point_1 = projector.toScreenPoint(lastTargetCoord.getNorth(), lastTargetCoord.getEast());
                if (Math.abs(projector.getRotateAngle()) > 0.0001)
                {
                    canvas.save();
                    canvas.rotate(projector.getRotateAngle(), point_1.x, point_1.y);
                }
                // Target square with a half-size of 5 scaled pixels and a red cross, turned like
                // the surveyed-point glyph.
                canvas.drawRect(point_1.x - 5.f * scale, point_1.y - 5.f * scale, point_1.x + 5.f * scale, point_1.y + 5.f * scale, linePaint);

                linePaint.setColor(Color.RED);
                linePaint.setStrokeWidth(1.f * scale);
                canvas.drawLine(point_1.x - 4.f * scale, point_1.y, point_1.x + 4.f * scale, point_1.y, linePaint);
                canvas.drawLine(point_1.x, point_1.y - 4.f * scale, point_1.x, point_1.y + 4.f * scale, linePaint);
                if (Math.abs(projector.getRotateAngle()) > 0.0001)
                {
                    canvas.restore();
                }

                linePaint.setStrokeWidth(scale);
                linePaint.setColor(projector.getForegroundColor());
                // Dashed link from the surveyed point to the target; the dash stays on the shared
                // paint until it is cleared after the orientation ray.
                linePaint.setPathEffect(new DashPathEffect(new float[] { 10, 10 }, 0));
                canvas.drawLine(point.x, point.y, point_1.x, point_1.y, linePaint);
            }

            if (!bLastPoint)
            {
                // Orientation ray: the last record's orientation angle plus its angle offset, in
                // degrees, converted to radians with cosine on N and sine on E. When the record's
                // status type differs from the orientation type, the ray is flipped by 180
                // degrees.
                PointRecord2 pointRecord = LocationService.getInstance().getLastRecord();
                double fRad = (pointRecord.orientation.angle + pointRecord.getAngleOffset()) * Math.PI / 180.0;

                if (pointRecord.getStatus().type != pointRecord.orientation.getType())
                {
                    fRad += Math.PI;
                }

                // The ray's map length equals the larger canvas side in pixels, so from any
                // on-screen point it reaches past the screen edge.
                double fLineLength = projector.toMapLength(Math.max(canvas.getHeight(), canvas.getWidth()));
                Point point_1 = projector.toScreenPoint(coord.getNorth() + fLineLength * Math.cos(fRad), coord.getEast() + fLineLength * Math.sin(fRad));
                linePaint.setColor(Color.RED);
                linePaint.setStrokeWidth(scale / 2);
                linePaint.setPathEffect(new DashPathEffect(new float[] { 8, 8 }, 0));
                canvas.drawLine(point.x, point.y, point_1.x, point_1.y, linePaint);
            }
            // Clears the dash so the closing dot and later draws with this shared paint are solid.
            linePaint.setPathEffect(null);
        }
        else
        {
            // No target: the remembered target is forgotten, so a later call with bLastPoint false
            // draws no link until one is stored again.
            lastTargetCoord = null;
            PointRecord2 pointRecord = LocationService.getInstance().getLastRecord();
            double fRad = (pointRecord.orientation.angle + pointRecord.getAngleOffset()) * Math.PI / 180.0;

            if (pointRecord.getStatus().type != pointRecord.orientation.getType())
            {
                fRad += Math.PI;
            }

            double dLineLength = projector.toMapLength(Math.max(canvas.getHeight(), canvas.getWidth()));
            Point point_1 = projector.toScreenPoint(coord.getNorth() + dLineLength * Math.cos(fRad), coord.getEast() + dLineLength * Math.sin(fRad));
            linePaint.setColor(Color.RED);
            linePaint.setStrokeWidth(scale / 2);
            linePaint.setPathEffect(new DashPathEffect(new float[] { 8, 8 }, 0));
            canvas.drawLine(point.x, point.y, point_1.x, point_1.y, linePaint);
            linePaint.setPathEffect(null);
        }

        // A filled red dot marks the exact surveyed pixel on top of the glyph and lines.
        linePaint.setColor(Color.RED);
        linePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(point.x, point.y, 2.f * scale, linePaint);
    }

    /**
     * Shared paint for drawPointMarker, created on first use; colour, width, style and dash are
     * set per draw.
     */
    private static Paint linePaint = null;
}
