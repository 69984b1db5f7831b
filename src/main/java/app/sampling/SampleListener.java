/*
 * Callbacks for handing over each result object and for signalling that the work has finished.
 */
package app.sampling;

public interface SampleListener {
    void onFinish();

    void onResult(Object result);
}
