/*
 * Origin of bytes that reads into a Buffer under a Timeout.
 */
package app.io;

import java.io.Closeable;

public interface Source extends Closeable {
    /**
     * byteCount caps how many bytes one call may transfer into buffer.
     */
    long read(Buffer buffer, long byteCount);

    Timeout timeout();
}
