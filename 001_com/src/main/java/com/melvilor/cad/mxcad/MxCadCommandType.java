/*
 * The app's own commands run through the CAD engine (MxFunction.doCommand), by code or by command
 * name; the engine hands the code back to commandEvent.
 */
package com.melvilor.cad.mxcad;

public enum MxCadCommandType {
    COMMAND_TYPE_NULL(0, ""),
    COMMAND_TYPE_CAD_CLOSE(1, "CAD_CLOSE"),
    COMMAND_TYPE_CAD_REGEN_EX(2, "REGEN_EX"),
    COMMAND_TYPE_CAD_ZOOM_ROTATION(3, "ZOOM_ROTATION");

    private final int code;
    private final String commandName;

    MxCadCommandType(int code, String commandName) {
        this.code = code;
        this.commandName = commandName;
    }

    public int getCode() {
        return code;
    }

    public String getCommandName() {
        return commandName;
    }

    public static MxCadCommandType fromValue(int code) {
        for (MxCadCommandType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return COMMAND_TYPE_NULL;
    }
}
