/*
 * Reflection helpers for code that reaches ad and remote-config SDK classes by name. Class and
 * method lookups log under the "refl" tag and wrap any exception in ReflException; tryGetMethod
 * returns null instead. invokeObjectMethod is the fallback for dynamic-proxy handlers, giving
 * proxies identity-based toString, hashCode and equals. The string constants name the SDK and
 * bridge packages used by those callers.
 */
package com.bradero.ghsdk.reflection;

import com.bradero.ghsdk.Logger;

import java.lang.reflect.Method;

public class Refl {

    public static void LogException(Exception e) {
        Logger.error(_tag, e);
    }

    public static Class<?> getClass(String className) throws ReflException {
        try {
            Logger.debug(_tag, String.format("Getting class '%s'", className));
            // Class.forName uses the caller's class loader and initializes the class.
            return Class.forName(className);
        } catch (Exception e) {
            throw new ReflException(e);
        }
    }

    public static Method getMethod(Class<?> in, String name, Class<?>... params) throws ReflException {
        try {
            Logger.debug(_tag, String.format("Getting method '%s.%s()'", in.getSimpleName(), name));
            // getMethod finds only public methods, inherited ones included, whose parameter types
            // match params exactly.
            return in.getMethod(name, params);
        } catch (Exception e) {
            throw new ReflException(e);
        }
    }

    public static Method tryGetMethod(Class<?> in, String name, Class<?>... params) {
        try {
            // Returns null for any lookup failure, for methods the caller can do without.
            return getMethod(in, name, params);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Proxy handlers pass calls they don't dispatch to here. The toString result is the proxy's
     * class name, "@", then the hex of proxy.hashCode(), which goes back through the handler and
     * lands on the identityHashCode case below.
     */
    public static Object invokeObjectMethod(Object proxy, Method method, Object[] args) {
        String methodName = method.getName();

        switch (methodName) {
            case "toString":
                return proxy.getClass().getName() + "@" + Integer.toHexString(proxy.hashCode());
            case "hashCode":
                return System.identityHashCode(proxy);
            case "equals":
                if (args != null && args.length == 1) {
                    // Identity equality: true only when the argument is the same proxy instance.
                    return (proxy == args[0]);
                } else {
                    Logger.fatal(_tag, "invokeObjectMethod: equals called with unexpected arguments");
                }
                return false;
            default:
                // Every other method returns null. A proxy method with a primitive return type
                // cannot be routed here, since the proxy fails to unbox null.
                Logger.warn(_tag, String.format("invokeObjectMethod: '%s.%s()' invocation not handled", method.getDeclaringClass().getSimpleName(), methodName));
                break;
        }

        return null;
    }

    public static void checkIsInstance(Object value, Class<?> cls) throws ReflException {
        // A null value passes with only a warning; no exception is thrown.
        if (value == null) {
            Logger.warn(_tag, "checkIsInstance: is null");
            return;
        }

        if (!cls.isInstance(value)) {
            String msg = String.format("is not an instance of '%s' class", cls.getName());
            Logger.error(_tag, "checkIsInstance: " + msg);
            throw new ReflException(msg);
        }

        Logger.debug(_tag, String.format("checkIsInstance: is an instance of '%s' class", cls.getName()));
    }

    private static final String _tag = "refl";

    /**
     * Package names of the reflected SDKs and of the bridge classes.
     */
    public static final String ADS_PKG = "com.google.android.gms.ads";
    public static final String INIT_PKG = "com.google.android.gms.ads.initialization";
    public static final String INTERSTITIAL_PKG = "com.google.android.gms.ads.interstitial";
    public static final String REWARDED_PKG = "com.google.android.gms.ads.rewarded";
    public static final String BRIDGE_PKG = "com.bradero.ghsdk.bridge";
    public static final String RC_PKG = "com.google.firebase.remoteconfig";
    public static final String TASKS_PKG = "com.google.android.gms.tasks";
}
