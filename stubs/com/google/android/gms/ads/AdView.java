// Stand-in for AdMob's banner view (the Google Mobile Ads SDK is not served by any registry here):
// loadAd marks the view as loading and finishes on the main looper with onAdLoaded; destroy drops
// a load that has not finished.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loading;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest adRequest) {
        loading = true;
        mainHandler.post(() -> {
            loading = false;
            adListener.onAdLoaded();
        });
    }

    public void destroy() {
        loading = false;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
