// Stand-in for AdMob's start-up call (the Google Mobile Ads SDK is not served by any registry here).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
