/*
 * Drives the about page from a refused privacy dialog through the cover's about entry, and checks
 * the version line it shows and that its privacy button can still record agreement afterwards.
 */
package com.obrorel;

import static com.obrorel.Screens.click;
import static com.obrorel.Screens.clickDialog;
import static com.obrorel.Screens.next;
import static com.obrorel.Screens.prefs;
import static com.obrorel.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The about page. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    @Test
    public void showsTheManifestsVersionAndItsPrivacyButtonKeepsAnAgreement() {
        Screens.start(SplashActivity.class, new Intent());
        // Refusing first leaves hasRead at N, so the later switch to Y can only come from the
        // about page's own dialog.
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        click(next(CoverActivity.class), R.id.qhabout);
        AboutActivity about = next(AboutActivity.class);
        withText(about.findViewById(R.id.reply_Layout), "版本：1.3\n");
        assertEquals("N", prefs().getString("hasRead", "N"));

        click(withText(about.findViewById(R.id.reply_Layout), "用户政策及隐私协议"));
        assertEquals("用户政策及隐私协议", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The positive button of the dialog reopened from the about page is what stores Y under
        // hasRead.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Y", prefs().getString("hasRead", "N"));
    }
}
