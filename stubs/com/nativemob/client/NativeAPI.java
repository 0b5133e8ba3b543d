package com.nativemob.client;

import android.content.Context;

/**
 * Stand-in for the native ad SDK, which no registry serves. It shows no ads; it only keeps the
 * state of its background worker, which startSDK starts and stopWorker stops.
 */
public class NativeAPI {
    /** 0 asks App.initSDK to set the SDK up before starting it. */
    public static int NativeMobi = 0;

    private static boolean workerRunning = false;

    public static synchronized boolean isWorkerRunning(Context context) {
        return workerRunning;
    }

    public static synchronized void stopWorker(Context context) {
        workerRunning = false;
    }

    /** The real SDK registers its ad units here; the stand-in has none. */
    public static void setup(Context context) {
    }

    public static synchronized void startSDK(Context context) {
        workerRunning = true;
    }
}
