/*
 * Fetches a remote ISystemApiInterface binder afresh on every call by querying a content provider
 * and reading a parcelable binder from the returned cursor's extras. It then forwards device
 * queries and settings to that binder: connectivity, identifiers, Wi-Fi, logcat, firewall and
 * per-app network restriction. Every public forwarding method swallows exceptions. When the binder
 * is missing or the call throws, it falls back to false, an empty string, an empty list or doing
 * nothing. init stores a singleton and at once applies a network restriction for the calling
 * package, and getInstance returns null until init has run.
 */
package com.qx.wz.auth.client;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.qx.wz.auth.ISystemApiInterface;
import com.qx.wz.auth.provider.BinderCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统api受限代理类
 */
public class SystemApiProxy {
    public static final String AUTHORITY = "com.qx.wz.auth.provider";
    /**
     * getApiInterface queries this URI, and the answering provider must return a cursor whose
     * extras hold a BinderCursor.BinderParcelable under the key "binder".
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/binder");
    /**
     * Set only by init; each init call replaces it with a new proxy instead of reusing the old
     * one.
     */
    private static SystemApiProxy instance;
    private final String TAG = SystemApiProxy.class.getSimpleName();
    private SystemApiManager systemApiManager;
    private Context context;


    public SystemApiProxy(Context context) {
        // Keeps the application context rather than the given one, so the static singleton does
        // not hold a shorter-lived context such as an Activity alive.
        this.context = context.getApplicationContext();
        this.systemApiManager = new SystemApiManager(this.context);
    }

    public static synchronized void init(Context context) {
        instance = new SystemApiProxy(context);
        // Runs right after the new instance is assigned and goes through the same binder lookup as
        // every other call, so if no binder is reachable the restriction is skipped without any
        // error.
        instance.setNetworkRestriction(context.getPackageName(), 2);
    }

    public static synchronized SystemApiProxy getInstance() {
        // Returns null if init has never been called.
        return instance;
    }

    /**
     * 是否链接了网络
     */
    public boolean isConnected() {
        try {
            // No binder is cached: each call runs a new provider query through getApiInterface,
            // and a failed lookup yields null, which leads to the false result below.
            ISystemApiInterface anInterface = getApiInterface();
            if (anInterface != null) {
                return anInterface.isConnected();
            } else {
                return false;
            }
        } catch (Exception e) {
            //不做异常处理
            return false;
        }
    }

    /**
     * 获取IMEI
     */
    public String getImei0() {
        try {
            ISystemApiInterface anInterface = getApiInterface();
            if (anInterface != null) {
                return anInterface.getImei0();
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取IMEI
     */
    public String getImei1() {
        try {
            ISystemApiInterface anInterface = getApiInterface();
            if (anInterface != null) {
                return anInterface.getImei1();
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 删除某个网络
     */
    public boolean deleteNetwork(String ssid) {
        try {
            ISystemApiInterface anInterface = getApiInterface();
            if (anInterface != null) {
                return anInterface.deleteNetwork(ssid);
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取logcat日志
     */
    public void startLogcat(String name, boolean isEngMode) {
        try {
            ISystemApiInterface anInterface = getApiInterface();
            if (anInterface != null) {
                anInterface.startLogcat(name, isEngMode);
            }
        } catch (Exception e) {
            //不做异常处理
        }
    }

    public void stopLogcat(boolean isEngMode) {
        try {
            ISystemApiInterface anInterface = getApiInterface();
            if (anInterface != null) {
                anInterface.stopLogcat(isEngMode);
            }
        } catch (Exception e) {
            //不做异常处理
        }
    }

    /**
     * 获取正在连接的wifi名称
     */
    public String getConnectWifiSsid() {
        try {
            ISystemApiInterface anInterface = getApiInterface();
            if (anInterface != null) {
                return anInterface.getConnectWifiSsid();
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same fallback as the other boolean getters: false when there is no binder or the remote call
     * throws.
     */
    public boolean isWifiConected() {
        try {
            ISystemApiInterface anInterface = getApiInterface();
            if (anInterface != null) {
                return anInterface.isWifiConected();
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 设置应用的网络限制
     */
    public void setNetworkRestriction(String pkgName, int flag) {
        try {
            ISystemApiInterface anInterface = getApiInterface();
            if (anInterface != null) {
                anInterface.setNetworkRestriction(pkgName, flag);
            }
        } catch (Exception e) {
            //不做异常处理，保留操作
        }
    }

    public List<String> getAllWhiteList() {
        try {
            ISystemApiInterface anInterface = getApiInterface();
            if (anInterface != null) {
                return anInterface.getAllWhiteList();
            }
        } catch (Exception e) {
            //不做异常处理，保留操作
        }
        // Reached when there is no binder or an exception is caught; a value that comes back from
        // the remote side is returned as it is.
        return new ArrayList<>();
    }

    /**
     * 设置防火墙开关
     */
    public void setFireWallEnable(boolean enable) {
        try {
            ISystemApiInterface anInterface = getApiInterface();
            if (anInterface != null) {
                anInterface.setFireWallEnable(enable);
            }
        } catch (Exception e) {
            //不做异常处理，保留操作
        }
    }

    /**
     * 获取防火墙开关
     */
    public boolean getFireWallEnable() {
        try {
            ISystemApiInterface anInterface = getApiInterface();
            if (anInterface != null) {
                return anInterface.getFireWallEnable();
            }
        } catch (Exception e) {
            //不做异常处理，保留操作
        }
        return false;
    }

    /**
     * 设置正在连接wifi名字限制
     */
    public void setCertainWlanNameRestriction(String connectwifiwithName) {
        try {
            ISystemApiInterface anInterface = getApiInterface();
            if (anInterface != null) {
                anInterface.setCertainWlanNameRestriction(connectwifiwithName);
            }
        } catch (Exception e) {
            //不做异常处理，保留操作
        }
    }

    /**
     * 获取序列号
     */
    public String getSerialNumber() {
        try {
            ISystemApiInterface anInterface = getApiInterface();
            if (anInterface != null) {
                return anInterface.getSerialNumber();
            }
        } catch (Exception e) {
            //不做异常处理，保留操作
        }
        return "";
    }

    /**
     * 获取项目号
     */
    public String getProjectNumber() {
        try {
            ISystemApiInterface anInterface = getApiInterface();
            if (anInterface != null) {
                return anInterface.getProjectNumber();
            }
        } catch (Exception e) {
            //不做异常处理，保留操作
        }
        return "";
    }

    /**
     * Returns null on every failure path (no cursor, exception while querying or unpacking), which
     * each public method maps to its default result.
     */
    private ISystemApiInterface getApiInterface() {
        Cursor cs = null;
        try {
            cs = context.getContentResolver().query(CONTENT_URI, null, null, new String[]{}, null);
            // ContentResolver.query returns null when the URI cannot be resolved, for example when
            // no provider with this authority is installed.
            if (cs == null) return null;
            // asInterface wraps the raw binder; any exception thrown by getBinder, such as missing
            // extras, is caught below.
            ISystemApiInterface anInterface = ISystemApiInterface.Stub.asInterface(getBinder(cs));
            return anInterface;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the cursor on every path, including after a successful return; by then the
            // binder has already been read out of its extras.
            if (cs != null) {
                try {
                    cs.close();
                } catch (Exception e) {
                    //不作处理
                }
            }
        }
    }

    public static final IBinder getBinder(Cursor cursor) {
        Bundle extra = cursor.getExtras();
        // The Bundle needs a class loader that knows BinderParcelable, or unparcelling the custom
        // type would fail.
        extra.setClassLoader(BinderCursor.BinderParcelable.class.getClassLoader());
        // Throws if the extras or the "binder" entry are absent; getApiInterface catches this and
        // returns null.
        return ((BinderCursor.BinderParcelable) extra.getParcelable("binder")).mBinder;
    }
}
