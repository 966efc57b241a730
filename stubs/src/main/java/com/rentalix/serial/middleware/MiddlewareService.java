// Stand-in for the instrument-service host: the Android service that clients bind, dispatching each call to the implementation registered for its interface.
package com.rentalix.serial.middleware;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.rentalix.aidl.AIDLData;
import com.rentalix.aidl.IMInvoker;
import com.rentalix.aidl.bean.Response;
import com.rentalix.command.chain.provider.GlobalShareProvider;
import com.rentalix.core.util.AndroidSystem;
import com.rentalix.serial.bean.ThirdPartyType;
import com.rentalix.serial.middleware.annotation.ImpClass;
import com.rentalix.serial.middleware.annotation.Permission;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The implementations are named, comma-separated, in the service's meta-data IMPLEMENTATIONS;
 * each is built with the shared provider and registered for the interface its ImpClass names.
 */
public class MiddlewareService extends Service {
    public static final String IMPLEMENTATIONS = "com.rentalix.middleware.IMPLEMENTATIONS";

    private final GlobalShareProvider shareProvider = new GlobalShareProvider();
    private final Map<String, Object> implementations = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidSystem.sContext = getApplicationContext();
        try {
            ServiceInfo info = getPackageManager().getServiceInfo(new ComponentName(this, getClass()), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String names = meta == null ? null : meta.getString(IMPLEMENTATIONS);
            if (names != null) {
                for (String name : names.split(",")) {
                    register(Class.forName(name.trim()).getConstructor(GlobalShareProvider.class).newInstance(shareProvider));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("instrument service implementations", e);
        }
    }

    public void register(Object implementation) {
        ImpClass impClass = implementation.getClass().getAnnotation(ImpClass.class);
        implementations.put(impClass.value().getName(), implementation);
    }

    public GlobalShareProvider getShareProvider() {
        return shareProvider;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new InvokerBinder();
    }

    private class InvokerBinder extends Binder implements IMInvoker {
        @Override
        public AIDLData invokeMethod(AIDLData data) {
            data.result = call(data);
            data.success = ((Response<?>) data.result).isSuccess();
            return data;
        }
    }

    private Response<?> call(AIDLData data) {
        Object implementation = implementations.get(data.service);
        if (implementation == null) {
            return new Response<>(null, Response.CODE_NOT_IMPLEMENTED, data.service + " has no implementation");
        }
        try {
            Method method = implementation.getClass().getMethod(data.method, data.paramTypes);
            Permission permission = method.getAnnotation(Permission.class);
            if (permission != null && !Arrays.asList(permission.values()).contains(ThirdPartyType.fromClientName(data.clientName))) {
                return new Response<>(null, Response.CODE_NO_PERMISSION, data.method + " refused to client " + data.clientName);
            }
            return (Response<?>) method.invoke(implementation, data.args);
        } catch (NoSuchMethodException e) {
            return new Response<>(null, Response.CODE_NOT_IMPLEMENTED, data.method + " not implemented");
        } catch (InvocationTargetException e) {
            return new Response<>(null, Response.CODE_NOT_IMPLEMENTED, String.valueOf(e.getCause()));
        } catch (IllegalAccessException e) {
            return new Response<>(null, Response.CODE_NOT_IMPLEMENTED, e.toString());
        }
    }
}
