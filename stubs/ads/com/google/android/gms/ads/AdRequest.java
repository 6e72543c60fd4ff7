// Stand-in for the Google Mobile Ads SDK (stubs/ads, see README): only what the SDK calls; an app
// gets the real one.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}
