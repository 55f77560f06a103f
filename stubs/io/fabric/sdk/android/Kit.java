package io.fabric.sdk.android;

// Stand-in for Fabric's Kit: a part started by Fabric.with.
public abstract class Kit {
}
