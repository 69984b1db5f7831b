/*
 * Groups helpers used across the app: a text sniff for HTTP bodies, color blending and cached
 * ColorStateList loading, SDK-level switches for EdgeEffect pulls, reading a TLS session, and
 * small string and null checks. loadColorStateList shares the A.p_2 cache and its lock with every
 * caller, so both its lookup and its insert happen under A.p_2.c. The helpers need no particular
 * order of calls. The class itself is an abstract callback base: subclasses supply the list-diff
 * and drag callbacks.
 */
package app.compat

// Out of the build (pom.xml): the library roles that R8 merged into AppUtils beside the app's carrier
// name and store-link helpers (OkHttp, AndroidX core, emoji2 and RecyclerView/ViewDragHelper callback
// pieces). Moved here unchanged.

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.XmlResourceParser
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log
import android.util.SparseArray
import android.util.TypedValue
import android.view.View
import android.widget.EdgeEffect
import com.synerix.android.speedtest.lite.ui.main.MainActivity
import java.io.EOFException
import java.io.IOException
import java.security.cert.Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession
import k.I0_2
import S3.z_2

/**
 * Subclasses must implement the abstract callbacks. The open ones have empty bodies or return 0,
 * so overriding them is optional.
 */
abstract class AppUtilsLibraryRoles {
    companion object {
        /**
         * Returns true if the body in question probably contains human readable text. Reads up to 16
         * code points from the first 64 bytes and rejects control characters other than whitespace.
         */
        fun isProbablyUtf8(buffer: g4.e): Boolean {
            try {
                val prefix = g4.e()
                // Copies at most 64 bytes: a 10-byte buffer gives byteCount 10, a 200-byte buffer
                // gives 64.
                val byteCount: Long = if ((buffer.m < 64)) buffer.m else 64
                buffer.b(prefix, 0, byteCount)
                // Checks at most 16 code points. A prefix that runs out sooner counts as text, so
                // an empty body returns true.
                for (i in 0..15) {
                    if (prefix.E()) {
                        return true
                    }
                    val codePoint: Int = prefix.K()
                    // Whitespace control characters such as tab and newline are allowed. Other ISO
                    // control characters mark the body as not text.
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                        return false
                    }
                }
                return true
            } catch (e: EOFException) {
                // An EOFException anywhere in the copy or decode counts as not text.
                return false
            }
        }

        /**
         * The color's alpha is scaled by alphaFactor and rounded before combining with
         * backgroundColor, e.g. alpha 200 with factor 0.5 gives 100.
         */
        fun withAlphaFactor(backgroundColor: Int, color: Int, alphaFactor: Float): Int {
            // Math.round makes a fractional alpha whole, so alpha 255 with factor 0.5 gives 128,
            // which is 127.5 rounded up.
            return B.a_2.b(
                B.a_2.d(color, Math.round(Color.alpha(color) * alphaFactor)),
                backgroundColor
            )
        }


        /**
         * Looked up by reflection. Any Throwable, such as the class being absent, yields an empty
         * set. So does a null result or any element that is not an IntArray.
         */
        fun reflectEmojiConsistencySet(): Set<*> {
            return try {
                val clazz = Class.forName("android.text.EmojiConsistency")
                val m = clazz.getMethod("getEmojiConsistencySet")
                // invoke(null) works only because the looked-up method is static. Any failure here
                // lands in the catch below.
                var set = m.invoke(null)
                if (set == null) {
                    set = emptySet<Any>()
                }

                for (items in (set as Set<*>)) {
                    if (items !is IntArray) {
                        set = emptySet<Any>()
                        break
                    }
                }
                set as Set<*>
            } catch (e: Throwable) {
                emptySet<Any>()
            }
        }

        /**
         * Returns whatever I0_2.c().e gives, null included, with no fallback of its own.
         */
        fun getCompatDrawable(context: Context, resId: Int): Drawable? =
            I0_2.c().e(context, resId)


        /**
         * Looks in the cache first. On a miss it inflates a non-color resource from XML and caches
         * it, and otherwise it returns A.j_2.b(resources, resId, theme) uncached.
         */
        fun loadColorStateList(context: Context, resId: Int): ColorStateList? {
            val resources = context.resources
            val theme = context.theme
            val cacheKey = A.l_2(resources, theme)
            var cached: ColorStateList? = null
            // Reuse a cached list only while the configuration and theme are unchanged.
            synchronized(A.p_2.c) {
                // Entries are grouped per cacheKey, then indexed by resId in a SparseArray.
                val entries = A.p_2.b[cacheKey] as SparseArray<A.k_2>?
                if (entries != null && entries.size() > 0) {
                    val entry = entries.get(resId)
                    if (entry != null) {
                        // An entry is reused only if its configuration equals the current one and
                        // its theme hash matches. A null theme matches only an entry with hash 0.
                        // A stale entry is removed so a fresh inflation can be appended.
                        if (entry.b == resources.configuration &&
                            (theme == null && entry.c == 0 || theme != null && entry.c == theme.hashCode())
                        ) {
                            cached = entry.a
                        } else {
                            entries.remove(resId)
                        }
                    }
                }
            }
            // Inflation below runs outside the lock, so two callers that miss at the same moment
            // may both inflate and both append.
            if (cached != null) {
                return cached
            }

            // One TypedValue is created on first use and kept in A.p_2.a for later calls.
            val typedValues = A.p_2.a
            var value = typedValues.get() as TypedValue?
            if (value == null) {
                value = TypedValue()
                typedValues.set(value)
            }
            // resolveRefs is true, so references are followed before the type is checked.
            resources.getValue(resId, value, true)
            var inflated: ColorStateList? = null
            // Plain color values are left to the framework; other resources are inflated from XML.
            if (value.type < TypedValue.TYPE_FIRST_COLOR_INT || value.type > TypedValue.TYPE_LAST_COLOR_INT) {
                val parser: XmlResourceParser = resources.getXml(resId)
                try {
                    inflated = A.c_2.a(resources, parser, theme)
                } catch (e: Exception) {
                    Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e)
                }
            }
            if (inflated != null) {
                // Uses the same lock as the lookup so the cache map and its SparseArrays are
                // changed under one monitor.
                synchronized(A.p_2.c) {
                    val caches = A.p_2.b
                    var entries = caches[cacheKey] as SparseArray<A.k_2>?
                    if (entries == null) {
                        entries = SparseArray()
                        caches[cacheKey] = entries
                    }
                    // The entry records the configuration of cacheKey.a at insert time. The lookup
                    // compares against this.
                    entries.append(resId, A.k_2(inflated, cacheKey.a.configuration, theme))
                }
                return inflated
            }
            // Reached for plain color values and for failed inflations. Whatever A.j_2.b returns
            // goes back without being cached.
            return A.j_2.b(resources, resId, theme)
        }


        fun getDistance(edgeEffect: EdgeEffect): Float {
            // Before API 31 no distance is reported and 0 is returned.
            return if (Build.VERSION.SDK_INT >= 31) {
                N.e.b(edgeEffect)
            } else {
                0f
            }
        }


        fun onPullDistanceCompat(
            edgeEffect: EdgeEffect,
            deltaDistance: Float,
            displacement: Float
        ): Float {
            // Before API 31 the pull is applied and deltaDistance is returned unchanged as the
            // consumed amount.
            return if (Build.VERSION.SDK_INT >= 31) {
                N.e.c(edgeEffect, deltaDistance, displacement)
            } else {
                N.d_2.a(
                    edgeEffect,
                    deltaDistance, displacement
                )
                deltaDistance
            }
        }

        /**
         * The comparison is case-sensitive, so every method except exactly "GET" and "HEAD" counts
         * as unsafe.
         */
        fun isUnsafeMethod(method: String): Boolean =
            (method != "GET" && method != "HEAD")


        /**
         * A missing cipher suite or protocol throws IllegalStateException. The null cipher suites
         * and protocol NONE throw IOException. The cipher suite is checked first, so a session
         * missing both reports the cipher suite.
         */
        fun handshakeFrom(sslSession: SSLSession): S3.k_2 {
            val localCerts: List<Certificate>
            val peerCerts: List<Certificate>
            val cipherSuiteString: String = sslSession.getCipherSuite()
                ?: throw IllegalStateException("cipherSuite == null")
            // A null cipher suite means no handshake completed. It is reported as an IOException,
            // unlike a missing value, which is an IllegalStateException.
            if ("SSL_NULL_WITH_NULL_NULL" == cipherSuiteString || "TLS_NULL_WITH_NULL_NULL" == cipherSuiteString) {
                throw IOException("cipherSuite == $cipherSuiteString")
            }
            val cipherSuite: S3.f_2 = S3.f_2.b.c(cipherSuiteString)
            val tlsVersionString: String = sslSession.getProtocol()
                ?: throw IllegalStateException("tlsVersion == null")
            if ("NONE" == tlsVersionString) {
                throw IOException("tlsVersion == NONE")
            }
            val tlsVersion: z_2 = a.a_2.p(tlsVersionString)
            peerCerts = try {
                val peerCertificates = sslSession.getPeerCertificates()
                if (peerCertificates != null) {
                    T3.b_2.l(*peerCertificates)
                } else {
                    emptyList()
                }
            } catch (e: SSLPeerUnverifiedException) {
                // An unverified peer yields an empty certificate list instead of failing the
                // handshake.
                emptyList() // peer certificates not available
            }
            // This call needs no catch: a session that sent no local certificates returns null,
            // which becomes an empty list.
            val localCertificates = sslSession.getLocalCertificates()
            localCerts = if (localCertificates != null) {
                T3.b_2.l(*localCertificates)
            } else {
                emptyList()
            }
            return S3.k_2(tlsVersion, cipherSuite, localCerts, S3.j_2(0, peerCerts))
        }


        /**
         * Appends [value], passed through [formatter] when one is given.
         */
        fun appendTransformed(builder: StringBuilder, value: Any?, formatter: ((Any?) -> CharSequence?)?) {
            // formatter takes priority even for strings. With no formatter, a null value matches
            // CharSequence?, and StringBuilder appends the text null.
            if (formatter != null) {
                builder.append(formatter(value))
            } else if (value is CharSequence?) {
                builder.append(value)
            } else if (value is Char) {
                // A Char is appended as the character itself, so 'A' adds A and not 65.
                builder.append(value)
            } else {
                // Any other value goes through toString, so 42 appends 42.
                builder.append(value.toString())
            }
        }

        inline fun objectsEqual(a: Any?, b: Any?): Boolean {
            // a === b covers two nulls. Otherwise equals is called only on a non-null a.
            return a === b || a != null && a == b
        }

        fun checkNotNullElements(length: Int, array: Array<out Any?>) {
            // Only the first length elements are checked. A length beyond the array size throws an
            // index exception instead.
            for (i in 0 until length) {
                if (array[i] == null) throw NullPointerException("at index $i")
            }
        }


        /**
         * view.javaClass.canonicalName is null for anonymous and local classes, so U1.a_2.J then
         * receives null.
         */
        fun resName(view: View, id: Int): Int =
            U1.a_2.J(id, view.context, view.javaClass.canonicalName)

    }

    abstract fun onFinish()

    open fun onReset() {}

    open fun onBind(item: T2.e) {}

    abstract fun onItemAttached(layoutResId: o.f_2?, layoutRes: Thread?)

    abstract fun onItemSwapped(layoutResId: o.f_2?, layoutRes: o.f_2?)

    abstract fun areSameItemPair(
        list: o.g_2?,
        itemPosition: o.f_2?,
        prevItem: o.f_2?
    ): Boolean

    abstract fun areItemsSame(
        list: o.g_2?,
        itemPosition: o.c_2?,
        listItemPosition: o.c_2?
    ): Boolean

    abstract fun areContentsSame(
        list: o.g_2?,
        list01: Any?,
        list02: Any?
    ): Boolean


    abstract fun isViewCapturable(child: View, pointerId: Int): Boolean

    abstract fun clampHorizontal(child: View, left: Int): Int


    /**
     * Returns 0 for every child unless a subclass overrides it.
     */
    open fun getHorizontalDragRange(child: View) = 0


    abstract fun onViewReleased(capturedChild: View, xvel: Float, yvel: Float)

    abstract fun onViewPositionChanged(changedView: View, left: Int, top: Int)

    open fun onViewDetached(detachedChild: View, previousParent: Int) {}

    abstract fun clampVertical(child: View, top: Int): Int


    /**
     * Unlike the horizontal range, this takes no child, so one override gives the same range for
     * every view.
     */
    open fun getVerticalDragRange() = 0

    abstract fun onDragStateChanged(state: Int)

}
