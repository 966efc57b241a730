/*
 * Keeps one shared client whose name and invoker are read at each proxied call. Because of that,
 * registerClient, connect and buildClientFunc may run in any order, and proxies built earlier use
 * a later binding. unConnect or a lost service puts the placeholder invoker back. A reply that
 * lacks a Response becomes CODE_NOT_CONNECTED.
 */
package com.rentalix.lib;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.rentalix.aidl.AIDLData;
import com.rentalix.aidl.IMConnectListener;
import com.rentalix.aidl.IMInvoker;
import com.rentalix.aidl.bean.Response;

import java.lang.reflect.Proxy;

/**
 * The client side of the instrument service. A client registers its name, binds the service
 * (the one in its own package that answers ACTION_BIND) and gets proxies of the service
 * interfaces; each call travels as an AIDLData to the bound invoker and comes back as a Response.
 * Until the service is bound, calls go to a DefaultInvoker, whose echo carries no reply.
 */
public class IMLibClient {
    public static final String ACTION_BIND = "com.rentalix.aidl.action.BIND";

    private static IMLibClient instance;

    private IMInvoker invoker = new DefaultInvoker();
    private String clientName = "";
    private Application application;
    private ServiceConnection connection;

    public static synchronized IMLibClient getInstance() {
        if (instance == null) {
            instance = new IMLibClient();
        }
        return instance;
    }

    public void registerClient(String name) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("client name is empty");
        }
        clientName = name;
    }

    public void connect(Application app, final IMConnectListener listener) {
        // Releases any earlier binding first; otherwise its ServiceConnection would be overwritten
        // below and never unbound.
        unConnect();
        application = app;
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Only a binder that itself implements IMInvoker passes, as one returned within
                // the same process can; a binder from another process is reported as disconnected.
                if (service instanceof IMInvoker) {
                    invoker = (IMInvoker) service;
                    listener.connected();
                } else {
                    listener.disConnected();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Android keeps the binding and may call onServiceConnected again when the service
                // comes back.
                invoker = new DefaultInvoker();
                listener.disConnected();
            }
        };
        Intent intent = new Intent(ACTION_BIND).setPackage(app.getPackageName());
        if (!app.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            listener.disConnected();
        }
    }

    public void unConnect() {
        if (connection != null) {
            application.unbindService(connection);
            connection = null;
        }
        invoker = new DefaultInvoker();
    }

    @SuppressWarnings("unchecked")
    public <T> T buildClientFunc(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            // toString, equals and hashCode run on this client itself and never reach the invoker.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            AIDLData data = new AIDLData();
            data.clientName = clientName;
            data.service = service.getName();
            data.method = method.getName();
            data.paramTypes = method.getParameterTypes();
            // For a method without parameters, Proxy gives null here rather than an empty array,
            // while paramTypes is then empty.
            data.args = args;
            // Unchecked exceptions and those the method declares reach the caller unchanged; other
            // checked ones arrive wrapped in UndeclaredThrowableException, as Proxy does.
            AIDLData reply = invoker.invokeMethod(data);
            if (reply != null && reply.result instanceof Response) {
                return reply.result;
            }
            return new Response<>(null, Response.CODE_NOT_CONNECTED, "instrument service not connected");
        });
    }
}
