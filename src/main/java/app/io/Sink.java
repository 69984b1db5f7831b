/*
 * Destination for bytes taken from a Buffer, which can be flushed and closed and exposes the
 * Timeout governing its operations.
 */
package app.io;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface Sink extends Closeable, Flushable {
    @Override // java.io.Flushable
    void flush() throws IOException;

    Timeout timeout();

    void write(Buffer buffer, long byteCount);

    @Override // java.io.Closeable, java.lang.AutoCloseable
    void close();
}
