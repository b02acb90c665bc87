// Stand-in for the GDT ad SDK (not served, not rebuilt): it never has an ad.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    /** Nothing to set up: the stand-in has no server to reach. */
    public static void init(Context context, String appId) {
    }
}
