/*
 * Builds tile URLs for a WMS layer described by a WmsServerConfig. The constructor reads the
 * version and the CRS/SRS value from the layer's base address and hands them to WmsUrlBuilder. It
 * also turns the owner and source fields into a Basic authorization value. getTileURLString
 * appends the builder's path for each tile's x, y and zoom to that base address, and hands that
 * value to osmdroid's Configuration as the Authorization property of the tile requests.
 */
package com.melvilor.survey.maptile;

import android.util.Base64;

import com.melvilor.base.StringUtils;
import com.melvilor.layer.wms.WmsServerConfig;
import com.melvilor.layer.wms.WmsUrlBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.MapTileIndex;

public class WmsTileSource extends XYTileSource {
  private String    baseUrl   = "";
  private String    authHeader;
  private WmsUrlBuilder urlBuilder = null;

  public WmsTileSource(String name, WmsServerConfig layerRecordPacket) {
    super(name, 2, 22, 256, "png", new String[] {layerRecordPacket.code});

    // 从地址中提取 VERSION 与 CRS/SRS 参数
    Pattern pattern = Pattern.compile("(VERSION=(\\d\\.\\d\\.\\d)).*(((CRS)|(SRS))=([^&]+))");
    // Group 2 is the x.y.z version and group 7 is the value after CRS= or SRS=, up to the next
    // ampersand; "VERSION=1.3.0&...&CRS=EPSG:3857" yields "1.3.0" and "EPSG:3857". VERSION must
    // come before CRS/SRS, or both stay empty.
    String  version = "";
    String  crs     = "";
    Matcher matcher = pattern.matcher(layerRecordPacket.unit);
    if (matcher.find()) {
      version = matcher.group(2);
      crs     = matcher.group(7);
    }

    urlBuilder = WmsUrlBuilder.create(version, crs);

    this.baseUrl = layerRecordPacket.unit;
    // The header is built when either field is non-empty; NO_WRAP keeps the encoded value on one
    // line, as a header value needs.
    if (layerRecordPacket.owner.isEmpty() && layerRecordPacket.source.isEmpty()) {
      authHeader = "";
    } else {
      String usernameColonPassword = layerRecordPacket.owner + ":" + layerRecordPacket.source;
      String basicAuthPayload = "Basic " + Base64.encodeToString(usernameColonPassword.getBytes(), Base64.NO_WRAP);
      authHeader = basicAuthPayload;
    }
  }

  @Override
  public String getTileURLString(final long _tileIndex) {
    if (null == urlBuilder) {
      return "";
    }
    
    String path = urlBuilder.buildTilePath(MapTileIndex.getX(_tileIndex), MapTileIndex.getY(_tileIndex), MapTileIndex.getZoom(_tileIndex));
    String url = StringUtils.format("%s%s", baseUrl, path);

    // osmdroid's TileDownloader sets its Configuration's additional request properties on every
    // tile request it opens, so the Basic value goes there; a layer without one takes it out.
    if (!this.authHeader.isEmpty()) {
      Configuration.getInstance().getAdditionalHttpRequestProperties().put("Authorization", authHeader);
    } else {
      Configuration.getInstance().getAdditionalHttpRequestProperties().remove("Authorization");
    }
    return url;
  }
}
