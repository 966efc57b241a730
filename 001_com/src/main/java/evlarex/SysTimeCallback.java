/*
 * The receiver of a system-time request (the request's answer is not used).
 */
package evlarex;

public interface SysTimeCallback {
}
