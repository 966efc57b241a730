package com.melvilor.device.command;

/** Driver of receivers that take the common settings; models add their identity parsing. */
public class CommonCommand extends DeviceManager {
}
