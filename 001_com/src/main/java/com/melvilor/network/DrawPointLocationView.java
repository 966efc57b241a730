/*
 * Transparent overlay that draws named geographic points in blue and the device's current position
 * as a translucent green circle. It knows no map projection: every latitude and longitude goes
 * through a ConvertListener, which turns it into screen pixels. The owner must set the listener
 * and the points, then invalidate the view to redraw. computeBounds reports the points' extent so
 * the owner can frame them on its map.
 */
package com.melvilor.network;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import cad.export.model.GeoCenter;

import com.melvilor.base.AppUtils;
import com.melvilor.device.location.LocationManager;

import java.util.ArrayList;

/** 绘制当前位置, 以及 点位位置 */
public class DrawPointLocationView extends View {
  /**
   * Returns the pixel for a coordinate, or null when no projection is available; null points are
   * skipped, not drawn.
   */
  public interface ConvertListener {
    Point toScreenPoint(double latitude, double longitude);
  }

  private DrawPointLocationView.ConvertListener convertListener = null;

  private ArrayList<GeoCenter> entityPoints = new ArrayList<>();

  private Paint paint = null;

  public DrawPointLocationView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Only index 0 of each array is written. With an empty list it returns false and leaves the
   * arrays untouched. top gets the smallest latitude and bottom the largest; for example, points
   * at latitudes 39.79 and 39.99 give top 39.79 and bottom 39.99.
   */
  public boolean computeBounds(double[] top, double[] left, double[] bottom, double[] right) {
    boolean initFlag = false;

    for (int i = 0; i < entityPoints.size(); i++) {
      GeoCenter point = entityPoints.get(i);

      if (!initFlag) {
        top[0] = bottom[0] = point.latitude;
        left[0] = right[0] = point.longitude;

        initFlag = true;
      }
      else {
        top[0] = Math.min(top[0], point.latitude);
        bottom[0] = Math.max(bottom[0], point.latitude);
        left[0] = Math.min(left[0], point.longitude);
        right[0] = Math.max(right[0], point.longitude);
      }
    }

    return initFlag;
  }

  @Override
  public void onDraw(Canvas canvas) {
    // Without a converter nothing is drawn, not even the current location.
    if (convertListener == null) {
      return;
    }

    // The paint is built once and reused. Colour and alpha are reset on every pass because the
    // location step changes them.
    if (paint == null) {
      // 设置绘笔
      paint = new Paint();
      paint.setAntiAlias(true);
      paint.setTextSize(AppUtils.dpToPx(20));
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setStyle(Paint.Style.FILL);
    }

    // 绘制点位位置
    paint.setColor(Color.BLUE);
    paint.setAlpha(255);

    for (int i = 0; i < entityPoints.size(); i++) {
      GeoCenter point = entityPoints.get(i);
      Point ptLine2d = convertListener.toScreenPoint(point.latitude, point.longitude);
      if (ptLine2d != null) {
        canvas.drawCircle(ptLine2d.x, ptLine2d.y, AppUtils.dpToPx(3), paint);
        // The label is centred horizontally and sits one text height below the circle's centre.
        canvas.drawText(point.name, ptLine2d.x, ptLine2d.y + paint.getTextSize(), paint);
      }
    }

    //    绘制当前位置
    if (LocationManager.getInstance().isPositionValid()) {
      paint.setColor(Color.GREEN);
      paint.setAlpha(144);
      Point ptLine2d = convertListener.toScreenPoint(LocationManager.getInstance().getLatitude(), LocationManager.getInstance().getLongitude());

      if (ptLine2d != null) {
        canvas.drawCircle(ptLine2d.x, ptLine2d.y, AppUtils.dpToPx(8), paint);
      }
    }
  }

  public void setConvertListener(ConvertListener listener) {
    convertListener = listener;
  }

  /**
   * Copies the elements, so later changes to the caller's list have no effect. It does not
   * invalidate; the caller must trigger the redraw.
   */
  public void setEntityPoints(ArrayList<GeoCenter> list) {
    this.entityPoints.clear();
    this.entityPoints.addAll(list);
  }
}
