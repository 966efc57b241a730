package com.rentalix.aidl;

/** The data an instrument-service call carries, and whether it succeeded. */
public class AIDLData {
    public boolean success;
    /** The client that registered with the library, the service interface and the called method. */
    public String clientName;
    public String service;
    public String method;
    public Class<?>[] paramTypes;
    public Object[] args;
    /** The service's reply, a {@link com.rentalix.aidl.bean.Response}. */
    public Object result;
}
