/*
 * Runs one activity from setup to destroy. After setup, the content view holds the UnityPlayer
 * first and a hidden banner container second, an interstitial is already loaded, and the share
 * helper exists. A banner state check then makes the container visible, and teardown clears the
 * interstitial helper's activity reference.
 */
package com.renrimex.puzzlegames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    @Test
    public void startShowsTheGameCreatesTheHelpersAndForwardsTheLifecycle() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        View bannerContainer = content.getChildAt(1);
        assertEquals(View.GONE, bannerContainer.getVisibility());
        assertTrue(activity.interstitialHelper.ad_mob_interstitialAd_lok.isLoaded());
        assertNotNull(activity.shareHelper);

        activity.bannerAdsManager.CheckRegularBannerState();
        assertEquals(View.VISIBLE, bannerContainer.getVisibility());

        controller.pause().stop().destroy();
        // After destroy the helper holds no activity, and later calls check for this before they
        // use one.
        assertNull(activity.interstitialHelper.activityInstance);
    }
}
