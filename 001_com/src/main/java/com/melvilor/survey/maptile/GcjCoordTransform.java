/*
 * Shifts latitude/longitude by a polynomial-and-sine offset before display, only when
 * AppUtils.isChinaRegion() reports that setting is on; otherwise coordinates pass through unchanged.
 * calcLatOffset and calcLngOffset give raw offsets from the position relative to lon 105, lat 35.
 * applyGcjOffset then scales those offsets to degrees with the ellipsoid constants below.
 */
package com.melvilor.survey.maptile;

import com.google.android.gms.maps.model.LatLng;
import com.melvilor.base.AppUtils;

public class GcjCoordTransform {
  public static double semiMajorAxis     = 6.378245E06;                     // 长半轴a=6378245
  public static double eccentricitySquared = 0.006693421622965943; // 扁率f=1/298.3，e2=2f-f*f

  public static LatLng toDisplayCoord(double wgsLat, double wgsLon) {
    if (useRawCoord(wgsLat, wgsLon)) {
      // 非大陆区域不处理
      return new LatLng(wgsLat, wgsLon);
    }

    // Argument order flips here, because applyGcjOffset takes longitude first.
    return applyGcjOffset(wgsLon, wgsLat);
  }

  public static boolean useRawCoord(double lat, double lon) {
    // 非中国地图，直接输出WGS84，不对坐标进行转换
    return !AppUtils.isChinaRegion();
  }

  public static LatLng applyGcjOffset(double wgsLon, double wgsLat) {
    if (useRawCoord(wgsLat, wgsLon)) {
      // 非大陆区域不处理
      return new LatLng(wgsLat, wgsLon);
    }

    double deltaMagLat = calcLatOffset(wgsLon - 105.0, wgsLat - 35.0);
    double deltaMagLng = calcLngOffset(wgsLon - 105.0, wgsLat - 35.0);
    double radLat = wgsLat / 180.0 * Math.PI;
    double magic = Math.sin(radLat);
    magic = 1 - eccentricitySquared * magic * magic;
    double sqrtMagic = Math.sqrt(magic);
    // Dividing by the meridian radius a(1-e²)/W³ and the parallel radius a·cosφ/W (W = sqrtMagic)
    // turns the raw offsets into degrees. At lat 35, lon 105 the raw offsets are -100 and 300,
    // which gives about -0.0009° latitude and +0.0033° longitude.
    deltaMagLat = (deltaMagLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * Math.PI);
    deltaMagLng = (deltaMagLng * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * Math.PI);
    double lat = wgsLat + deltaMagLat;
    double lng = wgsLon + deltaMagLng;

    return new LatLng(lat, lng);
  }

  /**
   * Both inputs are already relative to the offset origin, not absolute degrees.
   */
  public static double calcLatOffset(double lon, double lat) {
    double ret =
        -100.0 + 2.0 * lon + 3.0 * lat + 0.2 * lat * lat + 0.1 * lon * lat + 0.2 * Math.sqrt(Math.abs(lon));
    ret += (20.0 * Math.sin(6.0 * lon * Math.PI) + 20.0 * Math.sin(2.0 * lon * Math.PI)) * 2.0 / 3.0;
    ret += (20.0 * Math.sin(lat * Math.PI) + 40.0 * Math.sin(lat / 3.0 * Math.PI)) * 2.0 / 3.0;
    ret +=
        (160.0 * Math.sin(lat / 12.0 * Math.PI) + 320 * Math.sin(lat * Math.PI / 30.0)) * 2.0 / 3.0;
    return ret;
  }

  public static double calcLngOffset(double lon, double lat) {
    double ret =
        300.0 + lon + 2.0 * lat + 0.1 * lon * lon + 0.1 * lon * lat + 0.1 * Math.sqrt(Math.abs(lon));
    ret += (20.0 * Math.sin(6.0 * lon * Math.PI) + 20.0 * Math.sin(2.0 * lon * Math.PI)) * 2.0 / 3.0;
    ret += (20.0 * Math.sin(lon * Math.PI) + 40.0 * Math.sin(lon / 3.0 * Math.PI)) * 2.0 / 3.0;
    ret += (150.0 * Math.sin(lon / 12.0 * Math.PI) + 300.0 * Math.sin(lon / 30.0 * Math.PI)) * 2.0 / 3.0;
    return ret;
  }
}
