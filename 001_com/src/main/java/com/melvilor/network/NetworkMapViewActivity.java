/*
 * Shows a network basemap with DrawPointLocationView laid over it. The basemap is Baidu, Google or
 * an osmdroid tile view fed by one of several tile sources. The mapType field picks the active
 * map. Each update method inflates its ViewStub the first time that family is chosen, then only
 * toggles visibility, so at most one map is shown. On first inflation each map gets listeners that
 * post message 0 to refreshHandler, which invalidates the overlay so points follow panning and
 * zooming. The activity is the overlay's ConvertListener and projects coordinates through
 * whichever map is active.
 */
package com.melvilor.network;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;

import com.example.surveyor.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.CustomInputActivity;
import com.melvilor.base.StringUtils;
import com.melvilor.device.location.LocationManager;
import com.melvilor.layer.NetworkMapType;
import com.melvilor.layer.wms.WmsConfigList;
import com.melvilor.layer.wms.WmsServerConfig;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.maptile.AutoNaviTileSource;
import com.melvilor.survey.maptile.GcjCoordTransform;
import com.melvilor.survey.maptile.GoogleTileSource;
import com.melvilor.survey.maptile.TencentTileSource;
import com.melvilor.survey.maptile.TianDiTuTileSource;
import com.melvilor.survey.maptile.VworldTileSource;
import com.melvilor.survey.maptile.WmsTileSource;

import cad.export.model.GeoCenter;

import java.util.ArrayList;

import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class NetworkMapViewActivity extends CommonBaseActivity implements OnMapReadyCallback, DrawPointLocationView.ConvertListener {
  /**
   * Starts as the base map picked on the survey screen (SystemConfig) and changes through the
   * map-type dialog. It drives the update methods, zoomToFit, moveToCurrentLocation and toScreenPoint.
   */
  private NetworkMapType mapType = SystemConfig.getInstance().getNetworkMapType();

  /**
   * Assigned once the Baidu stub has been inflated.
   */
  private BaiduMap baiduMap = null;

  /**
   * Stays null until onMapReady delivers the map.
   */
  private GoogleMap googleMap = null;

  /**
   * Assigned in updateOsmMap after the tile stub is inflated; onPause and onResume forward to it
   * only when set.
   */
  private MapView osmMapView = null;

  /**
   * A ViewStub can be inflated only once. These flags stop a second inflate and tell the update
   * methods whether a map view exists yet.
   */
  private boolean baiduInflated = false;

  private boolean googleInflated = false;

  private boolean osmInflated = false;

  private NetworkMapType getMapType()
  {
    return this.mapType;
  }

  /* 加载Baidu Map */
  private void updateBaiduMap() {
    NetworkMapType mapType1 = getMapType();

    ViewStub toInflate = findViewById(R.id.view_stub_map_baidu);
    boolean flag = false;
    // The first Baidu selection inflates the view. flag marks this pass so the one-time setup
    // below runs.
    if (mapType1.isBaidu() && !this.baiduInflated) {
      this.baiduInflated = true;
      toInflate.inflate();
      flag = true;
    }

    // If Baidu was never chosen there is no view to hide or configure.
    if (!this.baiduInflated) {
      return;
    }

    com.baidu.mapapi.map.MapView mUIMapView = findViewById(R.id.mapView_Baidu);

    if (mUIMapView != null) {
      // 初始化地图
      int visible = mapType1.isBaidu() ? View.VISIBLE : View.GONE;
      mUIMapView.setVisibility(visible);

      // 获取地图控件引用
      baiduMap = mUIMapView.getMap();

      // 设置BaseLayer
      if (getMapType() == NetworkMapType.NETWORK_MAP_TYPE_BAIDU_SATELLITE) {
        baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
      } else if (getMapType() == NetworkMapType.NETWORK_MAP_TYPE_BAIDU_NORMAL) {
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
      }

      // Controls, gestures and the listener are installed only right after inflation, so later
      // refreshes do not stack listeners.
      if (flag) {
        // 隐藏比例尺和Zoom
        mUIMapView.showScaleControl(false);
        mUIMapView.showZoomControls(false);
        UiSettings settings = baiduMap.getUiSettings();
        settings.setOverlookingGesturesEnabled(false);
        settings.setRotateGesturesEnabled(false);
        // 移动地图监听
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
          @Override
          public void onMapStatusChangeStart(MapStatus arg0) {
          }

          @Override
          public void onMapStatusChangeStart(MapStatus status, int reason) {
          }

          // Both the in-progress and finished callbacks request a redraw, so overlay points track
          // the map during the gesture.
          @Override
          public void onMapStatusChangeFinish(MapStatus arg0) {
            refreshHandler.sendEmptyMessage(0);
          }

          @Override
          public void onMapStatusChange(MapStatus arg0) {
            refreshHandler.sendEmptyMessage(0);
          }
        });
      }
    }
  }

  /* 查找GoogleMap */
  private void updateGoogleMap() {
    // The type here comes from SystemConfig, not from the mapType field, so the Google view's
    // visibility follows the stored setting.
    NetworkMapType mapType = SystemConfig.getInstance().getNetworkMapType();

    ViewStub toInflate = findViewById(R.id.view_stub_map_google);
    if (mapType.isGoogle() && !this.googleInflated) {
      toInflate.inflate();
      this.googleInflated = true;
    }

    if (!this.googleInflated) {
      return;
    }

    View mapView = findViewById(R.id.mapView_google);
    if (mapView != null) {
      int visible = mapType.isGoogle() ? View.VISIBLE : View.GONE;
      mapView.setVisibility(visible);
    }

    // getMapAsync runs on every refresh while inflated, and onMapReady then reapplies gestures,
    // listener and base layer.
    MapFragment mapFragment = (MapFragment) getFragmentManager()
        .findFragmentById(R.id.fragment_GoogleMap);
    if (mapFragment != null) {
      mapFragment.getMapAsync(this);
    }
  }

  /* 查找TiletMap */
  private void updateOsmMap() {
    NetworkMapType mapType1 = getMapType();

    ViewStub toInflate = findViewById(R.id.view_stub_map_google_tile);
    boolean flag = false;
    // Same once-only inflation as Baidu, triggered by any type that isTileMapType accepts.
    if (isTileMapType() && !this.osmInflated) {
      this.osmInflated = true;
      toInflate.inflate();
      flag = true;
    }
    if (!osmInflated) {
      return;
    }

    osmMapView = findViewById(R.id.mapView_google_tile);
    if (osmMapView == null) {
      return;
    }

    int visible = isTileMapType() ? View.VISIBLE : View.GONE;
    osmMapView.setVisibility(visible);


      // The tile source is replaced on every refresh, even if the type did not change.
      // A WMS layer's Basic authorization goes with every tile request osmdroid makes; it is
      // taken out here and put back by a WMS layer that has one.
      Configuration.getInstance().getAdditionalHttpRequestProperties().remove("Authorization");
      if (mapType1.isWmsCustom()) {
        // Custom WMS codes follow NETWORK_MAP_TYPE_WMS_CUSTOM. A type whose code is two above it
        // gives index 2, which is passed to getLayer.
        int index = mapType1.getCode() - NetworkMapType.NETWORK_MAP_TYPE_WMS_CUSTOM.getCode();
        WmsServerConfig mapLayerRecordPacket =
                WmsConfigList.getInstance().getItem(index);
        if (mapLayerRecordPacket != null) {
          // The source name combines the layer index with the encoded unit. If no layer exists at
          // the index, MAPNIK is used instead.
          String mapUrlString = StringUtils.format("CustomWms%d%s", index, StringUtils.encode(mapLayerRecordPacket.unit));
          osmMapView.setTileSource(new WmsTileSource(mapUrlString, mapLayerRecordPacket));
        } else {
          osmMapView.setTileSource(TileSourceFactory.MAPNIK);
        }
      }
      else if (mapType1 == NetworkMapType.NETWORK_MAP_TYPE_GOOGLE_TILE_SATELLITE) {
        osmMapView.setTileSource(
                new GoogleTileSource("GoogleSatellite", GoogleTileSource.satelliteUrls));
      } else if (mapType1 == NetworkMapType.NETWORK_MAP_TYPE_GOOGLE_TILE_NORMAL) {
        osmMapView.setTileSource(new GoogleTileSource("GoogleRoad", GoogleTileSource.roadUrls));
      } else if (mapType1 == NetworkMapType.NETWORK_MAP_TYPE_TianDiTu_SATELLITE) {
        osmMapView.setTileSource(new TianDiTuTileSource("TianDiTuSatellite", TianDiTuTileSource.satelliteUrls));
      } else if (mapType1 == NetworkMapType.NETWORK_MAP_TYPE_TianDiTu_NORMAL) {
        osmMapView.setTileSource(new TianDiTuTileSource("TianDiTuRoad", TianDiTuTileSource.roadUrls));
      } else if (mapType1 == NetworkMapType.NETWORK_MAP_TYPE_AutoNavi_SATELLITE) {
        osmMapView.setTileSource(new AutoNaviTileSource("AutoNaviSatelliteV", AutoNaviTileSource.satelliteUrls));
      } else if (mapType1 == NetworkMapType.NETWORK_MAP_TYPE_AutoNavi_NORMAL) {
        osmMapView.setTileSource(new AutoNaviTileSource("AutoNaviRoadV", AutoNaviTileSource.roadUrls));
      } else if (mapType1 == NetworkMapType.NETWORK_MAP_TYPE_Tencent_NORMAL) {
        osmMapView.setTileSource(
                new TencentTileSource("Tencent-Vector", TencentTileSource.serverUrls));
      } else if (mapType1 == NetworkMapType.NETWORK_MAP_TYPE_VWORLD_SATELLITE) {
        osmMapView.setTileSource(
                new VworldTileSource("VWorldSatellite", VworldTileSource.serverUrls));
      } else {
        osmMapView.setTileSource(TileSourceFactory.MAPNIK);
      }

    // The built-in zoom buttons are hidden, pinch gestures enabled and the redraw listener
    // attached, once only.
    if (flag) {      
      // 隐藏Zoom
      osmMapView.setBuiltInZoomControls(false);
      osmMapView.setMultiTouchControls(true);
      // 移动地图监听
      osmMapView.addMapListener(new MapListener() {
        @Override
        public boolean onScroll(ScrollEvent scrollEvent) {
          refreshHandler.sendEmptyMessage(0);
          return false;
        }

        @Override
        public boolean onZoom(ZoomEvent zoomEvent) {
          refreshHandler.sendEmptyMessage(0);
          return false;
        }
      });
    }
  }


  /**
   * Created with the no-argument constructor, so it handles messages on the thread that built the
   * activity. Message 0 finds the overlay and invalidates it, and its onDraw then reprojects every
   * point.
   */
  private Handler refreshHandler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0: {
          DrawPointLocationView locationView = findViewById(R.id.pointLocationView);
          locationView.invalidate();
          break;
        }
      }
    }
  };

   /* 加载新地图源 */
  private void refreshMaps()
  {
    // Each update hides its own view when inactive, so after these three calls only the selected
    // map is visible. zoomToFit then frames the points on that map.
    updateBaiduMap();
    updateGoogleMap();
    updateOsmMap();

    zoomToFit();
  }


  /* 设置按钮事件 */
  private void setupButtons() {
    /* 地图源 */
    setViewClickListener( R.id.imageButton_MapType, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Display names are built in the same order as listItems, so the dialog's selected index
        // maps straight back to a type.
        final ArrayList<NetworkMapType> listItems = NetworkMapType.getBaseTypes();
        ArrayList<String> itemNames = new ArrayList<>();

        for (int i = 0; i < listItems.size(); ++i) {
          itemNames.add(listItems.get(i).getDisplayName());
        }

        // This is -1 when the current type is not among the base types, for example a custom WMS,
        // and it is passed to the dialog as is.
        final int nIndex = listItems.indexOf(getMapType());

        final CustomInputActivity.SelectionListener listener =
                new CustomInputActivity.SelectionListener() {
                  @Override
                  public void onSelected(String result, int nSelectedIndex) {
                    // Only the activity's field changes; SystemConfig is not written here.
                    mapType = listItems.get(nSelectedIndex);

                    refreshMaps();
                  }
                };

        final CustomInputActivity.SelectionDialogBuilder dialogBuilder =
                new CustomInputActivity.SelectionDialogBuilder(AppUtils.context);
        dialogBuilder.setTitle(AppUtils.getString(R.string.string_display_network_map));
        dialogBuilder.setStyle(2);
        dialogBuilder.setItems(itemNames);
        dialogBuilder.setSelectedIndex(nIndex);
        dialogBuilder.setListener(listener);
        dialogBuilder.show();
      }
    });

    /* ZoomAll */
    setViewClickListener(R.id.imageButton_ZoomAll, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        zoomToFit();
      }
    });

    /* 当前位置 */
    setViewClickListener(R.id.imageButton_MoveCenter, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        moveToCurrentLocation();
      }
    });
  }

  /* 判断是否切片地图 */
  private boolean isTileMapType() {
    NetworkMapType type = getMapType();

    // A map counts as tile-based if it belongs to any of these categories; all such types share
    // osmMapView.
    return type.isOsm() || type.isGoogleTile() || type.isTianDiTu()
            || type.isAutoNavi() || type.isWmsCustom();
  }

  /* 移动到当前位置 */
  private void moveToCurrentLocation()
  {
    // Without a valid fix the view stays where it is.
    if (!LocationManager.getInstance().isPositionValid())
      return;

    NetworkMapType type = getMapType();

    if (type.isBaidu())
    {
      if(baiduMap != null) {
        // The current zoom is kept and only the centre moves.
        MapStatus mMapStatus = baiduMap.getMapStatus();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(new LatLng(LocationManager.getInstance().getLatitude(), LocationManager.getInstance().getLongitude()))
                        .zoom(mMapStatus.zoom).build());
        baiduMap.setMapStatus(mMapStatusUpdate);
      }
    }
    else if (type.isGoogle())
    {
      // GoogleMap is only available after onMapReady
      if (googleMap != null) {
        // For Google the fix goes through GcjCoordTransform.toDisplayCoord before moving; the
        // Baidu and tile branches use the raw latitude and longitude.
        com.google.android.gms.maps.model.LatLng  centerCoord = GcjCoordTransform.toDisplayCoord(LocationManager.getInstance().getLatitude(), LocationManager.getInstance().getLongitude());
        CameraPosition camPos = new CameraPosition.Builder()
                .bearing(0.0f)
                .target(centerCoord)
                .zoom(googleMap.getCameraPosition().zoom)
                .build();
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(camPos));
      }
    }
    else if (isTileMapType())
    {
      IMapController controller = osmMapView.getController();
      controller.setCenter( new GeoPoint(LocationManager.getInstance().getLatitude(), LocationManager.getInstance().getLongitude()));
    }

  }

  /* 视图铺满 */
  private void zoomToFit()
  {
    // The centre is chosen in order: the points' bounding box, else the current fix, else the
    // fixed pair below. With the two sample points this gives latitude (39.798152 + 39.998152) / 2
    // = 39.898152 and longitude 116.276973. The zoom is always 15, whatever the spread of the
    // points.
    double latitudeCenter = 0.0;
    double longitudeCenter = 0.0;
    double[] dataLatitudeTop = new double[1];
    double[] dataLatitudeBottom = new double[1];
    double[] dataLongitudeLeft = new double[1];
    double[] dataLongitudeRight = new double[1];
    DrawPointLocationView drawView = findViewById(R.id.pointLocationView);

    float nZoomLevel = 15.0f;

    if (drawView.computeBounds( dataLatitudeTop,  dataLongitudeLeft, dataLatitudeBottom, dataLongitudeRight))
    {
      latitudeCenter = (dataLatitudeTop[0] + dataLatitudeBottom[0]) / 2.0;
      longitudeCenter = (dataLongitudeLeft[0] + dataLongitudeRight[0]) / 2.0;
    }
    else if (LocationManager.getInstance().isPositionValid())
    {
      latitudeCenter = LocationManager.getInstance().getLatitude();
      longitudeCenter = LocationManager.getInstance().getLongitude();
    }
    else
    {
      latitudeCenter = 23.000000000;
      longitudeCenter = 114.000000000;
    }

    NetworkMapType type = getMapType();
    if (type.isBaidu())
    {
      MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
              new MapStatus.Builder().target(new LatLng(latitudeCenter, longitudeCenter))
                      .zoom(nZoomLevel).build());
      baiduMap.setMapStatus(mMapStatusUpdate);
    }
    else if (type.isGoogle())
    {
      // GoogleMap is only available after onMapReady
      if (googleMap != null) {
        com.google.android.gms.maps.model.LatLng  centerCoord = GcjCoordTransform.toDisplayCoord(latitudeCenter, longitudeCenter);
        CameraPosition camPos = new CameraPosition.Builder()
                .bearing(0.0f)
                .target(centerCoord)
                .zoom(nZoomLevel)
                .build();
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(camPos));
      }
    }
    else if (isTileMapType())
    {
      IMapController controller = osmMapView.getController();
      // The zoom is set before the centre on the tile view.
      controller.setZoom(nZoomLevel);
      controller.setCenter( new GeoPoint( latitudeCenter, longitudeCenter));
    }
  }


  /**
   * 经纬度换成屏幕坐标
   */
  @Override
  public Point toScreenPoint(double latitude, double longitude) {
    // Returns null whenever the active map or its projection is not ready, and the overlay then
    // skips that point. Types outside the three families also return null.
    NetworkMapType type = getMapType();

    if (type.isBaidu())
    {
      if (baiduMap == null || baiduMap.getProjection() == null) {
        return null;
      }

      return baiduMap.getProjection().toScreenLocation(new LatLng(latitude, longitude));
    }
    else if (type.isGoogle())
    {
      if (googleMap == null || googleMap.getProjection() == null) {
        return null;
      }

      return googleMap.getProjection().toScreenLocation( new com.google.android.gms.maps.model.LatLng(latitude, longitude));
    }
    else if (isTileMapType())
    {
      if (osmMapView == null || osmMapView.getProjection() == null) {
        return null;
      }

      // toPixels writes the result into the Point it is given, and that Point is returned.
      return osmMapView.getProjection().toPixels(new GeoPoint(latitude, longitude), new Point());
    }

    return null;
  }

  @Override
  public void finish() {
    super.finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_network_map_view);


    // The activity registers as the converter before the points are set and before any map is
    // built. Until a map is ready, conversions return null and nothing is drawn.
    DrawPointLocationView drawView = findViewById(R.id.pointLocationView);
    drawView.setConvertListener(this);

    
    // 模拟点
    ArrayList<GeoCenter> points = new ArrayList<GeoCenter>();

    {
      GeoCenter ptA = new GeoCenter();
      ptA.name = "B1";
      ptA.latitude = 39.798152;
      ptA.longitude = 116.176973;
      points.add(ptA);
    }

    {
      GeoCenter ptB = new GeoCenter();
      ptB.name = "L21";
      ptB.latitude = 39.998152;
      ptB.longitude = 116.376973;
      points.add(ptB);
    }

    drawView.setEntityPoints(points);

    // 加载控件
    setupButtons();
    // 加载地图
    refreshMaps();

    // 绘制点位
    refreshHandler.sendEmptyMessage(0);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    // Storing the map lets toScreenPoint, zoomToFit and moveToCurrentLocation use the Google
    // branch.
    this.googleMap = googleMap;

    googleMap.getUiSettings().setRotateGesturesEnabled(false);

    // 移动地图监听
    googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
      @Override
      public void onCameraMove() {
        refreshHandler.sendEmptyMessage(0);
      }
    });

    // Read from SystemConfig like updateGoogleMap. Any type other than the two Google ones gets
    // MAP_TYPE_NONE.
    NetworkMapType  mapType = SystemConfig.getInstance().getNetworkMapType();
    // 设置BaseLayer
    if (mapType == NetworkMapType.NETWORK_MAP_TYPE_GOOGLE_SATELLITE) {
      googleMap.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_SATELLITE);
    } else if (mapType == NetworkMapType.NETWORK_MAP_TYPE_GOOGLE_NORMAL) {
      googleMap.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL);
    } else {
      googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    // The tile view exists only after its stub was inflated, hence the null check.
    if (osmMapView != null) {
      osmMapView.onPause();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Resumes the tile view only if it was ever created.
    if (osmMapView != null) {
      osmMapView.onResume();
    }
  }
}
