/*
 * Exercises the interstitial helper through a fresh activity and checks two logs: analytics event
 * names under "FirebaseAnalytics" and game messages under "Unity". The cases cover showing an
 * AdMob ad, the 30-second hold between ads, click logging per location, the native fallback, calls
 * without an activity, and reloading an aged ad. ShadowLog.clear between steps makes each
 * assertion see only the step before it.
 */
package com.renrimex.puzzlegames.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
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
public class InterstitialHelperTest {

    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;
    private InterstitialHelper helper;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        helper = activity.interstitialHelper;
    }

    private static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void loadedAdIsShownAndTheGameContinues() {
        helper.CallInterstitial(activity, InterstitialHelper.INTERSTITIAL_ON_PLAY_NEXT_PUZZLE_LOCATION, "text");
        // Each show logs a location event and an all-locations event, both with the _imp suffix.
        assertEquals(List.of("int_play_next_puzzle_imp", "Interstitial_all_imp"), logged("FirebaseAnalytics"));
        assertEquals(List.of("Komunikacija.HasInterstitialAds(true)", "Komunikacija.InterstitialClosed()",
                "Komunikacija.ContinueExecution()"), logged("Unity"));

        ShadowLog.clear();
        // show posts onAdClosed to the looper, yet the closing messages appeared before this idle;
        // when the callback runs, it sends them a second time and a new ad finishes loading.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Komunikacija.InterstitialClosed()", "Komunikacija.ContinueExecution()"), logged("Unity"));
        assertTrue(helper.ad_mob_interstitialAd_lok.isLoaded());
    }

    @Test
    public void nextAdIsHeldBackForThirtySecondsAfterTheLastOne() {
        helper.CallInterstitial(activity, InterstitialHelper.INTERSTITIAL_ON_PLAY_NEXT_PUZZLE_LOCATION, "text");
        // The idle runs the close and the reload, so an ad is loaded. The next call still sends
        // only ContinueExecution, because the last ad was shown less than 30 s ago.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowLog.clear();
        helper.CallInterstitial(activity, InterstitialHelper.INTERSTITIAL_ON_ENTRY, "text");
        assertEquals(List.of("Komunikacija.ContinueExecution()"), logged("Unity"));
        assertTrue(helper.ad_mob_interstitialAd_lok.isLoaded());

        // Setting the stored show time, in epoch milliseconds, to 31 s ago ends the hold, so the
        // next call shows an ad again.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD", System.currentTimeMillis() - 31000).apply();
        helper.CallInterstitial(activity, InterstitialHelper.INTERSTITIAL_ON_PLAY_NEXT_PUZZLE_LOCATION, "text");
        assertTrue(logged("Unity").contains("Komunikacija.HasInterstitialAds(true)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowLog.clear();
        helper.CallInterstitial(activity, InterstitialHelper.INTERSTITIAL_ON_SET_AS_WALLPAPER_LOCATION, "text");
        assertEquals(List.of("Komunikacija.ContinueExecution()"), logged("Unity"));
    }

    @Test
    public void clickIsLoggedForTheLocation() {
        helper.CallInterstitial(activity, InterstitialHelper.INTERSTITIAL_ON_SET_AS_WALLPAPER_LOCATION, "text");
        ShadowLog.clear();
        // onAdLeftApplication counts as a click for the location of the last call, logged with the
        // _cl suffix.
        helper.ad_mob_interstitialAd_lok.getAdListener().onAdLeftApplication();
        assertEquals(List.of("int_set_as_wallpaper_cl", "Interstitial_all_cl"), logged("FirebaseAnalytics"));
    }

    @Test
    public void withoutALoadedAdTheNativeAdIsTheFallback() {
        // Because the looper is not idled, this load stays pending and the loaded flag is false.
        helper.ad_mob_interstitialAd_lok.loadAd(new AdRequest.Builder().build());
        ShadowLog.clear();

        helper.CallInterstitial(activity, InterstitialHelper.INTERSTITIAL_ON_ENTRY, "text");
        // Until the game reports a loaded native ad, "nema" goes to ShowNative instead of the
        // text, and the pending AdMob load is left running.
        assertEquals(List.of("Komunikacija.HasInterstitialAds(false)", "Komunikacija.ShowNative(nema)"), logged("Unity"));
        assertTrue(helper.ad_mob_interstitialAd_lok.isLoading());

        ShadowLog.clear();
        helper.NativeAdFullScreenLoaded("true");
        helper.CallInterstitial(activity, InterstitialHelper.INTERSTITIAL_ON_PLAY_NEXT_PUZZLE_LOCATION, "text");
        assertEquals(List.of("Komunikacija.HasInterstitialAds(false)", "Komunikacija.ShowNative(text)"), logged("Unity"));
    }

    @Test
    public void missingActivityEndsTheCallWithLogLinesOnly() {
        // A null activity and an activity after destroy each end the call with their own line
        // under "interstitial_helper_log" and send nothing to the game.
        helper.CallInterstitial(null, InterstitialHelper.INTERSTITIAL_ON_ENTRY, "text");
        assertTrue(logged("interstitial_helper_log").contains("----> Activity for presenting interstitial helper is null"));

        controller.pause().stop().destroy();
        helper.CallInterstitial(activity, InterstitialHelper.INTERSTITIAL_ON_ENTRY, "text");
        assertTrue(logged("interstitial_helper_log").contains("----> Activity instance for interstitial helper is null"));
        assertEquals(Collections.emptyList(), logged("Unity"));
    }

    @Test
    public void loadedAdIsRequestedAgainOnceItIsStale() {
        InterstitialAd ad = helper.ad_mob_interstitialAd_lok;
        // onAdClosed is called directly, without show. At 58 minutes it starts no load, and at 59
        // it does, so the loaded ad's age limit lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(58));
        ad.getAdListener().onAdClosed();
        assertFalse(ad.isLoading());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        ad.getAdListener().onAdClosed();
        assertTrue(ad.isLoading());
    }
}
