/*
 * Manages one AdMob smart banner inside a full-screen RelativeLayout container that Init adds to
 * the activity's content, hidden at first. LoadBanner builds a fresh AdView, requests an ad and
 * schedules bannerRunnable 60 seconds later. The listener sets bannerLoaded and notifies the
 * optional BannerHelperInterface. While a load is still running the runnable posts itself again,
 * and when no ad has loaded it tears down and loads again, so a failed load is retried each
 * minute. ShowBanner attaches the current AdView to the container and raises it, and HideBanner
 * only hides the container.
 */
package com.renrimex.puzzlegames.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Although it is a RelativeLayout, the banner is placed into the separate parentForBanner
 * container, not into this view.
 */
public class BannerHelper extends RelativeLayout {

    //-------------------------------------------------------------------------------------
    // ClientIDs

    //TODO: Set AdMob Banner unit ID
    private final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_UNIT_ID";


    //-------------------------------------------------------------------------------------
    private boolean bannerLoaded = false;
    /**
     * Optional listener, called when an ad loads and whenever destroyBanner runs; while it is null
     * nothing is notified.
     */
    BannerHelperInterface bannerHelperInterface;
    private Activity activityInstance = null;
    /**
     * Full-screen container added to the activity content; ShowBanner clears it first, so it holds
     * only the latest AdView.
     */
    RelativeLayout parentForBanner;
    private AdView adMobbannerView;

    RelativeLayout.LayoutParams layoutParamsForParent;
    RelativeLayout.LayoutParams layoutParamsForBanner;

    //---banner---
    private final int BANNER_REFRESH_TIME = 1000 * 60; // 60 sec.

    // to insure that app will not try to refresh banner when it is alredy in queue for refresh.
    Handler bannerHandler = new Handler();
    /**
     * Retry check posted by LoadBanner; once an ad has loaded it does nothing and is not posted
     * again, so a loaded banner is not refreshed from here.
     */
    Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            // A request still in progress after 60 s gets another 60 s instead of a second,
            // competing load.
            if (adMobbannerView != null && adMobbannerView.isLoading()) {
                // ako u trenutku dok je bannerHandler.postDelayed. admob i dalje ucitava
                // prosledi novi postDelay, sto omogucava refresh banera.
                bannerHandler.postDelayed(bannerRunnable, BANNER_REFRESH_TIME);
            } else {
                // ako je banner ucitan, suspenduje se dalji rad sve dok se ne zaponve novi ucitaj
                if (!bannerLoaded) {
                    destroyBanner();  // to be sure that banner is clean and ready to be loaded.
                    LoadBanner();
                }
            }
        }
    };

    //-------------------------------------------------------------------------------------
    // INITIALIZERS



    public BannerHelper(Context context) {
        super(context);
        Init();
    }

    public BannerHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init();
    }

    public BannerHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init();
    }

    /**
     * Sets activityInstance before Init, which needs it to create and add the container; the
     * Context constructors depend on Init's fallback instead.
     */
    public BannerHelper(Activity activityIn) {
        super(activityIn);
        LogToConsole("----> Banner helper initialized");
        activityInstance = activityIn;
        Init();
    }


    public interface BannerHelperInterface {
        void AdStateChanged();
    }

    public void setBannerHelperInterface(BannerHelperInterface bannerHelperInterface) {
        this.bannerHelperInterface = bannerHelperInterface;
    }

    //-------------------------------------------------------------------------------------
    private void Init() {
        // The Context constructors, used when the view is inflated, take the activity from it.
        if (activityInstance == null && getContext() instanceof Activity)
            activityInstance = (Activity) getContext();

        // The container fills the screen, while the banner spans the width, wraps its height and
        // sits at the bottom centre.
        layoutParamsForParent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParamsForBanner = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsForBanner.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParamsForBanner.addRule(RelativeLayout.CENTER_HORIZONTAL);

        parentForBanner = new RelativeLayout(activityInstance);
        activityInstance.addContentView(parentForBanner, layoutParamsForParent);
        // Starting GONE keeps the container from covering the game until ShowBanner runs.
        parentForBanner.setVisibility(GONE);
    }


    //-------------------------------------------------------------------------------------
    // LOAD BANNER

    public void LoadBanner() {
        LogToConsole("AdmobBanner LoadBanner called");
        // Clearing the flag first makes IsBannerLoaded report false until onAdLoaded fires for the
        // new AdView.
        bannerLoaded = false;
        // A new AdView is made on every call; the previous one stays in the container until the
        // next ShowBanner replaces it.
        adMobbannerView = new AdView(activityInstance);
        adMobbannerView.setAdSize(AdSize.SMART_BANNER);
        adMobbannerView.setAdUnitId(ADMOB_BANNER_ID);
        adMobbannerView.setLayoutParams(layoutParamsForBanner);

        if (activityInstance == null) {
            LogToConsole("Activity is null");
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();

        adMobbannerView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                LogToConsole("AdmobBanner failed to load");
                // The flag stays false, so the check already scheduled by LoadBanner will destroy
                // and reload.
                bannerLoaded = false;
            }

            @Override
            public void onAdOpened() {
                // Opening the banner tears it down and requests a fresh one; destroyBanner cancels
                // the pending check and LoadBanner posts a new one.
                destroyBanner();
                LoadBanner();
            }

            @Override
            public void onAdLoaded() {
                LogToConsole("AdmobBannerLoaded");
                // Setting the flag here makes the next scheduled check stop instead of reloading.
                bannerLoaded = true;

                if (bannerHelperInterface != null)
                    bannerHelperInterface.AdStateChanged();
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
        adMobbannerView.loadAd(adRequest);

        // after every load, schedule a refresh check so a banner that failed to load is reloaded
        bannerHandler.postDelayed(bannerRunnable, BANNER_REFRESH_TIME);
    }


    //---------------------------------------------------------------------------------------------
    // DESTROY BANNER
    private void destroyBanner() {
        // Cancelling the pending check leaves only the one the following LoadBanner posts, so
        // reloads do not pile up queued runnables.
        bannerLoaded = false;
        if (adMobbannerView != null)
            adMobbannerView.destroy();

        bannerHandler.removeCallbacks(bannerRunnable);

        if (bannerHelperInterface != null)
            bannerHelperInterface.AdStateChanged();
    }

    public void onDestroy() {
        destroyBanner();
    }

    //---------------------------------------------------------------------------------------------
    // SHOW BANNER

    public void ShowBanner() {
        // Detaching earlier children first lets the same AdView be added again on repeated calls,
        // since a view that still has a parent cannot be added to another.
        if (parentForBanner.getChildCount() != 0)
            parentForBanner.removeAllViews();
        parentForBanner.addView(adMobbannerView);
        parentForBanner.setVisibility(VISIBLE);
        parentForBanner.setBackgroundColor(Color.parseColor("#1AFFFFFF")); // 1A je alpha, ovaj hex je white.
        // Keeps the container drawn above other content views of the activity.
        parentForBanner.bringToFront();
    }

    //---------------------------------------------------------------------------------------------
    // HIDE BANNER

    public void HideBanner() {
        // Only hides the container; the AdView stays attached and its load state is unchanged, so
        // ShowBanner can display it again.
        parentForBanner.setVisibility(GONE);
    }

    //---------------------------------------------------------------------------------------------
    // IS BANNER LOADED

    public boolean IsBannerLoaded() {
        // Reflects only the AdView from the latest LoadBanner call.
        return bannerLoaded;
    }

    //---------------------------------------------------------------------------------------------
    // LOG TO CONSOLE

    private void LogToConsole(String message) {
    }
}
