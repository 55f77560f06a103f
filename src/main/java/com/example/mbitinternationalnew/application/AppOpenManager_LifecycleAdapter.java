package com.example.mbitinternationalnew.application;

import b.q.d_2;
import b.q.e_2;
import b.q.i;
import b.q.n;

public class AppOpenManager_LifecycleAdapter implements d_2 {
    public final AppOpenManager appOpenManager;

    public AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    @Override
    public void a(i iVar, e_2.a_2 aVar, boolean z, n nVar) {
        boolean z2 = nVar != null;
        // Nothing runs when z is true. Only ON_START is forwarded, and when nVar is given, only if
        // nVar.a("onStart", 1) returns true.
        if (z) {
            return;
        }
        if (aVar == e_2.a_2.ON_START) {
            if (!z2 || nVar.a("onStart", 1)) {
                this.appOpenManager.onStart();
            }
        }
    }
}
