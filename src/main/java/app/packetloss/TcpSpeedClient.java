/*
 * Line-oriented text client over a single TCP connection to host. The socket, its input stream, a
 * UTF-8 reader and a UTF-8 writer are all lazy values produced by ConnectionResourceFactory. The
 * reader depends on the input stream, and both the input stream and the writer depend on the
 * socket. As a result, the first receiveMessage or sendMessage call opens the connection. close
 * tears these resources down quietly, and the static command strings are built once from the TCP
 * upload settings of ProtocolType.
 */
package app.packetloss;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import app.latency.state.ProtocolType;


import logging.AppLogger;

import okhttp3.internal.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;

public final class TcpSpeedClient {
    public static final String uploadCommand;
    public static final String uploadStatsCommand;
    public final String host;
    public final Lazy inputStream;
    public final Lazy reader;
    public final Lazy socket;
    public final Lazy writer;

    public TcpSpeedClient(String host) {
        Intrinsics.checkNotNullParameter(host, "host");
        this.host = host;
        ConnectionResourceFactory socketFactory = new ConnectionResourceFactory(this, 3);
        this.socket = LazyKt.lazy(socketFactory);
        ConnectionResourceFactory inputStreamFactory = new ConnectionResourceFactory(this, 1);
        this.inputStream = LazyKt.lazy(inputStreamFactory);
        ConnectionResourceFactory readerFactory = new ConnectionResourceFactory(this, 0);
        this.reader = LazyKt.lazy(readerFactory);
        ConnectionResourceFactory writerFactory = new ConnectionResourceFactory(this, 2);
        this.writer = LazyKt.lazy(writerFactory);
    }

    public final void close() {
        try {
            // Each getValue initialises its lazy value if it has not been created yet, so close
            // touches all four resources; any exception skips the remaining steps.
            InputStream stream = (InputStream) this.inputStream.getValue();
            Intrinsics.checkNotNullExpressionValue(stream, "<get-inputStream>(...)");
            Util.closeQuietly(stream);
            Util.closeQuietly((BufferedReader) this.reader.getValue());
            Util.closeQuietly((OutputStreamWriter) this.writer.getValue());
            // The socket is closed only if closing its streams has not already closed it.
            if (((Socket) this.socket.getValue()).isClosed()) {
                return;
            }
            Util.closeQuietly((Socket) this.socket.getValue());
        } catch (Exception e) {
            // Best-effort cleanup; failures are ignored.
        }
    }

    /**
     * Returns the next line without its terminator, or null at end of stream; only non-null lines
     * are logged.
     */
    public static String receiveMessage(TcpSpeedClient client) throws IOException {
        String line = ((BufferedReader) client.reader.getValue()).readLine();
        if (line != null) {
            AppLogger.log("receiveMessage: ".concat(line));
        } else {
            line = null;
        }
        return line;
    }

    /**
     * Writes msg exactly as given, so the caller must supply the trailing newline, then flushes so
     * the message is sent at once; logging happens only when log is true.
     */
    public final void sendMessage(String msg, boolean log) throws IOException {
        Intrinsics.checkNotNullParameter(msg, "msg");
        ((OutputStreamWriter) this.writer.getValue()).write(msg);
        ((OutputStreamWriter) this.writer.getValue()).flush();
        if (log) {
            AppLogger.log("sendMessage: ".concat(msg));
        }
    }

    static {
        // Builds "UPLOAD 32000000 <duration> <interval>\n" and "UPLOAD_STATS <duration> <interval>
        // 0\n" from the TCP upload duration and sample interval in milliseconds.
        ProtocolType tcp = ProtocolType.Tcp;
        uploadCommand = "UPLOAD 32000000 " + tcp.testMethodConfig().getUpload().getDurationMillis() + " " + tcp.testMethodConfig().getUpload().getSampleIntervalMillis() + "\n";
        uploadStatsCommand = "UPLOAD_STATS " + tcp.testMethodConfig().getUpload().getDurationMillis() + " " + tcp.testMethodConfig().getUpload().getSampleIntervalMillis() + " 0\n";
    }
}
