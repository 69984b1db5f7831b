/*
 * Supplies each lazily created connection resource of a TcpSpeedClient, with index choosing which
 * one. Index 0 builds a UTF-8 BufferedReader over the client's input stream. Index 1 returns the
 * socket's raw input stream, index 2 wraps the socket's output in a UTF-8 writer, and any other
 * index opens the socket itself. Opening the socket tries port 8080 first and retries on 5060 if
 * that throws. Any exception, checked or not, is rethrown from invoke unchanged.
 */
package app.packetloss;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;

import kotlin.text.Charsets;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.charset.Charset;

public final class ConnectionResourceFactory extends Lambda implements Function0 {
    public final int index;
    public final TcpSpeedClient owner;

    public ConnectionResourceFactory(TcpSpeedClient owner, int index) {
        super(0);
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.index) {
                case 0: {
                    // Reading the client's inputStream lazy value may in turn open the socket.
                    InputStream stream = (InputStream) this.owner.inputStream.getValue();
                    Intrinsics.checkNotNullExpressionValue(stream, "access$getInputStream(...)");
                    Charset charset = Charsets.UTF_8;
                    InputStreamReader reader = new InputStreamReader(stream, charset);
                    // A freshly built InputStreamReader is wrapped in a BufferedReader with an
                    // 8192-character buffer.
                    return (Object) reader instanceof BufferedReader ? (BufferedReader) (Object) reader
                            : new BufferedReader(reader, 8192);
                }
                case 1:
                    return ((Socket) this.owner.socket.getValue()).getInputStream();
                case 2: {
                    OutputStream outputStream = ((Socket) this.owner.socket.getValue()).getOutputStream();
                    Intrinsics.checkNotNullExpressionValue(outputStream, "getOutputStream(...)");
                    Charset charset = Charsets.UTF_8;
                    return new OutputStreamWriter(outputStream, charset);
                }
                default: {
                    TcpSpeedClient owner = this.owner;
                    Socket socket;
                    try {
                        // If the second connection attempt also throws, that exception propagates
                        // through the outer handler.
                        socket = new Socket(owner.host, 8080);
                    } catch (Exception e) {
                        // Fall back to the alternate port.
                        socket = new Socket(owner.host, 5060);
                    }
                    return socket;
                }
            }
        } catch (Throwable thrown) {
            // Uses sneakyThrow so that checked exceptions such as IOException leave invoke even
            // though Function0.invoke declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast to the erased type T lets any Throwable be thrown without wrapping; the
     * RuntimeException return type exists only so that callers can write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
