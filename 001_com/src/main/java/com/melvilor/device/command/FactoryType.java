package com.melvilor.device.command;

/** Maker whose build of the app is running; some drivers behave per maker. */
public enum FactoryType {
    TYPE_FACTORY_NULL,
    TYPE_FACTORY_ALPHA,
    TYPE_FACTORY_SINGULAR
}
