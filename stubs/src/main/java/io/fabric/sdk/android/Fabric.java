package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric: crash and usage reporting is an outside service, so kits are kept and
 * nothing is reported.
 */
public class Fabric {

    public interface Kit {
    }

    private static Kit[] kits;

    public static void with(Context context, Kit... kit) {
        if (kits == null) {
            kits = kit;
        }
    }
}
