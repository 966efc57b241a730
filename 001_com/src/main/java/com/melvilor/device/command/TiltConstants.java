package com.melvilor.device.command;

/** Tilt state of the receiver's pole, as the receiver last reported it. */
public class TiltConstants {
    /** Tilt reading (0 until the receiver sends one). */
    public static double tiltValue = 0;
}
