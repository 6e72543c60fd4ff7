// Stand-in for the Google Mobile Ads SDK (stubs/ads, see README): only what the SDK calls; an app
// gets the real one. No reward is given, so it has no method here.
package com.google.android.gms.ads;

public interface OnUserEarnedRewardListener {
}
