/*
 * The products built from this code: the standard survey app and the editions made for customers
 * and partners. AppUtils.getAppProduct names the configured one (string resource
 * base_app_product); the predicates below say which menus and features it carries. The standard
 * survey app, APP_ID_SURVEY, is the full multi-language product with GNSS and total station.
 */
package com.melvilor.base;

import java.util.EnumSet;

public enum AppProduct {
    APP_ID_SURVEY("Survey"),
    APP_ID_SURVEY_CLOUD_MAP("Survey_CloudMap"),
    APP_ID_SURVEY_SOUTH_CH("Survey_SouthCh"),
    APP_ID_LOCATION_SERVER("LocationServer"),
    APP_ID_SURVEY_K_PAD("Survey_KPad"),
    APP_ID_SURVEY_PING_GIS("Survey_PingGis"),
    APP_ID_SURVEY_MERIDIAN("Survey_Meridian"),
    APP_ID_SURVEY_JALREZA("Survey_Jalreza"),
    APP_ID_SURVEY_JALREZA_HUASI("Survey_JalrezaHuasi"),
    APP_ID_SURVEY_JALREZA_GONGTU("Survey_JalrezaGongtu"),
    APP_ID_SURVEY_ART_GEO("Survey_ArtGeo"),
    APP_ID_FACTORY_CALIBRATION("FactoryCalibration"),
    APP_ID_SURVEY_ZX_KPL_SURVEY("Survey_ZxKpl"),
    APP_ID_SURVEY_TX_INPAD("Survey_TxInpad"),
    APP_ID_SURVEY_TERSUS("Survey_Tersus"),
    APP_ID_SURVEY_TERSUS_BEIDOU("Survey_TersusBeidou"),
    APP_ID_SURVEY_GEOMATOS("Survey_Geomatos"),
    APP_ID_SURVEY_FOR_GEO("Survey_ForGeo"),
    APP_ID_SURVEY_CUSTOMIZE("Survey_Customize"),
    APP_ID_SURVEY_CUSTOMIZE_A("Survey_CustomizeA"),
    APP_ID_SURVEY_CUSTOMIZE_B("Survey_CustomizeB"),
    APP_ID_SURVEY_CARTOCAD("Survey_CartoCad"),
    APP_ID_PILING_SUNNAV("Piling_Sunnav"),
    APP_ID_SURVEY_SINGULAR_PAD("Survey_SingularPad"),
    APP_ID_SURVEY_QXWZ("Survey_Qxwz"),
    APP_ID_SURVEY_GEO_POSITION("Survey_GeoPosition"),
    APP_ID_SURVEY_ALPHA_SURPRO_RU("Survey_AlphaSurproRu"),
    APP_ID_MINI_SURVEY_JIEBO("MiniSurvey_Jiebo");

    /** Editions for the Chinese market (Chinese menus, SIM and CORS services, mu areas). */
    private static final EnumSet<AppProduct> CHINESE = EnumSet.of(APP_ID_SURVEY_CLOUD_MAP, APP_ID_SURVEY_SOUTH_CH,
            APP_ID_LOCATION_SERVER, APP_ID_SURVEY_K_PAD, APP_ID_SURVEY_PING_GIS, APP_ID_SURVEY_JALREZA,
            APP_ID_SURVEY_JALREZA_HUASI, APP_ID_SURVEY_JALREZA_GONGTU, APP_ID_FACTORY_CALIBRATION,
            APP_ID_SURVEY_ZX_KPL_SURVEY, APP_ID_SURVEY_TX_INPAD, APP_ID_SURVEY_TERSUS_BEIDOU, APP_ID_SURVEY_QXWZ,
            APP_ID_MINI_SURVEY_JIEBO);
    /** Products whose home screen is one flat list instead of the four sections. */
    private static final EnumSet<AppProduct> SINGLE_MENU = EnumSet.of(APP_ID_SURVEY_SOUTH_CH, APP_ID_SURVEY_K_PAD,
            APP_ID_SURVEY_TX_INPAD, APP_ID_SURVEY_ZX_KPL_SURVEY, APP_ID_MINI_SURVEY_JIEBO);
    /** Pad products with a fixed, compact screen layout. */
    private static final EnumSet<AppProduct> PAD = EnumSet.of(APP_ID_SURVEY_K_PAD, APP_ID_SURVEY_TX_INPAD,
            APP_ID_SURVEY_SINGULAR_PAD);
    private static final EnumSet<AppProduct> SIMPLE = EnumSet.of(APP_ID_SURVEY_PING_GIS, APP_ID_MINI_SURVEY_JIEBO);
    private static final EnumSet<AppProduct> CUSTOMIZE = EnumSet.of(APP_ID_SURVEY_CUSTOMIZE, APP_ID_SURVEY_CUSTOMIZE_A,
            APP_ID_SURVEY_CUSTOMIZE_B);
    /** Products that are no survey app: a position server, a factory tool. */
    private static final EnumSet<AppProduct> NO_SURVEY = EnumSet.of(APP_ID_LOCATION_SERVER, APP_ID_FACTORY_CALIBRATION);

    private final String tag;

    AppProduct(String tag) {
        this.tag = tag;
    }

    /** The constant of that name; an unknown name gives the standard survey app. */
    public static AppProduct fromName(String name) {
        for (AppProduct item : values()) {
            if (item.name().equals(name)) {
                return item;
            }
        }
        return APP_ID_SURVEY;
    }

    /** The tag the product sends to its servers, for example "Android_Survey_Tersus". */
    public String getAndroidTag() {
        return "Android_" + tag;
    }

    public boolean isChineseEdition() {
        return CHINESE.contains(this);
    }

    public boolean isOverseasProduct() {
        return !isChineseEdition();
    }

    public boolean isMultiLanguage() {
        return isOverseasProduct();
    }

    public boolean isSingleMenuMode() {
        return SINGLE_MENU.contains(this);
    }

    public boolean isCompactProduct() {
        return this == APP_ID_SURVEY_K_PAD || this == APP_ID_SURVEY_TX_INPAD;
    }

    public boolean isFixedLayoutEdition() {
        return PAD.contains(this);
    }

    public boolean isPilingProduct() {
        return this == APP_ID_PILING_SUNNAV;
    }

    public boolean isCadEdition() {
        return this == APP_ID_SURVEY_CARTOCAD;
    }

    public boolean isSimpleEdition() {
        return SIMPLE.contains(this);
    }

    public boolean isSimpleInterface() {
        return isSimpleEdition();
    }

    public boolean isLiteEdition() {
        return this == APP_ID_MINI_SURVEY_JIEBO;
    }

    public boolean isExtendedEdition() {
        return this == APP_ID_SURVEY_JALREZA || this == APP_ID_SURVEY_JALREZA_HUASI || this == APP_ID_SURVEY_JALREZA_GONGTU;
    }

    public boolean isCustomize() {
        return CUSTOMIZE.contains(this);
    }

    public boolean isAboutHidden() {
        return isCustomize();
    }

    /** The full survey product: the four menu sections and every survey function. */
    public boolean isStandardMode() {
        return !isSingleMenuMode() && !isPilingProduct() && !NO_SURVEY.contains(this);
    }

    public boolean hasMainFeatures() {
        return isStandardMode() && !isSimpleEdition();
    }

    /** Road design and stakeout, CAD stakeout and the other design-based functions. */
    public boolean hasFeature() {
        return hasMainFeatures();
    }

    public boolean hasSurveyMode() {
        return hasMainFeatures() || isCadEdition();
    }

    public boolean supportsGnss() {
        return this != APP_ID_SURVEY_CARTOCAD;
    }

    /** Products that also drive a total station. */
    public boolean supportsTps() {
        return !NO_SURVEY.contains(this) && !isSingleMenuMode() && !isPilingProduct();
    }

    public boolean supportsRtk() {
        return supportsGnss() && this != APP_ID_FACTORY_CALIBRATION;
    }

    public boolean hasLaserRanging() {
        return supportsGnss() && !NO_SURVEY.contains(this);
    }

    public boolean isLaserSurveyProduct() {
        return hasLaserRanging() && !isSimpleEdition();
    }

    public boolean hasCameraSurvey() {
        return hasMainFeatures();
    }

    public boolean hasAbLine() {
        return isPilingProduct() || hasMainFeatures();
    }

    /** SIM card top-up and data services, offered in China. */
    public boolean hasSimService() {
        return isChineseEdition() && !NO_SURVEY.contains(this);
    }

    /** A CORS account of the vendor's own network is logged in from the menu. */
    public boolean isCorsLoginProduct() {
        return this == APP_ID_SURVEY_QXWZ || this == APP_ID_SURVEY_CLOUD_MAP;
    }

    /** The function registration screen (paid functions unlocked by a key) is offered. */
    public boolean hasFunctionRegister() {
        return !NO_SURVEY.contains(this);
    }

    public boolean isOffsetPointEnabled() {
        return hasMainFeatures();
    }

    /** Offset points need a licence that only the registration screen grants; none is built in. */
    public boolean isOffsetPointLicensed() {
        return false;
    }

    public boolean supportsGridLineSetting() {
        return hasMainFeatures();
    }

    public boolean supportsJobXml() {
        return isOverseasProduct();
    }

    /** Export formats of other survey vendors. */
    public boolean supportsVendorFormats() {
        return !isCustomize();
    }

    public boolean useImportV2() {
        return true;
    }

    public boolean useArTargetIcon() {
        return this == APP_ID_SURVEY_FOR_GEO;
    }

    public boolean useArTargetV2Icon() {
        return this == APP_ID_SURVEY_ART_GEO;
    }

    public boolean isExportShareAppDefault() {
        return isChineseEdition();
    }

    public boolean isExportDeviceInfo() {
        return true;
    }

    public boolean isExportCoordSystemParam() {
        return true;
    }

    public boolean isDeviceInfoVisible() {
        return !isCustomize();
    }

    /** New projects start on the ellipsoid (no projection) instead of a national grid. */
    public boolean isEllipsoidDefault() {
        return isOverseasProduct();
    }

    /** The pole extension defaults to 1.25 m (only files saved since V1.2.8 keep another). */
    public boolean isExtendPole125() {
        return this == APP_ID_SURVEY_TERSUS || this == APP_ID_SURVEY_TERSUS_BEIDOU;
    }

    public boolean isExtendPole125Since128() {
        return isExtendPole125();
    }

    public boolean isKeepRepeatNameAllowed() {
        return !isSimpleEdition();
    }

    public boolean isPanelHidden() {
        return isFixedLayoutEdition();
    }

    public boolean isToolbarHidden() {
        return isFixedLayoutEdition();
    }

    public boolean isNetworkReconnect() {
        return true;
    }

    public boolean isVerticalCorrectionSupported() {
        return hasMainFeatures();
    }

    public boolean isCadAvailable() {
        return hasMainFeatures() || isCadEdition();
    }

    public boolean isCustomMapDisabled() {
        return isSimpleEdition();
    }

    /** Customer builds may not load other map servers. */
    public boolean isCustomMapRestricted() {
        return isCustomize();
    }

    public boolean isLayerSelectEnabled() {
        return !isSimpleEdition();
    }

    public boolean isPointSelectOnlyMode() {
        return isSimpleEdition();
    }
}
