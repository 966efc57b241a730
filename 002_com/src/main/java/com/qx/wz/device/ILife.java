package com.qx.wz.device;

/** A component's life cycle: init with T, start and stop with R, then close. */
public interface ILife<T, R> {
    void init(T arg);

    void start(R arg);

    void stop(R arg);

    void close();

    boolean isStarted();

    int getStatus();
}
