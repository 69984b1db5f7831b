/*
 * Picks runDelayed or runRepeated by mode; the receiver must be an EmitterChannel, or the cast
 * throws ClassCastException.
 */
package app.flow

import app.timing.runDelayed
import app.timing.runRepeated

suspend fun EmitterScope.delayedRun(mode: DelayMode, delayMs: Long, pollDelayMs: Long) {
    when (mode) {
        DelayMode.DELAY -> {
            runDelayed(delayMs, pollDelayMs, this as EmitterChannel)
        }
        DelayMode.REPEAT -> {
            runRepeated(delayMs, pollDelayMs, this as EmitterChannel)
        }
    }
}
