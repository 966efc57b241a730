/*
 * Wraps a long array so that checkPower can return it inside a Response.
 */
package com.rentalix.aidl.bean;

public class LongArrayBean {
    public long[] array;
}
