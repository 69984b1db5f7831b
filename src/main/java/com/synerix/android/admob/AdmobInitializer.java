/*
 * Sets up the ad platform for the key "admob-ad". It first calls pb.f().c with the application
 * context. It then puts three objects under that same key in the three static maps b, c and d of
 * e.a.a.c.a.b: a new ad factory, the ConsentManager singleton and the shared platform initializer
 * e.a.a.b.a.g.
 */
package com.synerix.android.admob;

import android.content.Context;

import com.synerix.android.admob.consent.ConsentManager;

import e.a.a.b.b.a;
import e.d.b.a.f.a.pb;

import j.u.b;

import java.util.List;

import l.n.i;
import l.r.b.j_2;

public final class AdmobInitializer implements b<Object> {

    @Override
    public Object b(Context context) {
        j_2.e(context, "context");
        AdmobInitializer admobInitializer = new AdmobInitializer();

        // The application context is the one ConsentManager stores on its first creation, so the
        // singleton never keeps the caller's own context.
        Context appContext = context.getApplicationContext();
        j_2.d(appContext, "context.applicationContext");

        pb.f().c(appContext, null, null);

        // ad factory
        e.a.a.c.a.b registry = e.a.a.c.a.b.e_4;
        a adFactory = new a();

        j_2.e(adFactory, "factory");
        // Maps b, c and d must all use the same "admob-ad" string for the three registrations to
        // match.
        e.a.a.c.a.b.b.put("admob-ad", adFactory);

        // consent mgr
        ConsentManager consentMgr = ConsentManager.Companion.getInstance(appContext);
        j_2.e(consentMgr, "consentMgr");
        e.a.a.c.a.b.c.put("admob-ad", consentMgr);

        // platform initializer
        e.a.a.b.a platformInitializer = e.a.a.b.a.g;
        j_2.e("admob-ad", "adPlatform");
        j_2.e(platformInitializer, "initializer");
        e.a.a.c.a.b.d.put("admob-ad", platformInitializer);

        // Returns a newly built AdmobInitializer, not the receiver.
        return admobInitializer;
    }

    @Override
    public List<Class<? extends b<?>>> a() {
        return i.f;
    }
}
