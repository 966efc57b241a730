/*
 * The model of the connected receiver, as the connection reports it (CommandSender.getDeviceModel):
 * the home screen's device menu is chosen by it, and a few parse modes depend on it. The statics
 * answer what the running build supports.
 */
package com.melvilor.device.command;

import android.content.pm.PackageManager;

import com.melvilor.base.AppProduct;
import com.melvilor.base.AppUtils;
import com.melvilor.device.tps.command.TpsDataSource;

public enum CommandSupport {
    TYPE_MODEL_NULL,
    TYPE_MODEL_TX_RTK,
    TYPE_MODEL_TX_RTK_1,
    TYPE_MODEL_TX_RTK_2,
    TYPE_MODEL_ZX_RTK,
    TYPE_MODEL_ZX_RTK_1,
    TYPE_MODEL_GEO_RTK,
    TYPE_MODEL_GEO_RTK_1,
    TYPE_MODEL_GEO_RTK_2,
    TYPE_MODEL_GEO_RTK_FOIF,
    TYPE_MODEL_GEO_RTK_SR3,
    TYPE_MODEL_GEO_RTK_U1,
    TYPE_MODEL_GEO_RTK_S321,
    TYPE_MODEL_GEO_M1G2,
    TYPE_MODEL_NMEA_PIGO,
    TYPE_MODEL_HOWAY_P78P,
    TYPE_MODEL_HOWAY_T38P,
    TYPE_MODEL_GPS_TB8_F9P,
    TYPE_MODEL_PDA_LOVD,
    TYPE_MODEL_PDA_YAO_YOU,
    TYPE_MODEL_SUNNAV_T200,
    TYPE_MODEL_SINGULAR_T8PRO,
    TYPE_MODEL_SINGULAR_T6,
    TYPE_MODEL_UNISTRING_UG905,
    TYPE_MODEL_LOCAL_GPS,
    TYPE_MODEL_PAD_UNIONE,
    TYPE_MODEL_SOUTH_PAD,
    TYPE_MODEL_PENTAX_RTK_G5,
    TYPE_MODEL_FOIF_RTK_A30,
    TYPE_MODEL_KQGEO_RTK_M8,
    TYPE_MODEL_KQGEO_RTK_M8_PRO,
    TYPE_MODEL_KQGEO_RTK_M8_MINI,
    TYPE_MODEL_TRIMBLE_RTK_R2,
    TYPE_MODEL_ZHD_RTK_TS3,
    TYPE_MODEL_ZHD_RTK_V100,
    TYPE_MODEL_ZHD_RTK_V90_A12,
    TYPE_MODEL_ZHD_RTK_V60,
    TYPE_MODEL_ZHD_RTK_V30_A10,
    TYPE_MODEL_ZHD_RTK_IRTK5_A16,
    TYPE_MODEL_ZHD_RTK_V8_A8,
    TYPE_MODEL_SOKKIA_RTK_GCX2_3,
    TYPE_MODEL_SOKKIA_RTK_HIPERVR,
    TYPE_MODEL_FGS_LITE,
    TYPE_MODEL_HUACE_RTK,
    TYPE_MODEL_NMEA_ZHD,
    TYPE_MODEL_JIEBO_MINI_8,
    TYPE_MODEL_HUASI_GDM,
    TYPE_MODEL_HUASI_GIM_MINI,
    TYPE_MODEL_HUASI_GIM_MINI_4,
    TYPE_MODEL_PDA_TF6762,
    TYPE_MODEL_EMLID_REACH_RS_M,
    TYPE_MODEL_EMLID_REACH_PDA,
    TYPE_MODEL_EMLID_REACH_RS3,
    TYPE_MODEL_EMLID_REACH_RX,
    TYPE_MODEL_EMLID_REACH_RS2,
    TYPE_MODEL_EMLID_FORA_FIX2,
    TYPE_MODEL_GZG_GNSS_1JP,
    TYPE_MODEL_GZG_GNSS_1J,
    TYPE_MODEL_GZG_GNSS_1P,
    TYPE_MODEL_GZG_GNSS_1,
    TYPE_MODEL_NMEA0183,
    TYPE_MODEL_YPP980,
    TYPE_MODEL_SINGULAR_RTK_X1,
    TYPE_MODEL_SINGULAR_RTK_Z1,
    TYPE_MODEL_SINGULAR_RTK_O1,
    TYPE_MODEL_SINGULAR_RTK_SV100,
    TYPE_MODEL_SINGULAR_RTK_E1,
    TYPE_MODEL_SINGULAR_RTK_P2,
    TYPE_MODEL_SOUTH_RTK_SIC_INS,
    TYPE_MODEL_SOUTH_RTK_SIC_II,
    TYPE_MODEL_SOUTH_RTK_SIC,
    TYPE_MODEL_SOUTH_RTK_HEX,
    TYPE_MODEL_SINGULAR_T8PRO_V2,
    TYPE_MODEL_NORTH_RTK,
    TYPE_MODEL_TERSUS_RTK,
    TYPE_MODEL_ALPHA_RTK,
    TYPE_MODEL_ALPHA_RTK_1,
    TYPE_MODEL_QXWZ_SDK,
    TYPE_MODEL_ICEGPS_RTK,
    TYPE_MODEL_ICEGPS_NEW_RTK,
    TYPE_MODEL_JMS_RTK,
    TYPE_MODEL_FORA_RTK,
    TYPE_MODEL_ZKZT_RTK,
    TYPE_MODEL_NMEA_FMI,
    TYPE_MODEL_NMEA_IM19,
    TYPE_MODEL_COMNAV_RTK,
    TYPE_MODEL_ALLYNAV_RTK_R10,
    TYPE_MODEL_ALLYNAV_RTK,
    TYPE_MODEL_ALLYNAV_RTK_V2,
    TYPE_MODEL_DA_DAO_RTK,
    TYPE_MODEL_GOOD_SURVEY_RTK,
    TYPE_MODEL_GOOD_SURVEY_RTK_2,
    TYPE_MODEL_GOOD_SURVEY_RTK_K6,
    TYPE_MODEL_HI_TARGET_RTK_V200,
    TYPE_MODEL_HI_TARGET_RTK_V300,
    TYPE_MODEL_ZHD_RTK_V200,
    // Total stations, one per command dialect.
    TYPE_MODEL_TPS_ASCII,
    TYPE_MODEL_TPS_F310,
    TYPE_MODEL_TPS_ALPHA,
    TYPE_MODEL_TPS_ALPHA_PAD,
    TYPE_MODEL_TPS_CUSTOM;

    /** The command dialect a total-station model speaks; a receiver model gets the plain ASCII one. */
    public DeviceCommandType getProviderKey() {
        switch (this) {
            case TYPE_MODEL_TPS_F310:
                return DeviceCommandType.TYPE_COMMAND_TPS_F310;
            case TYPE_MODEL_TPS_ALPHA:
                return DeviceCommandType.TYPE_COMMAND_TPS_ALPHA;
            case TYPE_MODEL_TPS_ALPHA_PAD:
                return DeviceCommandType.TYPE_COMMAND_TPS_ALPHA_PAD;
            case TYPE_MODEL_TPS_CUSTOM:
                return DeviceCommandType.TYPE_COMMAND_TPS_CUSTOM;
            default:
                return DeviceCommandType.TYPE_COMMAND_TPS_ASCII;
        }
    }

    /** Products that drive a total station and no GNSS receiver. */
    public static boolean isTpsOnly() {
        AppProduct product = AppUtils.getAppProduct();
        return product.supportsTps() && !product.supportsGnss();
    }

    /** The factory build (the factory calibration product) offers the instruments' factory settings. */
    public static boolean isFactoryMode() {
        return AppUtils.getAppProduct() == AppProduct.APP_ID_FACTORY_CALIBRATION;
    }

    /** Setups whose screen orientation the settings force (SystemConfig.getOrientationScreen). */
    public static boolean isOrientationFixed() {
        return isTpsOnly() || AppUtils.getAppProduct().isCadEdition();
    }

    /**
     * The camera image turns with the telescope, so the TPS camera screen rotates it by the vertical
     * angle: the custom total station, whose camera and laser unit (LaserManager) sit on the telescope.
     */
    public static boolean isAutoRotateSupported() {
        return TpsDataSource.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TPS_CUSTOM;
    }

    /** Screens held in one orientation (isOrientationFixed) spread a two-part prompt over two text columns. */
    public static boolean isSplitPrompt() {
        return isOrientationFixed();
    }

    /** The phone has a barometer, whose pressure the total station's atmosphere settings can take. */
    public static boolean isBarometerSupported() {
        return AppUtils.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_BAROMETER);
    }
}
