/*
 * Gives one process-wide entry point that owns the active device object, builds it from an Option,
 * and forwards lifecycle, command and data-change calls to it. reallyInit picks and initialises
 * the device and sets this manager as its data sink. reallyStart, reallyStop and reallyClose pass
 * through to that device, and the send-handler getters hand out its handlers. Data changes from
 * the device reach the objects passed to register only while isStarted() is true. The forwarding
 * methods treat a missing device as a no-op or a null or false result.
 */
package com.qx.wz.device;

import android.content.Context;
import android.os.Bundle;

import com.qx.wz.auth.client.SystemApiProxy;
import com.qx.wz.device.annotion.AttrHandlerReflect;
import com.qx.wz.device.annotion.AttrName;
import com.qx.wz.device.bean.DeviceInfo;
import com.qx.wz.device.bean.Option;
import com.qx.wz.device.sr6.DeviceSr6;
import com.qx.wz.xutils.StringUtil;

/**
 * 对外暴露
 */
public class QxDeviceManager extends CommonLife<Option,Bundle> implements IDataGet{
	
    private static volatile QxDeviceManager sIntance;
    
    private static Context sContext;

    private Option option;
    
    private AbDevice mDevice;
    
    private String mLogPath;
    
    private QxDeviceManager () {
    	
    }

	private AttrHandler mAttrHandler = new AttrHandlerReflect();
    
    public static void initContext(Context context) {
    	sContext = context.getApplicationContext();
		SystemApiProxy.init(sContext);
    }
    
    /**
     * Double-checked locking on the volatile field creates the instance once, even under
     * concurrent first calls; it sets no context, which initContext does separately.
     */
    public static QxDeviceManager getInstance () {
        if (sIntance == null) {
            synchronized (QxDeviceManager.class) {
                if (sIntance == null) {
                    sIntance = new QxDeviceManager();
                }
            }
        }
        return sIntance;
    }
    
    /**
     * Only the first non-blank path sticks; once mLogPath is set, later calls are ignored.
     */
    public void setLogPath (String filePath) {
    	if(StringUtil.isBlank(mLogPath))
    		mLogPath = filePath;
    }
    
    public String getLogPath() {
    	return mLogPath;
    }
    
    public Option getOption() {
		return option;
	}

	public void setOption(Option option) {
		this.option = option;
	}

	@Override
	protected boolean reallyInit(Option option) {
		DeviceStatus.logD("init");
		this.option = option;
		if (option == null)
            throw new NullPointerException("option is null");
		
		if(mDevice != null){
			mDevice.close();
			mDevice = null;
		}
		if(option.getDeviceType() <= 3){
			mDevice = new DeviceSr6();
		} else if (option.getDeviceType() == 100) {
			mDevice = new DeviceMock();
		} else {
			throw new RuntimeException("option deviceType not set");
		}
		this.mDevice.setData(this);
		this.mDevice.init(option);
		return true;
	}
	
	@Override
	protected boolean reallyStart(Bundle bundle) {
		DeviceStatus.logD("start");
		if(mDevice!= null)
			mDevice.start(bundle);
		return true;
	}

	@Override
	protected boolean reallyStop(Bundle bundle) {
		DeviceStatus.logD("stop");
		if(mDevice!= null)
			mDevice.stop(bundle);
		return true;
	}

	@Override
	protected boolean reallyClose() {
		DeviceStatus.logD("close");
		if(mDevice != null){
			mDevice.close();
			mDevice = null;
		}
		return true;
	}
	
	public boolean setConnectedCommands(DeviceInfo info) {
		if (mDevice != null) {
			mDevice.setConnectedCommands(info);
			return true;
		}
		return false;
	}
	
	public SendHandler getSendHandler() {
		return mDevice != null? mDevice.getSendHandler() : null;
	}

	/**
	 * 暴露不带缓存的sendHandler 慎用
	 */
	public SendHandler getNoCacheSendHandler() {
		return mDevice != null? mDevice.getNoCacheSendHandler() : null;
	}
	
	public SendHandler getSetGetResultSendHandler() {
		return mDevice != null? mDevice.getSetGetResultSendHandler() : null;
	}
	
	public void register(Object object) {
		DeviceStatus.logD("register:"+object);
        mAttrHandler.parse(object);
    }

	public void unregister(Object object) {
		DeviceStatus.logD("unregister:"+object);
		mAttrHandler.remove(object);
	}

    public boolean isConnected() {
        return mDevice == null? false:mDevice.isConnected();
    }

	@Override
	public void onDataChanged(AttrName attrName, Object object) {
		if(isStarted())
			mAttrHandler.invokingNotice(attrName, object);
	}


}
