// Stand-in for the Google Mobile Ads SDK (stubs/ads, see README): only what the SDK calls; an app
// gets the real one.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdFailedToShowFullScreenContent(AdError adError) { }
    public void onAdShowedFullScreenContent() { }
    public void onAdDismissedFullScreenContent() { }
    public void onAdImpression() { }
    public void onAdClicked() { }
}
