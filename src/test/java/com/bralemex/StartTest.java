/*
 * Robolectric tests of the app's start. On a first launch the splash screen is followed, after
 * idling 2500 ms, by a four-page onboarding pager that marks the tutorial as shown, and its Get
 * Started button opens login. With that flag already set, the splash leads straight to login.
 */
package com.bralemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bralemex.activity.LoginActivity;
import com.bralemex.activity.OnBoardActivity;
import com.bralemex.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the launch, the first-run onboarding pages, then login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void firstRunShowsOnboardingAndGetStartedOpensLogin() {
        Activity splash = launchApp();
        assertTrue(splash instanceof SplashActivity);
        idleFor(2500);
        OnBoardActivity onBoard = next(splash);
        assertEquals(4, onBoard.mViewPager.getAdapter().getCount());
        // The flag is written as soon as onboarding shows; the second test relies on it to skip
        // onboarding.
        assertTrue(prefs().getBoolean("is_shown_tutorial"));

        onBoard.tvGetStarted.performClick();
        assertTrue(next(onBoard) instanceof LoginActivity);
        assertTrue(onBoard.isFinishing());
    }

    @Test
    public void tutorialSeenGoesStraightToLogin() {
        // Set before launch, because the splash chooses its next screen from this flag.
        prefs().putBoolean("is_shown_tutorial", true);
        Activity splash = launchApp();
        idleFor(2500);
        assertTrue(next(splash) instanceof LoginActivity);
    }
}
