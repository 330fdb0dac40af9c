/*
 * Base class that keeps one StatusListener for subclasses; each setListener call replaces it.
 */
package app.callback;

public abstract class ListenerHolder {

    protected StatusListener listener;

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

}
