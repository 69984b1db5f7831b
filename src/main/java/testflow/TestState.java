/*
 * data is volatile, so a Record stored on one thread is visible to observers on another. toString
 * returns the name.
 */
package testflow;

/**
 * A state of the test service; FINISHED carries the finished test's Record in data.
 */
public final class TestState {
    public final String name;
    public volatile Object data;

    public TestState(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
