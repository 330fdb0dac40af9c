/*
 * Callback contract for completion, fractional progress, or failure with a code and message.
 */
package app.callback;

public interface StatusListener {

    void onFinished();

    void onProgress(float progress);

    void onFailed(int code, String message);

}
