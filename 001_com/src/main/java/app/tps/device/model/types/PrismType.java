package app.tps.device.model.types;

/** The prism that automatic target recognition looks for. */
public enum PrismType {
    TYPE_PRISM_ROUND,
    TYPE_PRISM_360
}
