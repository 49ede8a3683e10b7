// Stand-in for io.fabric.sdk.android.Kit from the retired Fabric SDK (io.fabric.sdk.android:fabric),
// which no repository serves any more. Only the type is used: a Kit is passed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
