package app.sampling

import app.latency.state.ProtocolType
import app.log.AppLogger

suspend fun sampleOnce(sampler: TrafficSampler, sampleIndex: Int) {
    sampler.intervalFlow.value.c()
    AppLogger.log("FixedSamplingManager onSampling.times: ${sampleIndex}")
    // The last index reports completion with the collected points instead of adding one more; an
    // empty or missing list reports an error.
    if (sampleIndex == ProtocolType.Http.config().getDownload().getSampleCount() - 1) {
        val points = sampler.samples
        val monitor = sampler.monitor
        if (points == null || points.isEmpty()) {
            monitor?.onError(null)
        } else {
            val mean = sampler.listener.sumBytes(points)
            monitor?.onCompletion(mean, points)
        }
        return
    }
    val now = System.currentTimeMillis()
    var window = now - sampler.startedAtMillis
    // A non-positive window falls back to the configured interval, so rateFor never divides by
    // zero.
    if (window <= 0) {
        window = ProtocolType.Http.config().getDownload().getSampleIntervalMillis()
    }
    var bps = sampler.listener.rateFor(window)
    sampler.startedAtMillis = System.currentTimeMillis()
    val points = sampler.samples!!
    if (bps <= 0.01f) bps = 0L
    // A rate at or below 0.01 is stored as 1, so every point is positive.
    points.add(if (bps.toLong() != 0L) bps.toLong() else 1L)
    val peak = sampler.listener.maxBytes(points)
    sampler.monitor?.onProgress(peak)
}
