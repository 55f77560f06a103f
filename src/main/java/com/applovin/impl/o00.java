/*
 * Runnable that, when run, passes its stored target and runnable fields unchanged to n9_2.e.
 */
package com.applovin.impl;

public final class o00 implements Runnable {

    public final com.applovin.impl.adview.g_2 a;
    public final Runnable b;

    public o00(com.applovin.impl.adview.g_2 target, Runnable runnable) {
        a = target;
        b = runnable;
    }

    @Override
    public final void run() {
        n9_2.e(a, b);
    }
}
