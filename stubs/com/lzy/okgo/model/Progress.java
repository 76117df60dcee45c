/*
 * Stand-in for OkGo's download progress (that library is not served).
 */
package com.lzy.okgo.model;

/**
 * Carries only sizes; OkGo's Progress also carries fraction and speed.
 */
public final class Progress {
    /** Bytes received so far. */
    public long currentSize;
    /** Length of the whole body; -1 while unknown. */
    public long totalSize;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }
}
