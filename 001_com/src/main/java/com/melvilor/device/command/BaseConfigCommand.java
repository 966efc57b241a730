package com.melvilor.device.command;

/** Command set of receivers configured by mask and PPP commands; models give the commands. */
public class BaseConfigCommand extends CommandManager {
}
