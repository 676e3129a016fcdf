/*
 * Starts the app from its launcher activity under Robolectric and walks through at most three
 * screens, printing the texts shown on each one; it asserts nothing. The walk follows the intents
 * each screen asks for. It stops early when a screen starts nothing, or starts an intent with no
 * component.
 */
package com.obrifen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obrifen.activity.welcome.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app under Robolectric from the manifest's launcher, against the local backend
 * replacement, and prints each screen it reaches with the texts shown on it.
 * mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        System.out.println("=== backend " + TestSupport.server().getBaseUrl() + " ===");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.obrifen");
        // The first activity that answers MAIN/LAUNCHER for this package is used; if the manifest
        // declares none, get(0) throws.
        String launcher = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class)).setup().get();
        // At most three screens are printed. The loop ends sooner once activity becomes null.
        for (int i = 0; i < 3 && activity != null; i++) {
            // idleFor moves the main looper's clock three seconds ahead, so delayed tasks and
            // backend answers run before the texts are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            System.out.println("=== " + activity.getClass().getName() + " ===");
            for (String t : ScreenText.visibleTexts(activity)) System.out.println("  " + t);
            if (activity instanceof GuideActivity) {
                System.out.println("  (taps the guide's enter)");
                // The guide screen only starts its successor on this tap, so without it the walk
                // would stop here.
                activity.findViewById(R.id.enter).performClick();
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Class.forName needs a class name, so an intent without a component ends the walk.
            // The intent is handed to the new screen so that it sees its extras.
            activity = next == null || next.getComponent() == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("=== end ===");
    }
}
