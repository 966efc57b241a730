package evlarex;

/**
 * 默认实现
 */
public final class DefaultSignal extends BaseSignal {
}
