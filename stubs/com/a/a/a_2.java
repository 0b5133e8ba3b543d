package com.a.a;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the crash-reporting kit that App hands to Fabric.with; it reports nothing.
 */
public class a_2 extends Kit {
}
