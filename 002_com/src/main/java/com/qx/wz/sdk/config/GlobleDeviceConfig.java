/*
 * Caches the latest satellite, position, IMU report and channel list objects that QxDeviceManager
 * passes to the @Attr-annotated methods once start() registers the shared instance. stop()
 * unregisters it, and the cached values stay as last set. Status results trigger side effects: one
 * code clears caches, another sends channel-list, network and registration queries, and a third
 * shows a connection-failure toast. Callers read the caches and isImuWork through the static
 * config instance.
 */
package com.qx.wz.sdk.config;

import com.qx.wz.device.QxDeviceManager;
import com.qx.wz.device.annotion.Attr;
import com.qx.wz.device.annotion.AttrName;
import com.qx.wz.device.bean.QxChList;
import com.qx.wz.device.bean.QxImuReport;
import com.qx.wz.device.bean.QxPosition;
import com.qx.wz.device.bean.QxSatellites;
import com.qx.wz.device.bean.StatusDataInt;
import com.qx.wz.sdk.Static;
import com.qx.wz.sdk.util.AppToast;

public class GlobleDeviceConfig {

    public static GlobleDeviceConfig config = new GlobleDeviceConfig();
    private QxChList chList;
    private QxImuReport imuReport;
    private QxPosition position;
    private QxSatellites satellites;

    private GlobleDeviceConfig() {
    }

    public void start(){
        QxDeviceManager.getInstance().register(this);
    }

    public void stop(){
        QxDeviceManager.getInstance().unregister(this);
    }



    public QxChList getChList() {
        return chList;
    }

    @Attr(attrName = AttrName.SATELLITES)
    public void getQxSatellites(QxSatellites qxSatellites) {
        this.satellites = qxSatellites;
    }


    @Attr(attrName = AttrName.POSITION)
    public void getQxPosition(QxPosition qxPosition){
        this.position = qxPosition;
    }

    @Attr(attrName = AttrName.STATUS)
    public void getQxDeviceStatus(StatusDataInt statusDataInt) {
        // Result 11018 empties the IMU, satellite and position caches but leaves the channel list
        // as it was.
        if (statusDataInt.getResult() == 11018){
            imuReport = null;
            satellites = null;
            position = null;
        }else if (statusDataInt.getResult() == 11017){
            QxDeviceManager.getInstance().getNoCacheSendHandler().getQxLinkRadioChList();
            /*注册地址查询*/
            QxDeviceManager.getInstance().getNoCacheSendHandler().getQxLinkNetWorkFindCM("1");
            /*注册状态查询*/
            QxDeviceManager.getInstance().getNoCacheSendHandler().getQxDevRegValid();
        }else if (statusDataInt.getResult() == 6003){
            AppToast.showToast(Static.CONTEXT,"连接失败,所选设备已被其他手簿连接占用");
        }
    }

    @Attr(attrName = AttrName.REPORT)
    public void getQxImuReport(QxImuReport qxImuReport) {
        this.imuReport = qxImuReport;
    }

    @Attr(attrName = AttrName.CHLIST)
    public void getQxChlist(QxChList qxChList) {
        this.chList = qxChList;
    }

    /**
     * True only when a report is cached, its status is 4, 5 or 6, and its code is 90000 or 92002.
     */
    public boolean isImuWork(){
        return imuReport!=null && (imuReport.getStatus() == 4 || imuReport.getStatus() == 5 || imuReport.getStatus() == 6)
                && (imuReport.getCodes() == 90000 || imuReport.getCodes() == 92002 );
    }

    public QxImuReport getQxImuReportCache(){
        return  imuReport;
    }

    public QxSatellites getSatellitesCache(){
        return  satellites;
    }

    public QxPosition getPositionCache(){
        return position;
    }

    /**
     * Always returns true, whatever the device state.
     */
    public boolean isImuEnable(){
        return true;

    }

}
