/*
 * One command queued to the receiver: its text, what the screen shows while it runs, the start of
 * the reply that acknowledges it, and how often it is tried and waited for.
 */
package com.melvilor.device.command;

public class CommandItem {
    public String command = "";
    public String description = "";
    /** Start of the reply that acknowledges the command ("" accepts any reply). */
    public String response = "";
    /** Tries left; below zero the item times out. */
    public int retryCount = 3;
    /** Seconds to wait for the reply. */
    public int timeout = 3;
    /** Checks between resends (0: never resent). */
    public int resendInterval = 0;
    /** Field of the reply that holds its result (-1: the whole reply). */
    public int replyIndex = -1;
    /** Bounds of the value the command carries (0: none). */
    public int minLength = 0;
    public int maxLength = 0;
}
