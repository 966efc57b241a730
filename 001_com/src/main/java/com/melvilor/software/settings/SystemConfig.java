/*
 * Holds the app-wide settings in one lazily created instance and stores them in ConfigSystem.ini
 * under ProjectManager2's config path, using a single shared IniFile. getInstance creates the
 * object and immediately runs loadConfig. loadConfig first applies the resetConfig defaults, then
 * overlays values read from the file, with version-string checks deciding which keys from older
 * files it accepts. saveConfig writes the raw fields back and stamps the current version string.
 * Many getters do not just return the stored field: they override it by product ID, edition or
 * connected device, clamp it to a range, or map unknown values to a fallback, while most setters
 * store whatever they are given.
 */
package com.melvilor.software.settings;

import android.graphics.Color;

import cad.export.data.text.TextLibrary;
import cad.export.model.GeoCenter;
import geo.core.device.tps.model.HorizontalAngleMode;
import geo.core.device.tps.model.SurveyMode;
import geo.core.device.tps.model.VerticalAngleMode;
import com.melvilor.base.AngleFormat;
import com.melvilor.base.AppProduct;
import com.melvilor.base.AppUtils;
import com.melvilor.base.DxfCodec;
import com.melvilor.base.IniFile;
import com.melvilor.base.LanguageType;
import com.melvilor.base.MenuType;
import com.melvilor.base.SpeedUnit;
import com.melvilor.base.StringUtils;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.command.CommandSupport;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.command.DeviceType;
import com.melvilor.device.ntrip.NtripManager;
import com.melvilor.device.tps.command.LaserManager;
import com.melvilor.device.tps.command.TpsCommandSender;
import com.melvilor.layer.MapCorrectParameter;
import com.melvilor.layer.NetworkMapType;
import com.melvilor.lineroadlib.MileageType;
import com.melvilor.project.ProjectLibrary;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.format.ExportFormat;
import com.melvilor.setting.coordsystem.CoordinateParameterLibrary;
import com.melvilor.setting.coordsystem.CoordinateSystemLibrary;
import com.melvilor.software.DeviceInfo;
import com.melvilor.survey.electric.ElectricLibrary;

public class SystemConfig {

  /**
   * The first call both constructs and loads, so ProjectManager2 must already return a usable
   * config path by then. Later calls return the same object without rereading the file; loadConfig
   * has to be called again to pick up a changed file.
   */
  public static SystemConfig getInstance() {
    if (instance == null) {
      instance = new SystemConfig();
      instance.loadConfig();
    }
    return instance;
  }

  public boolean isCheckSoftwareUpdate() {
    return checkSoftwareUpdate;
  }

  public void setCheckSoftwareUpdate(boolean check) {
    checkSoftwareUpdate = check;
  }

  /**
   * Returns true whenever DeviceInfo reports an expire year below 2099, whatever the stored
   * preference. Only at 2099 or later does the checkAdvertMsg flag decide.
   */
  public boolean isAdvertMsgShown() {
    if (DeviceInfo.getInstance().getExpireYear() < 2099) {
      return true;
    }

    return checkAdvertMsg;
  }

  public void setCheckAdvertMsg(boolean checkAdvert) {
    checkAdvertMsg = checkAdvert;
  }

  /**
   * With bRaw true the stored custom address comes back unchanged. Otherwise the result comes from
   * getCloudServerAddressForUse, which blanks the address whenever a preset index is selected.
   */
  public String getServerAddress(boolean bRaw) {
    if (bRaw) {
      return cloudServerAddress;
    }

    return getCloudServerAddressForUse();
  }

  /**
   * A non-negative cloudServerIndex means a preset server is in use, so the custom address is
   * hidden by returning an empty string; only a negative index exposes cloudServerAddress.
   * Example: index -1 with an address set returns that address, while index 0 returns empty.
   */
  public String getCloudServerAddressForUse() {
    if (cloudServerIndex >= 0) {
      return "";
    }

    return cloudServerAddress;
  }

  public void setCloudServerAddress(String cloudServer) {
    cloudServerAddress = cloudServer;
  }

  /**
   * A negative index with no custom address falls back to preset 0, so callers never get a
   * negative index that has no address behind it. Example: index -1 and an empty address give 0;
   * index -1 with an address gives -1.
   */
  public int getCloudServerIndex() {
    if (cloudServerIndex < 0 && cloudServerAddress.isEmpty()) {
      return 0;
    }

    return cloudServerIndex;
  }

  public void setCloudServerIndex(int cloudServer) {
    cloudServerIndex = cloudServer;
  }

  public String getCloudEncrypted() {
    return cloudEncrypted;
  }

  public void setCloudEncrypted(String cloudEncrypted) {
    this.cloudEncrypted = cloudEncrypted;
  }

  public int getEffectiveTime() {
    return effectiveTime;
  }

  public void setEffectiveTime(int effectiveTime) {
    this.effectiveTime = effectiveTime;
  }

  public boolean isExportShareApp() {
    return exportShareApp;
  }

  public void setExportShareApp(boolean enable) {
    this.exportShareApp = enable;
  }

  public String getDefaultFrequencyString() {
    return defaultFrequencyString;
  }

  public void setDefaultFrequencyString(String defaultFrequencyString) {
    this.defaultFrequencyString = defaultFrequencyString;
  }

  public String getComNmea0183String() {
    return comNmea0183String;
  }

  public void setComNmea0183String(String comNmea0183String) {
    this.comNmea0183String = comNmea0183String;
  }

  public void setGpsFrequency(int frequency) {
    gpsFrequency = frequency;
  }

  /**
   * Values outside 20..1000 are replaced by 1000 in the field itself, so the repaired value is
   * also what saveConfig writes afterwards. Example: 10 becomes 1000, while 200 stays 200.
   */
  public int getGpsFrequency() {
    if (gpsFrequency < 20 || gpsFrequency > 1000) {
      gpsFrequency = 1000;
    }
    return gpsFrequency;
  }

  /**
   * Clamps to 1..10 and writes 5 into the field otherwise. loadConfig defaults a missing key to
   * 200, which this getter turns into 5 on the first read.
   */
  public int getInsFrequency() {
    if (insFrequency < 1 || insFrequency > 10) {
      insFrequency = 5;
    }
    return insFrequency;
  }

  public void setInsFrequency(int frequency) {
    insFrequency = frequency;
  }

  public boolean isEnableUgypsophila() {
    return enableUgypsophila;
  }

  public void setEnableUgypsophila(boolean enable) {
    enableUgypsophila = enable;
  }

  public int getCoordinateSystemIndex() {
    return coordinateSystemIndex;
  }

  public void setCoordinateSystemIndex(int coordinateSystemIndex) {
    this.coordinateSystemIndex = coordinateSystemIndex;
  }

  /**
   * For the location-server product and the other listed product, the mode comes from DeviceInfo's
   * menu authority instead of the stored value: authority above 0 gives 0, anything else gives 3.
   * CAD editions always get 0. Only the remaining products return enableLocationServer, so
   * setEnableLocationServer has no visible effect on the ones above.
   */
  public int getLocationServerMode() {
    if (AppUtils.getAppProduct() == AppProduct.APP_ID_LOCATION_SERVER
        || AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_SOUTH_CH) {
      if (DeviceInfo.getInstance().getMenuAuthority(com.melvilor.splash.MenuType.MENU_TYPE_NULL) > 0) {
        return 0;
      } else {
        return 3;
      }
    }

    if (AppUtils.getAppProduct().isCadEdition()) {
      return 0;
    }

    return enableLocationServer;
  }

  /**
   * Any mode above 0 counts as enabled, so the forced mode 3 in getLocationServerMode reads as
   * enabled.
   */
  public boolean isLocationServerEnabled() {
    return getLocationServerMode() > 0;
  }

  public void setEnableLocationServer(int enable) {
    enableLocationServer = enable;
  }

  /**
   * Product capability wins over the stored choice. Without TPS support the result is GNSS;
   * without GNSS support it is TPS. Only products supporting both return the stored deviceType. A
   * product supporting neither gets GNSS, because that test runs first.
   */
  public DeviceType getDeviceType() {
    if (!AppUtils.getAppProduct().supportsTps()) {
      return DeviceType.TYPE_GNSS;
    }
    
    if (!AppUtils.getAppProduct().supportsGnss()) {
      return DeviceType.TYPE_TPS;
    }

    return deviceType;
  }

  public void setDeviceType(DeviceType deviceType) {
    this.deviceType = deviceType;
    AppUtils.setTpsMode(getDeviceType() == DeviceType.TYPE_TPS);
  }

  /**
   * Stores the mode and at once tells CommandSender whether INS mode is on, so the device side
   * follows the setting without a separate call.
   */
  public void setSensorMode(SensorMode sensorMode) {
    coordinateSensorMode = sensorMode;
    CommandSender.getInstance().setInsMode(coordinateSensorMode == SensorMode.MODE_SENSOR_INS);
  }

  /**
   * The stored mode is returned only if DeviceManager lists it among the current sensor modes;
   * otherwise the result is MODE_SENSOR_NULL. The field is left unchanged, so the mode comes back
   * once a device that supports it is present, and saveConfig keeps writing it.
   */
  public SensorMode getSensorMode() {
    if (DeviceManager.getInstance().getSensorModes().contains(coordinateSensorMode)) {
      return coordinateSensorMode;
    }

    return SensorMode.MODE_SENSOR_NULL;
  }

  public void setBaseChangeUhfPrompt(boolean prompt) {
    baseChangeUhfPrompt = prompt;
  }

  public boolean isBaseChangeUhfPrompt() {
    return baseChangeUhfPrompt;
  }

  public void setBaseChangeNetworkPrompt(boolean prompt) {
    baseChangeNetworkPrompt = prompt;
  }

  public boolean isBaseChangeNetworkPrompt() {
    return baseChangeNetworkPrompt;
  }

  public void setAutoSaveBaseCoordinate(boolean autoSave) {
    autoSaveBaseCoordinate = autoSave;
  }

  public boolean isAutoSaveBaseCoordinate() {
    return autoSaveBaseCoordinate;
  }

  /**
   * When LaserManager reports no laser, precision distance mode is forced regardless of the stored
   * mode. The stored mode is kept for when a laser is present.
   */
  public SurveyMode getDistanceSurveyMode() {
    if (LaserManager.getInstance().getLaser() == null) {
      return SurveyMode.MODE_SURVEY_DISTANCE_PRECISION;
    }

    return distanceSurveyMode;
  }

  public void setDistanceSurveyMode(SurveyMode mode) {
    distanceSurveyMode = mode;
  }

  /**
   * Java binds && tighter than ||, so the location-server product always gets the list menu, while
   * the other listed product gets it only in its simple edition. The remaining simple and CAD
   * editions get the simple grid. Everything else returns the stored menuType.
   */
  public MenuType getMenuType() {
    if (AppUtils.getAppProduct() == AppProduct.APP_ID_LOCATION_SERVER
        || AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_SOUTH_CH && AppUtils.getAppProduct().isSimpleEdition()) {
      return MenuType.MENU_TYPE_LIST;
    }

    if (AppUtils.getAppProduct().isSimpleEdition() || AppUtils.getAppProduct().isCadEdition()) {
      return MenuType.MENU_TYPE_GRID_SIMPLE;
    }

    return menuType;
  }

  public HorizontalAngleMode getHorizontalDisplayAngleMode() {
    return horizontalDisplayAngleMode;
  }

  public void setHorizontalDisplayAngleMode(HorizontalAngleMode mode) {
    horizontalDisplayAngleMode = mode;
  }

  public VerticalAngleMode getVerticalDisplayAngleMode() {
    return verticalDisplayAngleMode;
  }

  public void setVerticalDisplayAngleMode(VerticalAngleMode mode) {
    verticalDisplayAngleMode = mode;
  }

  public boolean isVerticalCorrection() {
    return verticalCorrection;
  }

  public void setVerticalCorrection(boolean verticalCorrection) {
    this.verticalCorrection = verticalCorrection;
  }

  public boolean isLaserCrossSurvey() {
    return laserCrossSurvey;
  }

  public void setLaserCrossSurvey(boolean laserCrossSurvey) {
    this.laserCrossSurvey = laserCrossSurvey;
  }

  public boolean isAutoMarkPointInfo() {
    return autoMarkPointInfo;
  }

  public void setAutoMarkPointInfo(boolean autoMarkPointInfo) {
    this.autoMarkPointInfo = autoMarkPointInfo;
  }

  public String getMarkPointInfoConfig() {
    return markPointInfoConfig;
  }

  public void setMarkPointInfoConfig(String markPointInfoConfig) {
    this.markPointInfoConfig = markPointInfoConfig;
  }

  public VerticalAngleMode getVerticalAngleMode() {
    return verticalAngleMode;
  }

  public void setVerticalAngleMode(VerticalAngleMode verticalAngleMode) {
    this.verticalAngleMode = verticalAngleMode;
  }

  public boolean isTpsSwapSides() {
    return tpsSwapSides;
  }

  public void setTpsSwapSides(boolean tpsSwapSides) {
    this.tpsSwapSides = tpsSwapSides;
  }

  public boolean isTpsSwitchCamera() {
    return tpsSwitchCamera;
  }

  public void setTpsSwitchCamera(boolean tpsSwitchCamera) {
    this.tpsSwitchCamera = tpsSwitchCamera;
  }

  /**
   * A device whose info reports a fixed azimuth interval always gets 500 here. isAutoSurveyAzimuth
   * reads the raw field instead. A stored 0 therefore still reports auto survey as off on such a
   * device, even though this getter returns 500.
   */
  public int getAutoSurveyAzimuthInterval() {
    if (TpsCommandSender.getInstance().getDeviceInfo().isFixedAzimuthInterval()) {
      return 500;
    }

    return autoSurveyAzimuthInterval;
  }

  public boolean isAutoSurveyAzimuth() {
    return autoSurveyAzimuthInterval > 0;
  }

  public void setAutoSurveyAzimuthInterval(int interval) {
    this.autoSurveyAzimuthInterval = interval;
  }

  public int getTpsLaserLevel() {
    return tpsLaserLevel;
  }

  public void setTpsLaserLevel(int tpsLaserLevel) {
    this.tpsLaserLevel = tpsLaserLevel;
  }

  public int getTpsPlummetLevel() {
    return tpsPlummetLevel;
  }

  public void setTpsPlummetLevel(int tpsPlummetLevel) {
    this.tpsPlummetLevel = tpsPlummetLevel;
  }

  /**
   * A stored type that is no longer in NetworkMapType's selectable list reads as
   * NETWORK_MAP_TYPE_NULL; the field itself is not changed.
   */
  public NetworkMapType getNetworkMapType() {
    if (NetworkMapType.getSelectableTypes().contains(networkMapType)) {
      return networkMapType;
    }
    return NetworkMapType.NETWORK_MAP_TYPE_NULL;
  }

  public void setNetworkMapType(NetworkMapType networkMapType) {
    this.networkMapType = networkMapType;
  }

  public boolean isEnableGoogleMap() {
    return enableGoogleMap;
  }

  public void setEnableGoogleMap(boolean enableGoogleMap) {
    this.enableGoogleMap = enableGoogleMap;
  }

  public MapCorrectParameter getMapCorrectParameter() {
    return mapCorrectParameter;
  }

  public boolean isFullScreen() {
    return fullScreen;
  }

  public void setFullScreen(boolean fullScreen) {
    this.fullScreen = fullScreen;
  }

  /**
   * CAD editions always get 0. TPS-only setups overwrite the field with 0, which also changes what
   * saveConfig writes. Only 0 and 10 pass through unchanged; any other stored value, such as 2 or
   * the reset default 1, returns 1.
   */
  public int getOrientationScreen() {
    if (AppUtils.getAppProduct().isCadEdition()) {
      return 0;
    }

    if (CommandSupport.isTpsOnly()) {
      orientationScreen = 0;
    }
    
    if (orientationScreen == 10 || orientationScreen == 0) {
      return orientationScreen;
    }

    return 1;
  }

  public void setOrientationScreen(int orientationScreen) {
    this.orientationScreen = orientationScreen;
  }

  /**
   * Returns a copy, so callers cannot change the list that isCustomTextEncoding and
   * setTextEncoding test against.
   */
  public String[] getEncodingNames() {
    String[] na = new String[encodingNames.length];
    System.arraycopy(encodingNames, 0, na, 0, encodingNames.length);

    return na;
  }

  /**
   * True when the stored encoding matches none of the listed names. This includes the default
   * "ANSI", which setTextEncoding also uses as its fallback.
   */
  public boolean isCustomTextEncoding() {
    for (String name : encodingNames) {
      if (textEncoding.equals(name)) {
        return false;
      }
    }

    return true;
  }

  public String getTextEncoding() {
    return textEncoding;
  }
  
  public String getMqttParamConfig() {
    return mqttParamConfig;
  }

  /**
   * Custom encodings, "ANSI" included, are replaced by the encoding DxfCodec chooses for the app
   * context; a listed name is returned as stored. Example: "UTF-8" returns "UTF-8", while "ANSI"
   * returns the DxfCodec default.
   */
  public String getTextEncodingForUse() {
    if (isCustomTextEncoding()) {
      return DxfCodec.getDefaultEncoding(AppUtils.context);
    }

    return textEncoding;
  }

  /**
   * Any name outside the list, null included, is stored as "ANSI" rather than kept. loadConfig
   * assigns the field directly and skips this filter.
   */
  public void setTextEncoding(String textEncoding) {
    boolean isStandard = false;
    for (String name : encodingNames) {
      if (name.equals(textEncoding)) {
        isStandard = true;
        break;
      }
    }

    if (isStandard) {
      this.textEncoding = textEncoding;
    } else {
      this.textEncoding = "ANSI";
    }

  }
  
  public void setMqttParamConfig(String param) {
    this.mqttParamConfig = param;
  }

  public MileageType getMileageType() {
    return mileageType;
  }

  public void setMileageType(MileageType mileageType) {
    this.mileageType = mileageType;
  }

  public void setMenuType(MenuType menuType) {
    this.menuType = menuType;
  }

  public SpeedUnit getSpeedUnit() {
    return speedUnit;
  }

  public void setSpeedUnit(SpeedUnit speedUnit) {
    this.speedUnit = speedUnit;
  }

  public int getDistanceDecimal() {
    return distanceDecimal;
  }

  /**
   * Adds the project's decimal level to the stored distance decimals and never returns less than
   * 1. Example: 3 plus a level of 1 gives 4; 3 plus a level of -4 gives -1, which is raised to 1.
   */
  public int getDistanceDecimalWithLevel() {
    int decimalNumber = distanceDecimal + ProjectManager2.getInstance().getProjectSettings().getDecimalLevel();
    if (decimalNumber < 1) {
      decimalNumber = 1;
    }

    return decimalNumber;
  }

  public void setDistanceDecimal(int distanceDecimal) {
    this.distanceDecimal = distanceDecimal;
    StringUtils.defaultDecimals = distanceDecimal;
  }

  public int getTpsAngleDecimal() {
    return tpsAngleDecimal;
  }

  public void setTpsAngleDecimal(int angleDecimal) {
    this.tpsAngleDecimal = angleDecimal;
  }

  public int getAngleDecimal() {
    return angleDecimal;
  }

  public void setAngleDecimal(int angleDecimal) {
    this.angleDecimal = angleDecimal;
  }

  public int getLatLonDecimal() {
    return latLonDecimal;
  }

  public void setLatLonDecimal(int latLonDecimal) {
    this.latLonDecimal = latLonDecimal;
  }

  /**
   * Latitude and longitude use latLonDecimal and TPS angles use tpsAngleDecimal. Every other angle
   * type, unknown ones included, falls through to angleDecimal.
   */
  public int getDecimalByType(int angleType) {
    if (angleType == AngleFormat.TYPE_LATITUDE || angleType == AngleFormat.TYPE_LONGITUDE) {
      return getLatLonDecimal();
    } else if (angleType == AngleFormat.TYPE_TPS_ANGLE) {
      return getTpsAngleDecimal();
    }

    return getAngleDecimal();
  }

  /**
   * Raises values below 1.0 to 1.0 in the field itself, so the floor also reaches the saved file.
   */
  public double getTpsSearchRange() {
    if (tpsSearchRange < 1.0) {
      tpsSearchRange = 1.0;
    }

    return tpsSearchRange;
  }

  public void setTpsSearchRange(double tpsSearchRange) {
    this.tpsSearchRange = tpsSearchRange;
  }

  public boolean isGridLineEnabled() {
    return gridLineEnabled;
  }

  public void setGridLineEnabled(boolean gridLineEnabled) {
    this.gridLineEnabled = gridLineEnabled;
  }

  /**
   * Negative intervals read as 0.0 without changing the field. loadConfig uses a negative default
   * to detect a missing key and floors it the same way.
   */
  public double getGridLineInterval() {
    if (gridLineInterval < 0.0) {
      return 0.0;
    }

    return gridLineInterval;
  }

  public void setGridLineInterval(double lineSpacing) {
    gridLineInterval = lineSpacing;
  }

  public GeoCenter getGridBaseEntityPoint() {
    return gridBaseEntityPoint;
  }

  public void setGridBaseEntityPoint(GeoCenter gridBaseEntityPoint) {
    this.gridBaseEntityPoint = gridBaseEntityPoint;
  }

  /**
   * With no base point set this returns 0.0 and leaves gridLineDirection untouched; the stored
   * direction is returned only while a base point exists.
   */
  public double getGridBaseDirection() {
    if (gridBaseEntityPoint == null) {
      return 0.0;
    }

    return gridLineDirection;
  }

  public void setGridLineDirection(double direction) {
    this.gridLineDirection = direction;
  }

  public GeoCenter getGridReferenceEntityPoint() {
    return gridReferenceEntityPoint;
  }

  public void setGridReferenceEntityPoint(GeoCenter gridReferenceEntityPoint) {
    this.gridReferenceEntityPoint = gridReferenceEntityPoint;
  }

  public double getLineSpacing() {
    return lineSpacing;
  }

  /**
   * Overrides are checked in order and the first match wins; && binds tighter than || here, as in
   * getMenuType. Three products allow English plus one fixed language, and any other stored choice
   * becomes that fixed language. Multi-language products return the stored value. Certain
   * products, and Chinese editions whose DeviceInfo flags lack bit 0x2, are limited to simplified
   * Chinese or Chinese Taiwan. Otherwise AppUtils' custom language applies when a custom config
   * exists and that language is not AUTO.
   */
  public LanguageType getLanguage() {
    if (AppUtils.getAppProduct() == AppProduct.APP_ID_LOCATION_SERVER 
        || AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_SOUTH_CH && AppUtils.getAppProduct().isSimpleEdition()) {
      return LanguageType.LANGUAGE_TYPE_AUTO;
    }

    if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_CARTOCAD) {
      if (language != LanguageType.LANGUAGE_TYPE_ENGLISH) {
        return LanguageType.LANGUAGE_TYPE_ROMANIAN;
      }

      return language;
    }

    if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_GEOMATOS) {
      if (language != LanguageType.LANGUAGE_TYPE_ENGLISH) {
        return LanguageType.LANGUAGE_TYPE_FRENCH;
      }

      return language;
    }

    if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_K_PAD) {
      if (language != LanguageType.LANGUAGE_TYPE_ENGLISH) {
        return LanguageType.LANGUAGE_TYPE_KOREAN;
      }

      return language;
    }

    if (AppUtils.getAppProduct().isMultiLanguage()) {
      return language;
    }

    if (AppUtils.getAppProduct().getAndroidTag().equals("Android_Survey_Tersus") || AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_TERSUS_BEIDOU
        || (AppUtils.getAppProduct().isChineseEdition() && (DeviceInfo.getInstance().getFlags() & 0x2) <= 0)) {
      if (language == LanguageType.LANGUAGE_TYPE_CHINESE_TAIWAN) {
        return language;
      }

      return LanguageType.LANGUAGE_TYPE_CHINESE;
    }
    
    if (AppUtils.customConfig != null && AppUtils.customLanguage != LanguageType.LANGUAGE_TYPE_AUTO) {
      return AppUtils.customLanguage;
    }

    return language;
  }

  /**
   * Returns early when the language is unchanged, so the reloads run only on a real change.
   * applyTo on the context runs before the field is updated and before the reloads, so every
   * library below reloads after the context has been switched.
   */
  public void setLanguage(LanguageType lang) {
    if (language.equals(lang)) {
      return;
    }

    lang.applyLocale(AppUtils.context);
    language = lang;

    // 下列需重新加载文本的对象，重新加载刷新
    TextLibrary.getInstance().reload();
    ProjectManager2.getInstance().reload();
    ElectricLibrary.getInstance().reload();
    ProjectLibrary.getInstance().reload();
    CoordinateSystemLibrary.getInstance().reload();
    CoordinateParameterLibrary.getInstance().reload();
    NtripManager.getInstance().reload();
    ExportFormat.reloadAll();
  }

  /**
   * Only black and gray are kept; any other stored colour, the default white included, returns
   * white.
   */
  public int getBackgroundColor() {
    if (backgroundColor == Color.BLACK || backgroundColor == Color.GRAY) {
      return backgroundColor;
    }

    return Color.WHITE;
  }

  public void setBackgroundColor(int backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  /**
   * Pairs with getBackgroundColor: white text on black or gray, and black text on everything else,
   * which getBackgroundColor shows as white.
   */
  public int getBackgroundTextColor() {
    if (backgroundColor == Color.BLACK || backgroundColor == Color.GRAY) {
      return Color.WHITE;
    }

    return Color.BLACK;
  }

  /**
   * The CAD canvas keeps white or gray; every other value, including its default black, returns
   * black.
   */
  public int getMxCadBackgroundColor() {
    if (mxCadBackgroundColor == Color.WHITE || mxCadBackgroundColor == Color.GRAY) {
      return mxCadBackgroundColor;
    }

    return Color.BLACK;
  }

  /**
   * Tests the raw field rather than the getBackgroundColor result: white text for black or gray,
   * black text otherwise.
   */
  public int getMxCadBackgroundTextColor() {
    if (mxCadBackgroundColor == Color.BLACK || mxCadBackgroundColor == Color.GRAY) {
      return Color.WHITE;
    }

    return Color.BLACK;
  }

  public void setMxCadBackgroundColor(int backgroundColor) {
    mxCadBackgroundColor = backgroundColor;
  }

  public int getArithmeticType() {
    return arithmeticType;
  }

  public void setArithmeticType(int arithmeticType) {
    this.arithmeticType = arithmeticType;
  }

  public int getAutoMoveCenter() {
    return autoMoveCenter;
  }

  /**
   * Any non-zero mode, 2 included, counts as on.
   */
  public boolean isAutoMoveCenter() {
    if (autoMoveCenter == 0) {
      return false;
    }

    return true;
  }

  public void setAutoMoveCenter(int autoMoveCenter) {
    // mode 2 is not available in lite mode or simple edition
    if (autoMoveCenter == 2 && (AppUtils.getAppProduct().isLiteEdition() || AppUtils.getAppProduct().isSimpleEdition())) {
      // loadConfig reads the field directly, so a saved 2 is not downgraded by this rule when it
      // is loaded.
      this.autoMoveCenter = 0;
    } else {
      this.autoMoveCenter = autoMoveCenter;
    }
  }

  /**
   * display north first
   * @return
   */
  public boolean isDisplayNorthFirstEnabled() {
    return displayNorthFirst;
  }

  /**
   * display north first
   * @param northFirst
   */
  public void setDisplayNorthFirst(boolean northFirst) {
    this.displayNorthFirst = northFirst;
  }

  public int getPointColor() {
    return pointColor;
  }
  
  public int getPromptTextColor() {
    // A stored 0 reads as red, which matches the loadConfig default for a missing key.
    if (promptTextColor == 0) {
      return Color.RED;
    }
    return promptTextColor;
  }

  public void setPromptTextColor(int promptTextColor) {
    this.promptTextColor = promptTextColor;
  }

  public void setPointStyle(int pointStyle) {
    this.pointStyle = pointStyle;
  }

  public int getPointStyle() {
    return this.pointStyle;
  }

  public void setPointSymbolSize(double width) {
    this.pointSymbolSize = width;
  }

  public double getPointSymbolSize() {
    return this.pointSymbolSize;
  }

  public void setPointTextHeight(double height) {
    this.pointTextHeight = height;
  }

  public double getPointTextHeight() {
    return this.pointTextHeight;
  }

  public boolean isIgnoreAllVersion() {
    return ignoreAllVersion;
  }

  public String getMarkPointIgnoreVersion() {
    return ignoreVeVersion;
  }

  public void setIgnoreVersion(boolean ignoreAll, String ignore) {
    ignoreAllVersion = ignoreAll;
    ignoreVeVersion = ignore;
  }

  public String getSoftwareAppUrl() {
    return softwareAppUrl;
  }

  public void setSoftwareAppUrl(String softwareAppUrl) {
    // A value of exactly 10 characters is kept. loadConfig assigns the field directly, so this
    // length check applies only to values set through this method.
    if (softwareAppUrl == null || softwareAppUrl.length() < 10) {
      this.softwareAppUrl = "";
    } else {
      this.softwareAppUrl = softwareAppUrl;
    }
  }

  public String getServerSoftwareVersion() {
    return serverSoftwareVersion;
  }

  public void setServerSoftwareVersion(String serverSoftwareVersion) {
    this.serverSoftwareVersion = serverSoftwareVersion;
  }

  public String getSoftwareRegisterKeyId() {
    return softwareRegisterKeyId;
  }

  public void setSoftwareRegisterKeyId(String softwareRegisterKeyId) {
    this.softwareRegisterKeyId = softwareRegisterKeyId;
  }

  public String getSoftwareRegisterRemark() {
    return softwareRegisterRemark;
  }

  public void setSoftwareRegisterRemark(String softwareRegisterRemark) {
    this.softwareRegisterRemark = softwareRegisterRemark;
  }

  public String getSoftwareContactRemark() {
    return softwareContactRemark;
  }

  public void setSoftwareContactRemark(String softwareContactRemark) {
    this.softwareContactRemark = softwareContactRemark;
  }

  public int getSoftwareExpireDate() {
    return softwareExpireDate;
  }

  public void setSoftwareExpireDate(int softwareExpireDate) {
    this.softwareExpireDate = softwareExpireDate;
  }

  public boolean isDisableCadStakeout() {
    return disableCadStakeout;
  }

  public void setDisableCadStakeout(boolean disableCadStakeout) {
    this.disableCadStakeout = disableCadStakeout;
  }

  public void setExtendPoleLength(double length) {
    this.extendPoleLength = length;
  }

  public double getExtendPoleLength() {
    return this.extendPoleLength;
  }

  /**
   * set display map name
   * @param name
   */
  public void setDisplayMapName(boolean name) {
    this.displayMapName = name;
  }
  
  /**
   * is display map name
   * @return
   */
  public boolean isDisplayMapName() {
    return this.displayMapName;
  }
  
  /**
   * set display map code
   * @param code
   */
  public void setDisplayMapCode(boolean code) {
    this.displayMapCode = code;
  }
  
  /**
   * is display map code
   * @return
   */
  public boolean isDisplayMapCode() {
    return this.displayMapCode;
  }
  
  /**
   * set display map height
   * @param height
   */
  public void setDisplayMapHeight(boolean height) {
    this.displayMapHeight = height;
  }
  
  /**
   * is display map height
   * @return
   */
  public boolean isDisplayMapHeight() {
    return this.displayMapHeight;
  }

  /**
   * set cad drawing support map point
   * @param enable
   */
  public void setCadDrawingSupportMapPoint(boolean enable) {
    this.cadDrawingSupportMapPoint = enable;
  }
  
  /**
   * is cad drawing support map point
   * @return
   */
  public boolean isCadDrawingSupportMapPoint() {
    return this.cadDrawingSupportMapPoint;
  }
  
  /**
   * set select multiple prompt
   * @param enable
   */
  public void setSelectMultiplePrompt(boolean enable) {
    this.selectMultiplePrompt = enable;
  }
  
  /**
   * is select multiple prompt
   * @return
   */
  public boolean isSelectMultiplePrompt() {
    return this.selectMultiplePrompt;
  }
  
  /**
   * set display survey point
   * @param enable
   */
  public void setDisplaySurveyPoint(boolean enable) {
    this.displaySurveyPoint = enable;
  }
  
  /**
   * is display survey point
   * @return
   */
  public boolean isDisplaySurveyPoint() {
    return this.displaySurveyPoint;
  }
  
  /**
   * set display tps survey point
   * @param enable
   */
  public void setDisplayTpsSurveyPoint(boolean enable) {
    this.displayTpsSurveyPoint = enable;
  }
  
  /**
   * is display tps survey point
   * @return
   */
  public boolean isDisplayTpsSurveyPoint() {
    return this.displayTpsSurveyPoint;
  }
  
  /**
   * set display input point
   * @param enable
   */
  public void setDisplayInputPoint(boolean enable) {
    this.displayInputPoint = enable;
  }
  
  /**
   * is display input point
   * @return
   */
  public boolean isDisplayInputPoint() {
    return this.displayInputPoint;
  }
  
  /**
   * set display calculate point
   * @param enable
   */
  public void setDisplayCalculatePoint(boolean enable) {
    this.displayCalculatePoint = enable;
  }
  
  /**
   * is display calculate point
   * @return
   */
  public boolean isDisplayCalculatePoint() {
    return this.displayCalculatePoint;
  }

  /**
   * set cancel auto center
   * @param cancel
   */
  public void setCancelAutoCenter(boolean cancel) {
    this.cancelAutoCenter = cancel;
  }
  
  /**
   * is cancel auto center
   * @return
   */
  public boolean isCancelAutoCenter() {
    return this.cancelAutoCenter;
  }

  /**
   * get label name color
   * @return
   */
  public int getLabelNameColor() {
    return labelNameColor;
  }
  
  /**
   * get label code color
   * @return
   */
  public int getLabelCodeColor() {
    return labelCodeColor;
  }
  
  /**
   * get label height color
   * @return
   */
  public int getLabelHeightColor() {
    return labelHeightColor;
  }

  /**
   * 设置虚拟摇杆屏幕坐标位置百分比 X
   * 
   * @param percent
   */
  public void setShortcutPercentX(float percent) {
    // Only values strictly between 0 and 1 are accepted; 0, 1 and anything outside are ignored
    // silently and the previous value stays. The field starts at -1, which loadConfig also uses
    // for a missing key, so -1 means no position was saved. Loading bypasses this setter, so a
    // file can restore any value.
    if (percent > 0.0f && percent < 1.0f) {
      shortcutPercentX = percent;
    }
  }

  /**
   * 获取虚拟摇杆屏幕坐标位置百分比 X
   * 
   * @return
   */
  public float getShortcutPercentX() {
    return shortcutPercentX;
  }

  /**
   * 设置虚拟摇杆屏幕坐标位置百分比 Y
   * 
   * @param percent
   */
  public void setShortcutPercentY(float percent) {
    if (percent > 0.0f && percent < 1.0f) {
      shortcutPercentY = percent;
    }
  }

  /**
   * 获取虚拟摇杆屏幕坐标位置百分比 Y
   * 
   * @return
   */
  public float getShortcutPercentY() {
    return shortcutPercentY;
  }

  /**
   * 设置测量记录屏幕坐标位置百分比 X
   * 
   * @param percent
   */
  public void setSurveyRecordPercentX(float percent) {
    // Same open-interval rule as the shortcut setters: a rejected value leaves either the -1
    // marker or the last accepted position.
    if (percent > 0.0f && percent < 1.0f) {
      surveyRecordPercentX = percent;
    }
  }

  /**
   * 获取测量记录屏幕坐标位置百分比 X
   * 
   * @return
   */
  public float getSurveyRecordPercentX() {
    return surveyRecordPercentX;
  }

  /**
   * 设置测量记录屏幕坐标位置百分比 Y
   * 
   * @param percent
   */
  public void setSurveyRecordPercentY(float percent) {
    if (percent > 0.0f && percent < 1.0f) {
      surveyRecordPercentY = percent;
    }
  }

  /**
   * 获取测量记录屏幕坐标位置百分比 Y
   * 
   * @return
   */
  public float getSurveyRecordPercentY() {
    return surveyRecordPercentY;
  }

  /**
   * 设置文本速记屏幕坐标位置百分比 X
   * 
   * @param percent
   */
  public void setTextSurveyRecordPercentX(float percent) {
    if (percent > 0.0f && percent < 1.0f) {
      textSurveyRecordPercentX = percent;
    }
  }

  /**
   * 获取文本速记屏幕坐标位置百分比 X
   * 
   * @return
   */
  public float getTextSurveyRecordPercentX() {
    return textSurveyRecordPercentX;
  }

  /**
   * 设置文本速记屏幕坐标位置百分比 Y
   * 
   * @param percent
   */
  public void setTextSurveyRecordPercentY(float percent) {
    if (percent > 0.0f && percent < 1.0f) {
      textSurveyRecordPercentY = percent;
    }
  }

  /**
   * 获取文本速记屏幕坐标位置百分比Y
   * 
   * @return
   */
  public float getTextSurveyRecordPercentY() {
    return textSurveyRecordPercentY;
  }

  /**
   * 获取全站仪速记屏幕坐标位置百分比 X
   * 
   * @return
   */
  public float getControlSurveyRecordPercentX() {
    return controlSurveyRecordPercentX;
  }

  /**
   * 设置全站仪速记屏幕坐标位置百分比 X
   * 
   * @param percent
   */
  public void setControlSurveyRecordPercentX(float percent) {
    if (percent > 0.0f && percent < 1.0f) {
      controlSurveyRecordPercentX = percent;
    }
  }

  /**
   * 获取全站仪速记屏幕坐标位置百分比Y
   * 
   * @return
   */
  public float getControlSurveyRecordPercentY() {
    return controlSurveyRecordPercentY;
  }

  /**
   * 设置全站仪速记屏幕坐标位置百分比 Y
   * 
   * @param percent
   */
  public void setControlSurveyRecordPercentY(float percent) {
    if (percent > 0.0f && percent < 1.0f) {
      controlSurveyRecordPercentY = percent;
    }
  }

  /**
   * 获取摄像机速记屏幕坐标位置百分比 X
   * 
   * @return
   */
  public float getCameraSurveyRecordPercentX() {
    return cameraSurveyRecordPercentX;
  }

  /**
   * 设置摄像机速记屏幕坐标位置百分比 X
   * 
   * @param percent
   */
  public void setCameraSurveyRecordPercentX(float percent) {
    if (percent > 0.0f && percent < 1.0f) {
      cameraSurveyRecordPercentX = percent;
    }
  }

  /**
   * 获取摄像机速记屏幕坐标位置百分比Y
   * 
   * @return
   */
  public float getCameraSurveyRecordPercentY() {
    return cameraSurveyRecordPercentY;
  }

  /**
   * 设置摄像机速记屏幕坐标位置百分比 Y
   * 
   * @param percent
   */
  public void setCameraSurveyRecordPercentY(float percent) {
    if (percent > 0.0f && percent < 1.0f) {
      cameraSurveyRecordPercentY = percent;
    }
  }

  /**
   * 获取激光水平角度1、2面屏幕坐标X偏移
   */
  public float getLaserFace1OffsetX() {
    return this.laserFace1OffsetX;
  }

  /**
   * 设置激光水平角度1、2面屏幕坐标X偏移
   */
  public void setLaserFace1OffsetX(float offset) {
    // Stored without any range check, unlike the percent setters. saveConfig writes it as a double
    // and loadConfig narrows it back to float, defaulting to -1 for a missing key even though the
    // field starts at 0.
    this.laserFace1OffsetX = offset;
  }

  /**
   * 获取激光水平角度1、2面屏幕坐标Y偏移
   */
  public float getLaserFace1OffsetY() {
    return this.laserFace1OffsetY;
  }

  /**
   * 设置激光水平角度1、2面屏幕坐标Y偏移
   */
  public void setLaserFace1OffsetY(float offset) {
    this.laserFace1OffsetY = offset;
  }

  /**
   * 获取激光水平角度1、2面屏幕坐标X偏移
   */
  public float getLaserFace2OffsetX() {
    return this.laserFace2OffsetX;
  }

  /**
   * 设置激光水平角度1、2面屏幕坐标X偏移
   */
  public void setLaserFace2OffsetX(float offset) {
    this.laserFace2OffsetX = offset;
  }

  /**
   * 获取激光水平角度1、2面屏幕坐标Y偏移
   */
  public float getLaserFace2OffsetY() {
    return this.laserFace2OffsetY;
  }

  /**
   * 设置激光水平角度1、2面屏幕坐标Y偏移
   */
  public void setLaserFace2OffsetY(float offset) {
    this.laserFace2OffsetY = offset;
  }

  /** Horizontal angle of the last target the total station was aimed at (TPS aim setting). */
  public double getAimAngle() {
    return aimAngle;
  }

  public void setAimAngle(double angle) {
    this.aimAngle = angle;
  }

  /** Camera and laser auto mode the TPS switches to when auto is turned on; 0 or less means 2. */
  public int getCameraAutoValue() {
    return cameraAutoValue;
  }

  public int getLaserAutoValue() {
    return laserAutoValue;
  }

  /** Point name and code boxes use the app's own input keyboard instead of the system one. */
  public boolean isCustomKeyboardEnabled() {
    return customKeyboardEnabled;
  }

  /** Base radio frequencies, "|"-separated MHz; empty means the receiver's default list. */
  public String getRadioFrequencyList() {
    return radioFrequencyList;
  }

  /** Scale factor applied to the TPS north and east display values. */
  public double getDisplayScale() {
    return displayScale;
  }

  /**
   * Writes every persisted field into the shared configFile and saves it, returning IniFile.save's
   * result. Raw fields are written, not getter results, so product or device overrides and
   * clamping done only inside getters never reach the file.
   */
  public boolean saveConfig() {
    String filename = ProjectManager2.getInstance().getConfigPath() + "/ConfigSystem.ini";

    // loadConfig compares this stamp against older version strings to decide which keys it
    // accepts, so version gates there must agree with it.
    configFile.setString("[Version]", "V1.2.9");
    configFile.setInt("[DeviceType]",    deviceType.getValue());
    configFile.setInt("[GGAFrequency]",  gpsFrequency);
    configFile.setInt("[InsFrequency]",  insFrequency);

    configFile.setBoolean("[ExportShareApp]", exportShareApp);
    configFile.setString("[DefaultFrequencyString]", defaultFrequencyString);
    configFile.setString("[ComNmea0183String]", comNmea0183String);

    configFile.setBoolean("[EnableUGypsophila]", enableUgypsophila);
    configFile.setInt("[CoordinateSystemIndex]", coordinateSystemIndex);
    configFile.setBoolean("[BaseChangeUhfPrompt]", baseChangeUhfPrompt);
    configFile.setBoolean("[BaseChangeNetworkPrompt]", baseChangeNetworkPrompt);
    configFile.setBoolean("[AutoSaveBaseCoordinate]", autoSaveBaseCoordinate);
    configFile.setInt("[EnableLocationServer]", enableLocationServer);

    configFile.setInt("[DistanceSurveyMode]", distanceSurveyMode.getValue());
    configFile.setInt("[HorizontalDisplayAngleMode]", horizontalDisplayAngleMode.getValue());
    configFile.setInt("[VerticalDisplayAngleMode]", verticalDisplayAngleMode.getValue());
    configFile.setBoolean("[VerticalCorrection]", verticalCorrection);
    configFile.setBoolean("[LaserCrossSurvey]", laserCrossSurvey);
    configFile.setBoolean("[AutoMarkPointInfo]", autoMarkPointInfo);
    configFile.setString("[MarkPointInfoConfig]", markPointInfoConfig);
    configFile.setInt("[VerticalAngleMode]", verticalAngleMode.getValue());
    configFile.setBoolean("[TpsSwapSides]", tpsSwapSides);
    configFile.setBoolean("[TpsSwitchCamera]", tpsSwitchCamera);
    configFile.setInt("[AutoSurveyAzimuthInterval]", autoSurveyAzimuthInterval);

    configFile.setInt("[TpsLaserLevel]", tpsLaserLevel);
    configFile.setInt("[TpsPlummetLevel]", tpsPlummetLevel);

    configFile.setInt("[NetworkMapType]", networkMapType.getCode());
    configFile.setBoolean("[EnableGoogleMap]", enableGoogleMap);
    // Stored as text and read back through MapCorrectParameter.parse, so toString and parse must
    // stay compatible.
    configFile.setString("[MapCorrectParameter]", mapCorrectParameter.toString());
    
    configFile.setBoolean("[FullScreen]", fullScreen);
    configFile.setInt("[OrientationScreen]", orientationScreen);
    configFile.setBoolean("[CheckSoftwareUpdate]", checkSoftwareUpdate);
    configFile.setBoolean("[CheckCheckAdvertMsg]", checkAdvertMsg);
    configFile.setInt("[ArithmeticType]", arithmeticType);
    configFile.setInt("[SpeedUnitType]", speedUnit.getCode());
    configFile.setInt("[DistanceDecimal]", distanceDecimal);
    configFile.setInt("[AngleDecimal]", angleDecimal);
    configFile.setInt("[TpsAngleDecimal]", tpsAngleDecimal);
    configFile.setInt("[LatLonDecimal]", latLonDecimal);
    configFile.setDouble("[TpsSearchRange]", tpsSearchRange);
    configFile.setBoolean("[GridLineEnabled]", gridLineEnabled);
    configFile.setDouble("[GridLineInterval]", gridLineInterval);
    // A missing point is written as an empty string, which loadConfig turns back into null.
    configFile.setString("[GridBaseEntityPoint]", gridBaseEntityPoint != null ? gridBaseEntityPoint.toString() : "");
    configFile.setDouble("[GridLineDirection]", gridLineDirection);
    configFile.setString("[GridReferenceEntityPoint]",
        gridReferenceEntityPoint != null ? gridReferenceEntityPoint.toString() : "");
    configFile.setInt("[LanguageType]",   language.getLanguageCode());
    configFile.setString("[TextEncoding]",   textEncoding);
    configFile.setString("[MQTTParamConfig]", mqttParamConfig);
    configFile.setInt("[MileageType]",    mileageType.getValue());
    configFile.setInt("[MenuType]",       menuType.getMenuTypeCode());
    configFile.setInt("[BackgroundColor]", backgroundColor);
    configFile.setInt("[MxCadBackgroundColor]", mxCadBackgroundColor);

    configFile.setBoolean("[IgnoreAllVersion]", ignoreAllVersion);
    configFile.setString("[IgnoreVeVersion]", ignoreVeVersion);
    configFile.setString("[SoftwareAppURL]", softwareAppUrl);
    configFile.setString("[ServerSoftwareVersion]", serverSoftwareVersion);
    configFile.setString("[SoftwareRegisterKeyId]", softwareRegisterKeyId);
    configFile.setString("[SoftwareRegisterRemark]", softwareRegisterRemark);
    configFile.setString("[SoftwareContactRemark]", softwareContactRemark);
    configFile.setInt("[SoftwareExpireDate]", softwareExpireDate);
    configFile.setBoolean("[DisableCadStakeout]", disableCadStakeout);

    configFile.setInt("[CloudServerIndex]", cloudServerIndex);
    configFile.setString("[CloudServerAddress]", cloudServerAddress);
    configFile.setString("[CloudEncrypted]", cloudEncrypted);
    configFile.setInt("[EffectiveTime]", effectiveTime);

    configFile.setInt("[AutoMoveCenter]", autoMoveCenter);
    configFile.setDouble("[ExtendPoleLength]", extendPoleLength);
    
    configFile.setBoolean("[DisplayNorthFirst]", displayNorthFirst);
    configFile.setBoolean("[DisplayNorthFirst]", displayNorthFirst);
    configFile.setBoolean("[DisplaySurveyPoint]", displaySurveyPoint);
    configFile.setBoolean("[DisplayTpsSurveyPoint]", displayTpsSurveyPoint);
    configFile.setBoolean("[DisplayInputPoint]", displayInputPoint);
    configFile.setBoolean("[DisplayCalculatePoint]", displayCalculatePoint);
    configFile.setBoolean("[DisplayMapName]", displayMapName);
    configFile.setBoolean("[DisplayMapCode]", displayMapCode);
    configFile.setBoolean("[DisplayMapHeight]", displayMapHeight);
    configFile.setBoolean("[CadDrawingSupportMapPoint]", cadDrawingSupportMapPoint);
    configFile.setBoolean("[SelectMultiplePrompt]", selectMultiplePrompt);
    configFile.setBoolean("[CancelAutoCenter]", cancelAutoCenter);
    configFile.setInt("[LabelNameColor]", labelNameColor);
    configFile.setInt("[LabelCodeColor]", labelCodeColor);
    configFile.setInt("[LabelHeightColor]", labelHeightColor);
    
    configFile.setInt("[PointColor]", pointColor);
    configFile.setInt("[PromptTextColor]", promptTextColor);
    configFile.setInt("[PointStyle]", pointStyle);
    configFile.setDouble("[PointSymbolSize]", pointSymbolSize);
    configFile.setDouble("[PointTextHeight]", pointTextHeight);
    configFile.setDouble("[LaserFace1OffsetX]", laserFace1OffsetX);
    configFile.setDouble("[LaserFace1OffsetY]", laserFace1OffsetY);
    configFile.setDouble("[LaserFace2OffsetX]", laserFace2OffsetX);
    configFile.setDouble("[LaserFace2OffsetY]", laserFace2OffsetY);
    
    // Writes the stored mode even when getSensorMode currently reports MODE_SENSOR_NULL for the
    // connected device.
    configFile.setInt("[CoordinateSensorMode]", coordinateSensorMode.getValue());

    configFile.setDouble("[ShortcutPercentX]", shortcutPercentX);
    configFile.setDouble("[ShortcutPercentY]", shortcutPercentY);

    configFile.setDouble("[SurveyRecordPercentX]", surveyRecordPercentX);
    configFile.setDouble("[SurveyRecordPercentY]", surveyRecordPercentY);

    configFile.setDouble("[TextSurveyRecordPercentX]", textSurveyRecordPercentX);
    configFile.setDouble("[TextSurveyRecordPercentY]", textSurveyRecordPercentY);

    configFile.setDouble("[ControlSurveyRecordPercentX]", controlSurveyRecordPercentX);
    configFile.setDouble("[ControlSurveyRecordPercentY]", controlSurveyRecordPercentY);

    configFile.setDouble("[CameraSurveyRecordPercentX]", cameraSurveyRecordPercentX);
    configFile.setDouble("[CameraSurveyRecordPercentY]", cameraSurveyRecordPercentY);

    configFile.setDouble("[AimAngle]", aimAngle);
    configFile.setInt("[CameraAutoValue]", cameraAutoValue);
    configFile.setInt("[LaserAutoValue]", laserAutoValue);
    configFile.setBoolean("[CustomKeyboard]", customKeyboardEnabled);
    configFile.setString("[RadioFrequencyList]", radioFrequencyList);
    configFile.setDouble("[DisplayScale]", displayScale);

    return configFile.save(filename);
  }

  /**
   * Resets first, so values missing from the file or skipped by a version gate keep the
   * resetConfig defaults, while fields resetConfig does not touch keep whatever they held. If the
   * file cannot be loaded, it returns false with only the reset applied.
   */
  public boolean loadConfig() {
    resetConfig();

    String filename = ProjectManager2.getInstance().getConfigPath() + "/ConfigSystem.ini";
    if (!configFile.load(filename)) {
      return false;
    }

    // Versions are compared with String.compareTo, which orders them character by character; for
    // example "V1.2.4" sorts below "V1.2.5".
    String projectVersion = configFile.getString("[Version]");

    deviceType  = DeviceType.fromValue(configFile.getInt("[DeviceType]"));
    AppUtils.setTpsMode(getDeviceType() == DeviceType.TYPE_TPS);
    gpsFrequency  = configFile.getInt("[GGAFrequency]");
    insFrequency  = configFile.getInt("[InsFrequency]", 200); //默认200

    exportShareApp  = configFile.getBoolean("[ExportShareApp]", AppUtils.getAppProduct().isExportShareAppDefault());
    // Files at V1.0.0 or older never supply the frequency string, so it stays empty from the
    // reset. For two products, older files also get the string cleared or export sharing forced
    // on, overriding what was read. All other products force export sharing on for files older
    // than V1.2.5.
    if (projectVersion.compareTo("V1.0.0") > 0) {
      defaultFrequencyString = configFile.getString("[DefaultFrequencyString]");

      if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_TERSUS) {
        if (projectVersion.compareTo("V1.2.3") < 0) {
          defaultFrequencyString = "";
        }

        if (projectVersion.compareTo("V1.2.6") < 0) {
          exportShareApp = true;
        }
      } else if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_QXWZ) {
        if (projectVersion.compareTo("V1.2.7") < 0) {
          defaultFrequencyString = "";
        }
      } else {
        if (projectVersion.compareTo("V1.2.5") < 0) {
          exportShareApp = true;
        }
      }
    }

    comNmea0183String   = configFile.getString("[ComNmea0183String]");

    enableUgypsophila   = configFile.getBoolean("[EnableUGypsophila]", true);
    coordinateSystemIndex = configFile.getInt("[CoordinateSystemIndex]", -1);
    baseChangeUhfPrompt = configFile.getBoolean("[BaseChangeUhfPrompt]");
    baseChangeNetworkPrompt = configFile.getBoolean("[BaseChangeNetworkPrompt]");
    autoSaveBaseCoordinate = configFile.getBoolean("[AutoSaveBaseCoordinate]");
    enableLocationServer  = configFile.getInt("[EnableLocationServer]");
    disableCadStakeout    = configFile.getBoolean("[DisableCadStakeout]");

    distanceSurveyMode    = SurveyMode.fromValue(configFile.getInt("[DistanceSurveyMode]"));
    horizontalDisplayAngleMode  = HorizontalAngleMode.fromValue(configFile.getInt("[HorizontalDisplayAngleMode]"));
    verticalDisplayAngleMode    = VerticalAngleMode.fromValue(configFile.getInt("[VerticalDisplayAngleMode]"));
    verticalAngleMode       = VerticalAngleMode.fromValue(configFile.getInt("[VerticalAngleMode]"));
    verticalCorrection = configFile.getBoolean("[VerticalCorrection]");
    laserCrossSurvey = configFile.getBoolean("[LaserCrossSurvey]", true);
    autoMarkPointInfo = configFile.getBoolean("[AutoMarkPointInfo]");
    markPointInfoConfig = configFile.getString("[MarkPointInfoConfig]");
    tpsSwapSides = configFile.getBoolean("[TpsSwapSides]");
    tpsSwitchCamera = configFile.getBoolean("[TpsSwitchCamera]");
    autoSurveyAzimuthInterval = configFile.getInt("[AutoSurveyAzimuthInterval]", 1000);
    tpsLaserLevel = configFile.getInt("[TpsLaserLevel]",2);
    tpsPlummetLevel = configFile.getInt("[TpsPlummetLevel]",2);

    networkMapType    = NetworkMapType.fromCode(configFile.getInt("[NetworkMapType]"));
    enableGoogleMap     = configFile.getBoolean("[EnableGoogleMap]", true);
    mapCorrectParameter.parse(configFile.getString("[MapCorrectParameter]"));
    fullScreen        = configFile.getBoolean("[FullScreen]");
    orientationScreen   = configFile.getInt("[OrientationScreen]");
    checkSoftwareUpdate = configFile.getBoolean("[CheckSoftwareUpdate]");
    checkAdvertMsg      = configFile.getBoolean("[CheckCheckAdvertMsg]");
    if (projectVersion.compareTo("V1.1.0") > 0) {
      // Older files keep resetConfig's product-based arithmetic type; newer ones default to 1 when
      // the key is missing.
      arithmeticType    = configFile.getInt("[ArithmeticType]", 1);
    }

    speedUnit         = SpeedUnit.fromCode(configFile.getInt("[SpeedUnitType]"));
    distanceDecimal     = configFile.getInt("[DistanceDecimal]");
    StringUtils.defaultDecimals = distanceDecimal;
    angleDecimal        = configFile.getInt("[AngleDecimal]");
    tpsAngleDecimal     = configFile.getInt("[TpsAngleDecimal]");
    latLonDecimal      = configFile.getInt("[LatLonDecimal]");
    // The default passed here is the value resetConfig just set, 5.0.
    tpsSearchRange      = configFile.getDouble("[TpsSearchRange]", tpsSearchRange);

    // A missing interval reads as -1, which makes the enabled flag default to false; the interval
    // is then floored to 0. Example: an interval of 2.5 with no enabled key turns the grid on.
    gridLineInterval      = configFile.getDouble("[GridLineInterval]", -1.0);
    gridLineEnabled       = configFile.getBoolean("[GridLineEnabled]", (gridLineInterval < 0.0) ? false : true);
    if (gridLineInterval < 0.0) {
      gridLineInterval = 0.0;
    }

    // An empty or missing string leaves the point null, and getGridBaseDirection then returns 0
    // whatever direction is stored.
    String gridEntityString = configFile.getString("[GridBaseEntityPoint]", "");
    if (gridEntityString != null && !gridEntityString.isEmpty()) {
      gridBaseEntityPoint = new GeoCenter();
      gridBaseEntityPoint.parse(gridEntityString);
    } else {
      gridBaseEntityPoint = null;
    }

    gridLineDirection     = configFile.getDouble("[GridLineDirection]", 0.0);

    gridEntityString = configFile.getString("[GridReferenceEntityPoint]", "");
    if (gridEntityString != null && !gridEntityString.isEmpty()) {
      gridReferenceEntityPoint = new GeoCenter();
      gridReferenceEntityPoint.parse(gridEntityString);
    } else {
      gridReferenceEntityPoint = null;
    }

    language          = LanguageType.fromCode(configFile.getInt("[LanguageType]"));
    // Read directly, without setTextEncoding's filter, so any string in the file is kept and
    // getTextEncodingForUse decides how it is used.
    textEncoding      = configFile.getString("[TextEncoding]");
    mqttParamConfig   = configFile.getString("[MQTTParamConfig]");
    mileageType       = MileageType.fromValue(configFile.getInt("[MileageType]"));
    menuType          = MenuType.fromCode(configFile.getInt("[MenuType]"));

    backgroundColor    = configFile.getInt("[BackgroundColor]");

    // CAD editions read their canvas colour only from files newer than V1.2.1 and force white for
    // older ones. Other editions always read it, defaulting to the current field value.
    if (AppUtils.getAppProduct().isCadEdition()) {
      if (projectVersion.compareTo("V1.2.1") > 0) {
        mxCadBackgroundColor = configFile.getInt("[MxCadBackgroundColor]", mxCadBackgroundColor);
      }
      else {
        mxCadBackgroundColor = Color.WHITE;
      }
    }
    else {
      mxCadBackgroundColor = configFile.getInt("[MxCadBackgroundColor]", mxCadBackgroundColor);
    }
    

    ignoreAllVersion    = configFile.getBoolean("[IgnoreAllVersion]", false);
    ignoreVeVersion     = configFile.getString("[IgnoreVeVersion]");
    softwareAppUrl      = configFile.getString("[SoftwareAppURL]");
    serverSoftwareVersion = configFile.getString("[ServerSoftwareVersion]");
    softwareRegisterKeyId = configFile.getString("[SoftwareRegisterKeyId]");
    softwareRegisterRemark = configFile.getString("[SoftwareRegisterRemark]");
    softwareContactRemark = configFile.getString("[SoftwareContactRemark]");
    softwareExpireDate    = configFile.getInt("[SoftwareExpireDate]", -1);

    cloudServerIndex    = configFile.getInt("[CloudServerIndex]");
    cloudServerAddress    = configFile.getString("[CloudServerAddress]");
    cloudEncrypted      = configFile.getString("[CloudEncrypted]");
    effectiveTime       = configFile.getInt("[EffectiveTime]", 3600);

    autoMoveCenter      = configFile.getInt("[AutoMoveCenter]");

    // the pole length is only read from files newer than the product's default version
    if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_MERIDIAN) {
      if (projectVersion.compareTo("V1.2.7") > 0) {
        extendPoleLength  = configFile.getDouble("[ExtendPoleLength]");
      }
    }
    else if (AppUtils.getAppProduct().isExtendPole125Since128()) {
      if (projectVersion.compareTo("V1.2.8") > 0) {
        extendPoleLength = configFile.getDouble("[ExtendPoleLength]");
      }
    }
    else {
      if (projectVersion.compareTo("V1.2.0") > 0) {
        extendPoleLength  = configFile.getDouble("[ExtendPoleLength]");
      }
    }

    displayNorthFirst = configFile.getBoolean("[DisplayNorthFirst]");
    displaySurveyPoint = configFile.getBoolean("[DisplaySurveyPoint]", true);
    // Defaults to the survey-point flag just read, so files without this key keep the two flags in
    // step.
    displayTpsSurveyPoint = configFile.getBoolean("[DisplayTpsSurveyPoint]", displaySurveyPoint);
    displayInputPoint = configFile.getBoolean("[DisplayInputPoint]", true);
    displayCalculatePoint = configFile.getBoolean("[DisplayCalculatePoint]", true);
    displayMapName = configFile.getBoolean("[DisplayMapName]");
    displayMapCode = configFile.getBoolean("[DisplayMapCode]");
    displayMapHeight = configFile.getBoolean("[DisplayMapHeight]");
    cadDrawingSupportMapPoint = configFile.getBoolean("[CadDrawingSupportMapPoint]", true);
    selectMultiplePrompt = configFile.getBoolean("[SelectMultiplePrompt]", true);
    // The default matches the field initializer: on for one product only.
    cancelAutoCenter = configFile.getBoolean("[CancelAutoCenter]", (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_ART_GEO) ? true : false);
    labelNameColor = configFile.getInt("[LabelNameColor]");
    labelCodeColor = configFile.getInt("[LabelCodeColor]");
    labelHeightColor = configFile.getInt("[LabelHeightColor]");
    
    pointColor = configFile.getInt("[PointColor]", Color.BLUE);
    promptTextColor = configFile.getInt("[PromptTextColor]", Color.RED);
    pointStyle = configFile.getInt("[PointStyle]");
    pointSymbolSize = configFile.getDouble("[PointSymbolSize]");
    pointTextHeight = configFile.getDouble("[PointTextHeight]");

    coordinateSensorMode = SensorMode.fromValue(configFile.getInt("[CoordinateSensorMode]"));

    // A missing key gives -1, the same marker the percent fields use for no saved position. These
    // values are assigned directly and never pass through the range-checking setters.
    laserFace1OffsetX = (float) configFile.getDouble("[LaserFace1OffsetX]", -1.0);
    laserFace1OffsetY = (float) configFile.getDouble("[LaserFace1OffsetY]", -1.0);
    laserFace2OffsetX = (float) configFile.getDouble("[LaserFace2OffsetX]", -1.0);
    laserFace2OffsetY = (float) configFile.getDouble("[LaserFace2OffsetY]", -1.0);
    shortcutPercentX = (float) configFile.getDouble("[ShortcutPercentX]", -1.0);
    shortcutPercentY = (float) configFile.getDouble("[ShortcutPercentY]", -1.0);

    surveyRecordPercentX = (float) configFile.getDouble("[SurveyRecordPercentX]", -1.0);
    surveyRecordPercentY = (float) configFile.getDouble("[SurveyRecordPercentY]", -1.0);

    textSurveyRecordPercentX = (float) configFile.getDouble("[TextSurveyRecordPercentX]", -1.0);
    textSurveyRecordPercentY = (float) configFile.getDouble("[TextSurveyRecordPercentY]", -1.0);

    controlSurveyRecordPercentX = (float) configFile.getDouble("[ControlSurveyRecordPercentX]", -1.0);
    controlSurveyRecordPercentY = (float) configFile.getDouble("[ControlSurveyRecordPercentY]", -1.0);

    cameraSurveyRecordPercentX = (float) configFile.getDouble("[CameraSurveyRecordPercentX]", -1.0);
    cameraSurveyRecordPercentY = (float) configFile.getDouble("[CameraSurveyRecordPercentY]", -1.0);

    aimAngle = configFile.getDouble("[AimAngle]", 0.0);
    cameraAutoValue = configFile.getInt("[CameraAutoValue]", 0);
    laserAutoValue = configFile.getInt("[LaserAutoValue]", 0);
    customKeyboardEnabled = configFile.getBoolean("[CustomKeyboard]", false);
    radioFrequencyList = configFile.getString("[RadioFrequencyList]");
    displayScale = configFile.getDouble("[DisplayScale]", 1.0);

    return true;
  }

  /**
   * Always true; no condition is checked.
   */
  public boolean isAvailable() {
    return true;
  }

  /**
   * Sets product-dependent defaults for a subset of fields. Fields such as language, textEncoding,
   * the colours and the percent positions are not touched here and keep their current values.
   * loadConfig calls this before reading the file.
   */
  public void resetConfig() {
    gpsFrequency = 1000;
    insFrequency = 5;

    enableUgypsophila      = true;
    enableLocationServer   = 0;
    coordinateSystemIndex  = -1;
    exportShareApp       = true;
    defaultFrequencyString = "";
    comNmea0183String = "";

    networkMapType       = NetworkMapType.NETWORK_MAP_TYPE_NULL;
    enableGoogleMap      = true;
    // 1 is also the value getOrientationScreen returns for every setting other than 0 and 10.
    orientationScreen   = 1;
    coordinateSensorMode  = SensorMode.MODE_SENSOR_NULL;
    mapCorrectParameter.reset();

    if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_ART_GEO) {
      menuType          = MenuType.MENU_TYPE_LIST;      
    }
    else {
      menuType          = MenuType.MENU_TYPE_GRID;
    }

    if (AppUtils.getAppProduct().isEllipsoidDefault()) {
      arithmeticType = 1; //默认为椭球面
    }
    else {
      arithmeticType = 0; //默认为平面计算
    }

    fullScreen      = false;
    speedUnit         = SpeedUnit.UNIT_TYPE_M_S;
    distanceDecimal       = 3;
    angleDecimal        = 4;
    tpsAngleDecimal     = 1;
    latLonDecimal        = 4;
    tpsSearchRange = 5.0;
    gridLineEnabled = false;
    gridLineInterval  = 0.0;
    gridBaseEntityPoint  = null;
    gridLineDirection   = 0.0;
    gridReferenceEntityPoint  = null;

    // Pole length defaults to 0.125 for products flagged by either extend-pole check, 0.13 for the
    // product tested next, and 0.12 otherwise. loadConfig keeps these when the file's version is
    // at or below the product's threshold.
    if (AppUtils.getAppProduct().isExtendPole125() || AppUtils.getAppProduct().isExtendPole125Since128()) {
      extendPoleLength = 0.125;
    }
    else {
      if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_MERIDIAN) {
        extendPoleLength = 0.13;
      }
      else {
        extendPoleLength = 0.12;
      }
    }

    // TPS-only setups force full screen and the TPS device type. Otherwise deviceType is not reset
    // here and keeps its previous value.
    if (CommandSupport.isTpsOnly()) {
      fullScreen      = true;
      deviceType  = DeviceType.TYPE_TPS;
    }
    AppUtils.setTpsMode(getDeviceType() == DeviceType.TYPE_TPS);

  }

  private static SystemConfig instance = null;
  
  /**
   * Checked by setTextEncoding and isCustomTextEncoding, and exposed only as a copy through
   * getEncodingNames.
   */
  private String[] encodingNames = { "GB18030", "UNICODE", "EUC_KR", "UTF-8", "BIG5" };

  private boolean ignoreAllVersion = false;
  private String  ignoreVeVersion = "";

  private String serverSoftwareVersion = "";
  private String softwareAppUrl = "";
  private String softwareRegisterKeyId = "";
  private String softwareRegisterRemark = "";
  private String softwareContactRemark = "";
  private int    softwareExpireDate = -1;
  private boolean disableCadStakeout = false;

  /**
   * Non-negative selects a preset server and hides cloudServerAddress; negative selects the custom
   * address.
   */
  private int  cloudServerIndex = 0;
  private String  cloudServerAddress = "";
  private String  cloudEncrypted = "";
  private int  effectiveTime = 3600;
  private boolean exportShareApp = false;
  private int gpsFrequency = 1000;
  private int insFrequency = 5;
  private String defaultFrequencyString = "";
  private String comNmea0183String = "";
  private boolean enableUgypsophila = true;
  private int coordinateSystemIndex = -1;
  /**
   * Protected, unlike the other fields. Callers read it through getDeviceType, which overrides it
   * by product capability.
   */
  protected DeviceType deviceType = DeviceType.TYPE_GNSS;
  private NetworkMapType networkMapType = NetworkMapType.NETWORK_MAP_TYPE_NULL;
  private boolean enableGoogleMap = true;

  private MapCorrectParameter mapCorrectParameter = new MapCorrectParameter();

  private boolean fullScreen      = false;
  /**
   * Only 0 and 10 are returned as stored; see getOrientationScreen.
   */
  private int orientationScreen = 1;

  private SpeedUnit speedUnit = SpeedUnit.UNIT_TYPE_M_S;

  private int distanceDecimal = 3;
  private int angleDecimal    = 4;
  private int tpsAngleDecimal = 1;
  private int latLonDecimal = 4;
  private double tpsSearchRange = 5.0;

  private boolean gridLineEnabled = false;
  private double gridLineInterval   = 0;
  private GeoCenter gridBaseEntityPoint = null;
  private double gridLineDirection  = 0.0;
  private GeoCenter gridReferenceEntityPoint  = null;

  private LanguageType language = LanguageType.LANGUAGE_TYPE_AUTO;
  private MenuType menuType = MenuType.MENU_TYPE_GRID;
  private int backgroundColor = Color.WHITE;
  private int mxCadBackgroundColor = Color.BLACK;

  private MileageType mileageType = MileageType.TYPE_FORMAT_DEFAULT;

  private String textEncoding = "ANSI";
  private String mqttParamConfig = "";
  private int arithmeticType = 0;

  private boolean baseChangeUhfPrompt = true;
  private boolean baseChangeNetworkPrompt = false;
  private boolean autoSaveBaseCoordinate = false;
  private int enableLocationServer = 0;

  private SurveyMode distanceSurveyMode = SurveyMode.MODE_SURVEY_DISTANCE_PRECISION;
  private HorizontalAngleMode horizontalDisplayAngleMode = HorizontalAngleMode.TYPE_RIGHT;
  private VerticalAngleMode verticalDisplayAngleMode = VerticalAngleMode.TYPE_VERTICAL;
  private boolean verticalCorrection = false;
  private boolean laserCrossSurvey = true;

  private boolean autoMarkPointInfo = false;
  private String markPointInfoConfig = "";
  private VerticalAngleMode verticalAngleMode = VerticalAngleMode.TYPE_VERTICAL;
  private boolean tpsSwapSides = false; // 仪器是否换向
  private boolean tpsSwitchCamera = false;
  
  private int autoSurveyAzimuthInterval = 1000;
  private int tpsLaserLevel = 2;
  private int tpsPlummetLevel = 2;

  /**
   * 0 is off. setAutoMoveCenter refuses 2 in lite mode and simple editions.
   */
  private int autoMoveCenter = 1;
  private double extendPoleLength = 0.12;

  private boolean checkSoftwareUpdate = true;
  private boolean checkAdvertMsg = true;

  private boolean displayNorthFirst = true;
  // Display
  private boolean displaySurveyPoint = true;
  private boolean displayTpsSurveyPoint = true;
  private boolean displayInputPoint = true;
  private boolean displayCalculatePoint = true;
  private boolean displayMapName = true;
  private boolean displayMapCode = true;
  private boolean displayMapHeight = false;
  // cad drawing
  private boolean cadDrawingSupportMapPoint = true;  // enable display map points on cad map
  private boolean selectMultiplePrompt = true;
  private boolean cancelAutoCenter = (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_ART_GEO) ? true : false;
  // Label
  private int labelNameColor;
  /**
   * No initializer, so these are 0 until loadConfig reads them. This class has no setters for the
   * label colours, so only the file changes them.
   */
  private int labelCodeColor;
  private int labelHeightColor;

  // Point
  private int pointColor = Color.BLUE;
  private int promptTextColor = Color.RED;
  private int pointStyle = 0;
  private double pointSymbolSize = 0;
  private double pointTextHeight = 0;

  private SensorMode coordinateSensorMode = SensorMode.MODE_SENSOR_NULL;

  /**
   * Not saved or loaded and has no setter in this class, so getLineSpacing always returns this
   * initializer value.
   */
  private double lineSpacing  = 0.3;

  private float laserFace1OffsetX = 0.0f;
  private float laserFace1OffsetY = 0.0f;
  private float laserFace2OffsetX = 0.0f;
  private float laserFace2OffsetY = 0.0f;
  /**
   * -1 marks an unset position; the matching setters accept only values strictly between 0 and 1.
   */
  private float shortcutPercentX = -1.0f;
  private float shortcutPercentY = -1.0f;
  private float surveyRecordPercentX = -1.0f;
  private float surveyRecordPercentY = -1.0f;
  private float textSurveyRecordPercentX = -1.0f;
  private float textSurveyRecordPercentY = -1.0f;
  private float controlSurveyRecordPercentX = -1.0f;
  private float controlSurveyRecordPercentY = -1.0f;
  private float cameraSurveyRecordPercentX = -1.0f;
  private float cameraSurveyRecordPercentY = -1.0f;

  /**
   * Shared by loadConfig and saveConfig, which both rebuild the same ConfigSystem.ini path before
   * using it.
   */
  private IniFile configFile = new IniFile();

  private double aimAngle = 0.0;
  private int cameraAutoValue = 0;
  private int laserAutoValue = 0;
  private boolean customKeyboardEnabled = false;
  private String radioFrequencyList = "";
  private double displayScale = 1.0;
}
