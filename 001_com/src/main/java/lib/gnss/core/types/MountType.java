/* What the receiver is mounted on: a survey pole (the tilt survey needs it) or a tripod. */
package lib.gnss.core.types;

public enum MountType {
    Pole,
    Tripod
}
