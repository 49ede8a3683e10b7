// Stand-in for io.fabric.sdk.android.Fabric from the retired Fabric SDK (io.fabric.sdk.android:fabric),
// which no repository serves any more. The Fabric service is shut down, so with() starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static final Fabric INSTANCE = new Fabric();

    private Fabric() {
    }

    /**
     * Does nothing: there is no Fabric service to start the kits against.
     */
    public static Fabric with(Context context, Kit... kits) {
        return INSTANCE;
    }
}
