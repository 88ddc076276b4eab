/*
 * Follows a chain of activity launches. Each intent is built into a set-up activity, then the
 * application's started-activity queue is polled for up to 3 s for the next intent. The loop ends
 * when none appears, and the last activity counts as the screen reached. A depth-first walk of
 * that screen's view tree then collects every shown, non-empty TextView.
 */
package com.elrotia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host does here (README "Start the app"): with the backend replacement
 * running (the runner starts it), the launcher activity that the manifest names is launched, the
 * screens it goes on to are followed, and the screen reached is printed with its visible texts.
 * Run by name (mvn -q test -Dtest=StartApp); it is not one of the tests.
 */
@RunWith(ElrotiaTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (intent != null) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // A one-element array lets the lambda store the intent it polled, since a lambda
            // cannot assign a local variable.
            Intent[] next = new Intent[1];
            try {
                // getNextStartedActivity removes the intent from the queue, so each started screen
                // is followed once.
                Backend.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 3000);
            } catch (AssertionError stays) {
                // no further screen within 3 s: this one is reached
            }
            intent = next[0];
        }
        StringBuilder out = new StringBuilder("Screen reached: " + screen.getClass().getName() + "\n");
        texts(screen.getWindow().getDecorView(), out);
        System.out.print(out);
    }

    private static void texts(View view, StringBuilder out) {
        // isShown also requires every ancestor to be visible, so text in hidden panels is left
        // out.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
