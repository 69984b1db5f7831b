package app.packetloss;

import runtime.Checks;

import app.latency.state.ProtocolType;

import app.latency.state.SpeedConfig;

import core.ClientHolder;

import logging.AppLogger;

import util.IoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;

public final class TcpSpeedClient {
    public static final String uploadCommand;
    public static final String uploadStatsCommand;
    public final String host;
    public final ClientHolder inputStream;
    public final ClientHolder reader;
    public final ClientHolder socket;
    public final ClientHolder writer;

    public TcpSpeedClient(String host) {
        Checks.checkNotNullParameter(host, "host");
        this.host = host;
        // Each holder gets a factory with its own index: 3 for the socket, 1 for the input stream,
        // 0 for the reader, 2 for the writer.
        ConnectionResourceFactory socketFactory = new ConnectionResourceFactory(this, 3);
        this.socket = new ClientHolder(socketFactory);
        ConnectionResourceFactory inputStreamFactory = new ConnectionResourceFactory(this, 1);
        this.inputStream = new ClientHolder(inputStreamFactory);
        ConnectionResourceFactory readerFactory = new ConnectionResourceFactory(this, 0);
        this.reader = new ClientHolder(readerFactory);
        ConnectionResourceFactory writerFactory = new ConnectionResourceFactory(this, 2);
        this.writer = new ClientHolder(writerFactory);
    }

    /**
     * Closes the input stream, then the reader and writer, then the socket if it is still open.
     * The first exception silently skips the remaining steps.
     */
    public final void close() {
        ClientHolder clientHolder = this.socket;
        try {
            InputStream stream = (InputStream) this.inputStream.get();
            Checks.checkNotNullExpressionValue(stream, "<get-inputStream>(...)");
            IoUtils.closeQuietly(stream);
            IoUtils.closeQuietly((BufferedReader) this.reader.get());
            IoUtils.closeQuietly((OutputStreamWriter) this.writer.get());
            if (((Socket) clientHolder.get()).isClosed()) {
                return;
            }
            IoUtils.closeSocketQuietly((Socket) clientHolder.get());
        } catch (Exception e) {
            // Best-effort cleanup; failures are ignored.
        }
    }

    public static String receiveMessage(TcpSpeedClient client) throws IOException {
        // readLine strips the line terminator and returns null at end of stream. Only received
        // lines are logged.
        String line = ((BufferedReader) client.reader.get()).readLine();
        if (line != null) {
            AppLogger.log("receiveMessage: ".concat(line));
        } else {
            line = null;
        }
        return line;
    }

    public final void sendMessage(String msg, boolean log) throws IOException {
        Checks.checkNotNullParameter(msg, "msg");
        ClientHolder writer = this.writer;
        ((OutputStreamWriter) writer.get()).write(msg);
        ((OutputStreamWriter) writer.get()).flush();
        if (log) {
            AppLogger.log("sendMessage: ".concat(msg));
        }
    }

    static {
        // Built once at class load from the Tcp upload settings. The format is the command, the
        // duration in ms, the sample interval in ms, then a newline.
        SpeedConfig speedConfig = ProtocolType.Tcp;
        uploadCommand = "UPLOAD 32000000 " + speedConfig.getSettings().getUpload().getDurationMillis() + " " + speedConfig.getSettings().getUpload().getSampleIntervalMillis() + "\n";
        uploadStatsCommand = "UPLOAD_STATS " + speedConfig.getSettings().getUpload().getDurationMillis() + " " + speedConfig.getSettings().getUpload().getSampleIntervalMillis() + " 0\n";
    }
}
