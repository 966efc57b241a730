/*
 * Gates every write to the cloud log store behind isNeedCloudLog, which stays off until
 * setNeedCloudLog(true); init and close also do nothing while it is off. The saveAlways variants
 * forward key/value strings to CloudLogManager, turning ints into text with String.valueOf,
 * throwables into stack-trace text and objects into Gson JSON. The saveOnlyOne variants first pass
 * the key through isCanSave, which lets each key through once using a shared LRU cache of up to
 * 100 keys. A key can therefore be saved again after it is evicted from the cache or after close
 * clears it.
 */
package com.qx.wz.bizutils;

import android.util.LruCache;

import com.qx.wz.cloudlog.CloudLogManager;
import com.qx.wz.cloudlog.InitParams;
import com.qx.wz.common.config.Config;
import com.google.gson.Gson;
import com.qx.wz.xutils.StringUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 程序离线log记录类<p>
 * 如果离线log记录则通过saveXX的方式存入数据库
 * 上传服务器的时机通过CloudLogManager来控制
 */
public final class CloudLogUtil {
    public static final int MAX = 100;//保存到lrucache的最大数据数量
    public static LruCache<String, Byte> sLruCache = new LruCache<>(MAX);
    private static Gson mGson = new Gson();
    private static volatile boolean isNeedCloudLog = false; //默认不记云端log


    public static void setNeedCloudLog(boolean needCloudLog) {
        isNeedCloudLog = needCloudLog;
    }

    /**
     * 离线日志功能的初始化
     * @param initParams InitParams
     */
    public static void init(final InitParams initParams) {
        // A null params object or the disabled switch skips both the manager's init and
        // startUpload.
        if (initParams == null || !isNeedCloudLog) {
            return;
        }
        // Config.RESULTCODE is reset before the manager is initialised, and init runs before
        // startUpload.
        Config.RESULTCODE = -1;
        CloudLogManager.getInstance().init(initParams);
        CloudLogManager.getInstance().startUpload();
    }

    /**
     * 初始化时对应的关闭
     */
    public static void close() {
        if (!isNeedCloudLog) {
            return;
        }
        CloudLogUtil.sLruCache.evictAll();//lru清除下面CloudLogUtil.saveOnlyOnexxx的缓存数据
        CloudLogManager.getInstance().close();
    }

    /**
     * 存入String类型的param到数据库，下面的方法雷同
     * @param key param的key
     * @param param param的value
     */
    public static void saveAlways(String key, String param) {
        if (!isNeedCloudLog) {
            return;
        }
        // Blank or null keys are dropped here; the int overload below has no such check, and
        // String.valueOf turns a null key into "null".
        if (!StringUtil.isNotBlank(key)) {
            return;
        }
        CloudLogManager.getInstance().insertCloudLog(key, param);
    }

    /**
     * 存入int类型的param到数据库
     * @param key param的key
     * @param param param的value
     */
    public static void saveAlways(String key, int param) {
        if (!isNeedCloudLog) {
            return;
        }
        CloudLogManager.getInstance().insertCloudLog(String.valueOf(key), String.valueOf(param));
    }

    /**
     * 保存一个exception到数据库
     * @param key exception在数据库的key
     * @param e 异常
     */
    public static void saveAlwaysException(String key, Throwable e) {
        if (!isNeedCloudLog) {
            return;
        }

        // A null throwable is stored as the literal text "Exception".
        String result = (null == e) ? "Exception" : getStackTraceString(e);
        CloudLogUtil.saveAlways(key, result);
    }

    /**
     * 保存一个object到数据库，会通过gson转成string来存储
     * @param key object的key
     * @param object object的value
     * @param <T> object的类型
     */
    public static<T> void saveAlwaysObject(String key, T object) {
        if (!isNeedCloudLog) {
            return;
        }
        // A null object passes a null value; any other object is serialised by the shared Gson
        // instance.
        CloudLogUtil.saveAlways(key, (null == object) ? null : mGson.toJson(object));
    }

    /**
     * 存入String类型的param到数据库，同样的key仅仅第一次执行保存操作，后续都不保存
     * @param key param的key
     * @param param param的value
     */
    public static void saveOnlyOne(final String key, final String param) {
        if (!isNeedCloudLog) {
            return;
        }

        // isCanSave both tests and records the key, so only the first call for a key reaches
        // saveAlways and later calls return here.
        if (!isCanSave(key)) {
            return;
        }

        CloudLogUtil.saveAlways(key, param);
    }

    public static void saveOnlyOne(String key, int param) {
        if (!isNeedCloudLog) {
            return;
        }

        if (!isCanSave(key)) {
            return;
        }

        CloudLogUtil.saveAlways(key, param);
    }

    public static void saveOnlyOneException(String key, Throwable e) {
        if (!isNeedCloudLog) {
            return;
        }

        if (!isCanSave(key)) {
            return;
        }

        String result = (null == e) ? "Exception" : getStackTraceString(e);
        CloudLogUtil.saveAlways(key, result);
    }

    public static<T> void saveOnlyOneObject(String key, T object) {
        if (!isNeedCloudLog) {
            return;
        }

        if (!isCanSave(key)) {
            return;
        }

        CloudLogUtil.saveAlways(key, (null == object) ? null : mGson.toJson(object));
    }

    /**
     * 判断该数据是否可以保存到数据库，其实是判断是否在lrucache里有存储了
     * sLruCache最多只保存MAX个数据
     * String类型的key, Byte类型的value
     * @param key 数据的key
     * @return 可以保存时返回true
     */
    private static boolean isCanSave(final String key) {
        if (!StringUtil.isNotBlank(key)) {
            return false;
        }

        synchronized (sLruCache) {
            // The check and the put share one lock, so two threads saving the same new key cannot
            // both get true. Example: saveOnlyOne("k","a") caches k and saves;
            // saveOnlyOne("k","b") then finds k and saves nothing.
            if (sLruCache.get(key) == null) {
                sLruCache.put(key, (byte)1);
                return true;
            }
        }

        return false;
    }

    /**
     * 获取异常的堆栈字符串
     * @param throwable 异常
     * @return 堆栈字符串，出错时返回空串
     */
    public static String getStackTraceString(Throwable throwable) {
        try {
            StringWriter result = new StringWriter();
            PrintWriter printWriter = new PrintWriter(result);
            // The stack trace, including causes, is printed into the string buffer; any exception
            // here makes the method return an empty string.
            throwable.printStackTrace(printWriter);
            printWriter.close();
            String stacktraceAsString = result.toString();
            return stacktraceAsString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
