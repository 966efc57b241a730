/*
 * Builds the dialog fragments used around tilt measurement: a confirmation to close tilt
 * measurement, a device frequency picker, a device connection status dialog and a notice that the
 * base station has started. Each one goes through its fragment's Builder, which sets size scales
 * and a click listener, then calls create(); whether create() also displays the fragment is
 * decided inside those builders. Only the two confirmation dialogs act on a button, and they send
 * commands through the send handler of the QxDeviceManager singleton.
 */
package com.qx.wz.sdk.util;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.qx.wz.device.QxDeviceManager;
import com.qx.wz.device.bean.QxImuReport;
import com.qx.wz.sdk.common.dialog.CommonDialogFragment;
import com.qx.wz.sdk.imu.DeviceConnectDialogFragment;
import com.qx.wz.sdk.imu.DeviceFrequencyDialogFragment;
import com.qx.wz.xutils.ObjectUtil;

/**
 * 倾斜测量相关对话框帮助类
 */
public class TiltMeasureUtil {

    public static void showCloseTiltMeasureDialog(Context mContext){
        // The title is an empty string, so the body text carries the question; the width and
        // height scales, 0.9 and 0.3, match the base-station dialog.
        new CommonDialogFragment.Builder(mContext)
                .setTitle("")
                .setBody("确认关闭倾斜测量")
                .setHasCloseIcon(true)
                .setHeightScale(0.3f)
                .setWidthScale(0.9f)
                .setOnClickListener(new CommonDialogFragment.Builder.OnButtonClickListener() {
                    @Override
                    public void onPositiveClick() {
                        // The same call opens the confirm action in showCloseBaseStationDialog.
                        QxDeviceManager.getInstance().getSendHandler().exeQxImuWork(0);
                    }

                    @Override
                    public void onCloseClick() {

                    }

                    @Override
                    public void onNegativeClick() {

                    }
                }).create();
    }


    public static void showDeviceFrequencyDialogFragment(Context mContext){

        // Uses the same 0.9 width and 0.3 height scales as the two confirmation dialogs.
        new DeviceFrequencyDialogFragment.Builder(mContext)
                .setHeightScale(0.3f)
                .setWidthScale(0.9f)
                .setOnClickListener(new DeviceFrequencyDialogFragment.Builder.OnButtonClickListener() {
                    @Override
                    public void onPositiveClick(String num, String unit) {

                    }

                    @Override
                    public void onCloseClick() {

                    }

                    @Override
                    public void onNegativeClick() {

                    }
                }).create();

    }

    /**
     * The report travels as a JSON string under the key QX_IMU_STATUS. When the report is null the
     * bundle stays empty, so the fragment must cope with that key being absent.
     */
    public  static void showDeviceConnectDialogFragment(Context mContext, QxImuReport imuReport){
        Bundle bundle = new Bundle();
        if (ObjectUtil.nonNull(imuReport)) {
            bundle.putString("QX_IMU_STATUS", JSON.toJSONString(imuReport));
        }
        // The height scale is 0.9 here, three times that of the other dialogs in this class.
        new DeviceConnectDialogFragment.Builder(mContext)
                .setHeightScale(0.9f)
                .setWidthScale(0.9f)
                .setOnClickListener(new DeviceConnectDialogFragment.Builder.OnButtonClickListener() {
                    @Override
                    public void onPositiveClick() {

                    }

                    @Override
                    public void onCloseClick() {

                    }

                    @Override
                    public void onNegativeClick() {

                    }

                    @Override
                    public void onUpdateClick() {

                    }
                }).create().setArguments(bundle);

    }

    /**
     * 显示关闭基站对话框
     */
    public static void showCloseBaseStationDialog(Context mContext){
        // The confirm action stops IMU work as its twin, showCloseTiltMeasureDialog, does, and
        // then cuts the device link as the body text announces.
        new CommonDialogFragment.Builder(mContext)
                .setTitle("")
                .setBody("基站已启动，为避免出错，即将断开与当前设备的链接")
                .setHasCloseIcon(true)
                .setHeightScale(0.3f)
                .setWidthScale(0.9f)
                .setOnClickListener(new CommonDialogFragment.Builder.OnButtonClickListener() {
                    @Override
                    public void onPositiveClick() {
                        // exeQxImuWork(0) is sent before switchToBtConnent, both from the one
                        // positive click.
                        QxDeviceManager.getInstance().getSendHandler().exeQxImuWork(0);
                        QxDeviceManager.getInstance().getSendHandler().switchToBtConnent(null);
                    }

                    @Override
                    public void onCloseClick() {

                    }

                    @Override
                    public void onNegativeClick() {

                    }
                }).create();

    }


}
