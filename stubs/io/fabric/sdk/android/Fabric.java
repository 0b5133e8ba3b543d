package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric, the crash-reporting SDK, which no registry serves. It takes the kits it is
 * handed and reports nothing.
 */
public class Fabric {
    private static Fabric singleton;

    /**
     * Ignores the kits; Fabric itself initializes them on the first call.
     */
    public static Fabric with(Context context, Kit... kits) {
        synchronized (Fabric.class) {
            if (singleton == null) {
                singleton = new Fabric();
            }
        }
        return singleton;
    }
}
