/*
 * Shows full-screen ads for a Unity game at named locations, trying an AdMob interstitial first
 * and otherwise a native ad that Unity draws once Unity has reported it loaded. The constructor
 * initializes Mobile Ads, backdates the last-ad time in SharedPreferences so the first call is not
 * throttled, and starts loading. CallInterstitial checks for activities and an ad already on
 * screen, then the 30-second gap since the last ad, and picks a path by location. The AdMob
 * listener records open times, logs Firebase events through UnityPlayerActivity, messages Unity
 * and reloads after close. A timer marks a loaded AdMob ad stale after 59 minutes, and a stale ad
 * is requested again instead of shown.
 */
package com.renrimex.puzzlegames.helper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.IronSource;
import com.renrimex.puzzlegames.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

public class InterstitialHelper {

    /**
     * Only these three location strings can show an ad or resume the game; for any other location
     * CallInterstitial does nothing after its guards.
     */
    public static final String INTERSTITIAL_ON_PLAY_NEXT_PUZZLE_LOCATION = "play_next_puzzle";
    public static final String INTERSTITIAL_ON_SET_AS_WALLPAPER_LOCATION = "set_as_wallpaper";
    public static final String INTERSTITIAL_ON_ENTRY = "entry_continue_button";
    /**
     * Single AdMob interstitial, created on the first load request and reused for every later
     * load.
     */
    public InterstitialAd ad_mob_interstitialAd_lok;
    /**
     * Location from the latest CallInterstitial call, put into Firebase event names; for example
     * "play_next_puzzle" gives "int_play_next_puzzle_imp" when the ad opens.
     */
    String interstitialLocaion = "";
    /**
     * Event names logged for every location, next to the per-location ones.
     */
    String interstitialAllImpresions = "Interstitial_all_imp";
    String interstitialAllClicks = "Interstitial_all_cl";

    // after this time a loaded AdMob interstitial is treated as stale and reloaded
    long timeForAdmobInvalidation = 1000 * 60 * 59; //  59min.
    /**
     * Set by the invalidation timer; while true the ad is not shown and the next load request goes
     * out even if an ad is loaded. Cleared when that request is sent.
     */
    boolean admobTimedOut = false;
    /**
     * Changed only by NativeAdFullScreenLoaded, from Unity's report.
     */
    boolean isNativeAdLoaded=false;
    /**
     * Timer posted on each AdMob load that marks the loaded ad stale after
     * timeForAdmobInvalidation.
     */
    Handler handlerForAdmobInvalidation = new Handler();
    Runnable runnableForAdmobInvalidation = new Runnable() {
        @Override
        public void run() {
            admobTimedOut = true;
        }
    };

    //-------------------------------------------------------------------------------------
    // CONFIG VARIABLES
    // -----------------------------------------------------------------------------------

    //This property holds tag for logging in this class
    private final String LOG_TAG = "interstitial_helper_log";

    //---time difference---
    boolean logEnabled = true;
    /**
     * Default shared preferences holding the time of the last opened ad, written by
     * setInterstitialShown and read by CallInterstitial.
     */
    SharedPreferences sp;
    private final String KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD = "KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD";
    /**
     * Minimum gap in milliseconds between two ads: 30,000.
     */
    private final long MIN_TIME_BETWEEN_ADS = 1000 * 30;  // 30 sec


    //-------------------------------------------------------------------------------------
    // VARIABLES
    // -----------------------------------------------------------------------------------

    private boolean interstitialShown = false;

    public UnityPlayerActivity activityInstance = null;

    boolean minTimeDifferenceActive=true;


    //---------------------------------------------------------------------------------------------
    // MAIN METHODS

    //---------------------------------------------------------------------------------------------
    // START INITIALIZERS


    public InterstitialHelper(UnityPlayerActivity activity, boolean logEnabled) {

        // Set before the first LogToConsole call so the constructor's own log lines follow this
        // setting.
        this.logEnabled = logEnabled;

        LogToConsole("----> Interstitial helper initialized");

        this.activityInstance = activity;

        interstitialShown = false;

        // ---- time difference control //

        long currentTime = System.currentTimeMillis();
        sp = PreferenceManager.getDefaultSharedPreferences(activity);
        // Stores now minus 30,100 ms so the first call already passes the gap check; created at
        // 1,000,000 it stores 969,900, and a call at 1,000,000 sees 30,100, which is at least
        // 30,000.
        sp.edit().putLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD, (currentTime - MIN_TIME_BETWEEN_ADS - 100)).apply();
        // Mobile Ads is initialized before the first interstitial request below.
        MobileAds.initialize(activityInstance, "YOUR_ADMOB_APP_ID");
        loadInterstitialsOnStart();
    }

    //---------------------------------------------------------------------------------------------
    // ON START / ON STOP
    //---------------------------------------------------------------------------------------------

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    /**
     * Cancels any pending timer before posting, so each load restarts the 59-minute count and only
     * one timer is pending.
     */
    private void StartInvalidationHandler() {
        StopInvalidationHandler();
        handlerForAdmobInvalidation.postDelayed(runnableForAdmobInvalidation, timeForAdmobInvalidation);
    }

    private void StopInvalidationHandler() {
        try {
            handlerForAdmobInvalidation.removeCallbacks(runnableForAdmobInvalidation);
        }catch (Exception ex){}
    }

    //---------------------------------------------------------------------------------------------
    // SET INTERSTITIALSHOWN

    public void setInterstitialShown(boolean interstitialShown) {
        // True makes CallInterstitial refuse every call until onAdClosed resets it.
        this.interstitialShown = interstitialShown;

        // each opened ad stores the time of the last shown ad
        if (interstitialShown)
            sp.edit().putLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD, System.currentTimeMillis()).apply();

        minTimeDifferenceActive=false;
    }

    //---------------------------------------------------------------------------------------------
    // ONRESUME
    //---------------------------------------------------------------------------------------------

    public void onResume(Activity activity) {
        // Passes the activity's resume on to IronSource; onPause does the same for pause.
        IronSource.onResume(activity);
    }


    private void loadInterstitialsOnStart() {
        loadGoogleAdmobInterstitial();
    }

    private void loadGoogleAdmobInterstitial() {
        LogToConsole("----> AdMOb Entry loading....");

        // The ad object and its listener are set up once, on the first call.
        if (ad_mob_interstitialAd_lok == null) {
            ad_mob_interstitialAd_lok = new InterstitialAd(activityInstance);
            ad_mob_interstitialAd_lok.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
            setListenersForAdMobInterstitial();
        }

        // Requests only when no request is running and nothing is loaded, or when the loaded ad is
        // stale; this keeps a new load from starting before the previous one has finished.
        if(admobTimedOut || (!ad_mob_interstitialAd_lok.isLoading() && !ad_mob_interstitialAd_lok.isLoaded())) {
            // da ne bi pozivao load pre nego sto se zavrsio prethodni
            AdRequest adRequest = new AdRequest.Builder().build();
            ad_mob_interstitialAd_lok.loadAd(adRequest);

            // Cleared once the new request is sent; the timer started in onAdLoaded marks the new
            // ad stale later.
            admobTimedOut=false;
        }
    }

    //---------------------------------------------------------------------------------------------
    // SET ALL LISTENERS
    //---------------------------------------------------------------------------------------------

    private void setListenersForAdMobInterstitial() {

        ad_mob_interstitialAd_lok.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                LogToConsole("----> Ad mob loaded");
                // Each loaded ad starts its own 59-minute stale count.
                StartInvalidationHandler();
            }

            @Override
            public void onAdOpened() {
                    // Recording the open time here starts the 30-second gap and blocks further
                    // CallInterstitial calls while the ad is on screen.
                    setInterstitialShown(true);
                    LogToConsole("----> Ad mob opened");
                    UnityPlayer.UnitySendMessage("Komunikacija", "InterstitialClosed", "");
                    UnityPlayerActivity.LogEventUsingFirebase("int_" + interstitialLocaion + "_imp"); // int_locaion_impresions;
                    UnityPlayerActivity.LogEventUsingFirebase(interstitialAllImpresions);
            }

            @Override
            public void onAdClosed() {
                // Clears the shown flag 500 ms after close, so a CallInterstitial arriving as the
                // ad closes is still refused.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setInterstitialShown(false);
                    }
                }, 500);

                UnityPlayer.UnitySendMessage("Komunikacija", "InterstitialClosed", "");
                LogToConsole("----> Ad mob closed");
                // Resumes the game after every close, for all three locations; the entry path in
                // CallInterstitial does not resume the game itself.
                activityInstance.ContinueExecution();
                // Requests the next ad straight away; the ad just shown is no longer loaded, so
                // the request goes out.
                loadGoogleAdmobInterstitial();
            }


            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failure is only logged; the next request comes from
                // AdmobInterstitialReadyAndPlayed or from a later close.
                LogToConsole("----> Ad mob failed to load");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Builds the per-location click event the same way as the impression event, e.g.
                // "int_set_as_wallpaper_cl".
                UnityPlayerActivity.LogEventUsingFirebase("int_" + interstitialLocaion + "_cl"); // int_locaion_clicks;
                UnityPlayerActivity.LogEventUsingFirebase(interstitialAllClicks);
            }
        });
    }

    //---------------------------------------------------------------------------------------------
    // METHOD FOR ACTIVATING INTERSTITIALS

    public void CallInterstitial(Activity activity, String location, String nativeAdText) {
        // Stored before the guards, so even a refused call changes the location used in later
        // event names.
        interstitialLocaion = location;
        LogToConsole("----> Interstitial helper CallInterstitial called for location " + location);
        // A missing activity, or an ad still on screen, ends the call with log lines only. Unity
        // then gets neither HasInterstitialAds nor ShowNative.
        if (activityInstance == null || activity == null || interstitialShown) {
            LogToConsole("----> Interstitial helper can't show interstitial");
            if (interstitialShown) {
                LogToConsole("----> Interstitial is allready shown");
            }
            else if (activityInstance == null) {
                LogToConsole("----> Activity instance for interstitial helper is null");
            }

            else if (activity == null) {
                LogToConsole("----> Activity for presenting interstitial helper is null");
            }
            return;
        }

        long currentTime = System.currentTimeMillis();
        // With the key missing, the default mirrors the constructor's value, so the gap counts as
        // passed.
        long timePassedSinceLastShownAd = currentTime - sp.getLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD, (currentTime - MIN_TIME_BETWEEN_ADS - 100));

        LogToConsole("----> Difference is ---> between time last shown ad was shown and current time is: " + timePassedSinceLastShownAd);


        // Entry: AdMob first, then the native ad only if AdMob had nothing loaded. The game is not
        // told to continue from here. Within MIN_TIME_BETWEEN_ADS of the last ad, the last branch
        // shows nothing and lets the game continue.
        boolean minTimePassed = timePassedSinceLastShownAd >= MIN_TIME_BETWEEN_ADS;
        if (interstitialLocaion.equals(INTERSTITIAL_ON_ENTRY) && minTimePassed) {
            if (AdmobInterstitialReadyAndPlayed()){
                LogToConsole("ADMOB_INTERSTITIAL readyand played");
            }
            else if (CustumNativeInterstitialReadyAndPlayed(nativeAdText)){
                LogToConsole("NATIVE_INTERSTITIAL ready and played");
            }

        } else {
            // For next puzzle and wallpaper, a shown AdMob ad resumes the game at once, and
            // onAdClosed resumes it again after close. When only the native ad is sent, or neither
            // ad is ready, nothing in this branch resumes the game; Unity then has only the
            // HasInterstitialAds and ShowNative messages.
            if ((interstitialLocaion.equals(INTERSTITIAL_ON_PLAY_NEXT_PUZZLE_LOCATION)
                    || interstitialLocaion.equals(INTERSTITIAL_ON_SET_AS_WALLPAPER_LOCATION)) && minTimePassed) {
                if (AdmobInterstitialReadyAndPlayed()) {
                    LogToConsole("ADMOB_INTERSTITIAL readyand played");
                    activityInstance.ContinueExecution();
                }
                else if (CustumNativeInterstitialReadyAndPlayed(nativeAdText)){
                    LogToConsole("NATIVE_INTERSTITIAL ready and played");
                }
            } else {
                // Reached when the gap is too short or the location is unknown; only a known
                // location within the gap resumes the game without an ad. Example: last ad at
                // 1,000,000 and call at 1,020,000 gives 20,000, below 30,000, so the game
                // continues.
                if ((interstitialLocaion.equals(INTERSTITIAL_ON_PLAY_NEXT_PUZZLE_LOCATION)
                        || interstitialLocaion.equals(INTERSTITIAL_ON_SET_AS_WALLPAPER_LOCATION)
                        || interstitialLocaion.equals(INTERSTITIAL_ON_ENTRY))
                        && timePassedSinceLastShownAd < MIN_TIME_BETWEEN_ADS) {
                    LogToConsole("upaooo");
                    activityInstance.ContinueExecution();
                }

            }
        }
    }


    //---------------------------------------------------------------------------------------------
    // ON PAUSE

    public void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    //---------------------------------------------------------------------------------------------
    // ON BACK PRESSED

    public boolean onBackPressed() {
        return false;
    }

    //---------------------------------------------------------------------------------------------
    // ON DESTROY

    public void onDestroy() {
        LogToConsole("----> Interstitial helper onDestroy called");

        // Stops the stale timer so it does not run after teardown.
        StopInvalidationHandler();

        // With the activity cleared, later CallInterstitial calls end at the first guard.
        activityInstance = null;
    }

    //---------------------------------------------------------------------------------------------
    // METHODS FOR HANDLING DIFFERENT TYPES OF ADS
    //---------------------------------------------------------------------------------------------


    //---------------------------------------------------------------------------------------------
    // ADMOB


    private boolean AdmobInterstitialReadyAndPlayed() {
        // Unity gets exactly one HasInterstitialAds message per call: true when shown, otherwise
        // false after a load is triggered. A stale ad is not shown but requested again.
        if (!admobTimedOut && ad_mob_interstitialAd_lok != null && ad_mob_interstitialAd_lok.isLoaded()) {
            // Unity hears that an ad is available before show is called.
            UnityPlayer.UnitySendMessage("Komunikacija", "HasInterstitialAds", "true");
            ad_mob_interstitialAd_lok.show();
            return true;
        } else {
            /// load interstitial if it is not allready loading or loaded
            loadGoogleAdmobInterstitial();
        }

        // Sent only when no ad was shown, after a load request has been attempted.
        UnityPlayer.UnitySendMessage("Komunikacija", "HasInterstitialAds", "false");

        return false;
    }

    //---------------------------------------------------------------------------------------------
    // NATIVE


    private boolean CustumNativeInterstitialReadyAndPlayed(String nativeAdText) {

        LogToConsole("----> CustumNativeInterstitialReadyAndPlayed pozvan: " + nativeAdText);

        LogToConsole("----> CustumNativeInterstitialReadyAndPlayed isNativeAdLoaded: " + isNativeAdLoaded);

        // The flag comes only from Unity's last report; nothing here checks the native ad itself.
        if (isNativeAdLoaded){
            UnityPlayer.UnitySendMessage("Komunikacija","ShowNative",nativeAdText);
            return true;
        }

        LogToConsole("----> Interstitial helper onDestroy called");
        // Unity still receives a ShowNative message when no native ad is loaded, with a fixed
        // argument in place of nativeAdText.
        UnityPlayer.UnitySendMessage("Komunikacija","ShowNative","nema");
        return false;
    }


    public void NativeAdFullScreenLoaded(String data){
        // Only the exact string "true" sets the flag; any other value, "True" included, clears it,
        // and a null argument throws NullPointerException.
        if (data.equals("true")){
            isNativeAdLoaded = true;
        }
        else{
            isNativeAdLoaded = false;
        }
    }

    //---------------------------------------------------------------------------------------------
    // LOG TO CONSOLE
    //---------------------------------------------------------------------------------------------

    private void LogToConsole(String message) {
        // logEnabled comes from the constructor and decides whether any log line is written.
        if (logEnabled)
            Log.w(LOG_TAG, message);
    }
}
