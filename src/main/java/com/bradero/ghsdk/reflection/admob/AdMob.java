/*
 * load builds an empty AdRequest, wraps a new AdLoadCBDispatcherImpl in a proxy of the bridge's
 * dispatcher interface, and constructs the bridge load callback for the format. It then calls the
 * format's static load. The dispatcher stores a loaded ad through _setCurrentAd and reports to the
 * listener. show reads that stored ad back from _currentAds, the one piece of state shared with
 * the dispatchers, and calls the ad's own show method. Failures inside load and show are logged,
 * never thrown to the caller.
 */
package com.bradero.ghsdk.reflection.admob;

import android.app.Activity;
import android.content.Context;

import com.bradero.ghsdk.Logger;
import com.bradero.ghsdk.reflection.Refl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.EnumMap;
import java.util.Map;

/**
 * Interstitial and rewarded ads of Google Mobile Ads, reached through Refl. Loads hand an
 * AdLoadCBDispatcherImpl to the bridge's load callback; the loaded ad of each format is kept until
 * it is dismissed or fails to show. Events reach the game's IAdMobListener.
 */
public class AdMob {

    /**
     * Serves both as the key of _currentAds and to choose class names. getAdName treats every
     * value other than REWARDED as an interstitial.
     */
    public enum AdFormat { INTERSTITIAL, REWARDED }

    /**
     * AdMobTest shows load error codes 0, 2 and 3 arriving as INTERNAL_ERROR, NETWORK_ERROR and
     * NO_FILL, and any other code as UNKNOWN.
     */
    public enum AdErrorCode { INTERNAL_ERROR, NETWORK_ERROR, NO_FILL, UNKNOWN }

    /**
     * The activity serves as the Context passed to each load and as the host passed to each show.
     */
    public AdMob(Activity activity, IAdMobListener listener) {
        _activity = activity;
        _listener = listener;
    }

    // Loads an ad of the format; the listener hears onAdLoaded or onAdFailedToLoad
    public void load(AdFormat adFormat, String adUnitId) {
        // Logs, for example, "load: rewarded 'unit-1'".
        Logger.debug(_tag, "load: " + adFormat.toString().toLowerCase() + " '" + adUnitId + "'");

        try {
            Class<?> adRequestCls = Refl.getClass(Refl.ADS_PKG + ".AdRequest");
            Class<?> builderCls = Refl.getClass(Refl.ADS_PKG + ".AdRequest$Builder");
            // The builder is created with its no-argument constructor and built with no options.
            Object adRequest = Refl.getMethod(builderCls, "build").invoke(builderCls.getConstructor().newInstance());

            Class<?> adLoadCBDispCls = Refl.getClass(Refl.BRIDGE_PKG + ".AdMob$AdLoadCBDispatcher");
            InvocationHandler adLoadCBDisp = new AdLoadCBDispatcherImpl(this, adFormat, _listener);
            // The proxy is defined in the interface's own class loader. Every dispatch call on it
            // goes to the invoke method of AdLoadCBDispatcherImpl.
            Object adLoadCBDispProxy = Proxy.newProxyInstance(adLoadCBDispCls.getClassLoader(), new Class<?>[]{adLoadCBDispCls}, adLoadCBDisp);

            String adName = getAdName(adFormat);
            // For REWARDED this resolves "AdMob$RewardedAdLoadCBImpl" in the bridge package.
            Class<?> adLoadCBCls = Refl.getClass(Refl.BRIDGE_PKG + ".AdMob$" + adName + "LoadCBImpl");
            Object adLoadCB = adLoadCBCls.getConstructor(adLoadCBDispCls).newInstance(adLoadCBDispProxy);

            Class<?> adCls = AdLoadCBDispatcherImpl.getAdClass(adFormat);
            // The ad class name plus "LoadCallback" gives, for example,
            // InterstitialAdLoadCallback, the exact parameter type the static load is looked up
            // by.
            Class<?> loadCallbackCls = Refl.getClass(adCls.getName() + "LoadCallback");
            // The receiver is null because load is static.
            Refl.getMethod(adCls, "load", Context.class, String.class, adRequestCls, loadCallbackCls)
                .invoke(null, _activity, adUnitId, adRequest, adLoadCB);

        } catch (Exception e) {
            // The exception is swallowed, so the caller sees none and the listener gets no failure
            // call from this path.
            Logger.error(_tag, "load: exception caught");
            Refl.LogException(e);
        }
    }

    // Shows the loaded ad of the format; with none loaded, the listener hears onAdFailedToShowFSContent
    public void show(AdFormat adFormat) {
        // Null when this format was never loaded, or after its stored ad was cleared by a
        // dismissal or a failed show.
        Object ad = _currentAds.get(adFormat);
        if (ad == null) {
            Logger.warn(_tag, "show: no " + adFormat.toString().toLowerCase() + " ad loaded");
            // Called synchronously, before show returns.
            _listener.onAdFailedToShowFSContent(adFormat);
            return;
        }

        try {
            Class<?> adCls = AdLoadCBDispatcherImpl.getAdClass(adFormat);
            // Rewarded ads need the two-argument show. A null reward listener is passed, so no
            // reward event reaches the game.
            if (adFormat == AdFormat.REWARDED) {
                Class<?> rewardListenerCls = Refl.getClass(Refl.ADS_PKG + ".OnUserEarnedRewardListener");
                Refl.getMethod(adCls, "show", Activity.class, rewardListenerCls).invoke(ad, _activity, null);
            } else {
                Refl.getMethod(adCls, "show", Activity.class).invoke(ad, _activity);
            }
        } catch (Exception e) {
            Logger.error(_tag, "show: exception caught");
            Refl.LogException(e);
        }
    }

    /**
     * Package-private so the dispatchers in this package can store a loaded ad. A later load of
     * the same format replaces the stored ad.
     */
    void _setCurrentAd(AdFormat adFormat, Object ad) {
        _currentAds.put(adFormat, ad);
    }

    private static String getAdName(AdFormat adFormat) {
        return adFormat == AdFormat.REWARDED ? "RewardedAd" : "InterstitialAd";
    }

    private static final String _tag = "admob";

    private final Activity _activity;
    private final IAdMobListener _listener;
    /**
     * Holds at most one ad per format.
     */
    private final Map<AdFormat, Object> _currentAds = new EnumMap<>(AdFormat.class);
}
