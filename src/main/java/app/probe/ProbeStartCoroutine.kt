/*
 * Returns whatever the manager reports as its measurement API status.
 */
package app.probe

suspend fun ProbeController.probeStart(): Any? {
    return manager.getMeasurementApiStatus()
}
