/*
 * Extras backed by its own LinkedHashMap, seeded by copying every mapping of another map-backed
 * Extras. The no-argument form copies from EmptyExtras.EMPTY, whose map is empty.
 */
package app.extras;

import runtime.Checks;

import java.util.LinkedHashMap;

public final class MutableExtras extends Extras {
    public MutableExtras() {
        this(EmptyExtras.EMPTY);
    }

    public MutableExtras(Extras extras) {
        super();
        Checks.checkNotNullParameter(extras, "initialExtras");
        ((LinkedHashMap) this.store).putAll((LinkedHashMap) extras.store);
    }

    @Override
    public final Object get(ExtrasKey extrasKey) {
        // A key with no mapping yields null, the same answer EmptyExtras gives.
        return ((LinkedHashMap) this.store).get(extrasKey);
    }
}
