package com.qx.wz.common;

/**
 * Holds a condition flag for a listener that waits on it; setFlag(true) marks the condition met.
 */
public class ConditionsTrueDo<T> {
    private final ConditionsTrueListener<T> listener;
    private volatile boolean flag;

    public ConditionsTrueDo(ConditionsTrueListener<T> listener) {
        this.listener = listener;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

    /** Called with the value to act on once the condition holds. */
    public interface ConditionsTrueListener<T> {
        void getParam(T t);
    }
}
