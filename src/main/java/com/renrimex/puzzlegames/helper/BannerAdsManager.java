/*
 * Wraps one BannerHelper for an activity. The constructor creates the helper, which adds its
 * hidden container to the activity, and starts the first banner load. CheckRegularBannerState then
 * shows or hides the banner by the helper's load flag, and onDestroy passes teardown on to the
 * helper.
 */
package com.renrimex.puzzlegames.helper;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class BannerAdsManager {

    Activity activity;

    BannerHelper bannerHelper;

    public void onDestroy() {
        if (bannerHelper != null)
            bannerHelper.onDestroy();
    }

    public BannerAdsManager(Activity activity) {
        this.activity = activity;
        this.bannerHelper = new BannerHelper(activity);
        this.bannerHelper.LoadBanner();
    }

    /**
     * Shows the banner if it is loaded, otherwise hides it and tells Unity that no regular banner is available.
     */
    public void CheckRegularBannerState() {
        Log.i("regularBanner", "bannerHelper.IsBannerLoaded(): " + bannerHelper.IsBannerLoaded());
        if (bannerHelper.IsBannerLoaded()) {
            ShowRegularBanner();
        } else {
            HideRegularBanner();
            // Unity gets this message only when no banner has loaded; the loaded branch sends
            // Unity nothing.
            UnityPlayer.UnitySendMessage("Komunikacija", "SetCallForRegularBanner", "false");
        }
    }

    public void ShowRegularBanner() {
        bannerHelper.ShowBanner();
    }

    public void HideRegularBanner() {
        bannerHelper.HideBanner();
    }
}
