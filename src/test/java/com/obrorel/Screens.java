/*
 * Helpers that walk the app as a user would under Robolectric: each screen is started from the
 * intent the previous one fired, each click is followed by draining the main looper so posted work
 * runs, and views are found by their visible text. prefs opens the myprivate preferences the tests
 * read and seed.
 */
package com.obrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Walks the app as a user does: each screen is started with the intent the previous one sent. */
final class Screens {
    private Screens() {
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myprivate", Context.MODE_PRIVATE);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start, resume and becoming visible, so its views
        // can be clicked at once.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the app started last, started in turn. */
    static <T extends Activity> T next(Class<T> type) {
        // Idling first lets a start posted by the previous screen reach the shadow application.
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        // Failing when a different activity was started keeps tests from walking into the wrong
        // screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The launcher, through the privacy dialog's 同意, to the cover. */
    static CoverActivity cover() {
        start(SplashActivity.class, new Intent());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        return next(CoverActivity.class);
    }

    static void clickDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    static void click(View view) {
        view.performClick();
        // Idling after the click runs the handlers and starts it posts before the test looks.
        idle();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible text views under root, in screen order. */
    static List<TextView> textViews(View root) {
        List<TextView> found = new ArrayList<>();
        collect(root, found);
        return found;
    }

    static TextView withText(View root, String text) {
        for (TextView view : textViews(root)) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        // Hidden views are skipped by collect, so text shown only on a hidden view is not found.
        throw new AssertionError("no view shows " + text);
    }

    static String allText(View root) {
        StringBuilder text = new StringBuilder();
        for (TextView view : textViews(root)) {
            text.append(view.getText()).append('\n');
        }
        return text.toString();
    }

    private static void collect(View view, List<TextView> found) {
        // A view that is not VISIBLE is dropped with its whole subtree, since its children cannot
        // be seen either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
