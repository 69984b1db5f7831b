/*
 * Keeps one process-wide consent object that reads the consent status from consentInformation and
 * derives canShowPersonalAds from it. Companion.getInstance creates it lazily with double-checked
 * locking on the volatile sInstance. The constructor must assign consentInformation before it
 * calls i(), because i() reads that field. In this code canShowPersonalAds is set only at
 * construction. The lifecycle callbacks log their event, and pause and resume also flip _isPaused.
 */
package com.synerix.android.admob.consent;

import android.content.Context;
import android.util.Log;

import e.a.a.c.b.b;
import e.d.b.a.f.e.c0;
import e.d.b.a.f.e.s;

import j.o.e_2;
import j.o.g;
import j.o.p;

import l.d;
import l.r.b.f;
import l.r.b.j_2;

public final class ConsentManager implements g, b {
    public static final Companion Companion = new Companion((f) null);
    /**
     * Volatile so that the unlocked read in getInstance sees a fully constructed instance
     * published by another thread.
     */
    public static volatile ConsentManager sInstance;
    public final Context _context;
    public boolean _isPaused;
    public final e.d.b.c.a consentInformation;
    public boolean canShowPersonalAds = true;
    public final d loadAndShowError$delegate = e.d.b.b.a.d0(ConsentInformationFactory.INSTANCE);

    public static final class Companion {
        public Companion(f marker) {
        }

        public final ConsentManager getInstance(Context context) {
            j_2.e(context, "context");
            ConsentManager consentManager = ConsentManager.sInstance;
            if (consentManager == null) {
                synchronized (this) {
                    // Reading again under the lock means two threads that both saw null still
                    // create only one ConsentManager.
                    consentManager = ConsentManager.sInstance;
                    if (consentManager == null) {
                        consentManager = new ConsentManager(context);
                        ConsentManager.sInstance = consentManager;
                    }
                }
            }
            return consentManager;
        }
    }

    public ConsentManager(Context context) {
        j_2.e(context, "context");
        this._context = context;
        this.consentInformation = s.a(context.getApplicationContext()).b();
        // Inverts i(): a status of 2 makes i() true and canShowPersonalAds false, while any other
        // status leaves it true.
        this.canShowPersonalAds = !i();
    }

    @Override
    public void f(boolean isReadyForMessageWorkInfo) {
    }

    @Override
    public boolean i() {
        // Builds and logs the status and "consent_type" line only when e.a.a.c.c.a.a(3) returns
        // true.
        if (e.a.a.c.c.a.a(3)) {
            StringBuilder a0 = e.b.a.a.a.g("consentStatus: ");
            e.d.b.c.a consentInformation2 = this.consentInformation;
            j_2.d(consentInformation2, "consentInformation");
            a0.append(((c0) consentInformation2).a());
            a0.append(" consentType: ");
            e.d.b.c.a consentInformation3 = this.consentInformation;
            j_2.d(consentInformation3, "consentInformation");
            a0.append(((c0) consentInformation3).a.a.getInt("consent_type", 0));
            Log.d("ConsentManager", a0.toString());
        }
        e.d.b.c.a consentInformation4 = this.consentInformation;
        j_2.d(consentInformation4, "consentInformation");
        // Only the exact status value 2 gives true.
        return ((c0) consentInformation4).a() == 2;
    }

    @p(e_2.a.ON_DESTROY)
    public final void onDestroy() {
        if (e.a.a.c.c.a.a(3)) {
            Log.d("ConsentManager", "onDestroy");
        }
    }

    @p(e_2.a.ON_PAUSE)
    public final void onPause() {
        if (e.a.a.c.c.a.a(3)) {
            Log.d("ConsentManager", "onPause");
        }
        // Set true on ON_PAUSE and cleared by onResume.
        this._isPaused = true;
    }

    @p(e_2.a.ON_RESUME)
    public final void onResume() {
        if (e.a.a.c.c.a.a(3)) {
            Log.d("ConsentManager", "onResume");
        }
        this._isPaused = false;
    }
}
