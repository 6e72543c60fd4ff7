// Stand-in for the Google Mobile Ads SDK (stubs/ads, see README): only what the SDK calls; an app
// gets the real one. The advertising id is made once per run.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {
    public static class Info {
        public String getId() { return _id; }
    }

    public static Info getAdvertisingIdInfo(Context context) { return new Info(); }

    private static final String _id = UUID.randomUUID().toString();
}
