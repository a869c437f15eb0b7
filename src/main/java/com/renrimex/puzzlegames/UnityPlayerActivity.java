/*
 * Hosts the game's view and ties the ad and share helpers to the activity lifecycle. onCreate
 * makes the UnityPlayer the content view, then builds the interstitial, banner and share helpers
 * that every later callback uses. Start, resume, pause and stop go to the interstitial helper,
 * resume also to the share helper, and destroy releases the banner and interstitial helpers. The
 * game gets control back through ContinueExecution and logs through the static
 * LogEventUsingFirebase.
 */
package com.renrimex.puzzlegames;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renrimex.puzzlegames.helper.BannerAdsManager;
import com.renrimex.puzzlegames.helper.InterstitialHelper;
import com.renrimex.puzzlegames.helper.ShareHelper;
import com.unity3d.player.UnityPlayer;

/**
 * The activity that Android starts: shows the Unity player and owns the helpers that the game
 * reaches through it. The helpers answer the game through UnityPlayer.UnitySendMessage.
 */
public class UnityPlayerActivity extends Activity {

    /**
     * Static so that LogEventUsingFirebase needs no activity; it stays null until the first
     * onCreate, so an earlier call throws NullPointerException.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    protected UnityPlayer mUnityPlayer;
    public InterstitialHelper interstitialHelper;
    public BannerAdsManager bannerAdsManager;
    public ShareHelper shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        interstitialHelper = new InterstitialHelper(this, true);
        bannerAdsManager = new BannerAdsManager(this);
        shareHelper = new ShareHelper(this);
    }

    public void ContinueExecution() {
        UnityPlayer.UnitySendMessage("Komunikacija", "ContinueExecution", "");
    }

    public static void LogEventUsingFirebase(String event) {
        firebaseAnalytics.logEvent(event, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        interstitialHelper.onStart(this);
    }

    @Override
    protected void onStop() {
        interstitialHelper.onStop(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        interstitialHelper.onResume(this);
        shareHelper.onResume();
    }

    @Override
    protected void onPause() {
        interstitialHelper.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        bannerAdsManager.onDestroy();
        interstitialHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A true result from the helper consumes Back; otherwise the activity handles it as usual.
        if (!interstitialHelper.onBackPressed())
            super.onBackPressed();
    }
}
