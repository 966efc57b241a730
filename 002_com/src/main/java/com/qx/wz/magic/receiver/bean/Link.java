/*
 * Parses the text payload of a device command reply into typed beans held by this result object.
 * fillData first copies the common header fields (ack, content, cmdId, message) from the incoming
 * CmdResult, then switches on the Protocol value. Comma-separated replies are split with limit -1
 * and checked for field count, while JSON replies are mapped with Gson onto the nested classes
 * below. Each branch builds a fresh nested bean and hands it to one setter, so a group field holds
 * only the latest reply for that group, and fields of other groups keep whatever earlier calls
 * stored. Several int fields start at Integer.MAX_VALUE, which stays visible wherever a field was
 * not parsed.
 */
package com.qx.wz.magic.receiver.bean;

import android.util.Log;

import com.qx.wz.bizutils.PLog;
import com.google.gson.Gson;
import com.qx.wz.magic.receiver.Commad;
import com.qx.wz.magic.receiver.Protocol;
import com.qx.wz.xutils.CollectionUtil;
import com.qx.wz.xutils.NumberUtils;
import com.qx.wz.xutils.ObjectUtil;
import com.qx.wz.xutils.QxCipherUtil;
import com.qx.wz.xutils.StringUtil;
import com.melvelia.key.GetKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclass of CmdResult whose fillData override is the single place that fills the group fields
 * below from a reply's content string.
 */
public class Link extends CmdResult {


    /**
     * Tag passed to PLog by the channel-list, NMEA and auth-hello branches of fillData.
     */
    private static final String TAG = "Link";
    /**
     * Replaced by the NETWORK_STATUS, NETWORK_FINDCM and NETWORK_COORD branches; each builds a new
     * NetWork carrying only its own part, so reading status after a FINDCM reply gives null.
     */
    private NetWork netWork;
    /**
     * Replaced by the RADIO_SETTING, RADIO_CHLIST and RADIO_STATUS branches, each with a new Radio
     * that has only one of setting, chList or status filled.
     */
    private Radio radio;
    /**
     * Replaced by the TYPEC_SETTING branch (setting only) or the TYPEC_NMEA branch (nmeas only).
     */
    private TypeC typeC;
    /**
     * Replaced by the WIFI_STATUS, WIFI_SETTING and LINK_WIFI_AUTH branches, each filling one part
     * of a new Wifi.
     */
    private Wifi wifi;
    /**
     * Replaced only by the QX_LINK_CURRENT branch.
     */
    private Current current;
    /**
     * Set only from the Gson result of the OPTION_SETTING branch.
     */
    private Settings settings;
    /**
     * Set only by the AUTH_HELLO branch, with a Hello that carries a response and no send part.
     */
    private Auth auth;
    /**
     * Set only from the Gson result of the TYPEC_NMEA_CAP branch.
     */
    private NmeaCap nmeaCap;



    public Auth getAuth() {
        return auth;
    }

    public void setAuth(Auth auth) {
        this.auth = auth;
    }

    public TypeC getTypeC() {
        return typeC;
    }

    public void setTypeC(TypeC typeC) {
        this.typeC = typeC;
    }

    public Wifi getWifi() {
        return wifi;
    }

    public void setWifi(Wifi wifi) {
        this.wifi = wifi;
    }

    public Radio getRadio() {
        return radio;
    }

    public void setRadio(Radio radio) {
        this.radio = radio;
    }

    public NetWork getNetWork() {
        return netWork;
    }

    public void setNetWork(NetWork netWork) {
        this.netWork = netWork;
    }

    public Current getCurrent() {
        return current;
    }

    public void setCurrent(Current current) {
        this.current = current;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    /**
     * Fills this object from a reply. A null cmdResult returns with nothing changed. Otherwise the
     * header fields are copied before content is inspected, and blank content stops there.
     * Protocol values not listed in the switch change only the header. Length failures return
     * before any setter runs. Most parse failures still install a bean with defaults, but the JSON
     * branches and the NETWORK_STATUS branch keep the previous value when parsing fails.
     */
    @Override
    public void fillData(Protocol cmdEnum, CmdResult cmdResult) {
        if (cmdResult == null) {
            return;
        }

        String content = cmdResult.getContent();

        // The header copy comes before the blank check so that a caller still sees ack, cmdId and
        // message for replies that carry no payload.
        setAck(cmdResult.getAck());
        setContent(content);
        setCmdId(cmdResult.getCmdId());
        setMessage(cmdResult.getMessage());

        // Blank content has no fields to parse, so no group field is touched and earlier values
        // stay in place.
        if (StringUtil.isBlank(content)) {
            return;
        }
        // Dispatches on the command the reply belongs to; the same content text would be read with
        // different field layouts under different values.
        switch (cmdEnum) {
            case QX_LINK_NETWORK_STATUS:
                // Limit -1 keeps trailing empty fields: "25," splits to ["25", ""] with length 2,
                // passes the count check, and then Integer.valueOf("") throws, so it is reported
                // as a format error instead of a length error.
                String[] strings = content.split(",", -1);
                // Requires exactly two fields, signal value then status, so "25,1,3" is rejected
                // as a length error.
                if (strings == null || strings.length != 2) {
                    contentLengthError();
                    return;
                }
                // A non-numeric field marks a format error and keeps the previous netWork.
                int power_4g;
                int status;
                try {
                    power_4g = Integer.valueOf(strings[0]);
                    status = Integer.valueOf(strings[1]);
                } catch (NumberFormatException e) {
                    formatError();
                    return;
                }
                // For "25,1" this builds Status(25, 1), whose toString gives back "25,1"; Status
                // has no setters, so both values are fixed here.
                NetWork.Status status1 = new NetWork.Status(power_4g, status);
                // A new NetWork drops any FindCM or coordinate stored by an earlier reply; its
                // coord stays Integer.MAX_VALUE.
                NetWork net1 = new NetWork();
                net1.setStatus(status1);
                setNetWork(net1);
                break;

            // Six fields in the order mode, protocol, baud rate, power, channel, auto power; the
            // count must match exactly.
            case QX_LINK_RADIO_SETTING:
                strings = content.split(",", -1);
                if (strings == null || strings.length != 6) {
                    contentLengthError();
                    return;
                }

                // The locals here and in later cases reuse the names of this class's fields, so
                // only the setter calls, not these locals, update the Link.
                Radio radio = new Radio();
                Radio.Setting radioSetting = new Radio.Setting();

                // The setters run in field order, so a bad value at position k leaves earlier
                // Setting fields filled and later ones at 0. setSetting is skipped in that case
                // and the Radio installed below has a null setting with status Integer.MAX_VALUE.
                try {
                    radioSetting.setMode(Integer.valueOf(strings[0]));
                    radioSetting.setProtocol(Integer.valueOf(strings[1]));
                    radioSetting.setBaudRate(Integer.valueOf(strings[2]));
                    radioSetting.setPower(Integer.valueOf(strings[3]));
                    // The channel is kept as text and not parsed, so any string in the fifth
                    // position is accepted.
                    radioSetting.setChannel(strings[4]);
                    radioSetting.setAutoPower(Integer.valueOf(strings[5]));
                    radio.setSetting(radioSetting);
                } catch (Exception e) {
                    formatError();
                }

                // Runs even after a format error, so a malformed setting reply still replaces any
                // earlier radio status or channel list.
                setRadio(radio);
                break;

            // JSON reply describing supported radio protocols and channels, read into ChList.
            case QX_LINK_RADIO_CHLIST:

                // Stays with a null chList if parsing throws, and is still installed below.
                Radio radioChList = new Radio();
                try {
                    PLog.w(TAG, "QX_DEV_FEATURE json: " + content);
                    Gson gsonc = new Gson();
                    ChList channelBeans = gsonc.fromJson(content, ChList.class);
                    PLog.w(TAG, "QX_DEV_FEATURE chList: " + channelBeans.toString());
                    // When the reply supplies only the flat ProtoList and no ProtoList2,
                    // ProtoList2 is derived from it, so readers can use ProtoList2 whichever form
                    // the device sent.
                    if (ObjectUtil.nonNull(channelBeans)
                            && CollectionUtil.isEmpty(channelBeans.getProtoList2())
                            && CollectionUtil.notEmpty(channelBeans.getProtoList())
                            && channelBeans.getProtoList().size() > 0) {

                        channelBeans.setProtoList2(toProtoList2(channelBeans.getProtoList()));
                    }

                    // Any exception in parsing or conversion is swallowed without a format-error
                    // call, leaving radioChList with a null chList.
                    radioChList.setChList(channelBeans);
                } catch (Exception e) {

                }

                // Installed whether or not parsing succeeded, replacing earlier radio setting or
                // status.
                setRadio(radioChList);
                break;

            // Single numeric field for the radio status.
            case QX_LINK_RADIO_STATUS:
                Radio radio1 = new Radio();
                // Non-numeric content leaves status at Integer.MAX_VALUE, and that Radio still
                // replaces the previous one.
                if (StringUtil.isNumeric(content)) {
                    radio1.setStatus(Integer.valueOf(content));
                } else {
                    formatError();
                }
                // Installed on both paths, so a bad status reply clears any stored radio setting
                // or channel list.
                setRadio(radio1);
                break;

            // Single numeric field for the Type-C baud rate.
            case QX_LINK_TYPEC_SETTING:
                TypeC.Setting typeCSetting = new TypeC.Setting();
                TypeC typeC = new TypeC();
                // Only on numeric content is the Setting attached; otherwise the installed TypeC
                // has a null setting.
                if (StringUtil.isNumeric(content)) {
                    typeCSetting.setBuadrate(Integer.valueOf(content));
                    typeC.setSetting(typeCSetting);
                } else {
                    formatError();
                }
                // Installed on both paths, replacing any NMEA settings held from an earlier
                // TYPEC_NMEA reply.
                setTypeC(typeC);
                break;

            // JSON object mapped directly onto TypeC.Nmea.
            case QX_LINK_TYPEC_NMEA:
                try {
                    Gson gson = new Gson();
                    // If Gson throws, or the logging call after it fails, control goes to the
                    // empty catch and typeC keeps its previous value, unlike the numeric Type-C
                    // branch above.
                    TypeC.Nmea nmea = gson.fromJson(content, TypeC.Nmea.class);
                    PLog.w(TAG, "QX_LINK_TYPEC_NMEA nmeas: " + nmea.toString());
                    TypeC nmeas = new TypeC();
                    nmeas.setNmeas(nmea);
                    // Only reached when parsing and logging succeed, so this is the one path here
                    // that changes typeC.
                    setTypeC(nmeas);
                } catch (Exception e) {

                }
                break;

            // Exactly two fields, mode then status.
            case QX_WIFI_STATUS:
                strings = content.split(",", -1);

                // The count check returns before any Wifi is built, so a wrong count keeps the
                // previous wifi.
                if (strings == null || strings.length != 2) {
                    contentLengthError();
                    return;
                }
                Wifi wifi = new Wifi();
                Wifi.Status wifi_status = new Wifi.Status();
                // On "1,x" the mode becomes 1 and the status keeps Integer.MAX_VALUE, and the
                // partly filled Status is still installed.
                try {
                    wifi_status.setMode(Integer.valueOf(strings[0]));
                    wifi_status.setStatus(Integer.valueOf(strings[1]));
                } catch (Exception e) {
                    formatError();
                }
                // The Status is attached even after a format error, so readers have to test for
                // the Integer.MAX_VALUE sentinel.
                wifi.setStatus(wifi_status);
                setWifi(wifi);
                break;

            // At least two fields; only mode and SSID are read, so for "2,Office,extra" the third
            // field is ignored and password, ip and port stay unset.
            case QX_WIFI_SETTING:
                strings = content.split(",", -1);

                // Unlike WIFI_STATUS this is a minimum, not an exact count, which lets extra
                // trailing fields through.
                if (strings == null || strings.length < 2) {
                    contentLengthError();
                    return;
                }

                Wifi wifi_Setting = new Wifi();
                Wifi.Setting wifiSetting = new Wifi.Setting();
                // A non-numeric mode throws before setSsid runs, leaving the SSID null and the
                // mode at Integer.MAX_VALUE.
                try {
                    wifiSetting.setMode(Integer.valueOf(strings[0]));
                    wifiSetting.setSsid(strings[1]);
                } catch (Exception e) {
                    formatError();
                }

                // The Setting is attached whether or not parsing succeeded.
                wifi_Setting.setSetting(wifiSetting);

                setWifi(wifi_Setting);
                break;

            // At least three text fields in the order controller SN, PN and MAC; extra fields are
            // ignored.
            case QX_LINK_WIFI_AUTH:

                strings = content.split(",", -1);

                // Fewer than three fields returns before a Wifi is built, keeping the previous
                // wifi.
                if (strings == null || strings.length < 3) {
                    contentLengthError();
                    return;
                }

                Wifi wifi_Auth = new Wifi();
                Wifi.Auth wifiAuth = new Wifi.Auth();
                // All three values are stored as text without parsing or format checks.
                try {
                    wifiAuth.setControllerSn(strings[0]);
                    wifiAuth.setControllerPn(strings[1]);
                    wifiAuth.setControllerMac(strings[2]);
                } catch (Exception e) {
                    formatError();
                }
                wifi_Auth.setAuth(wifiAuth);
                setWifi(wifi_Auth);
                break;

            // At least three fields: numeric method, random string and receiver serial.
            case QX_LINK_AUTH_HELLO:

                strings = content.split(",", -1);

                // The field count is logged before the length check, so short replies also appear
                // in the log.
                PLog.w(TAG, "QX_LINK_AUTH_HELLO str_ah length: " + strings.length);

                // A short reply returns here and keeps any earlier auth.
                if (strings == null || strings.length < 3) {
                    contentLengthError();
                    return;
                }

                Auth.Hello hello = new Auth.Hello();
                Auth.Hello.Response helloResponse = new Auth.Hello.Response();

                Auth auth = new Auth();
                // A non-numeric method throws first, so randomStr and srxSn stay null in that
                // case.
                try {
                    helloResponse.setMethod(Integer.valueOf(strings[0]));
                    helloResponse.setRandomStr(strings[1]);
                    helloResponse.setSrxSn(strings[2]);
                } catch (Exception e) {
                    formatError();
                }
                // The Hello carries only the parsed response; its send part stays null.
                hello.setResponse(helloResponse);
                auth.setHello(hello);

                setAuth(auth);
                break;

            // JSON object mapped onto Settings, whose "settings" key holds an array of LinkSetting
            // entries.
            case QX_LINK_OPTION_SETTING:
                try {
                    Gson gson = new Gson();
                    // Gson fills fields by their Java names, so the JSON keys must match the
                    // snake_case names in LinkSetting.
                    Settings settings = gson.fromJson(content, Settings.class);
                    setSettings(settings);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // JSON capability description for NMEA output, mapped onto NmeaCap.
            case QX_LINK_TYPEC_NMEA_CAP:
                try {
                    Gson nmeaCap = new Gson();
                    // The raw JSON is written to the Android log under the "NmeaCap" tag before
                    // parsing.
                    Log.d("NmeaCap", content);
                    NmeaCap mNmeaCap = nmeaCap.fromJson(content, NmeaCap.class);
                    // Reached only after a successful parse; on an exception nmeaCap keeps its
                    // previous value and the error is logged under the same tag.
                    setNmeaCap(mNmeaCap);
                } catch (Exception e) {
                    Log.d("NmeaCap", e + "");
                    e.printStackTrace();
                }
                break;

            // Comma reply whose length selects optional groups: four base fields, then state and
            // expiry at 6 or more, LSSR fields at 9 or more, a random string at 10 or more, and
            // OCCR fields at 12 or more.
            case QX_LINK_NETWORK_FINDCM:

                strings = content.split(",", -1);

                // Fewer than four fields returns before anything is built and keeps the previous
                // netWork.
                if (strings == null || strings.length < 4) {
                    contentLengthError();
                    return;
                }
                // The first four positions are fixed: device id, device type, key, then secret,
                // which may be replaced later by its decrypted form.
                String deviceId = strings[0];
                String deviceType = strings[1];
                String key = strings[2];
                String secret = strings[3];

                NetWork.FindCM findCM = new NetWork.FindCM();
                findCM.setDeviceId(deviceId);
                findCM.setDeviceType(deviceType);
                findCM.setKey(key);
                findCM.setSecret(secret);

                // A reply of 5, 7 or 8 fields uses only the groups it fully covers, so with 5
                // fields the value at index 4 is ignored.
                if(strings.length >=6) {


                    findCM.setState(strings[4]);

                    // The expiry is converted through Commad.getUtcTimeFromStr and kept as a long;
                    // a non-numeric value leaves expireTime at 0, while state is already set.
                    if (StringUtil.isNumeric(strings[5])) {
                        findCM.setExpireTime(Commad.getUtcTimeFromStr(strings[5]));
                    } else {
                        formatError();
                    }
                }

                // The LSSR group needs indexes 6 to 8; its two times are stored as strings by
                // appending "" to the converted value.
                if(strings.length >=9) {
                    findCM.setLssrState(strings[6]);

                    // Each time field is checked on its own, so one bad value does not stop the
                    // others from being stored.
                    if (StringUtil.isNumeric(strings[7])) {
                        findCM.setLssrExpireTime(Commad.getUtcTimeFromStr(strings[7]) + "");
                    } else {
                        formatError();
                    }

                    if (StringUtil.isNumeric(strings[8])) {
                        findCM.setLssrKeyExpireTime(Commad.getUtcTimeFromStr(strings[8]) + "");
                    } else {
                        formatError();
                    }

                    // Stays null for 9- and 11-field... replies of exactly 9 fields, and that null
                    // is what the key and IV generators receive below.
                    String randomStr = null;
                    if(strings.length >=10){
                        randomStr = strings[9];
                        findCM.setRandomStr(randomStr);
                    }
                    // The OCCR group needs indexes 10 and 11; a non-numeric expiry here leaves
                    // occrExpireTime null without a format-error call.
                    if(strings.length >=12) {
                        findCM.setOccrState(strings[10]);

                        if (StringUtil.isNumeric(strings[11])) {
                            findCM.setOccrExpireTime(Commad.getUtcTimeFromStr(strings[11]) + "");
                        }
                    }

                    //主要用于解码获取key后的数据
                    if(StringUtil.isNotBlank(deviceId) && StringUtil.isNotBlank(key)) {
                        try {

                            // Runs only for replies of 9 or more fields with a non-blank device id
                            // and key. GetKey builds the IV and the key from the same three
                            // inputs, and QxCipherUtil.decryptStringCBC_SR6 turns field 3 into the
                            // stored secret.
                            GetKey getKey = new GetKey();
                            String iv = getKey.generateIV(key, deviceId, randomStr);
                            String decryptStringCBCSR = QxCipherUtil.decryptStringCBC_SR6(secret,
                                    getKey.generateKey(key, deviceId, randomStr), iv);

                            // Replaces the raw secret only on success; if any step throws, the
                            // secret from index 3 stays in place.
                            findCM.setSecret(decryptStringCBCSR);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A new NetWork carrying only findCM, which replaces any status or coordinate
                // stored earlier.
                NetWork findCMNet = new NetWork();
                findCMNet.setFindCM(findCM);
                setNetWork(findCMNet);
                break;

            // The whole branch runs inside one try, so an unexpected exception keeps the previous
            // netWork.
            case QX_LINK_NETWORK_COORD:
                try{
                    strings = content.split(",", -1);

                    if (strings == null || strings.length <= 0) {
                        return;
                    }
                    // Both objects receive the same coordinate value; net.coord and coord.coord
                    // stay Integer.MAX_VALUE if the first field is invalid.
                    NetWork net = new NetWork();
                    NetWork.Coord coord =new NetWork.Coord();
                    // One field gives only the coordinate value; indexOfLSSR then keeps its
                    // default of 0.
                    if (strings.length == 1) {
                        if (StringUtil.isNumeric(strings[0]) && NumberUtils.isIntValid(strings[0])) {
                            net.setCoord(NumberUtils.toInt(strings[0]));
                            coord.setCoord(NumberUtils.toInt(strings[0]));

                        } else {
                            formatError();
                        }
                    }else if(strings.length >=2) {
                        // Two or more fields give the coordinate and the LSSR index; further
                        // fields are ignored. Each value must pass both isNumeric and isIntValid
                        // before toInt.
                        if (StringUtil.isNumeric(strings[0]) && NumberUtils.isIntValid(strings[0])) {
                            net.setCoord(NumberUtils.toInt(strings[0]));
                            coord.setCoord(NumberUtils.toInt(strings[0]));

                        } else {
                            formatError();
                        }

                        // For "3,x" the coordinate becomes 3, indexOfLSSR stays 0 and a format
                        // error is reported.
                        if (StringUtil.isNumeric(strings[1]) && NumberUtils.isIntValid(strings[1])) {
                            coord.setIndexOfLSSR(NumberUtils.toInt(strings[1]));

                        } else {
                            formatError();
                        }
                    }

                    // The Coord is attached and installed even when validation failed, so readers
                    // test for the sentinels.
                    net.setCoordinate(coord);
                    setNetWork(net);
                }catch (Exception e){
                    e.printStackTrace();
                }


                break;

            // Exactly two numeric fields, mode then channel.
            case QX_LINK_CURRENT:
                strings = content.split(",", -1);

                // A wrong count returns before a Current is built, keeping the previous current.
                if (strings == null || strings.length != 2) {
                    contentLengthError();
                    return;
                }
                Current current = new Current();
                // A bad mode leaves both values at Integer.MAX_VALUE, because the channel setter
                // is skipped when the mode parse throws.
                try {
                    current.setMode(Integer.valueOf(strings[0]));
                    current.setChannel(Integer.valueOf(strings[1]));
                } catch (Exception e) {
                    formatError();
                }
                // Installed even after a format error.
                setCurrent(current);
                break;
        }

    }

    public NmeaCap getNmeaCap() {
        return nmeaCap;
    }

    public void setNmeaCap(NmeaCap nmeaCap) {
        this.nmeaCap = nmeaCap;
    }

    // Converts the flat protocol list into one with a baudrate entry per protocol
    public List<ChList.ProtoListBean2> toProtoList2(List<ChList.ProtoListBean> protoList) {
        // Returns an empty list for null or empty input and never returns null. Each input entry
        // yields one ProtoListBean2 holding exactly one BaudrateListBean.
        List<ChList.ProtoListBean2> protoList2 = new ArrayList<>();
        // Protocol name and id are copied, and the FreqCap and FreqList references are handed on
        // as they are, so both shapes share those objects.
        if (CollectionUtil.notEmpty(protoList)) {
            for (int i = 0; i < protoList.size(); i++) {
                ChList.ProtoListBean protoBean = protoList.get(i);
                ChList.ProtoListBean2 protoBean2 = new ChList.ProtoListBean2();
                protoBean2.setProtoName(protoBean.getProtoName());
                protoBean2.setProtoID(protoBean.getProtoID());
                protoBean2.setBaudrateList(new ArrayList<>());
                ChList.ProtoListBean2.BaudrateListBean baudrateBean = new ChList.ProtoListBean2.BaudrateListBean();
                baudrateBean.setFreqCap(protoBean.getFreqCap());
                baudrateBean.setFreqList(protoBean.getFreqList());
                // Only the first baud rate is kept: a Baudrate of [9600, 19200] gives one entry
                // with 9600, and a missing or empty list leaves the entry's baud rate at 0.
                if (CollectionUtil.notEmpty(protoBean.getBaudrate()) && protoBean.getBaudrate().size() > 0) {
                    baudrateBean.setBaudrate(protoBean.getBaudrate().get(0));
                }
                // The list created above is filled through its getter, so the entry ends up in
                // this protoBean2's BaudrateList.
                protoBean2.getBaudrateList().add(baudrateBean);
                protoList2.add(protoBean2);
            }
        }
        return protoList2;
    }

    /**
     * One Type-C output option from the NMEA capability JSON: a baud rate plus the message types
     * available at it. Gson fills the fields from keys named baudrate and caplist.
     */
    public static class NmeaTypec {
        private int baudrate;
        private ArrayList<NmeaTypec.CapBean> caplist;

        public int getBaudrate() {
            return baudrate;
        }

        public void setBaudrate(int baudrate) {
            this.baudrate = baudrate;
        }

        public ArrayList<NmeaTypec.CapBean> getCaplist() {
            return caplist;
        }

        public void setCaplist(ArrayList<NmeaTypec.CapBean> caplist) {
            this.caplist = caplist;
        }

        @Override
        public String toString() {
            return "NmeaTypec{" +
                    "baudrate=" + baudrate +
                    ", caplist=" + caplist +
                    '}';
        }

        /**
         * One message type with its selectable frequencies. isChecked and selFreq are plain fields
         * that Gson fills if the JSON has matching keys, and callers set them otherwise.
         */
        public static class CapBean {

            private String type;
            private ArrayList<String> freq;
            /**
             * Starts false and is changed only through setChecked.
             */
            private  boolean isChecked ;
            private String selFreq;//已经选中的频率

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public ArrayList<String> getFreq() {
                return freq;
            }

            public void setFreq(ArrayList<String> freq) {
                this.freq = freq;
            }

            public boolean isChecked() {
                return isChecked;
            }

            public void setChecked(boolean checked) {
                isChecked = checked;
            }

            public String getSelFreq() {
                return selFreq;
            }

            public void setSelFreq(String selFreq) {
                this.selFreq = selFreq;
            }

            @Override
            public String toString() {
                return "CapBean{" +
                        "type='" + type + '\'' +
                        ", isChecked=" + isChecked +
                        ", selFreq='" + selFreq + '\'' +
                        ", freq=" + freq +
                        '}';
            }
        }
    }

    /**
     * Gson target for the TYPEC_NMEA_CAP reply. The public field names are the JSON keys, and any
     * key absent from the reply leaves its list or object null.
     */
    public static class NmeaCap {

        public ArrayList<NmeaTypec> nmea_typec;  ///常规RTK输出频率信息
        public  ArrayList<NmeaTypec> nmea_typec_lssr;  ///LSSR输出频率信息
        public NmeaWifi nmea_wifi;  ///常规RTK输出频率信息
        public NmeaWifi nmea_wifi_lssr;  ///LSSRS输出频率信息

        public ArrayList<NmeaTypec> getNmea_typec() {
            return nmea_typec;
        }

        public void setNmea_typec(ArrayList<NmeaTypec> nmea_typec) {
            this.nmea_typec = nmea_typec;
        }

        public NmeaWifi getNmea_wifi() {
            return nmea_wifi;
        }

        public void setNmea_wifi(NmeaWifi nmea_wifi) {
            this.nmea_wifi = nmea_wifi;
        }

        public NmeaWifi getNmea_wifi_lssr() {
            return nmea_wifi_lssr;
        }

        public void setNmea_wifi_lssr(NmeaWifi nmea_wifi_lssr) {
            this.nmea_wifi_lssr = nmea_wifi_lssr;
        }

        public ArrayList<NmeaTypec> getNmea_typec_lssr() {
            return nmea_typec_lssr;
        }

        public void setNmea_typec_lssr(ArrayList<NmeaTypec> nmea_typec_lssr) {
            this.nmea_typec_lssr = nmea_typec_lssr;
        }

        @Override
        public String toString() {
            return "NmeaCap{" +
                    "nmea_typec=" + nmea_typec +
                    ", nmea_wifi=" + nmea_wifi +
                    ", nmea_typec_lssr=" + nmea_typec_lssr +
                    ", nmea_wifi_lssr=" + nmea_wifi_lssr +
                    '}';
        }
    }

    /**
     * Holds either the baud-rate setting or the NMEA output settings, depending on which branch of
     * fillData built it.
     */
    public static class TypeC {

        private Setting setting;
        private Nmea nmeas;

        public Nmea getNmeas() {
            return nmeas;
        }

        public void setNmeas(Nmea nmeas) {
            this.nmeas = nmeas;
        }

        public Setting getSetting() {
            return setting;
        }

        public void setSetting(Setting setting) {
            this.setting = setting;
        }

        @Override
        public String toString() {
            return "TypeC{" +
                    "setting=" + setting +
                    ", nmeas=" + nmeas +
                    '}';
        }

        /**
         * Filled from the numeric TYPEC_SETTING reply.
         */
        public static class Setting {
            private int buadrate;

            public int getBuadrate() {
                return buadrate;
            }

            public void setBuadrate(int buadrate) {
                this.buadrate = buadrate;
            }

            /**
             * Prints only the number, for example "115200", with no label.
             */
            @Override
            public String toString() {
                return buadrate + "";
            }
        }

        /**
         * Gson target for the TYPEC_NMEA reply. Each field name, including the upper-case message
         * names, has to match its JSON key exactly for Gson to fill it.
         */
        public static class Nmea {
            private String type;
            private int internal;
            private String GGA;
            private String GSA;
            private String GSV;
            private String RMC;
            private String VTG;
            private String GLL;
            private String ZDA;
            private String GST;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public int getInternal() {
                return internal;
            }

            public void setInternal(int internal) {
                this.internal = internal;
            }

            public String getGGA() {
                return GGA;
            }

            public void setGGA(String GGA) {
                this.GGA = GGA;
            }

            public String getGSA() {
                return GSA;
            }

            public void setGSA(String GSA) {
                this.GSA = GSA;
            }

            public String getGSV() {
                return GSV;
            }

            public void setGSV(String GSV) {
                this.GSV = GSV;
            }

            public String getRMC() {
                return RMC;
            }

            public void setRMC(String RMC) {
                this.RMC = RMC;
            }

            public String getVTG() {
                return VTG;
            }

            public void setVTG(String VTG) {
                this.VTG = VTG;
            }

            public String getGLL() {
                return GLL;
            }

            public void setGLL(String GLL) {
                this.GLL = GLL;
            }

            public String getZDA() {
                return ZDA;
            }

            public void setZDA(String ZDA) {
                this.ZDA = ZDA;
            }

            public String getGST() {
                return GST;
            }

            public void setGST(String GST) {
                this.GST = GST;
            }

            @Override
            public String toString() {
                return "Nmea{" +
                        "type='" + type + '\'' +
                        ", internal=" + internal +
                        ", GGA='" + GGA + '\'' +
                        ", GSA='" + GSA + '\'' +
                        ", GSV='" + GSV + '\'' +
                        ", RMC='" + RMC + '\'' +
                        ", VTG='" + VTG + '\'' +
                        ", GLL='" + GLL + '\'' +
                        ", ZDA='" + ZDA + '\'' +
                        ", GST='" + GST + '\'' +
                        '}';
            }
        }
    }

    /**
     * Wi-Fi counterpart of NmeaTypec with only a capability list and no baud rate.
     */
    public static class NmeaWifi {
        private ArrayList<CapBean> caplist;


        public ArrayList<CapBean> getCaplist() {
            return caplist;
        }

        public void setCaplist(ArrayList<CapBean> caplist) {
            this.caplist = caplist;
        }

        @Override
        public String toString() {
            return "NmeaTypec{" +
                    ", caplist=" + caplist +
                    '}';
        }

        /**
         * Same fields as NmeaTypec.CapBean but a separate type, so Gson builds Wi-Fi entries and
         * Type-C entries independently.
         */
        public static class CapBean {

            private String type;
            private ArrayList<String> freq;
            private  boolean isChecked ;
            private String selFreq;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public ArrayList<String> getFreq() {
                return freq;
            }

            public void setFreq(ArrayList<String> freq) {
                this.freq = freq;
            }

            public boolean isChecked() {
                return isChecked;
            }

            public void setChecked(boolean checked) {
                isChecked = checked;
            }

            public String getSelFreq() {
                return selFreq;
            }

            public void setSelFreq(String selFreq) {
                this.selFreq = selFreq;
            }

            @Override
            public String toString() {
                return "CapBean{" +
                        "type='" + type + '\'' +
                        ", isChecked=" + isChecked +
                        ", selFreq='" + selFreq + '\'' +
                        ", freq=" + freq +
                        '}';
            }
        }
    }


    /**
     * Each fillData branch fills exactly one of status, auth or setting and leaves the other two
     * null.
     */
    public static class Wifi {
        private Status status;
        private Auth auth;
        private Setting setting;


        public Auth getAuth() {
            return auth;
        }

        public void setAuth(Auth auth) {
            this.auth = auth;
        }

        public Status getStatus() {
            return status;
        }

        public void setStatus(Status status) {
            this.status = status;
        }

        public Setting getSetting() {
            return setting;
        }

        public void setSetting(Setting setting) {
            this.setting = setting;
        }

        /**
         * Filled from the LINK_WIFI_AUTH reply; its toString rebuilds the three fields joined by
         * commas in parse order.
         */
        public static class Auth {

            private String controllerSn;
            private String controllerPn;
            private String controllerMac;

            public String getControllerSn() {
                return controllerSn;
            }

            public void setControllerSn(String controllerSn) {
                this.controllerSn = controllerSn;
            }

            public String getControllerPn() {
                return controllerPn;
            }

            public void setControllerPn(String controllerPn) {
                this.controllerPn = controllerPn;
            }

            public String getControllerMac() {
                return controllerMac;
            }

            public void setControllerMac(String controllerMac) {
                this.controllerMac = controllerMac;
            }

            @Override
            public String toString() {
                return controllerSn + "," + controllerPn + "," + controllerMac;
            }
        }

        /**
         * fillData fills only mode and SSID; password, ip and port are set only through the
         * setters.
         */
        public static class Setting {
            /**
             * Integer.MAX_VALUE marks a mode that was never parsed; port uses the same sentinel.
             */
            private int mode = Integer.MAX_VALUE;
            private String ssid;
            private String password;
            private String ip;
            private int port = Integer.MAX_VALUE;

            public int getMode() {
                return mode;
            }

            public void setMode(int mode) {
                this.mode = mode;
            }

            public String getSsid() {
                return ssid;
            }

            public void setSsid(String ssid) {
                this.ssid = ssid;
            }

            public String getPassword() {
                return password;
            }

            public void setPassword(String password) {
                this.password = password;
            }

            public String getIp() {
                return ip;
            }

            public void setIp(String ip) {
                this.ip = ip;
            }

            public int getPort() {
                return port;
            }

            public void setPort(int port) {
                this.port = port;
            }

            /**
             * Gives only mode and SSID, for example "2,Office", leaving out password, ip and port.
             */
            @Override
            public String toString() {
                return mode + "," + ssid;
            }
        }

        /**
         * Both values default to Integer.MAX_VALUE, which remains when the WIFI_STATUS reply fails
         * to parse.
         */
        public static class Status {
            private int mode = Integer.MAX_VALUE;
            private int status = Integer.MAX_VALUE;

            public int getMode() {
                return mode;
            }

            public void setMode(int mode) {
                this.mode = mode;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            @Override
            public String toString() {
                return "Status{" +
                        "mode=" + mode +
                        ", status=" + status +
                        '}';
            }
        }
    }

    /**
     * Each fillData branch fills one of status, findCM or coordinate; coord is a second copy of
     * the coordinate value, set only by the COORD branch.
     */
    public static class NetWork {
        /**
         * Integer.MAX_VALUE until a valid COORD reply sets it.
         */
        private int coord = Integer.MAX_VALUE;
        private Coord coordinate;
        private Status status;
        private FindCM findCM;


        public Coord getCoordinate() {
            return coordinate;
        }

        public void setCoordinate(Coord coordinate) {
            this.coordinate = coordinate;
        }

        public int getCoord() {
            return coord;
        }

        public void setCoord(int coord) {
            this.coord = coord;
        }

        public FindCM getFindCM() {
            return findCM;
        }

        public void setFindCM(FindCM findCM) {
            this.findCM = findCM;
        }

        public Status getStatus() {
            return status;
        }

        public void setStatus(Status status) {
            this.status = status;
        }



        /**
         * Filled from the NETWORK_FINDCM reply. Fields are set only for the length groups the
         * reply covers, and the rest keep null or 0.
         */
        public static class FindCM {

            public String deviceId;
            public String deviceType;
            public String key;
            public String secret;
            private String encryptFlag;

            public String state;
            /**
             * Kept as a long from Commad.getUtcTimeFromStr, while the LSSR and OCCR expiries below
             * are stored as strings of the same kind of value.
             */
            public long expireTime;
            public FindCM.Audit audit;
            public FindCM.Active active;
            private String lssrState;
            /**
             * Holds the converted value of field 7 as text, or null when the reply has fewer than
             * 9 fields or the field is not numeric.
             */
            private String lssrExpireTime;//时间戳
            private String lssrKeyExpireTime;
            private String RandomStr;
            private String occrState;
            private String occrExpireTime;//时间戳

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public long getExpireTime() {
                return expireTime;
            }

            public void setExpireTime(long expireTime) {
                this.expireTime = expireTime;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getSecret() {
                return secret;
            }

            public void setSecret(String secret) {
                this.secret = secret;
            }

            public Audit getAudit() {
                return audit;
            }

            public void setAudit(Audit audit) {
                this.audit = audit;
            }

            public Active getActive() {
                return active;
            }

            public void setActive(Active active) {
                this.active = active;
            }

            public String getLssrState() {
                return lssrState;
            }

            public void setLssrState(String lssrState) {
                this.lssrState = lssrState;
            }



            public String getLssrExpireTime() {
                return lssrExpireTime;
            }

            public void setLssrExpireTime(String lssrExpireTime) {
                this.lssrExpireTime = lssrExpireTime;
            }

            public String getLssrKeyExpireTime() {
                return lssrKeyExpireTime;
            }

            public void setLssrKeyExpireTime(String lssrKeyExpireTime) {
                this.lssrKeyExpireTime = lssrKeyExpireTime;
            }

            public String getRandomStr() {
                return RandomStr;
            }

            public void setRandomStr(String randomStr) {
                RandomStr = randomStr;
            }

            public String getEncryptFlag() {
                return encryptFlag;
            }

            public void setEncryptFlag(String encryptFlag) {
                this.encryptFlag = encryptFlag;
            }

            public String getOccrState() {
                return occrState;
            }

            public void setOccrState(String occrState) {
                this.occrState = occrState;
            }

            public String getOccrExpireTime() {
                return occrExpireTime;
            }

            public void setOccrExpireTime(String occrExpireTime) {
                this.occrExpireTime = occrExpireTime;
            }

            /**
             * Covers only the base fields, state, expiry, audit and active; the LSSR, OCCR and
             * random-string fields do not appear.
             */
            @Override
            public String toString() {
                return "FindCM{" +
                        "deviceId='" + deviceId + '\'' +
                        ", deviceType='" + deviceType + '\'' +
                        ", key='" + key + '\'' +
                        ", secret='" + secret + '\'' +
                        ", state='" + state + '\'' +
                        ", expireTime=" + expireTime +
                        ", audit=" + audit +
                        ", active=" + active +
                        '}';
            }

            /**
             * Wraps a single int fixed by the constructor or changed through setCapType; toString
             * prints just the number.
             */
            public static class Active {
                private int capType;

                public Active(int capType) {
                    this.capType = capType;
                }

                public int getCapType() {
                    return capType;
                }

                public void setCapType(int capType) {
                    this.capType = capType;
                }

                @Override
                public String toString() {
                    return capType + "";
                }
            }

            /**
             * Two text values printed as "id,name".
             */
            public static class Audit {
                private String id;
                private String name;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                @Override
                public String toString() {
                    return id + "," + name;
                }
            }
        }


        /**
         * Filled only by the NETWORK_STATUS branch and read-only after construction.
         */
        public static class Status {
            private int power_4g;
            private int status;

            /**
             * The arguments arrive in the order of the reply's two fields.
             */
            public Status(int power_4g, int status) {
                this.power_4g = power_4g;
                this.status = status;
            }

            public int getPower_4g() {
                return power_4g;
            }

            public int getStatus() {
                return status;
            }

            @Override
            public String toString() {
                return power_4g + "," + status;
            }
        }

        /**
         * fillData sets only coord and indexOfLSSR; justNotify and capType change only through
         * their setters.
         */
        public static class Coord {

            /**
             * coord and justNotify start at Integer.MAX_VALUE as unset markers, while capType and
             * indexOfLSSR start at 0.
             */
            private int coord = Integer.MAX_VALUE;
            private int justNotify = Integer.MAX_VALUE;
            private int capType = 0;

            /**
             * Set from the second field of a COORD reply, and stays 0 when that field is missing
             * or invalid.
             */
            private int indexOfLSSR = 0;

            public int getCoord() {
                return coord;
            }

            public void setCoord(int coord) {
                this.coord = coord;
            }

            public int getJustNotify() {
                return justNotify;
            }

            public void setJustNotify(int justNotify) {
                this.justNotify = justNotify;
            }

            public int getIndexOfLSSR() {
                return indexOfLSSR;
            }

            public void setIndexOfLSSR(int indexOfLSSR) {
                this.indexOfLSSR = indexOfLSSR;
            }

            public int getCapType() {
                return capType;
            }

            public void setCapType(int capType) {
                this.capType = capType;
            }


            /**
             * Gives coord, justNotify and capType joined by commas; indexOfLSSR is left out.
             */
            @Override
            public String toString() {
                return coord + "," + justNotify + "," + capType;
            }
        }
    }

    /**
     * status starts at Integer.MAX_VALUE, so a Radio built for a setting or channel list still
     * shows that sentinel in status.
     */
    public static class Radio {
        private int status = Integer.MAX_VALUE;
        private Setting setting;

        private ChList chList;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public ChList getChList() {
            return chList;
        }

        public void setChList(ChList chList) {
            this.chList = chList;
        }

        public Setting getSetting() {
            return setting;
        }

        public void setSetting(Setting setting) {
            this.setting = setting;
        }

        /**
         * Six values from the RADIO_SETTING reply; int fields not reached before a parse failure
         * stay 0.
         */
        public static class Setting {
            private int mode;
            private int protocol;
            private int baudRate;
            private int power;
            private String channel;
            private int autoPower;

            public int getMode() {
                return mode;
            }

            public void setMode(int mode) {
                this.mode = mode;
            }

            public int getProtocol() {
                return protocol;
            }

            public void setProtocol(int protocol) {
                this.protocol = protocol;
            }

            public int getBaudRate() {
                return baudRate;
            }

            public void setBaudRate(int baudRate) {
                this.baudRate = baudRate;
            }

            public int getPower() {
                return power;
            }

            public void setPower(int power) {
                this.power = power;
            }

            public String getChannel() {
                return channel;
            }

            public void setChannel(String channel) {
                this.channel = channel;
            }

            public int getAutoPower() {
                return autoPower;
            }

            public void setAutoPower(int autoPower) {
                this.autoPower = autoPower;
            }

            /**
             * Joins the six values in the same order fillData reads them, so for a well-formed
             * reply like "1,2,9600,3,433.1,0" it gives back the same text.
             */
            @Override
            public String toString() {
                return mode + "," +
                protocol + "," +
                baudRate + "," +
                power + "," +
                channel + "," +
                autoPower;
            }
        }

    }



    /**
     * Both values default to Integer.MAX_VALUE and are overwritten only by a successful
     * QX_LINK_CURRENT parse.
     */
    public static class Current {
        private int mode = Integer.MAX_VALUE;
        private int channel = Integer.MAX_VALUE;

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        @Override
        public String toString() {
            return "Current{" +
                    "mode=" + mode +
                    ", channel=" + channel +
                    '}';
        }
    }

    /**
     * Gson target for the OPTION_SETTING reply, whose "settings" array becomes the list below.
     */
    public static class Settings {
        private ArrayList<LinkSetting> settings;

        public ArrayList<LinkSetting> getSettings() {
            return settings;
        }

        public void setSettings(ArrayList<LinkSetting> settings) {
            this.settings = settings;
        }
    }

    /**
     * One entry of the settings array. Gson matches the snake_case field names to JSON keys,
     * including type and base_type, which are declared further down among the accessors.
     */
    public static class LinkSetting {
        private int mode;
        private String server_type;
        private String server_name;
        private String server_addr;
        private int server_port;
        private String mount_point;
        private String user;
        private String pwd;

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Declared after its accessors; field order makes no difference to Gson or to toString.
         */
        private int type;

        public int getServer_port() {
            return server_port;
        }

        public void setServer_port(int server_port) {
            this.server_port = server_port;
        }

        public String getServer_type() {
            return server_type;
        }

        public void setServer_type(String server_type) {
            this.server_type = server_type;
        }

        public String getServer_name() {
            return server_name;
        }

        public void setServer_name(String server_name) {
            this.server_name = server_name;
        }

        public String getServer_addr() {
            return server_addr;
        }

        public void setServer_addr(String server_addr) {
            this.server_addr = server_addr;
        }

        public String getMount_point() {
            return mount_point;
        }

        public void setMount_point(String mount_point) {
            this.mount_point = mount_point;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public int getBase_type() {
            return base_type;
        }

        public void setBase_type(int base_type) {
            this.base_type = base_type;
        }

        /**
         * Like type above, filled by Gson from the matching JSON key.
         */
        private int base_type;

        private String trans_data;

        public String getTrans_data() {
            return trans_data;
        }

        public void setTrans_data(String trans_data) {
            this.trans_data = trans_data;
        }

        /**
         * Joins every field, pwd included, with commas in the order mode, type, server fields,
         * mount point, user, pwd, base_type, trans_data.
         */
        @Override
        public String toString() {
            return  mode + "," +
                    type + "," +
                    server_type + "," +
                    server_name + "," +
                    server_addr + "," +
                    server_port + "," +
                    mount_point + "," +
                    user + "," +
                    pwd + "," +
                    base_type + "," +
                    trans_data;
      }
    }

    /**
     * Holds the hello exchange; fillData fills only the response side from the AUTH_HELLO reply.
     */
    public static class Auth{
        private Hello hello;

        public Auth.Hello getHello() {
            return hello;
        }

        public void setHello(Auth.Hello hello) {
            this.hello = hello;
        }

        /**
         * send and response are independent; a Hello built by fillData has a null send.
         */
        public static class Hello{

            private Send send;
            private Response response;

            public Send getSend() {
                return send;
            }

            public void setSend(Send send) {
                this.send = send;
            }

            public Response getResponse() {
                return response;
            }

            public void setResponse(Response response) {
                this.response = response;
            }



            /**
             * Values for the outgoing hello, set only through the setters.
             */
            public static class Send{

                private String authVer;
                private String appName;
                private String appVer;
                private String appSn;
                private String appRandomStr;

                public String getAuthVer() {
                    return authVer;
                }

                public void setAuthVer(String authVer) {
                    this.authVer = authVer;
                }

                public String getAppName() {
                    return appName;
                }

                public void setAppName(String appName) {
                    this.appName = appName;
                }

                public String getAppVer() {
                    return appVer;
                }

                public void setAppVer(String appVer) {
                    this.appVer = appVer;
                }

                public String getAppSn() {
                    return appSn;
                }

                public void setAppSn(String appSn) {
                    this.appSn = appSn;
                }

                public String getAppRandomStr() {
                    return appRandomStr;
                }

                public void setAppRandomStr(String appRandomStr) {
                    this.appRandomStr = appRandomStr;
                }

                /**
                 * Output order is appName, appVer, authVer, appSn, appRandomStr, which differs
                 * from the field declaration order.
                 */
                @Override
                public String toString() {
                    return appName + "," + appVer + "," + authVer + "," + appSn + "," + appRandomStr;
                }
            }

            /**
             * Three values in reply order: method (parsed as int), random string and receiver
             * serial.
             */
            public static class Response{

                private int method;
                private String randomStr;
                private String srxSn;

                public String getSrxSn() {
                    return srxSn;
                }

                public void setSrxSn(String srxSn) {
                    this.srxSn = srxSn;
                }

                public int getMethod() {
                    return method;
                }

                public void setMethod(int method) {
                    this.method = method;
                }

                public String getRandomStr() {
                    return randomStr;
                }

                public void setRandomStr(String randomStr) {
                    this.randomStr = randomStr;
                }

                @Override
                public String toString() {
                    return "Response{" +
                            "method=" + method +
                            ", randomStr='" + randomStr + '\'' +
                            ", srxSn='" + srxSn + '\'' +
                            '}';
                }
            }
        }
    }



    /**
     * Gson target for the RADIO_CHLIST reply. Capitalised field names make the expected JSON keys
     * ProtoList, ProtoList2 and TrimMark3.
     */
    public static class ChList {

        /**
         * Flat form, one baud-rate list per protocol; toProtoList2 derives ProtoList2 from it when
         * the reply lacks ProtoList2.
         */
        private List<ProtoListBean> ProtoList;
        private List<ProtoListBean2> ProtoList2;
        private List<String> TrimMark3;

        public List<ProtoListBean> getProtoList() {
            return ProtoList;
        }

        public void setProtoList(List<ProtoListBean> protoList) {
            ProtoList = protoList;
        }

        public List<ProtoListBean2> getProtoList2() {
            return ProtoList2;
        }

        public void setProtoList2(List<ProtoListBean2> protoList2) {
            ProtoList2 = protoList2;
        }

        public List<String> getTrimMark3() {
            return TrimMark3;
        }

        public void setTrimMark3(List<String> trimMark3) {
            TrimMark3 = trimMark3;
        }

        /**
         * Prints only ProtoList, so a derived ProtoList2 and TrimMark3 do not show in the log line
         * of the RADIO_CHLIST branch.
         */
        @Override
        public String toString() {
            return "ChList{" +
                    "ProtoList=" + ProtoList +
                    '}';
        }

        /**
         * One protocol in the flat form, with frequency limits, explicit frequency lists and a
         * list of baud rates.
         */
        public static class ProtoListBean {

            private int ProtoID;
            private String ProtoName;
            private FreqCapBean FreqCap;
            /**
             * Each inner list is one group of frequency values, kept as doubles exactly as Gson
             * reads them.
             */
            private List<List<Double>> FreqList;
            private List<Integer> Baudrate;

            public int getProtoID() {
                return ProtoID;
            }

            public void setProtoID(int protoID) {
                ProtoID = protoID;
            }

            public String getProtoName() {
                return ProtoName;
            }

            public void setProtoName(String protoName) {
                ProtoName = protoName;
            }

            public FreqCapBean getFreqCap() {
                return FreqCap;
            }

            public void setFreqCap(FreqCapBean freqCap) {
                FreqCap = freqCap;
            }

            public List<List<Double>> getFreqList() {
                return FreqList;
            }

            public void setFreqList(List<List<Double>> freqList) {
                FreqList = freqList;
            }

            public List<Integer> getBaudrate() {
                return Baudrate;
            }

            public void setBaudrate(List<Integer> baudrate) {
                Baudrate = baudrate;
            }

            @Override
            public String toString() {
                return "ProtoListBean{" +
                        "ProtoName='" + ProtoName + '\'' +
                        ", ProtoID=" + ProtoID +
                        ", FreqCap=" + FreqCap +
                        ", FreqList=" + FreqList +
                        ", Baudrate=" + Baudrate +
                        '}';
            }

            /**
             * Frequency range and step, read from keys Min, Max and Step; Min and Max are ints
             * while Step is a double.
             */
            public static class FreqCapBean {

                private int Min;
                private int Max;
                private double Step;

                public int getMin() {
                    return Min;
                }

                public void setMin(int min) {
                    Min = min;
                }

                public int getMax() {
                    return Max;
                }

                public void setMax(int max) {
                    Max = max;
                }

                public double getStep() {
                    return Step;
                }

                public void setStep(double step) {
                    Step = step;
                }

                @Override
                public String toString() {
                    return "FreqCapBean{" +
                            "Min=" + Min +
                            ", Max=" + Max +
                            ", Step=" + Step +
                            '}';
                }
            }
        }

        /**
         * One protocol in the nested form, where each BaudrateList entry carries its own frequency
         * data.
         */
        public static class ProtoListBean2 {

            private int ProtoID;
            private String ProtoName;
            private List<BaudrateListBean> BaudrateList;

            public String getProtoName() {
                return ProtoName;
            }

            public void setProtoName(String protoName) {
                ProtoName = protoName;
            }

            public int getProtoID() {
                return ProtoID;
            }

            public void setProtoID(int protoID) {
                ProtoID = protoID;
            }

            public List<BaudrateListBean> getBaudrateList() {
                return BaudrateList;
            }

            public void setBaudrateList(List<BaudrateListBean> baudrateList) {
                BaudrateList = baudrateList;
            }

            /**
             * Single baud rate with its frequency limits and lists; toProtoList2 fills it from a
             * ProtoListBean's first baud rate and shared frequency objects.
             */
            public static class BaudrateListBean {

                private int Baudrate;
                private ProtoListBean.FreqCapBean FreqCap;
                private List<List<Double>> FreqList;

                public int getBaudrate() {
                    return Baudrate;
                }

                public void setBaudrate(int baudrate) {
                    Baudrate = baudrate;
                }

                public ProtoListBean.FreqCapBean getFreqCap() {
                    return FreqCap;
                }

                public void setFreqCap(ProtoListBean.FreqCapBean freqCap) {
                    FreqCap = freqCap;
                }

                public List<List<Double>> getFreqList() {
                    return FreqList;
                }

                public void setFreqList(List<List<Double>> freqList) {
                    FreqList = freqList;
                }
            }
        }
    }
}
