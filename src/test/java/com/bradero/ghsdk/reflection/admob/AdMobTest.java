/*
 * Drives AdMob with a listener that records each event as a string, so assertions compare the
 * exact order of events. Some tests build the dispatcher proxies directly, which lets them inject
 * load errors, calls for the wrong format and failed shows without any ad load.
 */
package com.bradero.ghsdk.reflection.admob;

import static org.junit.Assert.*;

import android.app.Activity;

import com.bradero.ghsdk.reflection.admob.AdMob.AdFormat;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdMobTest {
    private final List<String> _events = new ArrayList<>();
    private final IAdMobListener _listener = new IAdMobListener() {
        public void onAdLoaded(AdFormat f) { _events.add("loaded " + f); }
        public void onAdFailedToLoad(AdFormat f, AdMob.AdErrorCode c, String m) { _events.add("failed to load " + f + " " + c + " " + m); }
        public void onAdFailedToShowFSContent(AdFormat f) { _events.add("failed to show " + f); }
        public void onAdShowedFSContent(AdFormat f) { _events.add("showed " + f); }
        public void onAdDismissedFSContent(AdFormat f) { _events.add("dismissed " + f); }
        public void onAdImpression(AdFormat f) { _events.add("impression " + f); }
        public void onAdClicked(AdFormat f) { _events.add("clicked " + f); }
    };
    /**
     * JUnit makes a new instance for each test, so every test starts with no stored ads.
     */
    private final AdMob _admob = new AdMob(Robolectric.buildActivity(Activity.class).setup().get(), _listener);

    /**
     * The same proxy wiring AdMob.load uses, so a test can call the dispatcher as a load callback
     * would.
     */
    private com.bradero.ghsdk.bridge.AdMob.AdLoadCBDispatcher loadDispatcher(AdFormat f) {
        return (com.bradero.ghsdk.bridge.AdMob.AdLoadCBDispatcher)Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{com.bradero.ghsdk.bridge.AdMob.AdLoadCBDispatcher.class}, new AdLoadCBDispatcherImpl(_admob, f, _listener));
    }

    @Test
    public void loadAndShowEachFormatOnce() {
        for (AdFormat f : AdFormat.values()) {
            _events.clear();
            // The load calls back before returning, giving "loaded" at once.
            _admob.load(f, "unit-" + f);
            // The first show gives showed, impression, clicked and dismissed, in the order the
            // ad's show calls them.
            _admob.show(f);
            // The dismissal cleared the stored ad, so the second show fails.
            _admob.show(f);
            assertEquals(Arrays.asList("loaded " + f, "showed " + f, "impression " + f, "clicked " + f, "dismissed " + f,
                "failed to show " + f), _events);
        }
    }

    @Test
    public void emptyAdUnitIdFailsToLoad() {
        _admob.load(AdFormat.REWARDED, "");
        _admob.show(AdFormat.REWARDED);
        // Error code 1 has no named mapping and becomes UNKNOWN. The message is the error's
        // "domain error code: message" text.
        assertEquals(Arrays.asList("failed to load REWARDED UNKNOWN com.google.android.gms.ads error 1: Invalid request: empty ad unit id",
            "failed to show REWARDED"), _events);
    }

    @Test
    public void loadErrorCodesAreMapped() {
        com.bradero.ghsdk.bridge.AdMob.AdLoadCBDispatcher dispatcher = loadDispatcher(AdFormat.INTERSTITIAL);
        // Codes 0, 2 and 3 have named mappings, and 9 stands for any other code.
        for (int code : new int[]{0, 2, 3, 9})
            dispatcher.dispatchOnInterstitialAdFailedToLoad(new LoadAdError(code, "m", "d"));
        assertEquals(Arrays.asList("failed to load INTERSTITIAL INTERNAL_ERROR d error 0: m", "failed to load INTERSTITIAL NETWORK_ERROR d error 2: m",
            "failed to load INTERSTITIAL NO_FILL d error 3: m", "failed to load INTERSTITIAL UNKNOWN d error 9: m"), _events);
    }

    @Test
    public void aDispatcherIgnoresTheOtherFormat() {
        com.bradero.ghsdk.bridge.AdMob.AdLoadCBDispatcher dispatcher = loadDispatcher(AdFormat.REWARDED);
        // A REWARDED dispatcher neither stores this interstitial nor reports the failure that
        // follows.
        dispatcher.dispatchOnInterstitialAdLoaded(new InterstitialAd());
        dispatcher.dispatchOnInterstitialAdFailedToLoad(new LoadAdError(3, "m", "d"));
        _admob.show(AdFormat.INTERSTITIAL);
        assertEquals(Arrays.asList("failed to show INTERSTITIAL"), _events);
    }

    @Test
    public void failedToShowClearsTheStoredAd() {
        _admob.load(AdFormat.INTERSTITIAL, "unit");
        com.bradero.ghsdk.bridge.AdMob.FSContentCBDispatcher dispatcher = (com.bradero.ghsdk.bridge.AdMob.FSContentCBDispatcher)Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{com.bradero.ghsdk.bridge.AdMob.FSContentCBDispatcher.class},
            new FSContentCBDispatcherImpl(_admob, AdFormat.INTERSTITIAL, _listener));
        // Reports the failure and clears the stored interstitial, so the show after it also fails.
        dispatcher.dispatchOnAdFailedToShowFullScreenContent(new AdError(1, "m", "d"));
        _admob.show(AdFormat.INTERSTITIAL);
        assertEquals(Arrays.asList("loaded INTERSTITIAL", "failed to show INTERSTITIAL", "failed to show INTERSTITIAL"), _events);
    }
}
