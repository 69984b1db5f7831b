/*
 * These are three shared instances. TestState keeps Object's equals, so states compare by identity
 * with these constants.
 */
package testflow;

public final class TestStates {
    public static final TestState RUNNING = new TestState("RUNNING");
    public static final TestState STOPPED = new TestState("STOPPED");
    public static final TestState FINISHED = new TestState("FINISHED");
}
