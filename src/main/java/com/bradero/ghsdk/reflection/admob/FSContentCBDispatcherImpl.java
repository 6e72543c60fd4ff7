/*
 * An InvocationHandler behind the bridge full-screen content dispatcher proxy created for each
 * loaded ad. It maps five dispatch names to handlers that check the arguments and forward the
 * event to the listener with this instance's format. Failing to show and being dismissed also
 * clear the ad stored in AdMob for that format; showing, impressions and clicks leave it stored.
 * Other proxy calls fall back to Refl.invokeObjectMethod.
 */
package com.bradero.ghsdk.reflection.admob;

import com.bradero.ghsdk.Logger;
import com.bradero.ghsdk.reflection.Refl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class FSContentCBDispatcherImpl implements InvocationHandler {

    public FSContentCBDispatcherImpl(AdMob admob, AdMob.AdFormat adFormat, IAdMobListener listener) {
        _admob = admob;
        _adFormat = adFormat;
        _listener = listener;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String methodName = method.getName();

        // No format check is made here, since the format is fixed when the load dispatcher creates
        // this handler.
        switch (methodName) {
            case "dispatchOnAdFailedToShowFullScreenContent":
                return invokeDispatchOnAdFailedToShowFullScreenContent(args);
            case "dispatchOnAdShowedFullScreenContent":
                return invokeDispatchOnAdShowedFullScreenContent(args);
            case "dispatchOnAdDismissedFullScreenContent":
                return invokeDispatchOnAdDismissedFullScreenContent(args);
            case "dispatchOnAdImpression":
                return invokeDispatchOnAdImpression(args);
            case "dispatchOnAdClicked":
                return invokeDispatchOnAdClicked(args);
            default:
                break;
        }

        return Refl.invokeObjectMethod(proxy, method, args);
    }

    private Object invokeDispatchOnAdFailedToShowFullScreenContent(Object[] args) {
        Logger.debug(_tag, "invokeDispatchOnAdFailedToShowFullScreenContent: called");

        try {
            // check wrapped class
            Class<?> adErrorCls = Refl.getClass("com.google.android.gms.ads.AdError");
            // Exactly one AdError argument is required; only the format is passed on, not the
            // error.
            if (args == null || args.length != 1 || !adErrorCls.isInstance(args[0])) {
                Logger.error(_tag, "invokeDispatchOnAdFailedToShowFullScreenContent: unexpected arguments");
                return null;
            }

            // Clears the stored ad for this format, since it could not be shown.
            _admob._setCurrentAd(_adFormat, null);

            // notify
            _listener.onAdFailedToShowFSContent(_adFormat);

        } catch (Exception e) {
            Logger.error(_tag, "invokeDispatchOnAdFailedToShowFullScreenContent: exception caught");
            Refl.LogException(e);
        }

        return null;
    }

    private Object invokeDispatchOnAdShowedFullScreenContent(Object[] args) {
        Logger.debug(_tag, "invokeDispatchOnAdShowedFullScreenContent: called");

        try {
            // check arguments
            if (args != null) {
                Logger.error(_tag, "invokeDispatchOnAdShowedFullScreenContent: unexpected arguments");
                return null;
            }

            // notify
            _listener.onAdShowedFSContent(_adFormat);

        } catch (Exception e) {
            Logger.error(_tag, "invokeDispatchOnAdShowedFullScreenContent: exception caught");
            Refl.LogException(e);
        }

        return null;
    }

    private Object invokeDispatchOnAdDismissedFullScreenContent(Object[] args) {
        Logger.debug(_tag, "invokeDispatchOnAdDismissedFullScreenContent: called");

        try {
            // check arguments
            if (args != null) {
                Logger.error(_tag, "invokeDispatchOnAdDismissedFullScreenContent: unexpected arguments");
                return null;
            }

            // Dismissal clears the stored ad for this format before the listener is told.
            _admob._setCurrentAd(_adFormat, null);

            // notify
            _listener.onAdDismissedFSContent(_adFormat);

        } catch (Exception e) {
            Logger.error(_tag, "invokeDispatchOnAdDismissedFullScreenContent: exception caught");
            Refl.LogException(e);
        }

        return null;
    }

    private Object invokeDispatchOnAdImpression(Object[] args) {
        Logger.debug(_tag, "invokeDispatchOnAdImpression: called");

        try {
            // check arguments
            if (args != null) {
                Logger.error(_tag, "invokeDispatchOnAdImpression: unexpected arguments");
                return null;
            }

            // notify
            _listener.onAdImpression(_adFormat);

        } catch (Exception e) {
            Logger.error(_tag, "invokeDispatchOnAdImpression: exception caught");
            Refl.LogException(e);
        }

        return null;
    }

    private Object invokeDispatchOnAdClicked(Object[] args) {
        Logger.debug(_tag, "invokeDispatchOnAdClicked: called");

        try {
            // check arguments
            if (args != null) {
                Logger.error(_tag, "invokeDispatchOnAdClicked: unexpected arguments");
                return null;
            }

            // notify
            _listener.onAdClicked(_adFormat);

        } catch (Exception e) {
            Logger.error(_tag, "invokeDispatchOnAdClicked: exception caught");
            Refl.LogException(e);
        }

        return null;
    }

    private static final String _tag = "fs-content-cb-dispatcher-impl";

    /**
     * Set by the constructor from the load dispatcher that created this handler.
     */
    private final AdMob _admob;
    private final AdMob.AdFormat _adFormat;
    private final IAdMobListener _listener;
}
