/*
 * Starts the app the way a launcher would and follows the splash screen. The first test resolves
 * the launcher activity from the package's launch intent, checks it is the splash, runs the clock
 * to its hand-off and then builds the login screen from the intent the splash started. The second
 * test sets the static login flag before the splash is built, so the splash starts the main screen
 * instead. report and collect print the visible text of each screen to standard output as a
 * readable trace.
 */
package com.jalrator.nac;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher intent opens the splash, which hands on after 3 s. Also the README's start. */
public class NAC_SplashTest extends AppRun {

    @Test
    public void launcherShowsSplashThenLogin() throws Exception {
        // Taking the class from the launch intent, rather than naming NAC_Splash, also checks
        // which activity the manifest marks as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        report(splash);
        assertEquals(NAC_Splash.class, splash.getClass());

        // Nothing has started at 2900 ms and the login intent is there 100 ms later, so the
        // hand-off falls in the last 100 ms before 3 s.
        idleFor(2900);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        idleFor(100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NAC_Login.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(NAC_Login.class, next).setup().get();
        report(login);
        assertEquals("登录", ((TextView) login.findViewById(R.id.login_login)).getText().toString());
    }

    @Test
    public void loggedInGoesStraightToMainScreen() {
        // m_Login is static, so it must be set before the activity is built; one idle() with no
        // clock advance is enough to reach the main screen.
        NAC_Splash.m_Login = true;
        NAC_Splash splash = Robolectric.buildActivity(NAC_Splash.class).setup().get();
        idle();
        assertEquals(NAC_NavigationActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private static void report(Activity screen) {
        StringBuilder text = new StringBuilder();
        collect(screen.getWindow().getDecorView(), text);
        System.out.println("screen: " + screen.getClass().getSimpleName() + " |" + text);
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView && view.isShown()) {
            // An empty text falls back to the hint; a null hint adds nothing, so empty fields
            // leave no entry.
            CharSequence shown = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (shown != null) {
                text.append(' ').append(shown).append(" |");
            }
        }
        // Recursion is depth-first, so the printed order follows the view tree from top to bottom.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
