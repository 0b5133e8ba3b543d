package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's kit type: one part of the crash-reporting SDK handed to Fabric.with.
 */
public abstract class Kit {
}
