/*
 * Calls MyApplication.onMoveToForeground on each ON_START event and ignores every other event and
 * the on-any pass; when a MethodCallsLogger is given, the call happens only if the logger approves
 * it.
 */
package com.example.mbitinternationalnew.application;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Forwards lifecycle events to the lifecycle callbacks of MyApplication.
 */
public class MyApplication_LifecycleAdapter implements GeneratedAdapter {
  public final MyApplication mReceiver;

  public MyApplication_LifecycleAdapter(MyApplication receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // The on-any pass does nothing, so only the event-specific pass can make the call.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
        mReceiver.onMoveToForeground();
      }
      return;
    }
  }
}
