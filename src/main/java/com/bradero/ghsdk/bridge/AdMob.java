/*
 * Load results travel from the Ads library into InterstitialAdLoadCBImpl or RewardedAdLoadCBImpl
 * and then to one AdLoadCBDispatcher. Full-screen events travel through FSContentCBImpl to an
 * FSContentCBDispatcher. reflection.admob.AdMob finds the load callback by building its name,
 * "AdMob$" plus "InterstitialAd" or "RewardedAd" plus "LoadCBImpl", and its constructor by the
 * dispatcher type. Renaming these nested classes or changing their constructor parameters
 * therefore breaks loads.
 */
package com.bradero.ghsdk.bridge;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Concrete Google Mobile Ads callbacks, compiled against the Ads API. Each forwards its calls to a
 * dispatcher interface, which the reflection side (reflection.admob) implements with proxies.
 */
public class AdMob {

    /**
     * A single interface serves both formats. Each load callback calls only its own format's pair,
     * and the implementer is built for one format.
     */
    public interface AdLoadCBDispatcher {
        void dispatchOnInterstitialAdLoaded(InterstitialAd ad);
        void dispatchOnInterstitialAdFailedToLoad(LoadAdError error);
        void dispatchOnRewardedAdLoaded(RewardedAd ad);
        void dispatchOnRewardedAdFailedToLoad(LoadAdError error);
    }

    public static class InterstitialAdLoadCBImpl extends InterstitialAdLoadCallback {
        /**
         * reflection.admob.AdMob.load finds this constructor with
         * getConstructor(AdLoadCBDispatcher), so its single parameter must keep this type.
         */
        public InterstitialAdLoadCBImpl(AdLoadCBDispatcher dispatcher) { _dispatcher = dispatcher; }

        @Override public void onAdLoaded(InterstitialAd ad) { _dispatcher.dispatchOnInterstitialAdLoaded(ad); }
        @Override public void onAdFailedToLoad(LoadAdError error) { _dispatcher.dispatchOnInterstitialAdFailedToLoad(error); }

        /**
         * Set once at construction. A null dispatcher would fail with NullPointerException at the
         * first callback.
         */
        private final AdLoadCBDispatcher _dispatcher;
    }

    public static class RewardedAdLoadCBImpl extends RewardedAdLoadCallback {
        /**
         * Looked up reflectively in the same way as the interstitial constructor, with the same
         * single dispatcher parameter.
         */
        public RewardedAdLoadCBImpl(AdLoadCBDispatcher dispatcher) { _dispatcher = dispatcher; }

        @Override public void onAdLoaded(RewardedAd ad) { _dispatcher.dispatchOnRewardedAdLoaded(ad); }
        @Override public void onAdFailedToLoad(LoadAdError error) { _dispatcher.dispatchOnRewardedAdFailedToLoad(error); }

        private final AdLoadCBDispatcher _dispatcher;
    }

    /**
     * Only the failed-to-show event carries data, its AdError. The other four events pass nothing.
     */
    public interface FSContentCBDispatcher {
        void dispatchOnAdFailedToShowFullScreenContent(AdError error);
        void dispatchOnAdShowedFullScreenContent();
        void dispatchOnAdDismissedFullScreenContent();
        void dispatchOnAdImpression();
        void dispatchOnAdClicked();
    }

    /**
     * Each of the five overrides forwards one to one to the matching dispatch method, with no
     * filtering and no reordering.
     */
    public static class FSContentCBImpl extends FullScreenContentCallback {
        public FSContentCBImpl(FSContentCBDispatcher dispatcher) { _dispatcher = dispatcher; }

        @Override public void onAdFailedToShowFullScreenContent(AdError error) { _dispatcher.dispatchOnAdFailedToShowFullScreenContent(error); }
        @Override public void onAdShowedFullScreenContent() { _dispatcher.dispatchOnAdShowedFullScreenContent(); }
        @Override public void onAdDismissedFullScreenContent() { _dispatcher.dispatchOnAdDismissedFullScreenContent(); }
        @Override public void onAdImpression() { _dispatcher.dispatchOnAdImpression(); }
        @Override public void onAdClicked() { _dispatcher.dispatchOnAdClicked(); }

        private final FSContentCBDispatcher _dispatcher;
    }
}
