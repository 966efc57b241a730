/*
 * Draws one GIS entity (a point, polyline or polygon) on a pannable, zoomable canvas. It labels
 * vertex numbers and segment lengths and prints length, perimeter and area totals in the top-left
 * corner. `setEntityData` stores the points and style and computes 2D and 3D statistics once.
 * `onDraw` lazily sets up the viewport on the first draw and paints the background decorations and
 * the entity. Touch gestures move or scale the viewport, and its listener invalidates the view.
 * `getBitmapContent` renders the same picture with a separate projector fitted to the whole
 * entity, so the interactive view's pan and zoom are left as they are.
 */
package com.melvilor.gis.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.gis.style.EntityStyle;
import com.melvilor.project.ProjectManager2;

import cad.export.model.GeoPoint2;
import cad.export.model.PolygonStats;
import cad.export.model.PolylineStats;
import cad.export.model.EntityType;
import app.measure.tools.DefaultLayer;
import app.measure.tools.GestureHandler;
import app.measure.tools.LifecycleListener;
import app.measure.tools.MapDecorations;
import app.measure.tools.MapProjector;
import app.measure.tools.MapTouchHandler;

import java.util.ArrayList;

public class GisEntityObjectView extends View {
  private MapDecorations backgroundPainter = new MapDecorations();
  private MapTouchHandler touchController = new MapTouchHandler();
  /**
   * Interactive viewport. Its view bounds stay null until the first `onDraw`, and `fitExtent` is
   * skipped while they are null.
   */
  private MapProjector viewport = new DefaultLayer();
  private ArrayList<GeoPoint2> points = null;
  private EntityStyle style = null;
  private boolean display3D = false;
  /**
   * Cached totals filled by `setEntityData`. Area stays 0 unless the entity is a polygon.
   */
  private double length2d = 0.0;
  private double length3d = 0.0;
  private double area2d = 0.0;
  private double area3d = 0.0;

  public GisEntityObjectView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);

    initListeners();
  }

  private void initListeners() {
    viewport.setListener(viewportListener);
    touchController.setCallback(touchListener);
    setOnTouchListener(touchController);
  }

  LifecycleListener viewportListener =
      new LifecycleListener() {
        // Any viewport change only invalidates; the redraw itself happens in `onDraw`.
        public void onViewChanged() {
          invalidate();
        }

        public void onRefresh() {
          invalidate();
        }
      };

  GestureHandler touchListener =
      new GestureHandler() {

        public boolean onDoubleTap(float x, float y) {
          return false;
        }

        public boolean onSingleTap(float x, float y) {
          return false;
        }

        @Override
        public boolean onRotate(float x1, float y1, float zoomFactor) {

          // Zooms around the gesture point (x1, y1) by `zoomFactor`.
          viewport.scale(x1, y1, zoomFactor);
          return true;
        }

        @Override
        public boolean onLongPress(float x, float y) { return false; }

        @Override
        public boolean onTouchUp(float x, float y) {
          return false;
        }

        @Override
        public boolean onDoubleTouch(float x1, float y1, float x2, float y2) {

          // Pans the viewport using the second coordinate pair reported by the scroll.
          viewport.move(x2, y2);
          return true;
        }
      };

  private void drawEntity(Canvas canvas, MapProjector projector) {

    if (points.size() < 1) {
      return;
    }

    if (null == style) {
      return;
    }

    Paint paint = new Paint();
    paint.setColor(projector.getForegroundColor());
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTextSize(AppUtils.dpToPx(10));
    paint.setColor(Color.RED);

    // draw object
    double[] arraySrc = new double[points.size() * 2];
    for (int i = 0; i < points.size(); i++) {
      GeoPoint2 geoPoint = points.get(i);
      arraySrc[i * 2] = geoPoint.north;
      arraySrc[i * 2 + 1] = geoPoint.east;
    }
    // `arraySrc` interleaves x and y, for example {x0, y0, x1, y1}. The projected screen array
    // uses the same layout, so point i sits at indices 2i and 2i+1.
    float[] arrayDst = projector.toScreen(arraySrc);

    this.style.draw(canvas, arrayDst);

    // draw polyline / polygon annotations
    {
      // A point entity gets no vertex numbers, segment lengths or totals.
      if (this.style.getEntityType() == EntityType.ENTITY_TYPE_POINT) {
        return;
      }

      // draw point number
      paint.setColor(Color.BLACK);
      for (int i = 0; i < points.size(); i++) {
        String strPointName = StringUtils.valueOf(i + 1);
        canvas.drawText(strPointName, arrayDst[i * 2], arrayDst[i * 2 + 1], paint);
      }

      // Text scales with the smaller canvas side: a 480x720 canvas gives ratio 2, so segment
      // labels use size 16 and the totals use size 20.
      float ratio = (float) (Math.min(canvas.getWidth(), canvas.getHeight()) / 240.0);

      UnitType unitType = ProjectManager2.getInstance().getLengthUnit();
      paint.setColor(Color.BLUE);
      paint.setTextSize((int) (8.0f * ratio));
      paint.setTextAlign(Paint.Align.CENTER);

      for (int i = 1; i < points.size(); i++) {
        // Labels the segment between points i-1 and i at the midpoint of their screen positions.
        // `display3D` chooses between 3D and planar distance.
        double dLength =
            this.display3D
                ? points.get(i).distance3DTo(points.get(i - 1))
                : points.get(i).distanceTo(points.get(i - 1));
        String strText =
            StringUtils.format("%s%s", StringUtils.formatDouble(unitType.convertFromMeters(dLength)), unitType.getSymbol());
        canvas.drawText(
            strText,
            (arrayDst[i * 2] + arrayDst[i * 2 - 2]) / 2.0f,
            (arrayDst[i * 2 + 1] + arrayDst[i * 2 - 1]) / 2.0f,
            paint);
      }

      // end polygon length
      if ((this.style.getEntityType() == EntityType.ENTITY_TYPE_POLYGON) && (points.size() >= 3)) {
        double dLength =
            this.display3D
                ? points.get(points.size() - 1).distance3DTo(points.get(0))
                : points.get(points.size() - 1).distanceTo(points.get(0));
        String strText =
            StringUtils.format("%s%s", StringUtils.formatDouble(unitType.convertFromMeters(dLength)), unitType.getSymbol());
        int i = points.size() - 1;
        canvas.drawText(
            strText, (arrayDst[i * 2] + arrayDst[0]) / 2.0f, (arrayDst[i * 2 + 1] + arrayDst[1]) / 2.0f, paint);
      }

      paint.setColor(Color.BLUE);
      paint.setTextSize((int) (10.0f * ratio));
      paint.setTextAlign(Paint.Align.LEFT);

      // Totals are stacked at x = width/30, with one line per text height (1x, 2x, 3x, 4x). On a
      // 480-wide canvas with size 20 they land at x 16 and y 20, 40, 60, 80.
      if (this.display3D) {
        canvas.drawText(
            StringUtils.format(
                "%s:%s%s",
                AppUtils.getString(
                    (this.style.getEntityType() == EntityType.ENTITY_TYPE_POLYLINE)
                        ? R.string.label_length_3d
                        : R.string.string_perimeter_3d),
                StringUtils.formatDouble(unitType.convertFromMeters(this.length3d), true),
                unitType.getSymbol()),
            canvas.getWidth() / 30,
            paint.getTextSize(),
            paint);

        if (this.style.getEntityType() == EntityType.ENTITY_TYPE_POLYGON) {
          canvas.drawText(
              StringUtils.format("%s:%s%s", AppUtils.getString(R.string.string_area_3d), StringUtils.formatDouble(unitType.convertAreaFromMeters(this.area3d), true), unitType.getAreaSymbol()),
              canvas.getWidth() / 30,
              paint.getTextSize() * 2,
              paint);

          // Second area line: `area3d` times 0.0001, with 6 decimals, under a hectare label that
          // depends on the UI language.
          canvas.drawText(
              StringUtils.format("%s:%s%s", AppUtils.getString(R.string.string_area_3d), StringUtils.formatDouble(this.area3d * 0.0001, 6, true), AppUtils.isChineseLanguage() ? "公顷" : "ha"),
              canvas.getWidth() / 30,
              paint.getTextSize() * 3,
              paint);

          // A further area line, `area3d` times 0.0015 with the 亩 suffix, is drawn only when
          // `AppUtils.getAppProduct().isChineseEdition()` is true.
          if (AppUtils.getAppProduct().isChineseEdition()) {
            canvas.drawText(
                StringUtils.format(
                    "%s:%s亩", AppUtils.getString(R.string.string_area_3d), StringUtils.formatDouble(this.area3d * 0.0015, 6, true)),
                canvas.getWidth() / 30,
                paint.getTextSize() * 4,
                paint);
          }
        }
      } else {
        canvas.drawText(
            StringUtils.format(
                "%s:%s%s",
                AppUtils.getString(
                    (this.style.getEntityType() == EntityType.ENTITY_TYPE_POLYLINE)
                        ? R.string.label_length_2d
                        : R.string.string_perimeter),
                StringUtils.formatDouble(unitType.convertFromMeters(this.length2d), true),
                unitType.getSymbol()),
            canvas.getWidth() / 30,
            paint.getTextSize(),
            paint);

        if (this.style.getEntityType() == EntityType.ENTITY_TYPE_POLYGON) {
          canvas.drawText(
              StringUtils.format(
                  "%s:%s%s",
                  AppUtils.getString(R.string.string_area),
                  StringUtils.formatDouble(unitType.convertAreaFromMeters(this.area2d), true),
                  unitType.getAreaSymbol()),
              canvas.getWidth() / 30,
              paint.getTextSize() * 2,
              paint);

          // Same hectare line as the 3D branch, using the planar area.
          canvas.drawText(
              StringUtils.format(
                  "%s:%s%s",
                  AppUtils.getString(R.string.string_area),
                  StringUtils.formatDouble(this.area2d * 0.0001, 6, true),
                  AppUtils.isChineseLanguage() ? "公顷" : "ha"),
              canvas.getWidth() / 30,
              paint.getTextSize() * 3,
              paint);

          if (AppUtils.getAppProduct().isChineseEdition()) {
            canvas.drawText(
                StringUtils.format(
                    "%s:%s亩", AppUtils.getString(R.string.string_area), StringUtils.formatDouble(this.area2d * 0.0015, 6, true)),
                canvas.getWidth() / 30,
                paint.getTextSize() * 4,
                paint);
          }
        }
      }
    }
  }

  public void updateBounds() {
    fitExtent(viewport);
  }

  public void fitExtent(MapProjector projector) {
    if (points == null) {
      return;
    }

    if (projector.getViewBounds() == null) {
      return;
    }

    // Starts min and max at ±1e10 so the first point sets both. Points (0,0) and (10,5) give the
    // extent x 0..10 and y 0..5.
    double dMinX = 10000000000.0;
    double dMaxX = -10000000000.0;
    double dMinY = 10000000000.0;
    double dMaxY = -10000000000.0;
    boolean bNeedRedraw = false;
    for (int i = 0; i < points.size(); i++) {
      bNeedRedraw = true;
      GeoPoint2 geoPoint = points.get(i);
      dMinX = Math.min(dMinX, geoPoint.north);
      dMaxX = Math.max(dMaxX, geoPoint.north);
      dMinY = Math.min(dMinY, geoPoint.east);
      dMaxY = Math.max(dMaxY, geoPoint.east);
    }

    // With an empty point list the extent is left unchanged instead of being set from the
    // sentinels.
    if (bNeedRedraw) {
      projector.setExtent(dMinX, dMaxX, dMinY, dMaxY, false);
    }
  }

  public void setEntityData(ArrayList<GeoPoint2> geoPoints, EntityStyle itemStyle) {
    this.points = geoPoints;
    this.style = itemStyle;

    // Copies each point into the statistics object and calculates length and area once here, not
    // on every draw. Other entity types keep their earlier totals.
    if (this.style.getEntityType() == EntityType.ENTITY_TYPE_POLYGON) {
      PolygonStats polygonStats = new PolygonStats();
      for (int i = 0; i < this.points.size(); i++) {
        GeoPoint2 geoPoint2 = new GeoPoint2();
        geoPoint2.copyFrom(points.get(i));
        polygonStats.addPoint(geoPoint2);
      }
      polygonStats.calculate();

      this.length2d = polygonStats.getLength();
      this.length3d = polygonStats.getLength3D();

      this.area2d = polygonStats.getArea();
      this.area3d = polygonStats.getArea3D();
    } else if (this.style.getEntityType() == EntityType.ENTITY_TYPE_POLYLINE) {
      PolylineStats polylineStats = new PolylineStats();
      for (int i = 0; i < this.points.size(); i++) {
        GeoPoint2 geoPoint2 = new GeoPoint2();
        geoPoint2.copyFrom(points.get(i));
        polylineStats.addPoint(geoPoint2);
      }
      polylineStats.calculate();

      this.length2d = polylineStats.getLength();
      this.length3d = polylineStats.getLength3D();
    }

    // Fits the view only once bounds exist. Before layout, the first `onDraw` does the fit
    // instead.
    if (viewport.getViewBounds() != null) {
      updateBounds();
    }
  }

  public Bitmap getBitmapContent() {
    // Bitmap matches the view's current size. `fitExtent` on its own projector always shows the
    // whole entity in the image.
    Bitmap bitmapGis = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
    Canvas canvasGis = new Canvas(bitmapGis);

    MapProjector projector = new DefaultLayer();
    projector.setViewBounds(canvasGis.getClipBounds());
    fitExtent(projector);

    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(projector.getBackgroundColor());
    paint.setStyle(Paint.Style.FILL);
    // Fills the projector's background colour first, because the RGB_565 bitmap starts blank.
    canvasGis.drawRect(canvasGis.getClipBounds(), paint);

    backgroundPainter.drawGrid(canvasGis, projector);

    drawEntity(canvasGis, projector);

    return bitmapGis;
  }

  public void onDraw(Canvas canvas) {
    // On the first draw the viewport takes the canvas clip as its bounds and fits the entity.
    // Later draws keep the user's pan and zoom.
    if (viewport.getViewBounds() == null) {
      Rect rect = canvas.getClipBounds();
      viewport.setViewBounds(rect);
      updateBounds();
    }
    setBackgroundColor(viewport.getBackgroundColor());

    backgroundPainter.drawGrid(canvas, viewport);

    drawEntity(canvas, viewport);
  }

  /**
   * Only switches which cached totals and segment distances are drawn. Nothing is recalculated.
   */
  public void setDisplay3D(boolean display3d) {
    this.display3D = display3d;
    this.invalidate();
  }
}
