/*
 * Wraps one delegate object in `target` and exposes many unrelated interfaces over it, with `type`
 * recording which delegate the instance was built around. Each method casts `target` to the one
 * kind it needs, so calling it on a holder built for another kind throws ClassCastException. Type
 * 5 holds a ContentInfo builder whose build() produces a new type-6 holder that answers the
 * ContentInfo getters. onFailure picks a binder proxy by `type`. onServiceBinding turns a
 * successful connection status into a service request and routes failures to the client's handler.
 */
package app.content

import android.content.ClipData
import android.content.ClipDescription
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.DeadObjectException
import android.os.RemoteException
import android.util.Log
import android.view.ContentInfo
import android.widget.EditText
import android.widget.TextView
import ads.binder.AdLog
import binder.AdSettings
import binder.BinderProxy
import binder.ContentListenerProxy
import binder.ErrorListener
import binder.EventListenerProxy
import binder.LoadListenerProxy
import binder.ParcelWriter
import binder.ShowListenerProxy
import callbacks.ActionCallback
import checks.Checks
import com.synerix.android.speedtest.lib.base.model.LatencyResult
import com.google.android.gms.common.api.Scope
import com.google.android.gms.internal.measurement.I1_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import compat.ContentInfoApi31
import content.ContentBuilder
import content.ContentHolder
import content.ContentPayload
import defaults.DefaultsRegistry
import emoji.TextViewEmojiHelper
import flags.FlagSupplier
import gmsclient.PostInitCallback
import gmsclient.ServiceCallbacks
import gmsclient.ServiceClient
import gmsclient.ServiceRequest
import gmscommon.ConnectionStatus
import gmscommon.PlayServicesVersion
import host.HostAction
import host.HostController
import input.ThreadGroupHolder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import pool.ConnectionPoolImpl
import relay.ErrorEvent
import relay.IntentCallable
import relay.IntentHandler
import results.LossStore
import results.ResultStore
import app.sampling.SampleListener
import scheduling.TaskScheduler
import shared.ConnectivityProbeTarget
import shared.RequestOptions
import threads.NamedThreadFactory
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Holder whose behaviour depends on [type]; [target] keeps the delegate used by that type.
 */
class MultiTypeHolder : ContentBuilder, ContentPayload, Flow<Any?>, OnCompleteListener<Any?>, IntentHandler,
    ActionCallback, SampleListener, ErrorListener, FlagSupplier {

    /**
     * Fixed at construction; only onFailure and toString branch on it, while every other method
     * relies on the cast of `target`.
     */
    @JvmField
    val type: Int

    /**
     * Mutable and unsynchronized; may be null (type 3, or the two-argument constructor), which
     * only onError and onResult tolerate through their nullable callback cast.
     */
    @JvmField
    var target: Any? = null

    /**
     * Picks a default delegate per code; a code without a case gets an empty HashSet and type 3
     * keeps null. Example: MultiTypeHolder(29) holds AtomicLong 0, MultiTypeHolder(23) holds
     * AtomicBoolean false.
     */
    constructor(type: Int) {
        this.type = type
        when (type) {
            1 -> {
                val options = RequestOptions()
                // Stored before it is mutated, so the entry added next is visible through `target`
                // because it is the same object.
                target = options
                options.testDevices.add("B3EEABB8EE11C2BE770B684D95219ECB")
            }
            3 -> {
            }
            12 -> target = ConnectionPoolImpl(TaskScheduler.INSTANCE, TimeUnit.MINUTES)
            18 -> target = LinkedHashSet<Any?>()
            21 -> target = DefaultsRegistry.INSTANCE
            23 -> target = AtomicBoolean(false)
            29 -> target = AtomicLong(0L)
            else -> target = HashSet<Any?>()
        }
    }

    /**
     * Accepts any pairing unchecked; the caller must match `type` with the delegate the later
     * calls cast to, e.g. 24 with a LoadListenerProxy for onFailure.
     */
    constructor(type: Int, target: Any?) {
        this.type = type
        this.target = target
    }

    constructor(factory: NamedThreadFactory) {
        type = 17
        // Zero core threads, unbounded maximum and a SynchronousQueue hand each task straight to a
        // thread, creating one whenever none is idle; idle threads end after 60 seconds.
        target = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue(), factory)
    }

    constructor(data: ClipData, source: Int) {
        type = 5
        target = ContentInfoApi31.createBuilder(data, source)
    }

    constructor(contentUri: Uri, description: ClipDescription, linkUri: Uri) {
        type = 8
        // API 25 and above get a ThreadGroupHolder; older levels get a ConnectivityProbeTarget
        // with the same three arguments plus 5.
        target = if (Build.VERSION.SDK_INT >= 25) {
            ThreadGroupHolder(contentUri, description, linkUri)
        } else {
            ConnectivityProbeTarget(contentUri, description, linkUri, 5)
        }
    }

    constructor(info: ContentInfo) {
        type = 6
        target = info
    }

    constructor(editText: EditText) {
        type = 15
        // Fails here with the given message instead of later when the wrapper uses a null view.
        Checks.checkNotNull(editText, "editText cannot be null")
        target = I1_2(editText)
    }

    constructor(textView: TextView) {
        type = 16
        Checks.checkNotNull(textView, "textView cannot be null")
        target = TextViewEmojiHelper(textView)
    }

    override fun get(): Any? {
        // Returns "{}" when the preference key is absent.
        return (target as AdSettings).prefs.getString("flag_configuration", "{}")
    }

    override fun handle(intent: Intent): Task<*> {
        val callable = IntentCallable(0, intent)
        // The returned Task completes with the callable's result or its exception, run on the
        // executor held in `target`.
        return Tasks.call(target as ExecutorService, callable)
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        @Suppress("UNCHECKED_CAST")
        val block = target as suspend FlowCollector<Any?>.() -> Unit
        // Each collect builds a fresh cold flow, so the stored block runs again for every
        // collector.
        flow(block).collect(collector)
    }

    override fun getClip(): ClipData {
        return (target as ContentInfo).clip
    }

    override fun build(): ContentHolder {
        // The built ContentInfo is wrapped in a new type-6 holder, so the result answers getClip,
        // getFlags and getSource.
        return ContentHolder(MultiTypeHolder((target as ContentInfo.Builder).build()))
    }

    override fun getFlags(): Int {
        return (target as ContentInfo).flags
    }

    override fun getWrapped(): ContentInfo {
        return target as ContentInfo
    }

    override fun onError() {
        // Latencies are cleared before the callback runs, and are cleared even when no callback is
        // set.
        ResultStore.latencies.value = null
        val callback = target as Function0<*>?
        callback?.invoke()
    }

    override fun setExtras(extras: Bundle?) {
        ContentInfoApi31.setExtras(target as ContentInfo.Builder, extras)
    }

    override fun setLinkUri(uri: Uri?) {
        ContentInfoApi31.setLinkUri(target as ContentInfo.Builder, uri)
    }

    override fun getSource(): Int {
        return (target as ContentInfo).source
    }

    /**
     * Cancels without interrupting a running execution; the completed task's outcome is ignored.
     */
    override fun onComplete(task: Task<Any?>) {
        (target as ScheduledFuture<*>).cancel(false)
    }

    /**
     * Example: loss 2 sets LossStore to 2.0f, and latencies becomes a one-entry map keyed by that
     * host, dropping any earlier hosts.
     */
    override fun onResult(result: Any?) {
        val latency = result as LatencyResult
        LossStore.loss.value = latency.loss.toFloat()
        val state = ResultStore.latencies
        state.value = Collections.singletonMap(latency.host, latency)
        val callback = target as Function0<*>?
        callback?.invoke()
    }

    override fun setFlags(flags: Int) {
        ContentInfoApi31.setFlags(target as ContentInfo.Builder, flags)
    }

    override fun onCallback() {
        (target as HostAction).run()
    }

    override fun onFailure(event: ErrorEvent) {
        // Every branch writes the event's parcel into fresh data from its proxy and transacts it.
        // The branches differ only in proxy class and transaction code: 24, 25 and 26 expect the
        // named proxies, and any other type expects an EventListenerProxy. RemoteException is
        // logged; other exceptions propagate.
        when (type) {
            24 -> try {
                val proxy: BinderProxy = target as LoadListenerProxy
                val error = event.toParcel()
                val data = proxy.obtainData()
                ParcelWriter.write(data, error)
                proxy.transact(data, 4)
            } catch (e: RemoteException) {
                AdLog.error("", e)
            }
            25 -> try {
                val proxy: BinderProxy = target as ShowListenerProxy
                val error = event.toParcel()
                val data = proxy.obtainData()
                ParcelWriter.write(data, error)
                proxy.transact(data, 3)
            } catch (e: RemoteException) {
                AdLog.error("", e)
            }
            26 -> try {
                val proxy: BinderProxy = target as ContentListenerProxy
                val error = event.toParcel()
                val data = proxy.obtainData()
                ParcelWriter.write(data, error)
                proxy.transact(data, 4)
            } catch (e: RemoteException) {
                AdLog.error("", e)
            }
            else -> try {
                val proxy: BinderProxy = target as EventListenerProxy
                val error = event.toParcel()
                val data = proxy.obtainData()
                ParcelWriter.write(data, error)
                proxy.transact(data, 4)
            } catch (e: RemoteException) {
                AdLog.error("", e)
            }
        }
    }

    fun flush() {
        (target as HostController).manager.dispatchPending()
    }

    fun onServiceBinding(status: ConnectionStatus) {
        // Only status code 0 builds a request; any other status goes to the connection-failed
        // listener, if one is set.
        if (status.statusCode == 0) {
            val client = target as ServiceClient
            val scopes: Collection<Scope>? = Collections.emptySet()
            val extras = Bundle()
            val versionCode = PlayServicesVersion.VERSION_CODE
            val defaultScopes = ServiceRequest.DEFAULT_SCOPES
            val requestExtras = Bundle()
            val serviceId = client.serviceId
            val defaultFeatures = ServiceRequest.DEFAULT_FEATURES
            // Scopes and feature fields set on the next lines replace what the constructor
            // received.
            val request = ServiceRequest(
                6, serviceId, versionCode, null, null, defaultScopes, requestExtras, null,
                defaultFeatures, defaultFeatures, true, 0, false, null
            )
            request.callingPackage = client.context.packageName
            request.extraArgs = extras
            if (scopes != null) {
                request.scopes = scopes.toTypedArray()
            }
            // The same array instance is assigned to both feature fields.
            val features = ServiceClient.API_FEATURES
            request.defaultFeatures = features
            request.apiFeatures = features
            // The try yields an exception only for the generic failure path. Success, or a null
            // broker, returns early, and DeadObjectException posts its own message and returns.
            // Catch order matters: DeadObjectException extends RemoteException, and
            // SecurityException extends RuntimeException, so each must precede its parent.
            val failure: Exception = try {
                // Broker and connection count are read under the client's lock, together with the
                // request dispatch.
                synchronized(client.lock) {
                    val broker = client.serviceBroker
                    if (broker != null) {
                        val count = client.connectionCount.get()
                        broker.getService(ServiceCallbacks(client, count), request)
                    } else {
                        Log.w("GmsClient", "mServiceBroker is null, client disconnected")
                    }
                }
                return
            } catch (e: DeadObjectException) {
                Log.w("GmsClient", "IGmsServiceBroker.getService failed", e)
                val count = client.connectionCount.get()
                val handler = client.handler
                // The current connection count travels with the message as its first argument.
                handler.sendMessage(handler.obtainMessage(6, count, 3))
                return
            } catch (e: SecurityException) {
                throw e
            } catch (e: RemoteException) {
                e
            } catch (e: RuntimeException) {
                e
            }
            Log.w("GmsClient", "IGmsServiceBroker.getService failed", failure)
            val count = client.connectionCount.get()
            // Unlike the dead-object path, this one sends a PostInitCallback with code 8 as the
            // message object.
            val callback = PostInitCallback(client, 8, null, null)
            val handler = client.handler
            handler.sendMessage(handler.obtainMessage(1, count, -1, callback))
            return
        }
        // Requires `target` to be a ServiceClient here too, so a mismatched holder throws even on
        // failure.
        val failedListener = (target as ServiceClient).connectionFailedListener
        failedListener?.onConnectionFailed(status)
    }

    override fun toString(): String {
        return when (type) {
            // Only type 6 formats its delegate; other types use the default Object string.
            6 -> "ContentInfoCompat{" + (target as ContentInfo) + "}"
            else -> super.toString()
        }
    }

    companion object {
        /**
         * Volatile makes writes to `instance` visible across threads; `shared` has no such
         * guarantee.
         */
        @JvmField
        @Volatile
        var instance: MultiTypeHolder? = null

        @JvmField
        var shared: MultiTypeHolder? = null
    }
}
