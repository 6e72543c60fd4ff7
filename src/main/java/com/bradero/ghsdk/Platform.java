package com.bradero.ghsdk;

import android.app.Activity;
import android.content.Context;

import com.bradero.ghsdk.reflection.Refl;

/**
 * Platform lookups. The advertising id comes from Google Play services, reached through Refl.
 */
class Platform {
    public static String getPlatform() { return "android"; }

    // Gets the advertising id, or "" when there is no main activity or the lookup fails
    public static String getAdId() {
        Activity activity = Util.getMainActivity();
        if (activity == null)
            return "";

        try {
            Class<?> clientCls = Refl.getClass(Refl.ADS_PKG + ".identifier.AdvertisingIdClient");
            Object info = Refl.getMethod(clientCls, "getAdvertisingIdInfo", Context.class).invoke(null, activity);
            Object id = Refl.getMethod(Refl.getClass(clientCls.getName() + "$Info"), "getId").invoke(info);
            return id == null ? "" : (String)id;
        } catch (Exception e) {
            Refl.LogException(e);
            return "";
        }
    }
}
