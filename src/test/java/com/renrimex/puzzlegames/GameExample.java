package com.renrimex.puzzlegames;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.renrimex.puzzlegames.helper.InterstitialHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: launches the activity under Robolectric and plays the game's part, then prints what
 * the game receives, the analytics events and the share intents. Run: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameExample {

    @Test
    public void play() throws Exception {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        activity.bannerAdsManager.CheckRegularBannerState();
        // While AdMob's next ad is still loading, the native ad that the game draws is the fallback.
        activity.interstitialHelper.ad_mob_interstitialAd_lok.loadAd(new AdRequest.Builder().build());
        activity.interstitialHelper.CallInterstitial(activity, InterstitialHelper.INTERSTITIAL_ON_ENTRY, "Try our new puzzles");
        activity.interstitialHelper.NativeAdFullScreenLoaded("true");
        activity.interstitialHelper.CallInterstitial(activity, InterstitialHelper.INTERSTITIAL_ON_ENTRY, "Try our new puzzles");
        shadowOf(Looper.getMainLooper()).idle();
        // The AdMob ad shows and is closed; within 30 s of it the next call only lets the game go on.
        activity.interstitialHelper.CallInterstitial(activity, InterstitialHelper.INTERSTITIAL_ON_PLAY_NEXT_PUZZLE_LOCATION, "Try our new puzzles");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.interstitialHelper.CallInterstitial(activity, InterstitialHelper.INTERSTITIAL_ON_SET_AS_WALLPAPER_LOCATION, "Try our new puzzles");

        File image = new File(activity.getFilesDir(), "solved_puzzle.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.shareHelper.ShareOneImage(image.getPath());
        activity.shareHelper.ShareDeafultImage("I solved a puzzle!");

        for (ShadowLog.LogItem log : ShadowLog.getLogs())
            if (log.tag.equals("Unity") || log.tag.equals("FirebaseAnalytics"))
                System.out.println(log.tag + ": " + log.msg);
        for (Intent sent; (sent = shadowOf(activity).getNextStartedActivity()) != null; )
            System.out.println("share: " + sent + " " + sent.getExtras());
    }
}
