package com.crashlytics.android.answers;

import io.fabric.sdk.android.Fabric;

/** Stand-in for the Answers kit of Fabric; it reports nothing. */
public class Answers implements Fabric.Kit {
}
