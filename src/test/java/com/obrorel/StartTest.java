/*
 * Checks the splash screen's privacy dialog and ad switching by seeding the myprivate preferences.
 * On the first launch agreeing stores hasRead Y and opens the cover with no banner. On a later
 * day, with firstInstallDate set earlier, a splash ad is requested and the cover gets a banner,
 * unless the dialog is refused.
 */
package com.obrorel;

import static com.obrorel.Screens.clickDialog;
import static com.obrorel.Screens.next;
import static com.obrorel.Screens.prefs;
import static com.obrorel.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The start, and the ads switched by the day of the first launch. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstLaunchAgreeKeepsItOpensCoverAndTheDialogShowsNoMore() {
        start(SplashActivity.class, new Intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户政策及隐私协议", shadowOf(dialog).getTitle().toString());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Y", prefs().getString("hasRead", "N"));
        CoverActivity cover = next(CoverActivity.class);
        // First-day launches leave AdConfig's ads off, so the cover's ad layout stays empty.
        assertEquals(0, ((ViewGroup) cover.findViewById(R.id.adLayout_cover_gdt)).getChildCount());

        // Resetting the dialog record makes the null check below prove that no new dialog was
        // shown.
        ShadowAlertDialog.reset();
        start(SplashActivity.class, new Intent());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        next(CoverActivity.class);
    }

    @Test
    public void refusingOnTheFirstDayOpensCover() {
        start(SplashActivity.class, new Intent());
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("N", prefs().getString("hasRead", "N"));
        next(CoverActivity.class);
    }

    @Test
    public void refusingOnALaterDayThanTheFirstRefusalOpensCoverWithNoAds() {
        // Both the install and refusal dates lie on an earlier day, so this launch is a later day
        // after a refusal.
        prefs().edit().putString("firstInstallDate", "2000-01-01").putString("firstCancleDate", "2000-01-01").commit();
        start(SplashActivity.class, new Intent());
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        CoverActivity cover = next(CoverActivity.class);
        assertEquals(0, ((ViewGroup) cover.findViewById(R.id.adLayout_cover_gdt)).getChildCount());
    }

    @Test
    public void laterDayAsksForTheSplashAdGetsNoneAndOpensCoverAfterItsMinimumTime() {
        // hasRead Y skips the dialog, and the early install date turns ads on.
        prefs().edit().putString("firstInstallDate", "2000-01-01").putString("hasRead", "Y").commit();
        start(SplashActivity.class, new Intent());
        // At 1500 ms no screen has started yet although no splash ad arrives, so the splash waits
        // out a minimum time that ends before 2100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        CoverActivity cover = next(CoverActivity.class);
        ViewGroup banner = cover.findViewById(R.id.adLayout_cover_gdt);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof UnifiedBannerView);
    }
}
