/*
 * Unchecked exception that carries an ErrorReason in a public field next to its message, for
 * callers to inspect.
 */
package app.error;

import app.status.ErrorReason;

public final class ProbeException extends RuntimeException {
    public final ErrorReason cause;

    public ProbeException(ErrorReason cause, String message) {
        super(message);
        this.cause = cause;
    }
}
