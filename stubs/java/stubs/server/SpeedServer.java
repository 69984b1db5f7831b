// Stand-in for the speed test server, for tests and the local start. It speaks the app's socket
// speed test protocol on one port: TCP lines in UTF-8 (HI, DOWNLOAD, UPLOAD, UPLOAD_STATS,
// INITPLOSS, PLOSS) and UDP "LOSS <sec> <seq> <uuid>" datagrams. It counts what it really receives.
// startPing also accepts the TCP connects that the app times as its ping (port 80).
package stubs.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class SpeedServer implements Closeable {
    /** Longest a connection stays open (a download streams until the client closes or this passes). */
    private static final long LIMIT_MS = 60_000L;

    private final int requestedPort;
    private final Map<String, AtomicLong> uploaded = new ConcurrentHashMap<>();
    private final Map<String, Set<Integer>> lossSeqs = new ConcurrentHashMap<>();
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private final byte[] filler = new byte[64 * 1024];
    private final Timer timer = new Timer("SpeedServer", true);
    private ServerSocket server;
    private DatagramSocket udp;
    private ServerSocket ping;
    private volatile boolean closed;

    public SpeedServer(int port) {
        this.requestedPort = port;
    }

    public static void main(String[] args) throws Exception {
        SpeedServer speedServer = new SpeedServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        speedServer.startPing(80);
        System.out.println("SpeedServer on 127.0.0.1:" + speedServer.getPort() + ", ping on 80");
        Thread.currentThread().join();
    }

    /** Binds TCP and UDP on 127.0.0.1 on one port (0 picks a free one) and starts serving. */
    public SpeedServer start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        for (int attempt = 0; udp == null; attempt++) {
            server = new ServerSocket(requestedPort, 50, loopback);
            try {
                udp = new DatagramSocket(new InetSocketAddress(loopback, server.getLocalPort()));
            } catch (SocketException e) {
                server.close();
                if (requestedPort != 0 || attempt >= 20) throw e;
            }
        }
        daemon(this::acceptLoop);
        daemon(this::udpLoop);
        return this;
    }

    /** Accepts and closes TCP connects on 127.0.0.1 at the given port, as the ping target. */
    public SpeedServer startPing(int port) throws IOException {
        ping = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!closed) {
                try {
                    ping.accept().close();
                } catch (IOException e) {
                    // closed
                }
            }
        });
        return this;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    @Override
    public void close() {
        closed = true;
        timer.cancel();
        quietly(server);
        udp.close();
        if (ping != null) quietly(ping);
        clients.forEach(SpeedServer::quietly);
    }

    private static void quietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    private static void daemon(Runnable body) {
        Thread thread = new Thread(body, "SpeedServer");
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                Socket socket = server.accept();
                clients.add(socket);
                timer.schedule(new TimerTask() {
                    public void run() {
                        quietly(socket);
                    }
                }, LIMIT_MS);
                daemon(() -> serve(socket));
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void udpLoop() {
        byte[] buffer = new byte[2048];
        while (!closed) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                String[] parts = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim().split(" ");
                if (parts.length == 4 && parts[0].equals("LOSS")) {
                    lossSeqs.computeIfAbsent(parts[3], k -> ConcurrentHashMap.newKeySet()).add(Integer.valueOf(parts[2]));
                }
            } catch (IOException | NumberFormatException e) {
                // closed, or a datagram that is not LOSS
            }
        }
    }

    /** One connection: reads command lines until the client closes. */
    private void serve(Socket socket) {
        String guid = "";
        try (socket) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String line;
            while ((line = readLine(in)) != null) {
                String[] words = line.trim().split(" +");
                switch (words[0]) {
                    case "HI":
                        guid = words.length > 1 ? words[1] : "";
                        send(out, "HELLO " + guid);
                        break;
                    case "DOWNLOAD":
                        download(out, Long.parseLong(words[1]));
                        return;
                    case "UPLOAD":
                        AtomicLong counter = uploaded.computeIfAbsent(guid, k -> new AtomicLong());
                        byte[] buffer = new byte[64 * 1024];
                        for (long left = Long.parseLong(words[1]); left > 0; ) {
                            int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                            if (read == -1) return;
                            counter.addAndGet(read);
                            left -= read;
                        }
                        break;
                    case "UPLOAD_STATS":
                        uploadStats(out, guid, Long.parseLong(words[1]), Long.parseLong(words[2]));
                        return;
                    case "INITPLOSS":
                        lossSeqs.put(guid, ConcurrentHashMap.newKeySet());
                        send(out, "OK");
                        break;
                    case "PLOSS":
                        send(out, "PLOSS " + lossSeqs.getOrDefault(guid, Set.of()).size());
                        break;
                }
            }
        } catch (IOException | RuntimeException | InterruptedException e) {
            // the client went away, or closed
        } finally {
            clients.remove(socket);
        }
    }

    /** Streams up to n bytes; a write fails once the client, the server or the timer closes the socket. */
    private void download(OutputStream out, long n) throws IOException {
        while (n > 0) {
            int size = (int) Math.min(filler.length, n);
            out.write(filler, 0, size);
            n -= size;
        }
        out.flush();
    }

    /** Sends {"b":bytes,"e":ms} each interval: bytes uploaded under this guid, ms since the request. */
    private void uploadStats(OutputStream out, String guid, long durationMs, long intervalMs) throws IOException, InterruptedException {
        AtomicLong counter = uploaded.computeIfAbsent(guid, k -> new AtomicLong());
        long start = System.currentTimeMillis();
        long elapsed = 0;
        while (elapsed < durationMs) {
            Thread.sleep(intervalMs);
            elapsed = System.currentTimeMillis() - start;
            send(out, "{\"b\":" + counter.get() + ",\"e\":" + elapsed + "}");
        }
    }

    private static void send(OutputStream out, String line) throws IOException {
        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** A line up to '\n' (a '\r' before it dropped), or null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b == -1) return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
            if (b != '\r') line.write(b);
        }
        return line.toString(StandardCharsets.UTF_8);
    }
}
