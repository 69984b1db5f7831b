/*
 * Extras with no entries: every lookup returns null, and EMPTY is the shared instance.
 */
package app.extras;

public final class EmptyExtras extends Extras {
    public static final EmptyExtras EMPTY = new EmptyExtras();

    @Override
    public final Object get(ExtrasKey key) {
        return null;
    }
}
