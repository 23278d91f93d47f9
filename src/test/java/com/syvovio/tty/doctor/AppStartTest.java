/*
 * Drives the app from its first launch through the splash and the guide pager to the login screen
 * under Robolectric, against a stub server restarted before each test. The first test moves the
 * clock forward with AppDriver.waitFor so the splash delay and the page change can finish, then
 * follows each started activity with AppDriver.follow. The second test backs out of the splash
 * early, destroys it, and then checks that no activity was started after the delay.
 */
package com.syvovio.tty.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.syvovio.tty.doctor.guide.GuideActivity;
import com.syvovio.tty.doctor.guide.SplashActivity;
import com.syvovio.tty.doctor.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.AppServer;

/**
 * The app's start: a fresh install shows the splash, then the guide, whose last page's enter
 * button leads to the login screen. Each screen reached is printed with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void startServer() throws Exception {
        // Runs before each test, so every test talks to a just-restarted stub server.
        AppServer.restart();
    }

    @Test
    public void freshInstallGoesFromSplashThroughTheGuideToLogin() throws Exception {
        Activity splash = AppDriver.launch();
        System.out.println(AppDriver.describe(splash));
        assertEquals(SplashActivity.class, splash.getClass());

        // Waiting 3000 ms lets the splash delay pass before its next started activity is followed.
        AppDriver.waitFor(3000);
        Activity guide = AppDriver.follow(splash);
        System.out.println(AppDriver.describe(guide));
        assertEquals(GuideActivity.class, guide.getClass());

        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // Index count - 1 is the last page; with 3 pages the pager moves to item 2, where the
        // enter button is clicked.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // The 1000 ms wait lets the page change settle before the click.
        AppDriver.waitFor(1000);
        guide.findViewById(R.id.enter).performClick();
        Activity login = AppDriver.follow(guide);
        System.out.println(AppDriver.describe(login));
        assertEquals(LoginActivity.class, login.getClass());
    }

    @Test
    public void backOnTheSplashBeforeItsDelayOpensNoFurtherScreen() throws Exception {
        // setup() takes the splash through create, start and resume, so it is running when the
        // clock starts to move.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AppDriver.waitFor(1000);
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Waiting 3000 ms, as long as the first test waits for the guide, gives any delayed start
        // time to happen after the back press and the destroy.
        AppDriver.waitFor(3000);
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
    }
}
