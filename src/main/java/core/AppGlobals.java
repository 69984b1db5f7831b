/*
 * Static state shared across screens; prompt is volatile so a value set on one thread is seen by
 * others.
 */
package core;

import prompt.Prompt;

/**
 * What the app keeps between screens: the prompt readied for after the next test.
 */
public final class AppGlobals {
    public static final AppGlobals INSTANCE = new AppGlobals();
    public static volatile Prompt prompt;
}
