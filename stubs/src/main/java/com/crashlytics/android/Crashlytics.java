package com.crashlytics.android;

import io.fabric.sdk.android.Fabric;

/** Stand-in for the Crashlytics kit of Fabric; it reports nothing. */
public class Crashlytics implements Fabric.Kit {
}
