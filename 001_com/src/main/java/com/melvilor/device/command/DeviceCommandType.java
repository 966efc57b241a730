/*
 * Assigns each supported device protocol a numeric command code and maps it to the parsing mode
 * used for its incoming data. Constants declared without a number take the previous code plus one,
 * because every constructor runs in declaration order and reads or resets a shared counter. Codes
 * fall into three bands: GNSS receivers from 0, NMEA-style receivers from 416, and total stations
 * from 512. isTps depends on that band order. getParseMode picks the parser with a switch and
 * falls back to NMEA.
 */
package com.melvilor.device.command;

import com.melvilor.nmeaparse.GnssParseMode;

/**
 * 设备命令类型
 * <pre>
 * 命令值从 TYPE_COMMAND_TPS_ASCII 开始为全站仪(TPS)设备
 * </pre>
 */
public enum DeviceCommandType 
{
    // 本地模式
    TYPE_COMMAND_LOCAL(-2),

    // 未定义类型
    TYPE_COMMAND_UNKNOWN(-1),

    /**
     * The explicit 0 resets the counter, so the following constants get 1, 2 and so on, up to 46
     * for TYPE_COMMAND_PIGO.
     */
    TYPE_COMMAND_GEO(0),

    TYPE_COMMAND_GEO_M5,

    TYPE_COMMAND_SOUTH_SIC,

    TYPE_COMMAND_SOUTH_SIC_II,

    TYPE_COMMAND_SOUTH_SIC_INS,

    TYPE_COMMAND_SOUTH_HEX,

    TYPE_COMMAND_FOIF,

    TYPE_COMMAND_KQGEO_M8,

    TYPE_COMMAND_KQGEO_M8Pro,

    TYPE_COMMAND_KQGEO_M8mini,

    TYPE_COMMAND_SOKKIA,

    TYPE_COMMAND_TRIMBLE,

    TYPE_COMMAND_PENTAX,

    TYPE_COMMAND_HUACE,

    TYPE_COMMAND_ZHD_V30,

    TYPE_COMMAND_ZHD_V60,

    TYPE_COMMAND_ZHD_A16_IRTK5,

    TYPE_COMMAND_ZHD_A8,

    TYPE_COMMAND_ZHD_V90,

    TYPE_COMMAND_ZHD_V100,

    TYPE_COMMAND_ZHD_TS3,

    TYPE_COMMAND_ZX,

    TYPE_COMMAND_ALLYNAV,

    TYPE_COMMAND_ALLYNAV_V2,

    TYPE_COMMAND_ALLYNAV_R10,

    TYPE_COMMAND_COMNAV,

    TYPE_COMMAND_GOOD_SURVEY,

    TYPE_COMMAND_GOOD_SURVEY_K6,

    TYPE_COMMAND_TERSUS,

    TYPE_COMMAND_TX,

    TYPE_COMMAND_NORTH,

    TYPE_COMMAND_ICEGPS,

    TYPE_COMMAND_ICEGPS_NEW,

    TYPE_COMMAND_QXWZ,

    TYPE_COMMAND_SOUTH_SDK,

    TYPE_COMMAND_SINGULAR,

    TYPE_COMMAND_SUNNAV_T200,

    TYPE_COMMAND_HI_TARGET_V200,

    TYPE_COMMAND_DO_DAO,

    TYPE_COMMAND_ALPHA,

    TYPE_COMMAND_SINGULAR_T8PRO,

    TYPE_COMMAND_SINGULAR_P2,

    TYPE_COMMAND_ZKZT,

    TYPE_COMMAND_FORA,

    TYPE_COMMAND_HI_TARGET_V300,

    TYPE_COMMAND_JMS,

    TYPE_COMMAND_PIGO,

    // 以下为NMEA命令----------------------------

    // 标准NMEA-0183协议
    TYPE_COMMAND_NMEA(416),

    /**
     * Takes 417 because TYPE_COMMAND_NMEA set the counter to 416 + 1; the band runs up to 427 for
     * TYPE_COMMAND_UNICORE.
     */
    TYPE_COMMAND_NMEA_GSV_5HZ,

    TYPE_COMMAND_NMEA_UBLOX,

    TYPE_COMMAND_NMEA_GIM_MINI,

    TYPE_COMMAND_NMEA_FMI,

    TYPE_COMMAND_NMEA_IM19,

    TYPE_COMMAND_NMEA_FGS,

    TYPE_COMMAND_NMEA_GZG,

    TYPE_COMMAND_EMLID_REACH_RS3,

    TYPE_COMMAND_NMEA_ZHD,

    TYPE_COMMAND_LOCAL_UNICORE,

    TYPE_COMMAND_UNICORE,

    // 以下为全站仪(TPS)设备-----------------
    TYPE_COMMAND_TPS_ASCII(512),

    /**
     * Takes 513, continuing from TYPE_COMMAND_TPS_ASCII(512); the last constant,
     * TYPE_COMMAND_TPS_CUSTOM, ends at 533.
     */
    TYPE_COMMAND_TPS_SOUTH,

    TYPE_COMMAND_TPS_TS1000,

    TYPE_COMMAND_TPS_F310,

    TYPE_COMMAND_TPS_FOIF,

    TYPE_COMMAND_TPS_FOIF_PAD,

    TYPE_COMMAND_TPS_FOIF_PAD_AUTO,

    TYPE_COMMAND_TPS_ALPHA,

    TYPE_COMMAND_TPS_TRIMBLE,

    TYPE_COMMAND_TPS_SOKKIA,

    TYPE_COMMAND_TPS_KTS440,

    TYPE_COMMAND_TPS_LEICA,

    TYPE_COMMAND_TPS_FOIF_630,

    TYPE_COMMAND_TPS_FOIF_650,

    TYPE_COMMAND_TPS_SOUTH_NS10,

    TYPE_COMMAND_TPS_SANDING,

    TYPE_COMMAND_TPS_GEOMAX,

    TYPE_COMMAND_TPS_ALPHA_PAD,

    TYPE_COMMAND_TPS_ZOOM,

    TYPE_COMMAND_TPS_RENTALIX,

    TYPE_COMMAND_TPS_RENTALIX_V2,

    TYPE_COMMAND_TPS_CUSTOM;



    /**
     * Holds the counter in a nested class because an enum constructor may not read the enum's own
     * non-constant static fields. The nested class is initialised on first use, during
     * construction of the constants.
     */
    private static class OrdinalCounter
    {
        // 表示下一个值
        private static int nextOrdinal;
    }

    /**
     * Not guaranteed unique: an explicit code below the running counter would repeat earlier
     * values, so each band must keep below the next band's start.
     */
    private final int commandCode;

    DeviceCommandType()
    {
        // Post-increment stores the current counter, then advances it for the next constant.
        commandCode = OrdinalCounter.nextOrdinal++;
    }

    DeviceCommandType(int n)
    {
        commandCode = n;
        // Each later implicit constant continues from here; for example, 416 makes the next
        // constant 417.
        OrdinalCounter.nextOrdinal = n + 1;
    }

    /**
     * True for TYPE_COMMAND_TPS_ASCII and every constant after it, since codes only grow down the
     * declaration list. A non-TPS constant added at the end would wrongly count as TPS.
     */
    public boolean isTps()
    {
        return (this.getCommandCode() >= TYPE_COMMAND_TPS_ASCII.getCommandCode());
    }

    public int getCommandCode()
    {
        return this.commandCode;
    }

    /**
     * 命令类型对应的数据解析方式
     * @return 解析方式，默认为NMEA
     */
    public GnssParseMode getParseMode()
    {
        // Any constant not named in the switch, including the NMEA band's first entry, LOCAL,
        // UNKNOWN and all TPS types, keeps this NMEA default.
        GnssParseMode nRet = GnssParseMode.GNSS_PARSE_ASCII_NMEA;

        switch (this)
        {
            case TYPE_COMMAND_HI_TARGET_V200:
            case TYPE_COMMAND_HI_TARGET_V300:
                nRet = GnssParseMode.GNSS_PARSE_ASCII_HI_TARGET;
                break;
            case TYPE_COMMAND_SOKKIA:
                nRet = GnssParseMode.GNSS_PARSE_ASCII_SOKKIA;
                break;
            case TYPE_COMMAND_KQGEO_M8:
            case TYPE_COMMAND_KQGEO_M8Pro:
            case TYPE_COMMAND_KQGEO_M8mini:
                nRet = GnssParseMode.GNSS_PARSE_ASCII_KQGEO;
                break;
            case TYPE_COMMAND_FOIF:
            case TYPE_COMMAND_TRIMBLE:
            case TYPE_COMMAND_PENTAX:
            case TYPE_COMMAND_ZHD_V100:
            case TYPE_COMMAND_ZHD_A16_IRTK5:
                nRet = GnssParseMode.GNSS_PARSE_BINARY_TRIMBLE;
                break;
            case TYPE_COMMAND_ZHD_V30:
            case TYPE_COMMAND_ZHD_V60:
            case TYPE_COMMAND_ZHD_TS3:
                nRet = GnssParseMode.GNSS_PARSE_BINARY_NOVATEL;
                break;
            case TYPE_COMMAND_ZHD_A8:
            case TYPE_COMMAND_ZHD_V90:
                nRet = GnssParseMode.GNSS_PARSE_ASCII_ZHD;
                break;
            case TYPE_COMMAND_ZX:
                nRet = GnssParseMode.GNSS_PARSE_ASCII_ZX;
                break;
            case TYPE_COMMAND_TX:
                nRet = GnssParseMode.GNSS_PARSE_ASCII_TX;
                break;
            case TYPE_COMMAND_ALLYNAV:
            case TYPE_COMMAND_ALLYNAV_R10:
            case TYPE_COMMAND_ALLYNAV_V2:
                nRet = GnssParseMode.GNSS_PARSE_ASCII_ALLYNAV;
                break;
            case TYPE_COMMAND_PIGO:
            case TYPE_COMMAND_COMNAV:
                nRet = GnssParseMode.GNSS_PARSE_ASCII_COMNAV;
                break;
            case TYPE_COMMAND_GOOD_SURVEY:
            case TYPE_COMMAND_GOOD_SURVEY_K6:
            case TYPE_COMMAND_DO_DAO:
                nRet = GnssParseMode.GNSS_PARSE_ASCII_GOOD_SURVEY;
                break;
            case TYPE_COMMAND_ALPHA:
                nRet = GnssParseMode.GNSS_PARSE_ASCII_UNICORE;
                break;
            case TYPE_COMMAND_TERSUS:
                nRet = GnssParseMode.GNSS_PARSE_ASCII_TERSUS;
                break;
            case TYPE_COMMAND_NORTH:
                nRet = GnssParseMode.GNSS_PARSE_ASCII_NORTH;
                break;
            // Unlike every other case, the result depends on the session's current model type, not
            // only on the constant. The same constant can therefore give different modes on
            // different calls.
            case TYPE_COMMAND_NMEA_GIM_MINI:
            {
                if (SessionManager.getInstance().getModelType() == CommandSupport.TYPE_MODEL_HUASI_GIM_MINI_4)
                {
                    nRet = GnssParseMode.GNSS_PARSE_ASCII_UBLOX;
                }
                else
                {
                    nRet = GnssParseMode.GNSS_PARSE_ASCII_FMI;
                }
                break;
            }
            case TYPE_COMMAND_NMEA_FMI:
                nRet = GnssParseMode.GNSS_PARSE_ASCII_FMI;
                break;
            case TYPE_COMMAND_NMEA_IM19:
                nRet = GnssParseMode.GNSS_PARSE_ASCII_FMI;
                break;
            case TYPE_COMMAND_JMS:
                nRet = GnssParseMode.GNSS_PARSE_ASCII_JMS;
                break;
            case TYPE_COMMAND_ICEGPS:
            case TYPE_COMMAND_ICEGPS_NEW:
                nRet = GnssParseMode.GNSS_PARSE_ASCII_ICEGPS;
                break;
            case TYPE_COMMAND_SINGULAR:
            case TYPE_COMMAND_SINGULAR_P2:
                nRet = GnssParseMode.GNSS_PARSE_ASCII_SINGULAR;
                break;
            case TYPE_COMMAND_SINGULAR_T8PRO:
            case TYPE_COMMAND_ZKZT:
            case TYPE_COMMAND_LOCAL_UNICORE:
                nRet = GnssParseMode.GNSS_PARSE_ASCII_PPP;
                break;
            case TYPE_COMMAND_NMEA_GSV_5HZ:
                nRet = GnssParseMode.GNSS_PARSE_ASCII_5HZ;
                break;
            case TYPE_COMMAND_EMLID_REACH_RS3:
                nRet = GnssParseMode.GNSS_PARSE_ASCII_EMILID;
                break;
            default:
                break;
        }


        return nRet;
    }

    /** Receivers with an inertial unit measure tilt on the pole, so INS mode wants the pole mount. */
    public boolean isPoleMountRequired()
    {
        return TYPE_COMMAND_SOUTH_SIC_INS == this;
    }

    public boolean isHiTargetV2()
    {
        return (TYPE_COMMAND_HI_TARGET_V200 == this) || (TYPE_COMMAND_HI_TARGET_V300 == this);
    }

    /**
     * Groups the pad-style total stations and includes TYPE_COMMAND_TPS_CUSTOM.
     * TYPE_COMMAND_TPS_FOIF and the other TPS types return false.
     */
    public boolean isTpsPad()
    {
        return (TYPE_COMMAND_TPS_ALPHA_PAD == this) ||
                (TYPE_COMMAND_TPS_CUSTOM == this) ||
                (TYPE_COMMAND_TPS_FOIF_PAD == this) ||
                (TYPE_COMMAND_TPS_FOIF_PAD_AUTO == this);
    }

    /** The pad dialects report the instrument's tilt (TpsPadParser), which the e-bubble screen shows. */
    public boolean hasEBubble()
    {
        return isTpsPad();
    }
}
