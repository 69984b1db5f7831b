/*
 * Creates Handlers that post asynchronous messages, choosing the approach by API level through
 * reflection, and keeps one handler for the main looper wrapped in MainDispatcherHandler.
 */
package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor

object MainHandler {

    /**
     * Any failure while creating the handler leaves this null, so object initialisation does not
     * fail.
     */
    private val mainHandler = runCatching { MainDispatcherHandler(createHandler(Looper.getMainLooper())) }.getOrNull()


    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * 创建一个 Handler，在不同 Android 版本上创建异步（async）的 Handler。
     */
    fun createHandler(looper: Looper): Handler {
        return when {
            // On API 28 and later, Handler.createAsync is used; a reflection failure here is not
            // caught and propagates to the caller.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper) as Handler
            }

            else -> {
                val ctor: Constructor<Handler>? = try {
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                    )
                } catch (e: NoSuchMethodException) {
                    null
                }
                // Passing true as the last argument asks for async messages; without this
                // constructor, a plain Handler is returned.
                if (ctor != null) {
                    ctor.newInstance(looper, null, true)
                } else {
                    Handler(looper)
                }
            }
        }
    }
}
