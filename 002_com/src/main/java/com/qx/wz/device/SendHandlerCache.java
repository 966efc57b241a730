/*
 * Intercepts calls on a dynamic proxy and either forwards them to the wrapped target or holds them
 * until a connection is reported. Each call first copies connection details from switchTo
 * arguments into the Option. It then runs at once if connected or white-listed, and otherwise
 * joins a bounded queue. setConnected(true) replays the queue in order, then marks the handler
 * connected. Connection details are recorded only after setOption has supplied an Option.
 */
package com.qx.wz.device;

import android.content.Context;

import com.qx.wz.device.bean.BluetoothOption;
import com.qx.wz.device.bean.MockOption;
import com.qx.wz.device.bean.Option;
import com.qx.wz.device.bean.WifiOption;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 拦截代理，加入缓存，发送指令前，判断是否连接，没有连接则缓存起来,连接成功开始执行
 *
 */
public class SendHandlerCache implements InvocationHandler {

	protected Object mTarget;
	private Option mOption;
	private boolean isCache = true;
	private volatile boolean isConnected;
	private List<Cache> mList = Collections.synchronizedList(new ArrayList<Cache>()); 
	private Map<String, Boolean> mWhileMap = new HashMap<String, Boolean>();
	private int MAX = 1000;//最大缓存指令数量

	private final String BT = "switchToBtConnent";
	private final String WIFI = "switchToWifiConnent";
	private final String MOCK = "switchToMockConnent";

	public SendHandlerCache(Object target) {
		this.mTarget = target;
		mWhileMap.put("switchToQxOssRtcm", true);
		mWhileMap.put("switchToLocalCorsNtripRtcm", true);
		mWhileMap.put("switchToWifiConnent", true);
		mWhileMap.put("switchToBtConnent", true);
		mWhileMap.put("switchToMockConnent",true);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] objects) throws Throwable {
		// An empty argument array becomes null, so the log line and cacheOption treat it as no
		// arguments instead of reading objects[0] out of bounds.
		if(null !=  objects && 0 == objects.length){
			objects = null;
		}

		Object result = null;
		//打印方法名和第一个参数
		if(null != objects)
			DeviceStatus.logD("wait inovke method name:" + method.getName() + " params[0]:" + (objects[0] == null ? "null" : objects[0].toString()));
		else
			DeviceStatus.logD("wait inovke method name:" + method.getName() + " no params");

		cacheOption(method, objects);
		if (isCache) {
			if (isConnected) {//连接成功的不需要缓存 ，直接执行接口调用
				result = methodInvoke(method, objects);
			} else {
				// 启动时候的适配命令放到第一条
				if ("configDevice".equals(method.getName())) {
					// configDevice skips the MAX check, so it is never the call dropped to make
					// room, and it replays before everything else.
					mList.add(0, new Cache(method, objects));
				} else {
					// 白名单中的方法直接执行，其余方法加入缓存队列
					Boolean aBoolean = mWhileMap.get(method.getName());
					if (null != aBoolean && aBoolean) {
						result = methodInvoke(method, objects);
					} else {
						// 缓存队列里最大只能缓存多少条请求
						if (mList.size() >= MAX) {
							mList.remove(0);
						}
						mList.add(new Cache(method, objects));
					}
				}
			}

		} else {
			// Here reflection exceptions reach the caller, whereas methodInvoke logs them and
			// returns null.
			result = method.invoke(mTarget, objects);
		}
		return result;
	}

	public Object getProxy() {
		// The proxy implements only the interfaces that the target's class declares directly, as
		// Class.getInterfaces reports them.
		return Proxy.newProxyInstance(mTarget.getClass().getClassLoader(),  mTarget.getClass().getInterfaces(), this);
	}
	
	public void setConnected(boolean isConnected) {
		if(null != mOption){
			mOption.setConnected(isConnected);
		}

		// Each queued call runs in order and is removed after it runs; a failing call is logged by
		// methodInvoke and replay continues. Passing false leaves the queue untouched.
		if(isConnected){
			Iterator<Cache> it =  mList.iterator();
			while (it.hasNext()) {
				Cache value = it.next();
				methodInvoke(value.method, value.objects);
				it.remove();
			}
		}
		this.isConnected = isConnected;
	}
	
	public Context getContext() {
		if(null != mOption)
			return mOption.getContext();
		return null;
	}
	
	protected Object methodInvoke(Method method, Object[] objects) {
		try {
			return method.invoke(mTarget, objects);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}

	class Cache {
		public Cache(Method method, Object[] objects) {
			this.method = method;
			this.objects = objects;
		}

		Method method;
		Object[] objects;
	}

	public void setOption(Option option) {
		this.mOption = option;
	}


	public void clearCacheCommand() {
		mList.clear();
	}

	private void cacheOption (Method method, Object[] objects) {
		if(null != mOption) {
			try {
				if (objects != null && objects[0] != null) {
					if (BT.equals(method.getName())) {
						Object object = objects[0];
						if (object instanceof BluetoothOption) {
							BluetoothOption option = (BluetoothOption) object;
							// Bluetooth records connect type 0 with name and MAC, Wi-Fi records
							// type 1 with the SSID as both name and MAC, and mock records type 100
							// with a fixed name. Other argument types are ignored, and exceptions
							// are only logged.
							mOption.setConntectType(0);
							mOption.setName(option.getName());
							mOption.setMac(option.getMac());
						}
					} else if (WIFI.equals(method.getName())) {
						Object object = objects[0];
						if (object instanceof WifiOption) {
							WifiOption option = (WifiOption) object;
							mOption.setConntectType(1);
							mOption.setName(option.getSsid());
							mOption.setMac(option.getSsid());
						}
					} else if (MOCK.equals(method.getName())) {
						Object object = objects[0];
						if (object instanceof MockOption) {
							MockOption option = (MockOption) object;
							mOption.setConntectType(100);
							mOption.setName("演示");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
