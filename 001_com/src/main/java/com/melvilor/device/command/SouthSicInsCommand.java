/*
 * Selects the SOUTH_SIC_INS command type; all other behaviour comes from InsCommand.
 */
package com.melvilor.device.command;

public class SouthSicInsCommand extends InsCommand {

    @Override
    public DeviceCommandType getCommandType() {
        return DeviceCommandType.TYPE_COMMAND_SOUTH_SIC_INS;
    }
}
