// Stand-in for the GDT ad SDK (not served, not rebuilt): it never has an ad.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(1, "no ad: the ad SDK stand-in serves none")));
    }

    /** Never reached by the app, which shows only an ad it has received. */
    public void show() {
    }

    public void destroy() {
    }
}
