/*
 * Holds the target types that IBaseFuncService reads and sets.
 */
package com.rentalix.aidl.para;

/** Basic applications. */
public class BAP {
    public enum TargetTypeForNTS { TARGET_TYPE_PRISM, TARGET_TYPE_REFLESS, TARGET_TYPE_REFL, TARGET_TYPE_REMOTE_PRISM }
}
