// Stand-in for the instrument-service SDK: a hardware command that the instrument refused, with its code.
package com.rentalix.command.chain;

public class CommandException extends Exception {
    /** No command of the chain started the distance meter before a distance was read. */
    public static final int EDM_NOT_STARTED = 8703;
    /** The distance meter got no return signal: nothing to measure in the line of sight. */
    public static final int EDM_NO_SIGNAL = 8704;

    public final int code;

    public CommandException(int code, String message) {
        super(message);
        this.code = code;
    }
}
