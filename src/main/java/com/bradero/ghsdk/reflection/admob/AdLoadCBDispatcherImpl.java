/*
 * An InvocationHandler behind a dynamic proxy of a bridge ad-load dispatcher interface, one
 * instance per ad format. When an ad loads, it stores the ad in AdMob and attaches a full-screen
 * content callback. That callback is a bridge FSContentCBImpl built around a proxy whose calls go
 * to a FSContentCBDispatcherImpl sharing this handler's AdMob, format and listener. It then tells
 * the listener. When loading fails, it clears the stored ad, reads the error's message and code,
 * maps the code, and tells the listener. Other proxy calls fall back to Refl.invokeObjectMethod.
 */
package com.bradero.ghsdk.reflection.admob;

import com.bradero.ghsdk.Logger;
import com.bradero.ghsdk.reflection.Refl;
import com.bradero.ghsdk.reflection.ReflException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AdLoadCBDispatcherImpl implements InvocationHandler {

    public AdLoadCBDispatcherImpl(AdMob admob, AdMob.AdFormat adFormat, IAdMobListener listener) {
        _admob = admob;
        _adFormat = adFormat;
        _listener = listener;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String methodName = method.getName();

        // Each dispatch name is accepted only when it matches this instance's format; a mismatch
        // is logged and ignored, returning null.
        switch (methodName) {
            case "dispatchOnInterstitialAdLoaded":
                if (_adFormat != AdMob.AdFormat.INTERSTITIAL) {
                    Logger.warn(_tag, "invoke: " + getWrongAdFormatWarnString(methodName));
                    return null;
                }

                return invokeDispatchOnAdLoaded(args);
            case "dispatchOnInterstitialAdFailedToLoad":
                if (_adFormat != AdMob.AdFormat.INTERSTITIAL) {
                    Logger.warn(_tag, "invoke: " + getWrongAdFormatWarnString(methodName));
                    return null;
                }

                return invokeDispatchOnAdFailedToLoad(args);
            case "dispatchOnRewardedAdLoaded":
                if (_adFormat != AdMob.AdFormat.REWARDED) {
                    Logger.warn(_tag, "invoke: " + getWrongAdFormatWarnString(methodName));
                    return null;
                }

                return invokeDispatchOnAdLoaded(args);
            case "dispatchOnRewardedAdFailedToLoad":
                if (_adFormat != AdMob.AdFormat.REWARDED) {
                    Logger.warn(_tag, "invoke: " + getWrongAdFormatWarnString(methodName));
                    return null;
                }

                return invokeDispatchOnAdFailedToLoad(args);
            default:
                break;
        }

        // Reached for every name not matched above, such as toString, hashCode or equals.
        return Refl.invokeObjectMethod(proxy, method, args);
    }

    private Object invokeDispatchOnAdLoaded(Object[] args) {
        Logger.debug(_tag, "invokeDispatchOnAdLoaded: called");

        try {
            // check wrapped class
            Class<?> wrappedCls = getAdClass(_adFormat);
            // Exactly one argument is required, an instance of the format's ad class, for example
            // an InterstitialAd for INTERSTITIAL.
            if (args == null || args.length != 1 || !wrappedCls.isInstance(args[0])) {
                Logger.error(_tag, "invokeDispatchOnAdLoaded: unexpected arguments");
                return null;
            }

            // get wrapped object
            Object wrapped = args[0];
            // Stored before the callback is attached and the listener is told. If a later step
            // throws, this ad stays stored and the listener is not notified.
            _admob._setCurrentAd(_adFormat, wrapped);

            // wrap FullScreenContentCallback
            Method setFSContentCB = Refl.getMethod(wrappedCls, "setFullScreenContentCallback", Refl.getClass("com.google.android.gms.ads.FullScreenContentCallback"));

            // FSContentCBImpl needs a public constructor taking the FSContentCBDispatcher
            // interface.
            Class<?> fsContentCBCls = Refl.getClass("com.bradero.ghsdk.bridge.AdMob$FSContentCBImpl");

            Class<?> fsContentCBDispCls = Refl.getClass("com.bradero.ghsdk.bridge.AdMob$FSContentCBDispatcher");

            Constructor<?> fsContentCBCtr = fsContentCBCls.getConstructor(fsContentCBDispCls);

            InvocationHandler fsContentCBDisp = new FSContentCBDispatcherImpl(_admob, _adFormat, _listener);
            // The proxy implements the dispatcher interface and uses that interface's class
            // loader.
            Object fsContentCBDispProxy = Proxy.newProxyInstance(fsContentCBDispCls.getClassLoader(), new Class<?>[]{fsContentCBDispCls}, fsContentCBDisp);

            Object fsContentCB = fsContentCBCtr.newInstance(fsContentCBDispProxy);
            // From here on, full-screen events for this ad reach FSContentCBDispatcherImpl.
            setFSContentCB.invoke(wrapped, fsContentCB);

            // notify
            _listener.onAdLoaded(_adFormat);

        } catch (Exception e) {
            Logger.error(_tag, "invokeDispatchOnAdLoaded: exception caught");
            Refl.LogException(e);
        }

        return null;
    }

    private Object invokeDispatchOnAdFailedToLoad(Object[] args) {
        Logger.debug(_tag, "invokeDispatchOnAdFailedToLoad: called");

        try {
            // check wrapped class
            Class<?> loadAdErrorCls = Refl.getClass("com.google.android.gms.ads.LoadAdError");
            // Exactly one LoadAdError argument is required.
            if (args == null || args.length != 1 || !loadAdErrorCls.isInstance(args[0])) {
                Logger.error(_tag, "invokeDispatchOnAdFailedToLoad: unexpected arguments");
                return null;
            }

            Object wrapped = args[0];
            // Cleared before the listener is told, so a retry starts with no stored ad.
            _admob._setCurrentAd(_adFormat, null);

            // get error message
            Method toString = Refl.getMethod(loadAdErrorCls, "toString");
            String errorMessage = (String)toString.invoke(wrapped);
            Logger.error(_tag, "invokeDispatchOnAdFailedToLoad: " + errorMessage);

            // get error code
            Method getCode = Refl.getMethod(loadAdErrorCls, "getCode");
            // The boxed result is unboxed to int; a non-Integer result throws ClassCastException,
            // which is caught below.
            int errorCode = (int)getCode.invoke(wrapped);

            // notify
            _listener.onAdFailedToLoad(_adFormat, toAdErrorCode(errorCode), errorMessage);

        } catch (Exception e) {
            Logger.error(_tag, "invokeDispatchOnAdFailedToLoad: exception caught");
            Refl.LogException(e);
        }

        return null;
    }

    private String getWrongAdFormatWarnString(String methodName) {
        // For an INTERSTITIAL instance receiving dispatchOnRewardedAdLoaded, this names that
        // method and the lowercase format "interstitial".
        return String.format("'%s()' called, but this instance was created for dispatching methods related with '%s' ad type", methodName, _adFormat.toString().toLowerCase());
    }

    /**
     * Also used by invokeDispatchOnAdLoaded to check its argument; an unsupported format throws
     * IllegalArgumentException, which that method catches.
     */
    static Class<?> getAdClass(AdMob.AdFormat adFormat) throws ReflException {
        switch (adFormat) {
            case INTERSTITIAL:
                return Refl.getClass("com.google.android.gms.ads.interstitial.InterstitialAd");
            case REWARDED:
                return Refl.getClass("com.google.android.gms.ads.rewarded.RewardedAd");
            default:
                throw new IllegalArgumentException("invalid ad format");
        }
    }

    // maps AdMob load error codes (0 internal error, 2 network error, 3 no fill)
    private static AdMob.AdErrorCode toAdErrorCode(int code) {
        switch (code) {
            case 0: return AdMob.AdErrorCode.INTERNAL_ERROR;
            case 2: return AdMob.AdErrorCode.NETWORK_ERROR;
            case 3: return AdMob.AdErrorCode.NO_FILL;
            default: return AdMob.AdErrorCode.UNKNOWN;
        }
    }

    private static final String _tag = "ad-load-cb-dispatcher-impl";

    /**
     * The same three values are passed to the FSContentCBDispatcherImpl created for each loaded
     * ad.
     */
    private final AdMob _admob;
    private final AdMob.AdFormat _adFormat;
    private final IAdMobListener _listener;
}
