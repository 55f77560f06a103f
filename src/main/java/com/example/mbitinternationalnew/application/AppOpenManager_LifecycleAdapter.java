package com.example.mbitinternationalnew.application;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    public final AppOpenManager appOpenManager;

    public AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    @Override
    public void callMethods(LifecycleOwner iVar, Lifecycle.Event aVar, boolean z, MethodCallsLogger nVar) {
        boolean z2 = nVar != null;
        // Nothing runs when z is true. Only ON_START is forwarded, and when nVar is given, only if
        // nVar.approveCall("onStart", 1) returns true.
        if (z) {
            return;
        }
        if (aVar == Lifecycle.Event.ON_START) {
            if (!z2 || nVar.approveCall("onStart", 1)) {
                this.appOpenManager.onStart();
            }
        }
    }
}
