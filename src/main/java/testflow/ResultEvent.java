/*
 * The lock makes the check and the flag change one step, so when two observers race, only one
 * receives the content. A null content looks the same as an event that was already handled.
 */
package testflow;

/**
 * An event for the screen that is handled once: getContentIfNotHandled gives its content the first
 * time and null after.
 */
public final class ResultEvent<T> {
    private final T content;
    private boolean handled;

    public ResultEvent(T content) {
        this.content = content;
    }

    public synchronized T getContentIfNotHandled() {
        if (handled) {
            return null;
        }
        handled = true;
        return content;
    }
}
