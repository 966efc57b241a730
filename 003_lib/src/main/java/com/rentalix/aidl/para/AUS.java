package com.rentalix.aidl.para;

/** Automation user settings. */
public class AUS {
    public enum OnOffType { OFF, ON }
}
