package lib.gnss.event;

/** A receiver's answer to a queued settings command: result 0 and the reply, or a failure code. */
public class ConfigParamEvent {
    public static final int RESULT_OK = 0;
    public static final int RESULT_TIMEOUT = -1;

    private final int result;
    private final String configParam;

    public ConfigParamEvent(int result, String configParam) {
        this.result = result;
        this.configParam = configParam;
    }

    public int getResult() {
        return result;
    }

    /** The reply line (for a timeout: the command that got none). */
    public String getConfigParam() {
        return configParam;
    }
}
