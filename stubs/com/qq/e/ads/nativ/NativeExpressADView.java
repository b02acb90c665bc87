// Stand-in for the GDT ad SDK (not served, not rebuilt): it never has an ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/** An ad view; the stand-in never makes one, having no ad. */
public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
    }
}
