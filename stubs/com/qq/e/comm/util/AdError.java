// Stand-in for the GDT ad SDK (not served, not rebuilt): it never has an ad.
package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** Hands "no ad" to a listener's onNoAD, posted on the main thread as a load's answer. */
    public static void postNoAD(final NoADListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(1, "no ad: the ad SDK stand-in serves none"));
            }
        });
    }

    /** What every listener of the stand-in has in common. */
    public interface NoADListener {
        void onNoAD(AdError error);
    }
}
