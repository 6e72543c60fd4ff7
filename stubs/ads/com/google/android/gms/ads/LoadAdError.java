// Stand-in for the Google Mobile Ads SDK (stubs/ads, see README): only what the SDK calls; an app
// gets the real one.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) { super(code, message, domain); }
}
