// Stand-in for the Google Mobile Ads SDK (stubs/ads, see README): only what the SDK calls; an app
// gets the real one.
package com.google.android.gms.ads;

public class AdError {
    public AdError(int code, String message, String domain) {
        _code = code;
        _message = message;
        _domain = domain;
    }

    public int getCode() { return _code; }

    @Override
    public String toString() { return _domain + " error " + _code + ": " + _message; }

    private final int _code;
    private final String _message;
    private final String _domain;
}
