/*
 * Holds an NTRIP account record that exposes getters only. Until filled, id and expireTime read as
 * 0, name and password as null, and toExpire as false.
 */
package com.qx.wz.common.pop.rpc.dto;

import java.io.Serializable;

/** An NTRIP account the POP API issues to a device. */
public class NtripAccount implements Serializable {
    private long id;
    private String name;
    private String password;
    private long expireTime;
    private boolean toExpire;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public boolean isToExpire() {
        return toExpire;
    }
}
