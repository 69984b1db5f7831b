/*
 * Callback that receives a list of results, interim updates of that list and a completion signal.
 */
package app.latency.state;

import java.util.List;

public interface ResultListener {

    void onResults(List results);

    void onComplete();

    void onUpdate(List results);
}
