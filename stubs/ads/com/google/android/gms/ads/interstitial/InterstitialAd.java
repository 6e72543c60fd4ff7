// Stand-in for the Google Mobile Ads SDK (stubs/ads, see README): only what the SDK calls; an app
// gets the real one.
// A load answers at once: an ad for a non-empty ad unit id, else a LoadAdError. A show runs the
// callback as a person who views, taps and closes the ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        if (adUnitId == null || adUnitId.isEmpty())
            loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid request: empty ad unit id", "com.google.android.gms.ads"));
        else
            loadCallback.onAdLoaded(new InterstitialAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { _callback = callback; }

    public void show(Activity activity) {
        if (_callback == null)
            return;
        _callback.onAdShowedFullScreenContent();
        _callback.onAdImpression();
        _callback.onAdClicked();
        _callback.onAdDismissedFullScreenContent();
    }

    private FullScreenContentCallback _callback;
}
