package app.measure

import android.os.SystemClock
import okhttp3.internal.closeQuietly

/**
 * The packet-loss sender (type 5: the host in inner, the duration in bits), also a plain holder
 * of a time and its job (type 1).
 */
class ConnectionMetrics private constructor(
    val type: Int, // role of this instance
    @JvmField var bits: Long,
    @JvmField var inner: Any?
) {
    constructor(i: Int) : this(i, 0L, null)

    constructor(n: String, m: Long) : this(5, m, n)

    companion object {
        fun parsePacketLoss(a: ConnectionMetrics, jitterData: String?): Int {
            if (jitterData == null) return 0
            // "PLOSS 3" gives 3. A missing or non-numeric second token throws.
            if (jitterData.startsWith("PLOSS")) return jitterData.split(" ").get(1).toInt()
            return 0
        }

        suspend fun measurePacketLoss(
            a: ConnectionMetrics,
            s: String,
            host: String,
            startTime: Long,
            endTime: Long,
        ): Int {
            var udpSeq = 0
            var udpSocket: java.net.DatagramSocket? = null
            try {
                val address = java.net.InetAddress.getByName(host)
                // Port 5060 is used only if binding or connecting to 8080 throws.
                udpSocket = try {
                    java.net.DatagramSocket().also { udpSocket = it }.apply { connect(address, 8080) }
                } catch (e: Exception) {
                    udpSocket?.close()
                    java.net.DatagramSocket().apply { connect(address, 5060) }
                }
                // one timestamp for the whole run
                val sentAtSeconds = System.currentTimeMillis() / 1000

                // At least one packet goes out, then about one every 50 ms until endTime ms have
                // passed since startTime. Errors end the loop, and the return value is the number of
                // packets sent; a cancelled caller gets its cancellation.
                do {
                    val message = "LOSS $sentAtSeconds $udpSeq ${s}\n"
                    val bytes = message.toByteArray(Charsets.UTF_8)
                    val packet = java.net.DatagramPacket(bytes, bytes.size)
                    udpSocket?.send(packet)
                    kotlinx.coroutines.delay(50L)
                    udpSeq++
                } while ((SystemClock.elapsedRealtime() - startTime) < endTime)
            } catch (e: kotlinx.coroutines.CancellationException) {
                throw e
            } catch (_: Exception) {
            } catch (_: Throwable) {
            } finally {
                if (udpSocket != null) {
                    try {
                        udpSocket.disconnect()
                    } catch (_: Exception) {
                    }
                    udpSocket.closeQuietly()
                }
            }
            return udpSeq
        }

    }
}
