/*
 * Registers the given URI as a trigger with the controller's manager.
 */
package app.probe

import android.net.Uri

suspend fun ProbeController.openUri(uri: Uri) {
    manager.registerTrigger(uri)
}
