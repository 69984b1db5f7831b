/*
 * Ties a Timeout to a socket so that an expired timeout closes the socket, unblocking any thread
 * stuck reading or writing on it. Failures from closing are logged as warnings rather than
 * propagated. The only exception is an AssertionError that SocketErrors does not classify as a
 * socket close error, which is rethrown. newTimeoutException produces a SocketTimeoutException and
 * chains the given cause when one is supplied.
 */
package app.io;

import errors.SocketErrors;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

public final class SocketAsyncTimeout extends AsyncTimeout {
    public final Socket socket;

    public SocketAsyncTimeout(Socket socket) {
        this.socket = socket;
    }

    @Override
    public final IOException newTimeoutException(IOException ioe) {
        SocketTimeoutException socketTimeoutException = new SocketTimeoutException("timeout");
        if (ioe != null) {
            socketTimeoutException.initCause(ioe);
        }
        return socketTimeoutException;
    }

    @Override
    public final void timedOut() {
        try {
            this.socket.close();
        } catch (Exception e) {
            IoLogging.logger.log(Level.WARNING, "Failed to close timed out socket " + this.socket, (Throwable) e);
        } catch (AssertionError error) {
            // Only AssertionErrors recognised as close failures are swallowed; any other assertion
            // failure still escapes.
            if (SocketErrors.isSocketCloseError(error)) {
                IoLogging.logger.log(Level.WARNING, "Failed to close timed out socket " + this.socket, (Throwable) error);
                return;
            }
            throw error;
        }
    }
}
