package gnss.sdk.core.types;

/** RTK engine of the receiver, in order of capability (aRTK and better keep a fix through outages). */
public enum RtkType {
    TYPE_CONT_RTK_NONE(0),
    TYPE_CONT_RTK_NORMAL(1),
    TYPE_CONT_RTK_ARTK(2),
    TYPE_CONT_RTK_XFILL(3);

    private final int code;

    RtkType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
