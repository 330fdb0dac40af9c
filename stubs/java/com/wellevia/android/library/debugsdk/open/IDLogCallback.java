// Stand-in for the maker's debug-log SDK (com.wellevia.android.library.debugsdk): progress and end of a report.
package com.wellevia.android.library.debugsdk.open;

public interface IDLogCallback {
    /** code 1 = reported; message; taskId of the report. */
    void onFinish(int code, String message, String taskId);

    void onProgress(float progress);
}
