/*
 * Callbacks for a transfer: setup, start, progress, saved path, error.
 */
package com.quamedex.zhw.lite.net.io;

public interface ProgressListener {
    void before();

    void onStart();

    void onProgress(int progress);

    void onFinish(String path);

    void onFailure(String errorInfo);
}
