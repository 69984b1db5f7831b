/*
 * Continuation object for ConnectionMetrics.measurePacketLoss. Its fields hold that method's
 * label, result and working values across suspension points. Each resumption re-enters
 * measurePacketLoss with this object as its final argument.
 */
package app.packetloss;

import app.measure.ConnectionMetrics;

import continuations.Continuation;

import suspending.SuspendContinuation;

import java.net.DatagramSocket;

public final class UploadContinuation extends SuspendContinuation {
    public long byteCount;
    public long endTime;
    public String host;
    public int label;
    public final ConnectionMetrics owner;
    public Object result;
    public int resultFlags;
    public DatagramSocket socket;
    public long startTime;

    public UploadContinuation(ConnectionMetrics connectionMetrics, Continuation continuation) {
        super(continuation);
        this.owner = connectionMetrics;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of resultFlags marks this continuation as resumed, following the
        // usual suspend-function state-machine convention.
        this.resultFlags |= Integer.MIN_VALUE;
        return ConnectionMetrics.measurePacketLoss(this.owner, null, null, 0L, 0L, this);
    }
}
