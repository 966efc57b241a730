/*
 * Acts as the single, process-wide entry point between app code and a GNSS receiver. Most public
 * methods build one command from a Protocol constant, a Commad.Action (GET, SET or EXE) and an
 * optional text argument, then hand it to ReceiverDataProvider.sendCommand. The argument is
 * usually a bean's toString(), a decimal number or a JSON string. These methods return nothing, so
 * data arriving from the receiver side is fanned out through the update methods to every
 * ReceiverListener registered with addReceiverCallback. Switching or stopping the RTCM correction
 * source, binding the NTRIP socket and refreshing mount points go to QxLocationSManager. Choosing
 * the transport (wifi, Bluetooth, mock or a Commad.Device) goes back to ReceiverDataProvider.
 */
package com.qx.wz.magic.receiver;

import android.content.Context;
import android.net.LinkProperties;
import android.net.Network;

import com.qx.wz.bizutils.PLog;
import com.qx.wz.brtcm.Option;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.qx.wz.locations.QxLocationSManager;
import com.qx.wz.magic.datacenter.provider.ReceiverDataProvider;
import com.qx.wz.magic.receiver.bean.BaseStation;
import com.qx.wz.magic.receiver.bean.Device;
import com.qx.wz.magic.receiver.bean.Gnss;
import com.qx.wz.magic.receiver.bean.GnssRtcm;
import com.qx.wz.magic.receiver.bean.Imu;
import com.qx.wz.magic.receiver.bean.Link;
import com.qx.wz.magic.receiver.bean.Occr;
import com.qx.wz.magic.receiver.bean.Options;
import com.qx.wz.magic.receiver.bean.Ota;
import com.qx.wz.magic.receiver.bean.Ots;
import com.qx.wz.magic.receiver.bean.Record;
import com.qx.wz.ntripx.NtripMountPointListener;
import com.qx.wz.ntripx.WzNtripSetting;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *  QxReceiver是接收机信息总模块的入口类，通过QxReceiver可以获取接收机数据并反馈接收机
 *  数据更新信息
 */
public class QxReceiver {

    /**
     * Log tag passed to every PLog.w call in this class.
     */
    private static final String TAG = "QxReceiver";

    /**
     * Created eagerly when the class initialises, so every getInstance call hands back this same
     * object. Commands and listener fan-out therefore share one listener list across the process.
     */
    private static volatile QxReceiver sInstance = new QxReceiver();//单例模式
    /**
     * Holds registered listeners in the order they were added. addReceiverCallback keeps each
     * object at most once. Copy-on-write, so each update goes to the listeners present when it
     * began, even when one is added or removed meanwhile (also from inside its own callback).
     */
    private List<ReceiverListener> mReceiverListeners = new CopyOnWriteArrayList<ReceiverListener>();//receiver数据监听器的列表

    /**
     * 单例实例方法，返回QxReceiver实例。
     * @return 返回{@code QxReceiver} 类型变量对象。
     */
    public static QxReceiver getInstance() {
        if (sInstance == null) {
            new QxReceiver();
        }
        // The singleton is returned as is; this overload does no provider set-up, unlike
        // getInstance(Context).
        return sInstance;
    }

    /**
     * 初始化QxReceiver连接方式，返回QxReceiver实例。
     * @param context     The context object {@link Context}.
     */
    public static QxReceiver getInstance(Context context) {
        //不指定接收机连接方式，直接返回QxReceiver实例。
        ReceiverDataProvider.getInstance().initReceiver(null, context);
        // Initialisation passes a null transport, so no connection type is chosen here.
        // configDevice and the switchTo...Connent methods are the ones that pass a transport or
        // option explicitly.
        return QxReceiver.getInstance();
    }

    /**
     * 获取接收机设备状态。
     */
    public void getQxDevStatus() {
        // A plain query: GET with a null argument. The method returns nothing, so results can only
        // reach the app through the ReceiverListener callbacks driven by the update methods.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_DEV_STATUS, Commad.Action.GET, null);
    }

    /**
     * 设备状态通透信息。
     * @param info  设备状态通透信息
     */
    public void exeQxDevTransparent(Device.Transparent info) {
        // The wire argument is whatever Device.Transparent.toString() produces. A null info throws
        // NullPointerException here, before anything reaches the provider.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_DEV_TRANSPARENT, Commad.Action.EXE, info.toString());
    }

    /**
     * 获取接收机设备信息。
     */
    public void getQxDevInfo(){
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_DEV_INFO, Commad.Action.GET, null);
    }

    /**
     * 设置天线修正量。
     * @param info  设备天线修正量信息。
     */
    public void setQxDevAntenna(Device.Antenna info) {
        // The antenna bean is turned into text first. The same QX_DEV_ANTENNA protocol serves both
        // SET and GET, and only the action tells them apart.
        String arg = info.toString();
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_DEV_ANTENNA, Commad.Action.SET, arg);
    }

    /**
     * 获取天线修正量。
     */
    public void getQxDevAntenna() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_DEV_ANTENNA, Commad.Action.GET, null);
    }

    /**
     * 立即注册
     * @param state 注册的状态值。
     */
    public void exeQxDevRegister(int state){
        // "" + state turns the int into decimal text, e.g. state 1 is sent as "1". This EXE shares
        // QX_DEV_REGISTER with the SET and GET below.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_DEV_REGISTER, Commad.Action.EXE, "" + state);
    }

    /**
     * 注册参数设置。
     * @param info 注册参数信息，包含保存，停收适配时间和低电量自动切换基站和流动站功能
     */
    public void setQxDevRegister(Device.Register info) {
        // Same protocol as exeQxDevRegister, but SET with the parameter bean's text instead of a
        // bare number.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_DEV_REGISTER, Commad.Action.SET, info.toString());
    }

    /**
     * 获取注册参数
     */
    public void getQxDevRegister() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_DEV_REGISTER, Commad.Action.GET, null);
    }

    /**
     * 获取注册状态
     */
    public void getQxDevRegValid() {
        // Registration validity has its own protocol constant, separate from QX_DEV_REGISTER.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_DEV_REGVALID, Commad.Action.GET, null);
    }

    /**
     * 设置注册上报時间间隔。
     * @param interval  注册状态上报时间间隔。
     */
    public void setQxDevRegReport(int interval) {
        // checkParameter runs before the command is sent, so if it throws on this value nothing
        // reaches the provider.
        Commad.checkParameter(interval);
        // The interval goes out as decimal text, e.g. 5 becomes "5". Its unit is fixed by the
        // receiver protocol, not here.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_DEV_REGREPORT, Commad.Action.SET, "" + interval);
    }

    /**
     * 获取注册上报时间间隔。
     */
    public void getQxDevRegReport() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_DEV_REGREPORT, Commad.Action.GET, null);
    }

    /**
     * 获取电量信息。
     */
    public void getQxDevBattery() {
        // Battery level is only requested here; the value itself has to arrive later through a
        // listener callback.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_DEV_BATTERY, Commad.Action.GET, null);
    }

    /**
     * 关机
     * @param delay   关机的延时时间。
     */
    public void exeQxDevPwrOff(int delay) {
        // The delay is checked first, then sent as decimal text. For example, 10 goes out as "10".
        Commad.checkParameter(delay);
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_DEV_PWROFF, Commad.Action.EXE, "" + delay);
    }

    /**
     * 复位
     */
    public void exeQxDevReset() {
        // Reset and reboot below both send EXE with no argument, so the command carries only
        // protocol and action.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_DEV_RESET, Commad.Action.EXE, null);
    }

    /**
     * 重启
     */
    public void exeQxDevReboot() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_DEV_REBOOT, Commad.Action.EXE, null);
    }

    /**
     * 设置工作模式。
     * @param mode  工作模式，流动站，基准站（储备），动静模式
     */
    public void setQxDevWorkMode(int mode) {
        // The mode number is checked and then sent as text, e.g. 2 becomes "2". Which number means
        // which mode is defined by the receiver, not by this method.
        Commad.checkParameter(mode);
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_DEV_WORKMODE, Commad.Action.SET, "" + mode);
    }

    /**
     * 获取工作模式。
     */
    public void getQxDevWorkMode() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_DEV_WORKMODE, Commad.Action.GET, null);
    }

    /**
     * 获取设备特性信息。
     */
    public void getQxDevFeature() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_DEV_FEATURE, Commad.Action.GET, null);
    }

    /**
     * 获取设备所有信息。
     */
    public void getQxDevAll() {
        // QX_DEV without a sub-item asks for the whole device group at once, instead of one field
        // such as status or battery.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_DEV, Commad.Action.GET, null);
    }

    /**
     * 清除星历等数据和参数。
     */
    public void exeQxGnssClear() {
        // An EXE with no argument. Clearing is a single action on the receiver side.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_GNSS_CLEAR, Commad.Action.EXE, null);
    }

    /**
     *  设置接收机定位输出系统
     *  @param system   接收机定位输出系统信息。（参见{@link Gnss.System})
     */
    public void setQxGnssSystem(Gnss.System system) {
        // The selected systems are encoded by Gnss.System.toString(); a null system throws before
        // sending.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_GNSS_SYSTEM, Commad.Action.SET, system.toString());
    }

    /**
     * 获取接收机定位输出系统信息
     */
    public void getQxGnssSystem() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_GNSS_SYSTEM, Commad.Action.GET, null);
    }

    /**
     * 接收机原始数据处理上报端和接收机使用端的数据互相发送。
     * @param handleData   上报端发给使用端或者使用端发给上报端的原始数据。（参见{@link Gnss.Rtcm})
     */
    public static void exeQxGnssSendData(Gnss.Rtcm handleData) {
        // Static, unlike its neighbours, so it can be called as QxReceiver.exeQxGnssSendData(data)
        // without fetching the instance. It still goes through the same provider singleton.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_GNSS_SENDDATA, Commad.Action.EXE, handleData.toString());
    }

    /**
     * 设置位置输出频率。
     * @param interval   接收机定位数据输出周期。
     */
    public void setQxGnssPosition(int interval) {
        Commad.checkParameter(interval);
        // Position output interval as decimal text, e.g. 1 becomes "1".
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_GNSS_POSITION, Commad.Action.SET, "" + interval);
    }

    /**
     * 获取接收机位置输出频率。
     */
    public void getQxGnssPosition() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_GNSS_POSITION, Commad.Action.GET, null);
    }

    /**
     * 设置卫星输出频率。
     * @param interval   接收机卫星数据输出频率。
     */
    public void setQxGnssSatellite(int interval){
        Commad.checkParameter(interval);
        // Satellite output interval, encoded the same way as the position interval.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_GNSS_SATELLITE, Commad.Action.SET, "" + interval);
    }

    /**
     * 获取卫星输出频率。
     */
    public void getQxGnssSatellite() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_GNSS_SATELLITE, Commad.Action.GET, null);
    }

    /**
     * 设置nmea输出频率。
     * @param nmea   接收机输出的nmea数据。（范围详见{@link Gnss.Nmea})
     */
    public void setQxGnssNmea(Gnss.Nmea nmea) {
        // The NMEA bean's toString() becomes the SET argument; any range rules live in Gnss.Nmea.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_GNSS_NMEA, Commad.Action.SET, nmea.toString());
    }

    /**
     * 获取nmea输出频率。
     */
    public void getQxGnssNmea() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_GNSS_NMEA, Commad.Action.GET, null);
    }

    /**
     * 设置接收机卫星截止角。
     * @param angle  接收机卫星的截止角，小于截至角的卫星不参与定位解算。
     */
    public void setQxGnssCutangle(double angle) {
        // A double goes through the same checkParameter entry as the int setters, before being
        // formatted.
        Commad.checkParameter(angle);
        // Logs the exact text that will be sent, which helps when the format differs from what was
        // typed.
        PLog.w(TAG, "setQxGnssCutangle Double.toString(angle) =" + Double.toString(angle));
        // Double.toString controls the text. 15 becomes "15.0", and values below 0.001 switch to
        // scientific form, e.g. 0.0005 becomes "5.0E-4", so the receiver must parse both forms.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_GNSS_CUTANGLE, Commad.Action.SET, Double.toString(angle));
    }

    /**
     * 获取接收机卫星截止角。
     */
    public void getQxGnssCutangle() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_GNSS_CUTANGLE, Commad.Action.GET, null);
    }

    /**
     * 设置接收机精度因子阈值。
     * @param threshold 设置接收机精度因子阈值，精度因子（PDOP值）大于设定值后，设备狀态将置初始化，并不再更新坐标输出坐标。
     */
    public void setQxGnssPdopThreshold(double threshold) {
        Commad.checkParameter(threshold);
        // The PDOP threshold is formatted with Double.toString just like the cut angle, e.g. 6
        // becomes "6.0".
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_GNSS_PDOPTHRESHOLD, Commad.Action.SET, Double.toString(threshold));
    }

    /**
     * 获取接收机精度因子阈值。
     */
    public  void getQxGnssPdopThreshold() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_GNSS_PDOPTHRESHOLD, Commad.Action.GET , null);
    }

    /**
     * 获取接收机gnss所有信息。
     */
    public void getQxGnssAll(){
        // Group query for the whole GNSS category, the GNSS counterpart of getQxDevAll.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_GNSS, Commad.Action.GET, null);
    }

    /**
     * 设置链路发送接收机的类型。
     * @param channel 数据链路通道。
     */
    public void setQxLinkCurrent(int channel){
        Commad.checkParameter(channel);
        // The channel number is checked, then sent as decimal text.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_LINK_CURRENT, Commad.Action.SET, "" + channel);
    }

    /**
     * 获取当前链路通道类型。
     */
    public void getQxLinkCurrent(){
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_LINK_CURRENT, Commad.Action.GET, null);
    }

    /**
     * 获取连接网络的状态
     */
    public void getQxLinkNetWorkStatus() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_LINK_NETWORK_STATUS, Commad.Action.GET, null);
    }

    /**
     * 拨号或断开网络。
     * @param dialoff   是否拨号，1 表示拨号，0 表示断开网络。
     */
    public void exeQxLinkNetWorkDial(int dialoff) {
        Commad.checkParameter(dialoff);
        // Per the parameter doc, 1 is sent as "1" to dial and 0 as "0" to disconnect. Only
        // checkParameter stands between the int and the wire.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_LINK_NETWORK_DIAL, Commad.Action.EXE, dialoff + "");
    }

    /**
     * Forwards the caller's string unchanged as the GET argument. Passing null gives the same
     * command as the deprecated no-argument overload.
     */
    public void getQxLinkNetWorkFindCM(String strFindCM) {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_LINK_NETWORK_FINDCM, Commad.Action.GET, strFindCM);
    }
    //此接口无用
    @Deprecated
    public void getQxLinkNetWorkFindCM() {
        // Sends the FINDCM GET with a null argument.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_LINK_NETWORK_FINDCM, Commad.Action.GET, null);
    }

    /**
     * 激活接收机。
     * @param findCMActive 接收机激活所需要的数据。
     */
    public void exeQxLinkNetWorkFindCMActive(Link.NetWork.FindCM.Active findCMActive){
        // Activation data is serialized by Active.toString(); the deprecated overload below sends
        // the same EXE with no argument.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_LINK_NETWORK_FINDCM_ACTIVE, Commad.Action.EXE, findCMActive.toString());
    }

    /**
     * 激活接收机（无参数）。
     */
    @Deprecated
    public void exeQxLinkNetWorkFindCMActive(){
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_LINK_NETWORK_FINDCM_ACTIVE, Commad.Action.EXE, null);
    }

    /**
     * 设置接收机自定义的ntrip源。
     * @param coord 接收机自定义的ntrip源参数Ipaddr,Port,User,Password,Mountpoint。
     */
    public void setQxLinkNetWorkCoord(Link.NetWork.Coord coord) {
        // ""+coord.toString() gives the same text as toString() alone. A null coord still throws
        // before sending.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_LINK_NETWORK_COORD, Commad.Action.SET, ""+coord.toString());
    }

    /**
     * 修改配置信息
     */
    public void setQxLinkNetWorkCoord() {
        // SET with a null argument on the coord protocol, unlike the overload above, which carries
        // the coord text.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_LINK_NETWORK_COORD, Commad.Action.SET, null);
    }

    /**
     * 获取接收机添加的服务器列表。
     *
     */
    public void getQxLinkNetWorkCoord(String num) {
        // num is forwarded verbatim as the GET argument. The deprecated overload sends null in its
        // place.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_LINK_NETWORK_COORD, Commad.Action.GET, num);
    }

    /**
     * 获取接收机添加的服务器列表。
     *
     */
    @Deprecated
    public void getQxLinkNetWorkCoord() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_LINK_NETWORK_COORD, Commad.Action.GET, null);
    }

    /**
     * 设置1155 radio配置参数
     * @param setting   电台设置参数。（范围详见{@link Link.Radio})
     */
    public void setQxLinkRadioSetting(Link.Radio.Setting setting) {
        // Radio settings travel as Link.Radio.Setting.toString(); valid ranges are documented in
        // Link.Radio.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_LINK_RADIO_SETTING, Commad.Action.SET, setting.toString());
    }

    /**
     * 获取电台设置参数。
     */
    public void getQxLinkRadioSetting() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_LINK_RADIO_SETTING, Commad.Action.GET, null);
    }

    /**
     * 获取接收机信道的列表。
     */
    public void getQxLinkRadioChList() {
        // Asks for the radio channel list; the list itself comes back through a callback, not a
        // return value.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_LINK_RADIO_CHLIST, Commad.Action.GET, null);
    }

    /**
     * 获取电台设置状态。
     */
    public void getQxLinkRadioStatus() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_LINK_RADIO_STATUS, Commad.Action.GET, null);
    }

    //设置电台发射功率
    public void exeQxLinkRadioPower(int power) {
        // Transmit power is checked, then appended as text, e.g. 3 becomes "3". It is sent as EXE,
        // not SET.
        Commad.checkParameter(power);
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_LINK_RADIO_POWER, Commad.Action.EXE, power + "");

    }

    /**
     * 获取接收机imu工作模式。
     */
    public void getQxImuMode() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_IMU_MODE, Commad.Action.GET, null);
    }

    /**
     * 设置接收机模式
     * @param mode    (参照{@link Imu.Mode})
     */
    public void setQxImuMode(int mode) {
        // The IMU mode int is checked and sent as text; the meaning of each value is given by
        // Imu.Mode.
        Commad.checkParameter(mode);
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_IMU_MODE, Commad.Action.SET, mode + "");
    }

    /**
     * 启动停止定姿。
     * @param work   是否启动定姿。
     */
    public void exeQxImuWork(int work) {
        Commad.checkParameter(work);
        // 1 or 0 style start/stop flag, sent as decimal text after the check.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_IMU_WORK, Commad.Action.EXE, "" + work);
    }

    /**
     * 标定
     * @param mode   Imu工作模式。
     */
    public void exeQxImuCal(int mode) {
        Commad.checkParameter(mode);
        // Calibration sends a mode number under its own protocol, QX_IMU_CALI.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_IMU_CALI, Commad.Action.EXE, mode + "");
    }

    //获取接收机标定状态。
    public void getQxImuStatus() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_IMU_STATUS, Commad.Action.GET, null);
    }

    /**
     * 设置数据报告频率。
     * @param interval  Imu数据向上层报告的时间间隔。
     */
    public void setQxImuReport(int interval) {
        Commad.checkParameter(interval);
        // IMU report interval, checked and sent as text like the other interval setters.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_IMU_REPORT, Commad.Action.SET, interval + "");
    }

    /**
     * 获取数据报告频率。
     */
    public void getQxImuReport() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_IMU_REPORT, Commad.Action.GET, null);
    }

    /**
     * 获取接收机wifi当前状态
     */
    public void getQxLinkWifiStatus() {
        // The wifi status, setting and all-info queries use QX_WIFI_* constants, while the auth
        // setter uses QX_LINK_WIFI_AUTH.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_WIFI_STATUS, Commad.Action.GET, null);
    }

    /**
     * 设置接收机wifi sta模式信息。
     * @param setting wifi sta 模式信息，WIFiName,Poitnumber,Password。
     */
    public void setQxLinkWifiSetting(Link.Wifi.Setting setting) {
        // Station-mode credentials are carried inside Link.Wifi.Setting.toString(); nothing is
        // encoded here.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_WIFI_SETTING, Commad.Action.SET, setting.toString());
    }

    /**
     * 获取接收机wifi sta模式信息。
     */
    public void getQxLinkWifiSetting() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_WIFI_SETTING, Commad.Action.GET, null);
    }

    /**
     * 设置接收机wifi 网络类型及加密方式。
     * @param auth 网络类型及加密方式，WIFiMode,WIFiAuth。
     */
    public void setQxLinkWifiAuth(Link.Wifi.Auth auth) {
        // Network mode and authentication type are sent as one SET argument built by
        // Link.Wifi.Auth.toString().
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_LINK_WIFI_AUTH, Commad.Action.SET, auth.toString());
    }

    /**
     * 获取wifi所有信息
     */
    public void getQxLinkWifiAll() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_WIFI, Commad.Action.GET, null);
    }

    /**
     *
     * @param setting USB Serial数据相关配置。
     */
    public void setQxLinkTypeCSetting(Link.TypeC.Setting setting) {
        // USB serial (Type-C) settings go out as the bean's text form.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_LINK_TYPEC_SETTING, Commad.Action.SET, setting.toString());
    }

    /**
     * 获取USB Serial数据相关配置状态。
     */
    public void getQxLinkTypeCSetting() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_LINK_TYPEC_SETTING, Commad.Action.GET, null);
    }

    /**
     * 设置USB Serial NMEA上报状态。（USB Serial中NMEA上报的间隔）
     * @param nmea USB Serial中NMEA上报的间隔时间。
     */
    public void setQxLinkTypeCNmea(Link.TypeC.Nmea nmea) {
        // The NMEA interval for the Type-C port comes from Link.TypeC.Nmea.toString().
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_LINK_TYPEC_NMEA, Commad.Action.SET, nmea.toString());
    }

    /**
     * Reads back the Type-C NMEA setting written by setQxLinkTypeCNmea.
     */
    public void getQxLinkTypeCNmea() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_LINK_TYPEC_NMEA, Commad.Action.GET, null);
    }

    /**
     * 发送安卓shell客户端激活命令。
     * @param send 激活命令参数
     */
    public void exeQxLinkAuthHello(Link.Auth.Hello.Send send) {
        // The hello bean's text starts the client activation exchange; exeQxLinkAuthChallenge
        // carries the next step.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_LINK_AUTH_HELLO, Commad.Action.EXE, send.toString());
    }

    /**
     * 连接接收机的密钥
     * @param challenge 密钥。
     */
    public void exeQxLinkAuthChallenge(String challenge) {
        // The challenge string is passed through unchanged, with no check or encoding here.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_LINK_AUTH_CHALLENGE, Commad.Action.EXE, challenge);
    }

    /**
     * 设置停止解算，配置OC恢复相关参数。
     * @param setting 停止解算，配置OC恢复相关参数。
     */
    public void setQxLinkOptionSetting(Link.LinkSetting setting) {
        // Link.LinkSetting.toString() carries the stop-solving and OC recovery parameters as one
        // SET argument.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_LINK_OPTION_SETTING, Commad.Action.SET, setting.toString());
    }

    /**
     * 获取停止解算，配置OC恢复相关参数状态。
     */
    public void getQxLinkOptionSetting() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_LINK_OPTION_SETTING, Commad.Action.GET, null);
    }

    /**
     * 获取接收机Type C NMEA直通透传信息。
     */
    public void getQxLinkTypecNmeaCap() {
        // Capability query for Type-C NMEA pass-through; it has a separate protocol from the
        // Type-C NMEA setting.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_LINK_TYPEC_NMEA_CAP, Commad.Action.GET, null);
    }

    /**
     * 获取开发者密钥返回给User。
     * @param type 标识交叉认证的DH的大素数P_str，接收机的唯一标识UUID。
     * @param Milehigh DH交叉认证的，DH的大素数P_str，接收机的唯一标识UUID。
     * @param P_str  标识交叉认证的DH的That = pow(MileLow, X, P)。
     * @param MileLow 交叉认证的DH的MileLow = pow(2, X, P)。
     * @param UUID 接收机的唯一标识ID。
     * @return Securitykey（）。
     */
    public String getQxOpensslCryptoString(int type, String Milehigh, String P_str, String MileLow, String UUID){
         // The one method here that returns a value directly. It sends no command and just
         // forwards the five arguments, in the same order, to the provider's
         // getOpensslCryptoString.
         return ReceiverDataProvider.getInstance().getOpensslCryptoString(type, Milehigh, P_str, MileLow, UUID);
    }

    /**
     * 开始或停止静态保存差分数据文件。
     * @param point 差分数据文件开始或停止信息Switch，Model，ObsNum。
     */
    public void exeQxRecordPoint(Record.Point point){
        // Start and stop of static recording both go through this single EXE; the bean's text
        // tells them apart.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_RECORD_POINT, Commad.Action.EXE, point.toString());
    }

    /**
     * 激活鉴权
     * @param audit 激活鉴权参数Port，Ipaddr，User，Password，Switch，FindCMInfo
     */
    public void exeQxLinkNetworkFindcmAudit(Link.NetWork.FindCM.Audit audit){
        // ""+audit.toString() is the audit bean's text unchanged.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_LINK_NETWORK_FINDCM_AUDIT, Commad.Action.EXE, "" + audit.toString());
    }

    /**
     * 获取静态保存相关信息
     */
    public void getQxRecordStatus() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_RECORD_STATUS, Commad.Action.GET, null);
    }

    /**
     * 设置流动站/基准站,静态保存相关参数配置
     * @param mode 基准站/流动站模式,静态保存模式
     */
    public void setQxBaseStationMode(BaseStation.Mode mode) {
        // The base/rover and static-record mode are sent as one bean text via SET.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_BASESTATION_MODE, Commad.Action.SET, mode.toString());
    }

    /**
     * 获取基准站模式
     */
    public void getQxBaseStationMode() {
        ReceiverDataProvider.getInstance();
        // Plain GET on the base station mode protocol with no argument.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_BASESTATION_MODE, Commad.Action.GET, null);
    }

    /**
     * 设置移动基站报警参数
     * @param data  报警阀值
     */
    public void setQxBaseStationMovedWarn(int data) {
        Commad.checkParameter(data);
        // The alarm threshold is checked, then sent as decimal text, e.g. 50 becomes "50".
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_BASESTATION_MOVEDWARN, Commad.Action.SET, "" + data);
    }

    /**
     * 获取移动基站报警参数
     */
    public void getQxBaseStationMovedWarn() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_BASESTATION_MOVEDWARN, Commad.Action.GET, null);
    }

    /**
     * 获取基准站电源状态
     */
    public void getQxBaseStationPower() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_BASESTATION_POWER, Commad.Action.GET, null);
    }

    /**
     * *设置（基准站位置）仰角和差分格式
     * @param advanced  仰角和差分格式参数
     */
    public void setQxBaseStationAdvanced(BaseStation.Advanced advanced) {
        // Elevation and differential format settings are carried by
        // BaseStation.Advanced.toString().
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_BASESTATION_ADVANCED, Commad.Action.SET, advanced.toString());
    }

    /**
     * *获取（基准站位置）仰角和差分格式
     */
    public void getQxBaseStationAdvanced(){
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_BASESTATION_ADVANCED, Commad.Action.GET, null);
    }

    /**
     * 获取基准站位置
     */
    public void getQxBaseStationPosition() {
        // Base position is read only; no setter for it appears in this class.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_BASESTATION_POSITION, Commad.Action.GET, null);
    }

    /**
     * 获取设备当前固件版本和服务器最新固件版本
     */
    public void getQxDevOtaFirmware() {
        // One GET covers both the current and the latest firmware version; both come back through
        // a callback.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_DEV_OTA_FIRMWARE, Commad.Action.GET, null);
    }

    /**
     * 设备OAT固件升级
     */
    public void exeQxDevOtaUpdate(Device.Ota.Update update) {
        String json = new GsonBuilder().disableHtmlEscaping().create().toJson(update);
        // Logs the full JSON before sending, including every serialized field of the update bean.
        PLog.w(TAG,"exeQxDevOtaUpdate json:"+json);
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_DEV_OTA_UPDATE, Commad.Action.EXE, json);
    }

    /**
     * 设备自检
     */
    public void exeQxDevSelfTest(List<Integer> items){
        // Null or empty items send an empty string, so the EXE still goes out with no items
        // listed.
        String selfTestItems = "";
        if (items != null){
            int size = items.size();
            for (int i= 0; i < size; i++){
                // String.valueOf on an Integer element writes its decimal form; a null element is
                // written as "null".
                selfTestItems += String.valueOf(items.get(i));
                // A dash goes only between items, never after the last one. [1, 2, 3] becomes
                // "1-2-3" and [7] becomes "7".
                if (i < size - 1){
                    selfTestItems += "-";
                }
            }
        }
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_DEV_SELFTEST, Commad.Action.EXE, selfTestItems);
    }

    /**
     * 设备自检通知接口
     */
    public void exeQxDevSelfTestNotify(Device.SelfTest.Notify notify) {
        String json = new Gson().toJson(notify);
        PLog.w(TAG,"exeQxDevSelfTestNotify json:"+json);
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_DEV_SELFTEST_NOTIFY, Commad.Action.EXE, json);
    }

    /**
     * 获取激活状态
     */
    public void getQxDevActiveStatus() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_DEV_ACTIVE_STATUS, Commad.Action.GET, null);
    }

    /**
     * 设备能力获取
     */
    public void getQxDevCap() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_DEV_CAP, Commad.Action.GET, null);
    }

    /**
     * 获取下载链接
     */
    public void getQxDevDownload(String from, String dayNum) {
        // Builds four comma-separated fields with the last two fixed. from "1" and dayNum "7" give
        // "1,7,0,100", and a null string is joined as "null".
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_DEV_DOWNLOAD, Commad.Action.GET, from + "," + dayNum + ",0,100");
    }

    /**
     * QxReceiver数据监听器插入方法，接收机信息数据更新后会向监听器更新数据。
     * @param listener     The receiver listener {@link ReceiverListener}.
     */
    public void addReceiverCallback(ReceiverListener listener) {
        // Logs the listener's toString() before the duplicate check, so re-adding an
        // already-registered listener is logged too.
        PLog.w(TAG, "addReceiverCallback listener :" + listener);
        if (mReceiverListeners !=null) {

                // The size is read once. On a copy-on-write list, indexing up to this size stays
                // within the list unless another thread removes an entry at the same time.
                int size = mReceiverListeners.size();
                for(int i = 0; i < size; i++) {
                    // The match uses identity (==), not equals. Two distinct listener objects that
                    // are equal by equals are both kept.
                    if(mReceiverListeners.get(i) == listener) {
                        return;
                    }
                }
            // Appending keeps registration order, which is the order the update methods call
            // listeners in.
            mReceiverListeners.add(listener);
            PLog.w(TAG, "addReceiverCallback mReceiverListeners size :" + mReceiverListeners.size());
        }
    }

    /**
     * QxReceiver数据监听器移除方法，当listener的生命周期结束时，需调用此方法。
     * @param listener   The receiver listener {@link ReceiverListener}.
     */
    public void removeReceiverCallback(ReceiverListener listener) {
        if (mReceiverListeners !=null) {

                // This scans for the same identity match that addReceiverCallback uses, so only
                // the exact registered object is removed.
                int size = mReceiverListeners.size();
                for(int i = 0; i < size; i++) {
                    if(mReceiverListeners.get(i) == listener) {
                        // Removal by index copies the backing array. A dispatch loop that is
                        // already running keeps its old snapshot and may still call this listener
                        // once.
                        mReceiverListeners.remove(i);
                        // 监听器只会被添加一次，移除后即可结束
                        return;
                    }
                }
        }
    }

    /**
     * 连接Oss差分源;
     * @param option 差分源配置,可为空。
     */
    public void switchToQxOssRtcm(Option option) {
        // A non-null option starts the correction stream with type 0. Null stops the current
        // stream through stopRtcm(null) instead.
        if (option != null) {
            // The type is written into the caller's own Option object, so that object keeps type 0
            // after this call.
            option.setRtcmType(0);
            QxLocationSManager.getInstance().startRtcm(option);
        } else {
            QxLocationSManager.getInstance().stopRtcm(null);
        }
    }

    /**
     * ！！！不对外开放
     * 连接本地ntrip差分源;
     * @param option 差分源配置,可为空。
     */
    public void switchToLocalCorsNtripRtcm(Option option) {
        // Logs the option's toString(), which may include whatever connection fields the Option
        // prints.
        PLog.w(TAG, "NtripSocket switchToLocalCorsNtripRtcm  " + option);
        if (option != null) {
            // Type 2 marks the local NTRIP path, versus 0 in switchToQxOssRtcm. Both then call the
            // same startRtcm.
            option.setRtcmType(2);
            /// 跟账号系统隔绝
            option.setDeviceId("unused");
            // These setters change the caller's Option itself, not a copy. Reusing that object
            // later carries the "unused" values with it.
            option.setDeviceType("unused");
            option.setAppKey("unused");
            option.setAppSecret("unused");
            QxLocationSManager.getInstance().startRtcm(option);
        } else {
            QxLocationSManager.getInstance().stopRtcm(null);
        }
    }

    /**
     * ！！！不对外开放
     * 连接本地ntrip差分源 新增network绑定逻辑
     * @param network 绑定的网络, 可为空。
     * @param linkProperties 连接属性, 可为空。
     * @param extraInfo 绑定参数, 可为空。
     */
    public void bindNtripSocket(Network network, LinkProperties linkProperties, Map<String, Object> extraInfo) {
        // Pure pass-through; null network, properties or extra info are handed to
        // QxLocationSManager unchanged.
        QxLocationSManager.getInstance().bindNtripSocket(network, linkProperties, extraInfo);
    }

    /**
     * 主动请求刷新源表
     * @param context 上下文
     * @param wzNtripSetting WzNtripSetting
     * @param network 通过wifi获取源表时使传输数据指定到此网络.
     * @param forceUpdate 是否强制带缓存
     * @param listener NtripMountPointListener
     */
    public void requestMountPointUpdate(Context context, WzNtripSetting wzNtripSetting, Network network,
                                        boolean forceUpdate, NtripMountPointListener listener) {
        // Results arrive through the NtripMountPointListener, not as a return value. forceUpdate
        // and network are forwarded as given.
        QxLocationSManager.getInstance().requestMountPointUpdate(context, wzNtripSetting, network, forceUpdate, listener);
    }

    /**
     * 连接wifi;
     * @param wifi Wifi option。
     */
    public void switchToWifiConnent(Options.Wifi wifi) {
        // Transport code 3 selects wifi here; Bluetooth uses 5 and mock uses 0 below, all through
        // the same switchConnect.
        ReceiverDataProvider.getInstance().switchConnect(3,wifi);
    }

    /**
     * 连接蓝牙;
     * @param bluetooth 蓝牙 option。
     */
    public void switchToBtConnent(Options.Bluetooth bluetooth) {
        // Same switchConnect call with code 5 and the Bluetooth option.
        ReceiverDataProvider.getInstance().switchConnect(5, bluetooth);
    }

    /**
     * 连接模拟数据;
     * @param mock 模拟数据 option。
     */
    public void switchToMockConnent(Options.Mock mock) {
        // Code 0 with the mock option feeds simulated data instead of a live receiver link.
        ReceiverDataProvider.getInstance().switchConnect(0, mock);
    }

    /**
     * 配置接收机连接;
     * @param transport 接收机连接方式配置。（{@link Commad.Device})
     */
    public void configDevice(Commad.Device transport)  {
        // Mirror of getInstance(Context): the transport is given and the context is null.
        ReceiverDataProvider.getInstance().initReceiver(transport,null);
    }

    /**
     * 获取Ots状态由OtsDataChanged接口返回;
     */
    public  void getOtsStatus(){
        // The OTS status is returned through OtsDataChanged, as the doc above states, not here.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_OTS_STATUS, Commad.Action.GET, null);
    }

    /**
     * GNSS数据原始数据上传.
     * @param info GNSS数据记录的相关参数。（{@link Ots.Gnss.Record.Switch})
     */
    public void exeQxOtsGnssRecordSwitch(Ots.Gnss.Record.Switch info){
        // The switch bean's text carries the GNSS raw-data upload settings as an EXE argument.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_OTS_GNSS_RECORD_SWITCH, Commad.Action.EXE, info.toString());
    }

    /**
     * 获取上传到服务器地址;
     */
    public void getQxOtsUploadGetAddr(){
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_OTS_UPLOAD_GETADDR, Commad.Action.GET, null);
    }

    /**
     * OTA
     * @param info OTA的上传结束提示信息。（{@link Ots.Upload})
     */
    public void exeQxOtsUploadFinish(Ots.Upload.Finish info){
        // Signals the end of an upload with the finish bean's text.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_OTS_UPLOAD_FINISH, Commad.Action.EXE, info.toString());
    }

    /**
     * APP发给接收机需要触发OTA报警信息;
     * @param info 触发OTA的报警信息。（{@link Ota.App.Firmware})
     */
    public void exeOtaAppFirmware(Ota.App.Firmware info){
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_OTA_APP_FIRMWARE, Commad.Action.EXE, info.toString());
    }

    /**
     * 更新OTA TOKEN
     * @param info 更新OTA TOKEN需要用到的信息。（{@link Ota.Update2})
     */
    public void exeQxOtaUpdate2(Ota.Update2 info){
        // The token update is carried by Ota.Update2.toString().
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_OTA_UPDATE2, Commad.Action.EXE, info.toString());
    }

    /**
     * 获取APP是否询问是否升级
     */
    public void getOtaUpdateAsk(){
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_OTA_UPDATE_ASK, Commad.Action.GET, null);
    }

    /**
     * APP发送点击确认升级消息
     */
    public void exeQxOtaUpdateInfo(){
        // Confirmation is an argument-less EXE; getOtaUpdateAsk is the matching query.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_OTA_UPDATE_INFO, Commad.Action.EXE, null);
    }

    /**
     * APP给接收机发 ota log的升级信息给接收机
     * @param info 日志上传信息
     */
    public void exeQxOtsLogUpload(Ots.Log.LogInfo info){
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_OTS_LOG_UPLOAD, Commad.Action.EXE, info.toString());
    }

    /**
     * 控制接收启停; 打开OCClient。
     */
    public void exeOccrOpen() {
        // Open and close are argument-less EXE commands with separate protocol constants, not one
        // command with a flag.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_OCCR_OPEN, Commad.Action.EXE, null);
    }

    /**
     * 控制接收机启停;关闭OCClient。
     */

    public void exeOccrClose() {
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_OCCR_CLOSE, Commad.Action.EXE, null);
    }

    /**
     * 控制测量机启停，发送启起测量命令。
     * @param info 控制测量机启停，发送启起测量命令。（{@link Occr.Point.Start})
     */
    public void exeOccrPointStart(Occr.Point.Start info) {
        // The start-measurement bean is serialized with toString(); a null info throws before
        // sending.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_OCCR_POINT_START, Commad.Action.EXE, info.toString());
    }

    /**
     * 发送停止测量命令。
     * @param info 停止测量命令。（{@link Occr.Point.Stop})
     */
    public void exeOccrPointStop(Occr.Point.Stop info){
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_OCCR_POINT_STOP, Commad.Action.EXE, info.toString());
    }

    /**
     * 发送开始解算命令。
     * @param info 控制接收机启停; 打开OCClient。
     */
    public void exeOccrResolveStart(String info){
        // Resolve start and stop take a raw string, unlike the bean-based OCCR commands, and
        // forward it unchanged.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_OCCR_RESOLVE_START, Commad.Action.EXE, info);
    }

    /**
     * 发送停止解算命令。
     * @param info 控制接收机启停; 发送停止解算命令。
     */
    public void exeOccrResolveStop(String info){
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_OCCR_RESOLVE_STOP, Commad.Action.EXE, info);
    }

    /**
     * 查询解算状态。
     * @param info 查询解算状态参数Id，ProjectName。
     */
    public void getOccrResolveQuery(Occr.Resolve.Query info){
        // A GET that still carries an argument, the query bean's text, to pick which resolve job
        // to report.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_OCCR_RESOLVE_QUERY, Commad.Action.GET, info.toString());
    }

    /**
     * 获取结果文件名称。
     * @param info 相关oc项目信息。（{@link Occr.File.GetName})
     */
    public void getOccrResultGetName(Occr.File.GetName info){
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_OCCR_FILE_GETNAME, Commad.Action.GET, info.toString());
    }

    /**
     * 获取结果文件二进制数据。
     * @param info 底层从结果文件返回的二进制数据。（{@link Occr.File.GetData})
     */
    public void getOccrFileGetData(Occr.File.GetData info){
        // Requests file data with the GetData bean's text as the GET argument.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_OCCR_FILE_GETDATA, Commad.Action.GET, info.toString());
    }

    /**
     * 获取oc的有效服务时长。
     */
    public void getOccrAvailTime(){
        // Sends an empty string rather than null as the argument, unlike most GET queries in this
        // class.
        ReceiverDataProvider.getInstance().sendCommand(Protocol.QX_OCCR_AVAILTIME, Commad.Action.GET,"");
    }

    //////////////////////////////////////////////数据变化监听///////////////////////////////////////////

    /**
     * 基准站数据更新方法。
     * @param baseStation 基准站数据。
     */
    public void updateBaseStationData(BaseStation baseStation){
        // Each update method calls the listeners from a snapshot of the list. An exception thrown
        // by one listener leaves this method, and the listeners after it are not called for that
        // update.
        if(mReceiverListeners!=null) {
                for (ReceiverListener listener : mReceiverListeners) {
                    listener.BaseStationDataChanged(baseStation);
                }
            }
    }

    /**
     * 接收机设备信息数据更新方法。
     * @param device 接收机设备信息。
     */
    public void updateDeviceData(Device device){
        // Device data goes to DeviceDataChanged on every registered listener, in registration
        // order.
        if(mReceiverListeners!=null) {
                for (ReceiverListener listener : mReceiverListeners) {
                    listener.DeviceDataChanged(device);
                }
            }
    }

    /**
     * 接收机Gnss数据更新方法。
     * @param gnss 接收机Gnss数据。
     */
    public void updateGnssData(Gnss gnss){
        // Logs how many listeners will receive this GNSS update on each call, so frequent position
        // output also means frequent log lines.
        PLog.w(TAG, "updateGnssData mReceiverListeners size = " + mReceiverListeners.size());
        if(mReceiverListeners!=null) {
                // Each listener gets the same Gnss object, so a change one listener makes to it is
                // seen by the listeners called after it.
                for (ReceiverListener listener : mReceiverListeners) {
                    listener.GnssDataChanged(gnss);
                }
        }
    }

    /**
     * 接收机Imu数据更新方法。
     * @param imu 接收机Imu数据。
     */
    public void updateImuData(Imu imu) {
        if(mReceiverListeners!=null) {
                // IMU data is delivered through ImuChanged.
                for (ReceiverListener listener : mReceiverListeners) {
                    listener.ImuChanged(imu);
                }
        }
    }

    /**
     * 接收机Record数据更新方法。
     * @param record 接收机Record数据。
     */
    public void updateRecordData(Record record){
        if(mReceiverListeners !=null){
            // Record updates go to RecordDataChanged on every listener.
            for (ReceiverListener listener : mReceiverListeners){
                listener.RecordDataChanged(record);
            }
        }
    }

    /**
     * 接收机Link数据更新方法。
     * @param link 接收机Link数据。
     */
    public void updateLinkData(Link link){
        if(mReceiverListeners !=null){
            // Link updates go to LinkDataChanged on every listener.
            for (ReceiverListener listener : mReceiverListeners){
                listener.LinkDataChanged(link);
            }
        }
    }

    /**
     * 接收机原始数据更新方法。
     * @param rawData 接收机原始数据。
     */
    public void updateRawData(String rawData){
        if(mReceiverListeners!=null) {
                // The raw string is handed over unchanged; nothing here parses it.
                for (ReceiverListener listener : mReceiverListeners) {
                    listener.RawDataChanged(rawData);
                }
            }
    }

    /**
     * 接收机Ots数据更新方法。
     * @param ots 接收机Ots数据。
     */
    public void updateOtsData(Ots ots){
        if (mReceiverListeners != null){
            // This is where the OTS status requested by getOtsStatus is delivered.
            for (ReceiverListener listener : mReceiverListeners) {
                listener.OtsDataChanged(ots);
            }
        }
    }

    /**
     * 接收机Ota数据更新方法。
     * @param ota 接收机Ota数据。
     */
    public void updateOtaData(Ota ota) {
        if (mReceiverListeners != null){
            // OTA data is delivered through OtaDataChanged.
            for (ReceiverListener listener : mReceiverListeners) {
                listener.OtaDataChanged(ota);
            }
        }
    }

    /**
     * 接收机底层发送给CorsClient的数据更新方法。
     * @param rtcm  接收机发送给CorsClient的数据。
     */
    public void updateGnssRtcmData(GnssRtcm rtcm){
        if (mReceiverListeners != null){
            // RTCM data from the receiver side is passed on through GnssRtcmDataChanged.
            for (ReceiverListener listener : mReceiverListeners) {
                listener.GnssRtcmDataChanged(rtcm);
            }
        }
    }

    /**
     * oc数据更新方法。
     * @param occr oc数据。
     */
    public void updateOccrData(Occr occr){
        if (mReceiverListeners != null){
            // OC data, for example resolve status or file results, goes out through
            // OccrDataChanged.
            for (ReceiverListener listener : mReceiverListeners) {
                listener.OccrDataChanged(occr);
            }
        }
    }
}
