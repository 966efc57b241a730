/*
 * Connects the search list view to QxDeviceManager. subscribe initializes the view, registers this
 * presenter with the manager, requests the device status and shows the current connection state.
 * Status results reaching getQxDeviceStatus switch the view between its connected and disconnected
 * displays, and onDestroy unregisters. attachView must run before subscribe, because subscribe
 * calls the view straight away.
 */
package com.qx.wz.sdk.devicesearch;

import com.lee.wifiscan.bean.WifiScan;
import com.qx.wz.device.QxDeviceManager;
import com.qx.wz.device.annotion.Attr;
import com.qx.wz.device.annotion.AttrName;
import com.qx.wz.device.bean.StatusDataInt;
import com.qx.wz.xutils.CollectionUtil;
import com.qx.wz.xutils.ObjectUtil;

import java.util.List;

public class DeviceSearchListPresenter {
    private DeviceSearchListView mMvpView;

    public void subscribe() {
        mMvpView.initView();
        initData();

        // This registration is undone in onDestroy.
        QxDeviceManager.getInstance().register(this);
        QxDeviceManager.getInstance().getSendHandler().getQxDevStatus();
        // The view is set from the manager's current flag at once, without waiting for a status
        // result.
        if (QxDeviceManager.getInstance().isConnected()) {
            mMvpView.deviceConnect(QxDeviceManager.getInstance().getOption().getName());
        } else {
            mMvpView.deviceDisconnect();
        }

    }

    public void initData() {
    }

    public void attachView(DeviceSearchListView mvpView) {
        mMvpView = mvpView;
    }


    public void onResume() {
        if (QxDeviceManager.getInstance().isConnected()) {
            if (ObjectUtil.nonNull(mMvpView) && ObjectUtil.nonNull(QxDeviceManager.getInstance().getOption())) {
                QxDeviceManager.getInstance().getOption().getConntectType();
                String mac = QxDeviceManager.getInstance().getOption().getMac();
            }

        }
    }

    public void onDestroy() {
        QxDeviceManager.getInstance().unregister(this);

    }

    /**
     * Result codes other than the two below leave the view unchanged.
     */
    @Attr(attrName = AttrName.STATUS)
    public void getQxDeviceStatus(StatusDataInt statusDataInt) {
        // 11018: device disconnected, 11017: device connected
        if (statusDataInt.getResult() == 11018) {
            if (ObjectUtil.nonNull(mMvpView)) {
                mMvpView.deviceDisconnect();
            }

        } else if (statusDataInt.getResult() == 11017) {
            if (ObjectUtil.nonNull(mMvpView)) {
                String mac = QxDeviceManager.getInstance().getOption().getMac();
                mMvpView.deviceConnect(QxDeviceManager.getInstance().getOption().getName());
            }

        }
    }


    /**
     * Returns true when no element of list equals wifiScan. A null or empty list gives true, and a
     * null wifiScan gives false. Example: for list [a, b] and a wifiScan equal to b, the loop
     * returns false at i = 1.
     */
    public boolean noContaint(List<WifiScan> list, WifiScan wifiScan) {
        if (ObjectUtil.isNull(wifiScan)) return false;
        if (CollectionUtil.notEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                WifiScan wifiScan1 = list.get(i);
                if (ObjectUtil.nonNull(wifiScan1) && wifiScan1.equals(wifiScan)) {
                    return false;
                }
            }
        }
        return true;
    }

}
