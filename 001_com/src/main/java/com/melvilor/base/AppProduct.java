/*
 * The products built from this code: the standard survey app and the editions made for customers
 * and partners. AppUtils.getAppProduct names the configured one; the predicates below say which
 * menus and features it carries.
 */
package com.melvilor.base;

public enum AppProduct {
    APP_ID_SURVEY,
    APP_ID_SURVEY_CLOUD_MAP,
    APP_ID_SURVEY_SOUTH_CH,
    APP_ID_LOCATION_SERVER,
    APP_ID_SURVEY_K_PAD,
    APP_ID_SURVEY_PING_GIS,
    APP_ID_SURVEY_MERIDIAN,
    APP_ID_SURVEY_JALREZA,
    APP_ID_SURVEY_JALREZA_HUASI,
    APP_ID_SURVEY_JALREZA_GONGTU,
    APP_ID_SURVEY_ART_GEO,
    APP_ID_FACTORY_CALIBRATION,
    APP_ID_SURVEY_ZX_KPL_SURVEY,
    APP_ID_SURVEY_TX_INPAD,
    APP_ID_SURVEY_TERSUS,
    APP_ID_SURVEY_TERSUS_BEIDOU,
    APP_ID_SURVEY_GEOMATOS,
    APP_ID_SURVEY_FOR_GEO,
    APP_ID_SURVEY_CUSTOMIZE,
    APP_ID_SURVEY_CUSTOMIZE_A,
    APP_ID_SURVEY_CUSTOMIZE_B,
    APP_ID_SURVEY_CARTOCAD,
    APP_ID_PILING_SUNNAV,
    APP_ID_SURVEY_SINGULAR_PAD,
    APP_ID_SURVEY_QXWZ,
    APP_ID_SURVEY_GEO_POSITION,
    APP_ID_SURVEY_ALPHA_SURPRO_RU,
    APP_ID_MINI_SURVEY_JIEBO;

    /** The constant of that name; an unknown name gives the standard survey app. */
    public static AppProduct fromName(String name) {
        for (AppProduct item : values()) {
            if (item.name().equals(name)) {
                return item;
            }
        }
        return APP_ID_SURVEY;
    }

    /** Every product drives a GNSS receiver. */
    public boolean supportsGnss() {
        return true;
    }

    /** Products that also drive a total station. */
    public boolean supportsTps() {
        return this != APP_ID_LOCATION_SERVER && this != APP_ID_SURVEY_SOUTH_CH && this != APP_ID_MINI_SURVEY_JIEBO
                && this != APP_ID_PILING_SUNNAV;
    }
}
