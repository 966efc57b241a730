/*
 * A checked exception that carries an int status code beside its message. Both constructors set
 * the code, and the second also keeps the underlying cause.
 */
package com.qx.wz.cbexception;

/** An SDK failure with its status code. */
public class WzException extends Exception {
    private final int code;

    public WzException(int code, String message) {
        super(message);
        this.code = code;
    }

    public WzException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
