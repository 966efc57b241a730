/*
 * Turns the text of one decoded DEV reply into typed parts. fillData copies the ack, content,
 * command id and message from the engine's CmdResult, splits the content on commas, then fills one
 * part chosen by the protocol key. Plain number replies set an int. Positional replies (info,
 * battery, validity, antenna) are read by index after a length check. JSON replies go through a
 * shared Gson after any wrapping quotes are cut off. Short content calls contentLengthError and
 * bad numbers or JSON call formatError, leaving the part unset or partly filled. Refilling the
 * same Device keeps parts set by earlier replies.
 */
package com.qx.wz.magic.receiver.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qx.wz.magic.receiver.Commad;
import com.qx.wz.magic.receiver.Protocol;
import com.qx.wz.xutils.StringUtil;

import java.io.OutputStream;
import java.util.List;

/**
 * Replies to the DEV.* commands and the receiver's DEV.STATUS events. fillData reads one reply into the matching part; a part stays null
 * and an int stays Integer.MAX_VALUE when the reply didn't carry it.
 */
public class Device extends CmdResult {

    /**
     * One Gson shared by every Device and by Ota.Update.toString, used both to read replies and to
     * write update offers.
     */
    private static final Gson GSON = new Gson();

    /**
     * Integer.MAX_VALUE is the same marker that Commad.checkParameter rejects, so these ints read
     * as not given until a reply sets them.
     */
    private int status = Integer.MAX_VALUE;
    private int workMode = Integer.MAX_VALUE;
    private int regReport = Integer.MAX_VALUE;
    private DevInfo devInfo;
    private Antenna antenna;
    private Register register;
    private RegValid regValid;
    private Battery battery;
    private Feature feature;
    private ActiveStatus activeStatus;
    private DeviceCap deviceCap;
    private Ota ota;
    private SelfTest selfTest;
    /**
     * Set only by an RSP QX_DEV_STATUS report. A normal status reply sets status instead, so one
     * fill sets one of the two, not both.
     */
    private Event event;
    private Transparent transparent;
    private DownloadBean downloadBean;

    public void fillData(Protocol protocol, CmdResult cmdResult) {
        if (cmdResult == null) {
            return;
        }
        String content = cmdResult.getContent();
        // The header fields are copied before the blank check, so a reply with empty content still
        // exposes its ack and message.
        setAck(cmdResult.getAck());
        setContent(content);
        setCmdId(cmdResult.getCmdId());
        setMessage(cmdResult.getMessage());
        // Blank content leaves every part as it was.
        if (StringUtil.isBlank(content)) {
            return;
        }
        // A limit of -1 keeps trailing empty fields, so "a,b," gives three entries and the length
        // checks below count all of them.
        String[] f = content.split(",", -1);
        try {
            switch (protocol) {
                case QX_DEV_STATUS:
                    // Any ack other than RSP is treated as a status reply, and its first field is
                    // parsed as the numeric status.
                    if ("RSP".equals(getAck())) {
                        // pushed by the receiver: an event code (6002...) and its text
                        Event.Status eventStatus = new Event.Status();
                        eventStatus.setCode(f[0].trim());
                        // The info is everything after the first comma, so commas inside the text
                        // survive. For example, "6003,taken,over" gives code "6003" and info
                        // "taken,over". The code is trimmed and the info is not.
                        eventStatus.setInfo(f.length > 1 ? content.substring(content.indexOf(',') + 1) : "");
                        event = new Event();
                        event.setStatus(eventStatus);
                    } else {
                        status = Integer.parseInt(f[0].trim());
                    }
                    break;
                case QX_DEV_WORKMODE:
                    workMode = Integer.parseInt(f[0].trim());
                    break;
                case QX_DEV_REGREPORT:
                    regReport = Integer.parseInt(f[0].trim());
                    break;
                case QX_DEV_INFO:
                    // Eleven positional fields, from serial number to model. Fields beyond the
                    // eleventh are ignored, and the values keep any spaces because they aren't
                    // trimmed.
                    if (f.length < 11) {
                        contentLengthError();
                        break;
                    }
                    devInfo = new DevInfo();
                    devInfo.serialNumber = f[0];
                    devInfo.partNumber = f[1];
                    devInfo.hardwareVersion = f[2];
                    devInfo.firmwareVersion = f[3];
                    devInfo.osVersion = f[4];
                    devInfo.protocolVersion = f[5];
                    devInfo.gnssVersion = f[6];
                    devInfo.imuVersion = f[7];
                    devInfo.radioVersion = f[8];
                    devInfo.rfVersion = f[9];
                    devInfo.model = f[10];
                    break;
                case QX_DEV_ANTENNA:
                    // Antenna.parse returns null when the field count is neither 3 nor a multiple
                    // of 4, and that is reported as a length error. A non-numeric field throws
                    // instead and ends in formatError.
                    antenna = Antenna.parse(f);
                    if (antenna == null) {
                        contentLengthError();
                    }
                    break;
                case QX_DEV_BATTERY:
                    // The Battery is stored before parsing, so if a number fails midway the object
                    // stays attached, with the fields from the failing one onward left at 0.
                    if (f.length < 7) {
                        contentLengthError();
                        break;
                    }
                    battery = new Battery();
                    battery.ABatteryLevel = Integer.parseInt(f[0].trim());
                    battery.ABatteryHealth = Integer.parseInt(f[1].trim());
                    battery.ABatteryChargeStatus = Integer.parseInt(f[2].trim());
                    battery.BBatteryLevel = Integer.parseInt(f[3].trim());
                    battery.BBatteryHealth = Integer.parseInt(f[4].trim());
                    battery.BBatteryChargeStatus = Integer.parseInt(f[5].trim());
                    battery.availableTime = Integer.parseInt(f[6].trim());
                    break;
                case QX_DEV_REGVALID:
                    if (f.length < 5) {
                        contentLengthError();
                        break;
                    }
                    // As with the battery, regValid is stored first. A bad number leaves it partly
                    // filled, and any unreached int field stays at Integer.MAX_VALUE.
                    regValid = new RegValid();
                    regValid.valid = Integer.parseInt(f[0].trim());
                    // Times are "yyyyMMddHHmmss" in UTC. An unreadable time becomes 0 instead of
                    // failing the whole reply.
                    regValid.limittime = Commad.getUtcTimeFromStr(f[1]);
                    regValid.authtype = Integer.parseInt(f[2].trim());
                    regValid.esim_limittime = Commad.getUtcTimeFromStr(f[3]);
                    regValid.esim_state = Integer.parseInt(f[4].trim());
                    // The optional JSON tail runs from the first '{' to the last '}'. The comma
                    // split also cut through it, but only f[0] to f[4] are read by position.
                    // Without a brace pair, reginfo stays null.
                    int json = content.indexOf('{');
                    int jsonEnd = content.lastIndexOf('}');
                    if (json >= 0 && jsonEnd > json) {
                        regValid.reginfo = GSON.fromJson(content.substring(json, jsonEnd + 1), RegValid.Reginfo.class);
                    }
                    break;
                case QX_DEV_FEATURE:
                    // unquote trims the text to the outermost braces. Text without a brace pair
                    // reaches Gson unchanged, and a syntax error ends in formatError.
                    feature = GSON.fromJson(unquote(content), Feature.class);
                    break;
                case QX_DEV_ACTIVE_STATUS:
                    activeStatus = GSON.fromJson(unquote(content), ActiveStatus.class);
                    break;
                case QX_DEV_CAP:
                    // Capability and register replies are kept as raw text with nothing parsed.
                    deviceCap = new DeviceCap();
                    deviceCap.info = content;
                    break;
                case QX_DEV_REGISTER:
                    register = new Register();
                    register.info = content;
                    break;
                case QX_DEV_SELFTEST:
                    selfTest = new SelfTest();
                    selfTest.result = GSON.fromJson(unquote(content), SelfTest.Result.class);
                    break;
                case QX_DEV_OTA_FIRMWARE:
                    // Both OTA keys replace the whole ota part, so an update reply discards
                    // firmware read earlier, and a firmware reply discards an earlier update.
                    ota = new Ota();
                    ota.firmware = GSON.fromJson(unquote(content), Ota.Firmware.class);
                    break;
                case QX_DEV_OTA_UPDATE:
                    ota = new Ota();
                    ota.update = GSON.fromJson(unquote(content), Ota.Update.class);
                    break;
                case QX_DEV_TRANSPARENT:
                    transparent = new Transparent();
                    transparent.setData(content);
                    break;
                // Keys with no case here, such as QX_DEV_REBOOT or keys from other families, leave
                // every part untouched; only the header fields change.
                default:
                    break;
            }
        } catch (NumberFormatException | JsonSyntaxException e) {
            // Reached from a NumberFormatException thrown by any parseInt, or from Gson's
            // JsonSyntaxException. Assignments made before the failing field are kept.
            formatError();
        }
    }

    /** JSON replies may come wrapped in quotes: "{...}". */
    private static String unquote(String content) {
        // For example, content that is a JSON object wrapped in quotes comes back as the object
        // alone. Text with no '{' before a '}' is returned as it was.
        int start = content.indexOf('{');
        int end = content.lastIndexOf('}');
        return start >= 0 && end > start ? content.substring(start, end + 1) : content;
    }

    /**
     * Integer.MAX_VALUE until a QX_DEV_STATUS reply with a non-RSP ack sets it.
     */
    public int getStatus() {
        return status;
    }

    public int getWorkMode() {
        return workMode;
    }

    public int getRegReport() {
        return regReport;
    }

    public DevInfo getDevInfo() {
        return devInfo;
    }

    public Antenna getAntenna() {
        return antenna;
    }

    public Register getRegister() {
        return register;
    }

    public RegValid getRegValid() {
        return regValid;
    }

    public Battery getBattery() {
        return battery;
    }

    public Feature getFeature() {
        return feature;
    }

    public ActiveStatus getActiveStatus() {
        return activeStatus;
    }

    public DeviceCap getDeviceCap() {
        return deviceCap;
    }

    public Ota getOta() {
        return ota;
    }

    public SelfTest getSelfTest() {
        return selfTest;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public Transparent getTransparent() {
        return transparent;
    }

    public DownloadBean getDownloadBean() {
        return downloadBean;
    }

    @Override
    public String toString() {
        // Lists only some of the parts. An unset int prints as 2147483647.
        return "Device{status=" + status + ", workMode=" + workMode + ", devInfo=" + devInfo + ", antenna=" + antenna
                + ", battery=" + battery + ", regValid=" + regValid + ", event=" + event + '}';
    }

    /** A file the receiver sends in parts, written to the stream once one is set. */
    public static class DownloadBean {
        private OutputStream outStream;

        public OutputStream getOutStream() {
            return outStream;
        }

        public void setOutStream(OutputStream outStream) {
            this.outStream = outStream;
        }
    }

    /**
     * The eleven fields of a DEV.INFO reply in wire order, stored as untrimmed strings.
     */
    public static class DevInfo {
        private String serialNumber;
        private String partNumber;
        private String hardwareVersion;
        private String firmwareVersion;
        private String osVersion;
        private String protocolVersion;
        private String gnssVersion;
        private String imuVersion;
        private String radioVersion;
        private String rfVersion;
        private String model;

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getPartNumber() {
            return partNumber;
        }

        public String getHardwareVersion() {
            return hardwareVersion;
        }

        public String getFirmwareVersion() {
            return firmwareVersion;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public String getProtocolVersion() {
            return protocolVersion;
        }

        public String getGnssVersion() {
            return gnssVersion;
        }

        public String getImuVersion() {
            return imuVersion;
        }

        public String getRadioVersion() {
            return radioVersion;
        }

        public String getRfVersion() {
            return rfVersion;
        }

        public String getModel() {
            return model;
        }

        @Override
        public String toString() {
            // Prints three of the eleven fields.
            return "DevInfo{serialNumber=" + serialNumber + ", model=" + model + ", firmwareVersion=" + firmwareVersion + '}';
        }
    }

    /**
     * Antenna height in millimetres for one station mode. On the wire a setting is "mode,height,type,ext";
     * a GET reply holds one such group per mode (1 rover, 2 base, 3 static), or "height,type,ext" alone.
     */
    public static class Antenna {
        /**
         * 1, 2 or 3 from the reply, or 0 for the three-field form that carries no mode.
         */
        private int mode;
        private int height;
        private int type;
        private int ext;
        /**
         * The three per-mode children are set only on the object that parse returns, each holding
         * the group whose mode matched. A child is null when no group had that mode.
         */
        private Antenna base;
        private Antenna rover;
        private Antenna staticX;

        public Antenna() {
        }

        public Antenna(int mode, int height, int type, int ext) {
            this.mode = mode;
            this.height = height;
            this.type = type;
            this.ext = ext;
        }

        /**
         * Trace: "1,1500,0,0,2,1800,0,0" has eight fields, so two groups. The first group (mode 1)
         * also seeds the top-level values. rover then gets the mode-1 group and base the mode-2
         * group, while staticX stays null.
         */
        static Antenna parse(String[] f) {
            if (f.length == 3) {
                return new Antenna(0, Integer.parseInt(f[0].trim()), Integer.parseInt(f[1].trim()), Integer.parseInt(f[2].trim()));
            }
            // A count that isn't a multiple of four, such as 5 or 7, returns null, and fillData
            // reports it as a length error.
            if (f.length == 0 || f.length % 4 != 0) {
                return null;
            }
            Antenna all = null;
            for (int i = 0; i < f.length; i += 4) {
                Antenna one = new Antenna(Integer.parseInt(f[i].trim()), Integer.parseInt(f[i + 1].trim()),
                        Integer.parseInt(f[i + 2].trim()), Integer.parseInt(f[i + 3].trim()));
                // The top-level values copy the first group whatever its mode, so getMode and
                // getHeight describe the first group listed, which need not be the rover.
                if (all == null) {
                    all = new Antenna(one.mode, one.height, one.type, one.ext);
                }
                // A group whose mode is outside 1 to 3 is kept only if it comes first, through the
                // copy above. A later group with a repeated mode overwrites the earlier one.
                if (one.mode == 1) {
                    all.rover = one;
                } else if (one.mode == 2) {
                    all.base = one;
                } else if (one.mode == 3) {
                    all.staticX = one;
                }
            }
            return all;
        }

        public int getMode() {
            return mode;
        }

        public int getHeight() {
            return height;
        }

        public int getType() {
            return type;
        }

        public int getExt() {
            return ext;
        }

        public Antenna getBase() {
            return base;
        }

        public Antenna getRover() {
            return rover;
        }

        public Antenna getStaticX() {
            return staticX;
        }

        @Override
        public String toString() {
            // Prints this group's four values only, without rover, base or staticX, so a parsed
            // GET result prints its first group.
            return mode + "," + height + "," + type + "," + ext;
        }
    }

    /** Registration settings; the wire form is the reply text as the receiver gave it. */
    public static class Register {
        private String info;

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        @Override
        public String toString() {
            return info;
        }
    }

    /**
     * The positional part of a DEV.REGVALID reply plus its optional JSON. The ints start at the
     * Integer.MAX_VALUE unset marker, while the times start at 0, the same value an unreadable
     * time parses to.
     */
    public static class RegValid {
        private int valid = Integer.MAX_VALUE;
        private long limittime;
        private int authtype = Integer.MAX_VALUE;
        private long esim_limittime;
        private int esim_state = Integer.MAX_VALUE;
        private Reginfo reginfo;

        public int getValid() {
            return valid;
        }

        public long getLimittime() {
            return limittime;
        }

        public int getAuthtype() {
            return authtype;
        }

        public long getEsim_limittime() {
            return esim_limittime;
        }

        public int getEsim_state() {
            return esim_state;
        }

        public Reginfo getReginfo() {
            return reginfo;
        }

        @Override
        public String toString() {
            return "RegValid{valid=" + valid + ", limittime=" + limittime + ", authtype=" + authtype
                    + ", esim_limittime=" + esim_limittime + ", esim_state=" + esim_state + '}';
        }

        /** The JSON part of the reply: what each station mode may use. */
        public static class Reginfo {
            /**
             * Field names match the JSON keys Gson maps by name, so renaming a field breaks that
             * mapping.
             */
            private BaseStationBean base_station;
            private RoverStationBean rover_station;
            private StaticStationBean static_station;

            public BaseStationBean getBase_station() {
                return base_station;
            }

            public RoverStationBean getRover_station() {
                return rover_station;
            }

            public StaticStationBean getStatic_station() {
                return static_station;
            }

            public static class BaseStationBean {
                private String disable_time;
                private boolean network_module;
                private boolean radio;

                public String getDisable_time() {
                    return disable_time;
                }

                public boolean isNetwork_module() {
                    return network_module;
                }

                public boolean isRadio() {
                    return radio;
                }
            }

            public static class RoverStationBean {
                private String disable_time;
                private boolean network_module;
                private boolean radio;
                private String imu;
                private int pos_freq;
                private String ntrip;
                private boolean qx_ntrip;
                private boolean p_ntrip;
                private boolean cm_ntrip;
                private boolean se_ntrip;
                private boolean other_ntrip;

                public String getDisable_time() {
                    return disable_time;
                }

                public boolean isNetwork_module() {
                    return network_module;
                }

                public boolean isRadio() {
                    return radio;
                }

                public String getImu() {
                    return imu;
                }

                public int getPos_freq() {
                    return pos_freq;
                }

                public String getNtrip() {
                    return ntrip;
                }

                public boolean isQx_ntrip() {
                    return qx_ntrip;
                }

                public boolean isP_ntrip() {
                    return p_ntrip;
                }

                public boolean isCm_ntrip() {
                    return cm_ntrip;
                }

                public boolean isSe_ntrip() {
                    return se_ntrip;
                }

                public boolean isOther_ntrip() {
                    return other_ntrip;
                }
            }

            public static class StaticStationBean {
                private String disable_time;
                private int gnss_freq;

                public String getDisable_time() {
                    return disable_time;
                }

                public int getGnss_freq() {
                    return gnss_freq;
                }
            }
        }
    }

    /**
     * Level, health and charge status for packs A and B, then the available time, read in that
     * order from the seven DEV.BATTERY fields.
     */
    public static class Battery {
        private int ABatteryLevel;
        private int ABatteryHealth;
        private int ABatteryChargeStatus;
        private int BBatteryLevel;
        private int BBatteryHealth;
        private int BBatteryChargeStatus;
        private int availableTime;

        public int getABatteryLevel() {
            return ABatteryLevel;
        }

        public int getABatteryHealth() {
            return ABatteryHealth;
        }

        public int getABatteryChargeStatus() {
            return ABatteryChargeStatus;
        }

        public int getBBatteryLevel() {
            return BBatteryLevel;
        }

        public int getBBatteryHealth() {
            return BBatteryHealth;
        }

        public int getBBatteryChargeStatus() {
            return BBatteryChargeStatus;
        }

        public int getAvailableTime() {
            return availableTime;
        }

        @Override
        public String toString() {
            return "Battery{A=" + ABatteryLevel + ", B=" + BBatteryLevel + ", availableTime=" + availableTime + '}';
        }
    }

    /** The receiver's capabilities: the DEV.FEATURE JSON. */
    public static class Feature {
        /**
         * NMEA, IMU and RADIO are spelled to match the JSON keys Gson reads by name. getNmea and
         * getImu expose them under other spellings.
         */
        private String info;
        private String NMEA;
        private String freq;
        private String IMU;
        private RADIOBean RADIO;

        public String getInfo() {
            return info;
        }

        public String getNmea() {
            return NMEA;
        }

        public String getFreq() {
            return freq;
        }

        public String getImu() {
            return IMU;
        }

        public RADIOBean getRADIO() {
            return RADIO;
        }
    }

    /**
     * Filled by Gson from the RADIO object of DEV.FEATURE: a protocol list, and string lists under
     * wirelessbaudrate keyed TRANSEOT, TRIMTALK and TRIMMK3.
     */
    public static class RADIOBean {
        private List<String> protocol;
        private WirelessbaudrateBean wirelessbaudrate;

        public List<String> getProtocol() {
            return protocol;
        }

        public WirelessbaudrateBean getWirelessbaudrate() {
            return wirelessbaudrate;
        }

        public static class WirelessbaudrateBean {
            private List<String> TRANSEOT;
            private List<String> TRIMTALK;
            private List<String> TRIMMK3;

            public List<String> getTRANSEOT() {
                return TRANSEOT;
            }

            public List<String> getTRIMTALK() {
                return TRIMTALK;
            }

            public List<String> getTRIMMK3() {
                return TRIMMK3;
            }
        }
    }

    /**
     * If the JSON has no imu key, Gson leaves the field at its default, so a missing key reads the
     * same as an explicit false.
     */
    public static class ActiveStatus {
        private boolean imu;

        public boolean isImu() {
            return imu;
        }
    }

    /**
     * Holds the DEV.CAP content as received, unparsed.
     */
    public static class DeviceCap {
        private String info;

        public String getInfo() {
            return info;
        }

        @Override
        public String toString() {
            return "DeviceCap{" + info + '}';
        }
    }

    /**
     * A fill sets only one of the two fields: QX_DEV_OTA_FIRMWARE sets firmware and
     * QX_DEV_OTA_UPDATE sets update, each on a new Ota.
     */
    public static class Ota {
        private Firmware firmware;
        private Update update;

        public Firmware getFirmware() {
            return firmware;
        }

        public Update getUpdate() {
            return update;
        }

        public static class Firmware {
            private String productCode;
            private String modelCode;
            private String pn;
            private String sn;
            private String currentVersion;
            private List<UnitListBean> unitList;

            public String getProductCode() {
                return productCode;
            }

            public String getModelCode() {
                return modelCode;
            }

            public String getPn() {
                return pn;
            }

            public String getSn() {
                return sn;
            }

            public String getCurrentVersion() {
                return currentVersion;
            }

            public List<UnitListBean> getUnitList() {
                return unitList;
            }

            public static class UnitListBean {
                private String unitCode;
                private String unitVersion;

                public String getUnitCode() {
                    return unitCode;
                }

                public String getUnitVersion() {
                    return unitVersion;
                }
            }
        }

        /** An update offer; its JSON is the wire form. */
        public static class Update {
            private String code;
            private String msg;
            private List<DataBean> data;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public List<DataBean> getData() {
                return data;
            }

            public void setData(List<DataBean> data) {
                this.data = data;
            }

            @Override
            public String toString() {
                // Written with the shared Gson. Null fields are left out because Gson skips nulls
                // by default, while primitive fields in DataBean always appear.
                return GSON.toJson(this);
            }

            /**
             * Has only setters. Gson fills and serialises the private fields directly, without
             * using them.
             */
            public static class DataBean {
                private String packageId;
                private int type;
                private String version;
                private String versionDesc;
                private String checksum;
                private long size;
                private String url;
                private boolean forceUpdate;
                private String unitCode;

                public void setPackageId(String packageId) {
                    this.packageId = packageId;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public void setVersion(String version) {
                    this.version = version;
                }

                public void setVersionDesc(String versionDesc) {
                    this.versionDesc = versionDesc;
                }

                public void setChecksum(String checksum) {
                    this.checksum = checksum;
                }

                public void setSize(long size) {
                    this.size = size;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public void setForceUpdate(boolean forceUpdate) {
                    this.forceUpdate = forceUpdate;
                }

                public void setUnitCode(String unitCode) {
                    this.unitCode = unitCode;
                }
            }
        }
    }

    public static class SelfTest {
        /**
         * Null until a QX_DEV_SELFTEST reply is parsed into it.
         */
        private Result result;

        public Result getResult() {
            return result;
        }

        /** Asks the receiver to report self-test progress; the wire form is the flag. */
        public static class Notify {
            private int enable;

            public int getEnable() {
                return enable;
            }

            public void setEnable(int enable) {
                this.enable = enable;
            }

            @Override
            public String toString() {
                return String.valueOf(enable);
            }
        }

        /**
         * The nesting mirrors the JSON, with modules each holding their subfuncs. The field names
         * are the keys Gson matches.
         */
        public static class Result {
            private int test_state;
            private List<ModulesBean> modules;

            public int getTest_state() {
                return test_state;
            }

            public List<ModulesBean> getModules() {
                return modules;
            }

            public static class ModulesBean {
                private int id;
                private int mod_state;
                private List<SubfuncsBean> subfuncs;

                public int getId() {
                    return id;
                }

                public int getMod_state() {
                    return mod_state;
                }

                public List<SubfuncsBean> getSubfuncs() {
                    return subfuncs;
                }

                public static class SubfuncsBean {
                    private int id;
                    private int func_state;
                    private int error_code;
                    private int app_action;

                    public int getId() {
                        return id;
                    }

                    public int getFunc_state() {
                        return func_state;
                    }

                    public int getError_code() {
                        return error_code;
                    }

                    public int getApp_action() {
                        return app_action;
                    }
                }
            }
        }
    }

    /** A receiver event, such as 6003: connection taken over by another controller. */
    public static class Event {
        /**
         * Built by fillData only for an RSP QX_DEV_STATUS report. setEvent lets other code attach
         * one as well.
         */
        private Status status;

        public Status getStatus() {
            return status;
        }

        public void setStatus(Status status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "Event{" + status + '}';
        }

        public static class Status {
            private String code;
            private String info;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getInfo() {
                return info;
            }

            public void setInfo(String info) {
                this.info = info;
            }

            @Override
            public String toString() {
                // Prints code and info joined by a colon, such as "6003:taken,over". An event
                // built by fillData has both fields set, though info may be empty.
                return code + ":" + info;
            }
        }
    }

    /** Text passed through the receiver unchanged. */
    public static class Transparent {
        /**
         * Holds the whole reply content, commas included, not a single field of the split.
         */
        private String data;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return data;
        }
    }
}
