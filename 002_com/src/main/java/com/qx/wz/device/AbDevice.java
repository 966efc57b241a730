/*
 * Base for devices driven through CommonLife, initialized with an Option and started or stopped
 * with a Bundle. It keeps connection state and device info and fans each attribute change out to
 * up to two listeners; subclasses supply the send handler.
 */
package com.qx.wz.device;

import android.os.Bundle;

import com.qx.wz.device.annotion.AttrName;
import com.qx.wz.device.bean.DeviceInfo;
import com.qx.wz.device.bean.Option;

/***
 * 设备抽象实现
 */
public abstract class AbDevice extends CommonLife<Option, Bundle> {
	protected volatile boolean isConnected;

	protected DeviceInfo mUserSendDeviceInfo = null;

	/**
	 * 消息从外部流入
	 */
	protected IDataGet mDataFilter;

	/**
	 * 消息的主键是通过{@link AttrName} 创建
	 * */
	private IDataGet mdata;

	/**
	 * 设备信息
	 */
	protected DeviceInfo mDeviceInfo = new DeviceInfo();

	/**
	 * @return SendHandler
	 */
	public abstract SendHandler getSendHandler();

	/**
	 * @return SendHandler
	 */
	public SendHandler getNoCacheSendHandler() {
		return null;
	}

	public SendHandler getSetGetResultSendHandler() {
		return null;
	}

	/**
	 * The filter is notified before the listener set through setData; either may be null and is
	 * then skipped.
	 */
	public void onDataChanged(AttrName name, Object obj) {
		if (mDataFilter != null) {
			mDataFilter.onDataChanged(name, obj);
		}

		if (mdata != null) {
			mdata.onDataChanged(name, obj);
		}
	}

	public void setData(IDataGet data) {
		this.mdata = data;
	}

	public boolean isConnected() {
		return isConnected;
	}


	public void setConnectedCommands(DeviceInfo deviceInfo) {

	}
}
