/*
 * Checks launch routing: WelcomeActivity finishes after two seconds of looper time and starts
 * GuideActivity on a first run and MainActivity after that. start() first empties the
 * application's queue of started activities, so startNext sees only what this welcome screen
 * starts. Both tests start twice, showing that leaving the guide by either button records that it
 * was seen.
 */
package com.obrifen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obrifen.MainActivity;
import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.welcome.GuideActivity;
import com.obrifen.activity.welcome.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start: the welcome screen waits, then the guide on a first run and the main screen after it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    /** Starts the app's launcher and lets its two seconds pass. */
    private static Activity start() throws Exception {
        // getNextStartedActivity removes each intent it returns, so the empty body is enough to
        // clear the queue.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the last start asked for
        }
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // idleFor moves the looper clock on by two seconds, running the welcome screen's delayed
        // step without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(welcome.isFinishing());
        return TestSupport.startNext(welcome);
    }

    @Test
    public void aFirstStartReachesTheGuideAndOnceItIsDoneTheMainScreen() throws Exception {
        Activity guide = start();
        assertEquals(GuideActivity.class, guide.getClass());
        TestSupport.tap(guide, R.id.enter);
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class, TestSupport.startNext(guide).getClass());

        // The second start goes straight to MainActivity because the guide was finished.
        assertEquals(MainActivity.class, start().getClass());
    }

    @Test
    public void skippingTheGuideAlsoEndsIt() throws Exception {
        Activity guide = start();
        TestSupport.tap(guide, R.id.skip);
        assertEquals(MainActivity.class, TestSupport.startNext(guide).getClass());
        assertEquals(MainActivity.class, start().getClass());
    }
}
