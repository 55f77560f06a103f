package io.fabric.sdk.android;

import android.content.Context;

// Stand-in for Fabric: starting it with kits reports nothing anywhere.
public class Fabric {
    private static final Fabric INSTANCE = new Fabric();

    public static Fabric with(Context context, Kit... kits) { return INSTANCE; }
}
