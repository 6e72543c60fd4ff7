/*
 * Runs the SDK inside a JVM test the way the game's engine would: it builds a Robolectric
 * activity, registers it with Util, prints each platform lookup, and sends GET, POST and HEAD
 * requests to a URL given by system property. It then drives interstitial and rewarded ads through
 * AdMob with a listener that prints every event. Order matters: the main activity is set before
 * the lookups, and each show follows its load. Every result line starts with ">>".
 */
package com.bradero.ghsdk;

import android.app.Activity;

import com.bradero.ghsdk.reflection.admob.AdMob;
import com.bradero.ghsdk.reflection.admob.AdMob.AdFormat;
import com.bradero.ghsdk.reflection.admob.IAdMobListener;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the game's part, as its native engine does through JNI, with Robolectric as Android's host.
 * Run it with: mvn -q test -Dtest=Example [-Durl=...] [-Dinterstitial=...] [-Drewarded=...]
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        // Sends android.util.Log output, and so every Logger line, to standard output, where it
        // appears between the ">>" lines.
        ShadowLog.stream = System.out;

        // setup() takes the activity through its creation and resume so it can serve as both
        // Context and host activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Must come before the lookups, since app id, app version, device id and ad id read the
        // main activity and give "" without one.
        Util.setMainActivity(activity);
        print("language", Util.getCurrentLanguageCode());
        print("country", Util.getCurrentCountryCode());
        print("currency", Util.getCurrentCurrency());
        print("platform", Util.getPlatform());
        print("app id", Util.getAppId());
        print("app version", Util.getAppVersion());
        print("ad id", Util.getAdId());
        print("device id", Util.getDeviceId());
        print("device model", Util.getDeviceModel());
        print("device brand", Util.getDeviceBrand());
        print("os version", Util.getOsVersion());
        print("sdk version", Util.getBradeRoSdkVersion());

        // With nothing listening at this URL, each response below has status 0 with null headers
        // and body, and prints as "null".
        String url = System.getProperty("url", "http://localhost:8080/");
        // The method int goes through Types.HttpMethod.fromInt: 0 GET, 1 POST, 2 HEAD. Headers
        // travel as the text of a JSON object.
        printResponse("GET", Util.sendHttpRequest(url, "", 0, "{\"X-Game\":\"example\"}", 5000));
        printResponse("POST", Util.sendHttpRequest(url, "{\"score\":42}", 1, "{\"X-Game\":\"example\"}", 5000));
        // A HEAD answer carries no body, so only its status and headers are informative.
        printResponse("HEAD", Util.sendHttpRequest(url, "", 2, "{\"X-Game\":\"example\"}", 5000));

        // Each callback prints its event under the format's name, for example ">> INTERSTITIAL ad:
        // loaded".
        AdMob admob = new AdMob(activity, new IAdMobListener() {
            public void onAdLoaded(AdFormat f) { print(f + " ad", "loaded"); }
            public void onAdFailedToLoad(AdFormat f, AdMob.AdErrorCode c, String m) { print(f + " ad", "failed to load: " + c + " (" + m + ")"); }
            public void onAdFailedToShowFSContent(AdFormat f) { print(f + " ad", "failed to show"); }
            public void onAdShowedFSContent(AdFormat f) { print(f + " ad", "showed"); }
            public void onAdDismissedFSContent(AdFormat f) { print(f + " ad", "dismissed"); }
            public void onAdImpression(AdFormat f) { print(f + " ad", "impression"); }
            public void onAdClicked(AdFormat f) { print(f + " ad", "clicked"); }
        });
        // InterstitialAd.load calls its callback before returning, so the show on the next line
        // already finds the stored ad.
        admob.load(AdFormat.INTERSTITIAL, System.getProperty("interstitial", "ca-app-pub-3940256099942544/1033173712"));
        admob.show(AdFormat.INTERSTITIAL);
        admob.load(AdFormat.REWARDED, System.getProperty("rewarded", "ca-app-pub-3940256099942544/5224354917"));
        // The rewarded show passes no reward listener, so only the full-screen events print.
        admob.show(AdFormat.REWARDED);
        // An empty ad unit id makes the load fail at once, printing "failed to load" with the
        // error code and text.
        admob.load(AdFormat.INTERSTITIAL, "");
    }

    /**
     * A null result prints as "null" through string concatenation.
     */
    private static void print(String what, String result) {
        System.out.println(">> " + what + ": " + result);
    }

    private static void printResponse(String method, HttpResponse response) {
        print(method + " status", String.valueOf(response.getStatus()));
        // getHeaderFields is null after a failed request, hence the guard. The lookup gives a list
        // such as "[text/plain]", or "null" when the key is absent.
        print(method + " Content-type", response.getHeaderFields() == null ? null : String.valueOf(response.getHeaderFields().get("Content-type")));
        // The body is decoded as UTF-8. A failed request has no body, so null is passed on and
        // printed.
        print(method + " body", response.getData() == null ? null : new String(response.getData(), StandardCharsets.UTF_8));
    }
}
