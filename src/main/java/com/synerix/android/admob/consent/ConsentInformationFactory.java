/*
 * Supplies a new e.d.b.c.b on each call to e() through one shared INSTANCE, which ConsentManager
 * hands to e.d.b.b.a.d0 to build its delegate field.
 */
package com.synerix.android.admob.consent;

import e.d.b.c.b;

import l.r.a.a;
import l.r.b.k_2;

public final class ConsentInformationFactory extends k_2 implements a<b> {
    public static final ConsentInformationFactory INSTANCE = new ConsentInformationFactory();

    public ConsentInformationFactory() {
        super(0);
    }

    @Override
    public b e() {
        return new b();
    }
}
