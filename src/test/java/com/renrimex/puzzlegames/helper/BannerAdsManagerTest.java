/*
 * Drives the banner manager through a fresh activity for each test and reads the messages the game
 * would get from the "Unity" log tag. The tests show a loaded banner and hide a failed one, reload
 * a failed banner after its refresh delay, replace an opened banner with a new request, and stop
 * reloading once the activity is destroyed.
 */
package com.renrimex.puzzlegames.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.renrimex.puzzlegames.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BannerAdsManagerTest {

    private ActivityController<UnityPlayerActivity> controller;
    private BannerAdsManager manager;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        manager = controller.get().bannerAdsManager;
    }

    /**
     * Shows the banner and returns the AdView the manager placed as the container's first child,
     * so a test can call its listener by hand.
     */
    private AdView shownBanner() {
        manager.ShowRegularBanner();
        return (AdView) manager.bannerHelper.parentForBanner.getChildAt(0);
    }

    private static List<String> unityMessages() {
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void loadedBannerIsShownElseHiddenAndTheGameIsTold() {
        View container = manager.bannerHelper.parentForBanner;
        manager.CheckRegularBannerState();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, manager.bannerHelper.parentForBanner.getChildCount());
        assertEquals(Collections.emptyList(), unityMessages());

        manager.HideRegularBanner();
        assertEquals(View.GONE, container.getVisibility());

        // When the listener reports a failed load, the next state check hides the container and
        // sends the game exactly one SetCallForRegularBanner(false).
        shownBanner().getAdListener().onAdFailedToLoad(3);
        manager.CheckRegularBannerState();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(List.of("Komunikacija.SetCallForRegularBanner(false)"), unityMessages());
    }

    @Test
    public void bannerThatFailedIsReloadedAfterTheRefreshTime() {
        shownBanner().getAdListener().onAdFailedToLoad(3);
        // No banner has loaded 59 s after the failure, but one more second brings it. The reload
        // is due after more than 59 s and at most 60 s, and its load completes within the same
        // idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(manager.bannerHelper.IsBannerLoaded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(manager.bannerHelper.IsBannerLoaded());
    }

    @Test
    public void openedBannerIsReplacedByAFreshRequest() {
        AdView opened = shownBanner();
        // Opening the banner clears its loaded state at once. The new request completes on the
        // next idle, and showing the banner again puts a different AdView in the container.
        opened.getAdListener().onAdOpened();
        assertFalse(manager.bannerHelper.IsBannerLoaded());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.bannerHelper.IsBannerLoaded());
        assertNotSame(opened, shownBanner());
    }

    @Test
    public void destroyedBannerIsNotReloaded() {
        controller.pause().stop().destroy();
        // Two minutes cover the refresh delay twice, yet nothing loads after destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(manager.bannerHelper.IsBannerLoaded());
    }
}
