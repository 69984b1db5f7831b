/*
 * Both fields are concurrent types, so ping tasks on several threads can record answers and sends
 * without a lock. sent minus the size of times gives the unanswered pings.
 */
package probe;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Ping state of one latency host: the ping times in ms that got an answer, and how many pings were sent.
 */
public final class ConnectivityProbeTarget {
    public final CopyOnWriteArrayList<Integer> times = new CopyOnWriteArrayList<>();
    public final AtomicLong sent = new AtomicLong();
}
