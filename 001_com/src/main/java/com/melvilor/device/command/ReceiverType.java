/*
 * Lists receiver families in a fixed order; constructors given a value reset a private counter to
 * that value plus one, and the others increment it.
 */
package com.melvilor.device.command;

public enum ReceiverType {
    TYPE_NULL(-1),
    TYPE_FMI(0),
    TYPE_POLE(),
    TYPE_UNICORE(),
    TYPE_TERSUS(),
    TYPE_COMNAV(),
    TYPE_GEO();

    ReceiverType() {
        ReceiverTypeCounter.count++;
    }

    ReceiverType(int value) {
        ReceiverTypeCounter.count = value + 1;
    }

    private static class ReceiverTypeCounter
    {
        private static int count = 0;
    }
}
