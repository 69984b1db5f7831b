/*
 * One class plays several roles chosen by its type, and each role reads the shared fields bits and
 * inner in its own way. bits is a 64-bit bucket, a received-byte counter, a cache age in seconds
 * or a header byte budget. inner is a child bucket, a Lazy network state, a d3.e or a g4.g_2. As a
 * bit set, buckets chain through inner, and each index method recurses with i - 64. As a rate
 * sampler, each rateFor call measures against the count stored by the previous call. Methods that
 * cast inner throw when used on another role's instance.
 */
package app.measure

// Out of the build (pom.xml): the roles that R8 merged into ConnectionMetrics beside the app's packet-loss
// sender. 0 = OkHttp's HeadersReader, 3 = a Firebase Remote Config fetch lambda, 4 = unknown,
// 6 = RecyclerView's ChildHelper.Bucket, and 2 = the TrafficStats rate sampler of the HTTP method,
// which nothing selects. Moved here unchanged.

import android.net.TrafficStats
import android.os.SystemClock
import android.text.format.DateUtils
import app.network.NetworkState
import app.sampling.SampleAggregator
import app.sampling.TrafficStatsReflection
import com.google.android.gms.internal.measurement.I1_2
import i2.n_2
import java.io.EOFException
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import E1.d0_2
import S3.m_2
import a4.d_2

/**
 * When used as a bit set, each instance holds 64 bits and index i >= 64 goes to the child in inner
 * as i - 64.
 */
class ConnectionMetricsRoles private constructor(
    val type: Int,
    var bits: Long,
    var inner: Any?
) :
    SampleAggregator,
    i2.a_2 {
    /**
     * Builds a role from its number alone, with bits 0 and inner null. Type 6 makes a bit-set
     * bucket, and type 2 is completed in init.
     */
    constructor(i: Int) : this(i, 0L, null)

    constructor(n: S1.a_2) : this(4, 0L, n)

    /**
     * For this role, m becomes bits, which n() reads as a cache age in seconds.
     */
    constructor(n: d3.e, m: Long) : this(3, m, n)

    /**
     * Starts the header role with a budget of 0x00040000, which is 262144.
     */
    constructor(n: g4.g_2) : this(0, 0x00040000, n)

    constructor(n: String, m: Long) : this(5, m, n)

    /**
     * Type 2 stores the current total received bytes, so the first rateFor measures from
     * construction.
     */
    init {
        if (type == 2) {
            inner = lazy(a1.b_2.m)
            bits = TrafficStats.getTotalRxBytes()
        }
    }

    override fun sumBytes(speedPoints: ArrayList<Long>): Long {
        return d_2.n(speedPoints, 0.3f, 0.1f)
    }

    /**
     * Bytes per second since the last call, and bits keeps the counter for the next call. For
     * example, 500000 bytes in 250 ms gives 2000000. A failed or negative wlan0 read falls back to
     * the total counter.
     */
    override fun rateFor(intervalMs: Long): Long {
        val nowBytes: Long =
            if ((inner as Lazy<NetworkState>).value.type() == 2) {
                runCatching {
                    java.lang.Long.parseLong(TrafficStatsReflection.getRxBytesMethod.invoke(null, "wlan0").toString())
                }.getOrDefault(-1L).takeIf { it >= 0L } ?: TrafficStats.getTotalRxBytes()
            } else {
                TrafficStats.getTotalRxBytes()
            }

        // Integer division truncates, so 999 bytes over 2000 ms gives 499. There is no clamp, so a
        // count below the stored one gives a negative rate. The result is only right when
        // intervalMs matches the time since the previous call.
        val deltaBytesPerSec = (nowBytes - bits) * 1000 / intervalMs
        bits = nowBytes
        return deltaBytesPerSec
    }

    override fun maxBytes(speedPoints: ArrayList<Long>): Long {
        // More than 10 points go to sumBytes. Otherwise it averages the points within 50% of the
        // mean. For [100, 110, 300] the mean is 170, 300 is dropped, and the result is 105.
        if (speedPoints.size > 10) return sumBytes(speedPoints)
        // An empty list returns 0 before average, which would give NaN.
        if (speedPoints.isEmpty()) return 0L

        val meanVal = speedPoints.average()
        val filtered = arrayListOf<Long>()

        for (it in speedPoints) {
            if (abs(it - meanVal) / meanVal < 0.5) {
                filtered += it
            }
        }

        // If every point is dropped, the average is NaN and toLong gives 0. For example, [0, 100]
        // has mean 50, and both points lie exactly 100% away from it.
        return filtered.average().toLong()
    }

    /**
     * Decides one fetch against the single instant d. It returns a ready result if cachedTask.i()
     * is true and the last fetch is within bits seconds. If the last failed attempt lies in the
     * future, it returns a task given c3.g_2 with the throttle message. Otherwise it starts a new
     * fetch chained with I1_2. The chosen task is always continued with d0_2(n, d).
     */
    override fun n(cachedTask: n_2): Any {
        val n = inner as d3.e

        val d = Date(System.currentTimeMillis())

        var throttleEndTime: Date? = null

        val metadata = n.g
        if (cachedTask.i()) {
            val lastFetchTime = Date(metadata.a.getLong("last_fetch_time_in_millis", -1L))
            // A missing time reads as -1, and a stored time equal to d3.g_2.d never counts as a
            // valid cache.
            val isCacheValid = if (lastFetchTime == d3.g_2.d) {
                false
            } else {
                // Here bits is a cache age in seconds.
                d.before(Date(lastFetchTime.time + TimeUnit.SECONDS.toMillis(bits)))
            }
            if (isCacheValid) return U1.a_2.s(d3.d_2(2, null, null))
        }

        val lastFailedFetchAttemptTime = metadata.a().m as Date

        // A last-failed time in the future means fetching is blocked until then. The message shows
        // the remaining time, for example 90000 ms as "01:30".
        if (d.before(lastFailedFetchAttemptTime)) throttleEndTime = lastFailedFetchAttemptTime

        val task: n_2 =
            if (throttleEndTime != null) {
                val throttled = n_2()
                throttled.k(
                    c3.g_2(
                        ("Fetch is throttled. Please wait before calling fetch again: "
                                + DateUtils.formatElapsedTime(TimeUnit.MILLISECONDS.toSeconds(
                            ((throttleEndTime.time
                                    - d.time)))
                        ))
                    )
                )
                throttled
            } else {
                n.a.a(I.d_2.b(n.a.b))
                    .e(n.c, I1_2(n, 16, d))
            }

        return task.e(n.c, d0_2(n, d))
    }

    override fun toString(): String {
        when (type) {
            6-> {
                // The child's string comes first, so the higher bucket is printed on the left. For
                // example, child 1 and own 10 give "1xx10".
                val suffix = if (inner == null) java.lang.Long.toBinaryString(bits) else "${inner.toString()}xx${
                    java.lang.Long.toBinaryString(
                        bits
                    )
                }"
                return suffix
            }

            else -> return super.toString()
        }
    }

    /**
     * Children are type 6 buckets, so each link in the chain covers the next 64 indexes.
     */
    fun ensureChild() {
        if (inner == null) inner = ConnectionMetricsRoles(6)
    }

    @Throws(EOFException::class)
    fun readHeaders(): m_2 {
        val headersBuilder = S3.l_2()
        while (true) {
            // Here bits is the remaining byte budget, 0x40000 from the g4.g_2 constructor, reduced
            // by each line's length.
            val line = (inner as g4.g_2).h(bits)

            bits -= line.length.toLong()

            // The empty line ends the block, and its length of 0 leaves the budget as it was.
            if (line.isEmpty()) break

            // The search starts at 1 so a leading ':' is kept in the name. For example, ":path:x"
            // gives name ":path" and value "x".
            val index = line.indexOf(':', 1)
            if (index != -1) {
                val name = line.substring(0, index)
                val value = line.substring(index + 1)

                headersBuilder.a(name, value)
            } else if (line[0] == ':') {
                // A lone leading colon is dropped, so :x gives an empty name and value x. A line
                // such as abc keeps the whole line as its value.
                headersBuilder.a("", line.substring(1))
            } else {
                headersBuilder.a("", line)
            }
        }
        return headersBuilder.b()
    }

    /**
     * Zeros every bucket down the chain but keeps the children.
     */
    fun clearAll() {
        bits = 0L
        (inner as ConnectionMetricsRoles?)?.clearAll()
    }

    /**
     * Index 130 goes to the child as 66 and to its child as 2, creating buckets as needed.
     */
    fun setBit(i: Int) {
        if (i >= 64) {
            ensureChild()
            (inner as ConnectionMetricsRoles).setBit(i - 64)
        } else {
            bits = bits or (1L shl i)
        }
    }

    /**
     * Returns whether bit i was set and moves every higher bit down one place, pulling bit 0 of
     * the next bucket into bit 63 of this one. An index of 64 or more first creates the child.
     */
    fun removeBit(i: Int): Boolean {
        if (i >= 64) {
            ensureChild()
            return (inner as ConnectionMetricsRoles).removeBit(i - 64)
        } else {
            val mask = 1L shl i
            val result = (bits and mask) != 0L        // result before shifting

            bits = bits and mask.inv()                 // clear bit i

            // Bit i is already clear and bits below it are masked out, so the rotation leaves bit
            // 63 zero, ready for the child's bit 0. For example, 0b1011 with i=1 becomes 0b101.
            val lowBits = bits and (mask - 1)          // keep everything below i
            val high = bits and (mask - 1).inv()       // keep bits from i upwards
            val highShifted = java.lang.Long.rotateRight(high, 1) // shift right by 1 (left → right)

            bits = lowBits or highShifted              // merge back

            // pull the next bucket's lowest bit into bit 63
            val child = inner as ConnectionMetricsRoles?
            if (child != null) {
                if (child.getBit(0)) {
                    setBit(63)
                }
                (inner as ConnectionMetricsRoles).removeBit(0) // remove child's lowest bit
            }
            return result
        }
    }

    /**
     * Unlike setBit, this creates no child, so an index past the last bucket does nothing.
     */
    fun clearBit(i: Int) {
        if (i >= 64) {
            (inner as ConnectionMetricsRoles?)?.clearBit(i - 64)
        } else {
            bits = bits and (1L shl i).inv()
        }
    }

    fun getBit(i: Int): Boolean {
        if (i >= 64) {
            // Reading past bit 63 creates an empty child.
            ensureChild()
            return (inner as ConnectionMetricsRoles).getBit(i - 64)
        } else {
            return (bits and (1L shl i)) != 0L
        }
    }

    /**
     * Moves bit i and everything above it up one place across the buckets, then writes z at i.
     */
    fun insertBit(i: Int, z: Boolean) {
        if (i >= 64) {
            ensureChild()
            (inner as ConnectionMetricsRoles).insertBit(i - 64, z)
        } else {
            // This bit is carried into the child's bit 0 after the shift.
            val isTopBitSet = (bits and (1L shl 63)) != 0L

            val lowerBitCount = (1L shl i) - 1
            val lowerMask = bits and lowerBitCount
            val upperMask = bits and lowerBitCount.inv()

            // Bits at i and above move up one. For example, 0b101 with insertBit(1, true) becomes
            // 0b1011.
            bits = (upperMask shl 1) or lowerMask

            if (z) setBit(i) else clearBit(i)

            // An existing child is shifted too even when the carried bit is 0, so its bits stay in
            // step with this bucket's.
            if (isTopBitSet || inner != null) {
                ensureChild()
                (inner as ConnectionMetricsRoles).insertBit(0, isTopBitSet)
            }
        }
    }

    /** Number of set bits at indexes below [i]. */
    fun countBitsBelow(i: Int): Int {
        var child = inner as ConnectionMetricsRoles?
        if (child == null) {
            // Without a child, an index of 64 or more counts all of this bucket's bits. With bits
            // 0b1011 and i=2, the mask 0b11 gives 2.
            return if (i >= 64) {
                bits.countOneBits()
            } else {
                val mask = (1L shl i) - 1
                (bits and mask).countOneBits()
            }
        } else {
            return if (i >= 64) {
                bits.countOneBits() + child.countBitsBelow(i - 64)
            } else {
                // Below 64, only this bucket's bits count.
                val mask = (1L shl i) - 1
                (bits and mask).countOneBits()
            }
        }
    }
}
