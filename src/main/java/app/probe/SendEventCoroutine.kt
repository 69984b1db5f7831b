/*
 * Registers the URI as a source with the manager, passing the given event.
 */
package app.probe

import android.net.Uri
import android.view.InputEvent

suspend fun ProbeController.sendEvent(uri: Uri, event: InputEvent) {
    manager.registerSource(uri, event)
}
