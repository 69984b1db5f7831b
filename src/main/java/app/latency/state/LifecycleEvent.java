/*
 * The two events StateChangeHandler acts on: Start attaches its observer and End detaches it.
 */
package app.latency.state;

public enum LifecycleEvent {
    Start,
    End
}
