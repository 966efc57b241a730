package com.melvilor.device.tps.command;

/** Base of the parsers of instruments that stream binary records as well as text lines. */
public class TpsStreamCommand extends LaserManager {
}
