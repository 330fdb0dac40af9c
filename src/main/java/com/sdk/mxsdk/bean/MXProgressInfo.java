/*
 * Immutable progress pair set once by whoever reports progress. Nothing checks that current stays
 * within total or that total is non-zero, so a percentage computed from it must guard against a
 * total of 0.
 */
package com.sdk.mxsdk.bean;

/**
 * 进度：已完成的量和总量
 */
public class MXProgressInfo {

    private final int current;
    private final int total;

    public MXProgressInfo(int current, int total) {
        this.current = current;
        this.total = total;
    }

    public int getCurrent() {
        return current;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public String toString() {
        return "MXProgressInfo{current=" + current + ", total=" + total + '}';
    }
}
