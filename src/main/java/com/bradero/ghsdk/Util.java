/*
 * Static helpers that report locale, device and app details and send HTTP requests for the SDK.
 * The app id, device id and app version come from an Activity stored by setMainActivity, so they
 * return an empty string until it is called. sendHttpRequest opens an HttpURLConnection, applies
 * default and caller-supplied headers, and sends a GET, POST or HEAD. It numbers each request from
 * a shared counter guarded by a lock so request and response log lines can be paired. The body, or
 * the error body for failing statuses, is read into bytes by readConnectionData and returned in an
 * HttpResponse.
 */
package com.bradero.ghsdk;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Currency;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class Util {
    /**
     * The Activity is held in a static field shared by every caller; getAppId, getDeviceId and
     * getAppVersion read it.
     */
    public static void setMainActivity(Activity a) { _mainActivity = a; }
    public static Activity getMainActivity() { return _mainActivity; }

    // Gets the current language code (lowercase)
    public static String getCurrentLanguageCode() {
        // For a default locale of en_US this yields "en".
        return Locale.getDefault().getLanguage().toLowerCase();
    }

    // Gets the current country code (lowercase)
    public static String getCurrentCountryCode() {
        // For a default locale of en_US this yields "us"; a locale without a country gives an
        // empty string.
        return Locale.getDefault().getCountry().toLowerCase();
    }

    // Gets the current currency code
    public static String getCurrentCurrency() {
        // Currency.getInstance throws IllegalArgumentException when the default locale has no
        // supported country, and nothing here catches it.
        return Currency.getInstance(Locale.getDefault()).getCurrencyCode();
    }

    // Gets the platform
    public static String getPlatform() { return Platform.getPlatform(); }

    // Gets the bundle id
    public static String getAppId() {
        String appId = "";
        if (_mainActivity != null)
            appId = _mainActivity.getApplicationContext().getPackageName();
        return appId;
    }

    // Gets the advertising id
    public static String getAdId() { return Platform.getAdId(); }

    // Gets the device id
    public static String getDeviceId() {
        String deviceId = "";
        if (_mainActivity != null)
            deviceId = Settings.Secure.getString(_mainActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return deviceId;
    }

    // Gets the device model
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    // Gets the device brand
    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    // Gets the OS version
    public static String getOsVersion() {
        return String.valueOf(Build.VERSION.RELEASE);
    }

    // Gets the app version code
    public static String getAppVersion() {
        String version = "";
        try {
            if (_mainActivity != null) {
                PackageInfo pInfo = _mainActivity.getApplicationContext().getPackageManager().getPackageInfo(_mainActivity.getApplicationContext().getPackageName(), 0);
                if (pInfo != null) {
                    // This is the integer version code, not the user-visible version name.
                    version = String.valueOf(pInfo.versionCode);
                }
            }
        } catch (PackageManager.NameNotFoundException e) { }
        return version;
    }

    // Converts an input stream to string
    public static String convertStreamToString(java.io.InputStream is) {
        java.util.Scanner s = new java.util.Scanner(is);
        // "\\A" matches only the start of input, so the first token is the whole stream; an empty
        // stream has no token and gives "". Closing the Scanner also closes the stream.
        s.useDelimiter("\\A");
        String result = s.hasNext() ? s.next() : "";
        s.close();
        return result;
    }

    // Send an HTTP request
    public static HttpResponse sendHttpRequest(String url, String postData, int method, String headers, long timeout) {

        Types.HttpMethod httpMethod = Types.HttpMethod.fromInt(method);

        String sMethod = "";
        // Any method other than GET, POST or HEAD returns null before a connection is opened;
        // sMethod serves only as a log prefix.
        switch (httpMethod) {
            case kHttpGet: sMethod = "HTTP GET request"; break;
            case kHttpPost: sMethod = "HTTP POST request"; break;
            case kHttpHead: sMethod = "HTTP HEAD request"; break;
            default: return null;
        }

        long id = 0L;
        int status = 0;
        // The lock gives concurrent callers distinct ids.
        synchronized (_mutex) {
            id = _count++;
        }

        try {

            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();

            // Only the connect timeout is set, in milliseconds; 0 means no limit, and a negative
            // value keeps the connection's default.
            if (timeout >= 0) {
                urlConnection.setConnectTimeout((int)timeout);
            }

            // Set before the caller's headers, so a caller header with the same key replaces
            // these.
            if (httpMethod == Types.HttpMethod.kHttpPost) {
                urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                urlConnection.setRequestProperty("Accept", "application/json");
            }

            // headers must be non-null. It is parsed as a JSON object of header names to values;
            // if parsing fails partway, headers applied before the failure stay set and the
            // request still goes out.
            if (!headers.isEmpty()) {

                try {
                    JSONObject jsonObject = new JSONObject(headers);
                    Iterator<String> iter = jsonObject.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String value = jsonObject.getString(key);
                        urlConnection.setRequestProperty(key, value);
                    }
                } catch (JSONException e) {
                    Logger.error("http-request", e);
                }
            }

            // GET is the connection's default method, so no setRequestMethod call is needed.
            if (httpMethod == Types.HttpMethod.kHttpGet) {
                Logger.info("http-request", sMethod + " (" + id + "): " + url);
            } else if (httpMethod == Types.HttpMethod.kHttpPost) {
                Logger.info("http-request", sMethod + " (" + id + "): url=" + url + ", data=" + postData);
                // setDoOutput must come before connect; the body is written as UTF-8 and the
                // stream closed before the response code is read.
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.connect();

                DataOutputStream dataOutputStream = new DataOutputStream(urlConnection.getOutputStream());
                dataOutputStream.write(postData.getBytes("UTF-8"));
                dataOutputStream.flush();
                dataOutputStream.close();
            } else {
                urlConnection.setRequestMethod("HEAD");
            }

            // For GET and HEAD this call sends the request. The status is kept outside the try so
            // the catch can report it if a later step fails.
            status = urlConnection.getResponseCode();

            String aux = sMethod + " (" + id + ") sent correctly (status=" + status + ", response=";
            byte[] data = readConnectionData(urlConnection);
            if (data != null) {
                String ct = urlConnection.getContentType();
                // For example "application/json; charset=utf-8" is logged as text; other types go
                // through Logger.binaryToString.
                if (ct != null && (ct.indexOf("text") != -1 || ct.indexOf("json") != -1)) {
                    Logger.debug("http-request", aux + new String(data, "UTF-8") + ")");
                } else {
                    Logger.debug("http-request", aux + Logger.binaryToString(data) + ")");
                }
            } else {
                Logger.debug("http-request", aux + ")");
            }

            HttpResponse response = new HttpResponse(status, urlConnection.getHeaderFields(), data);
            urlConnection.disconnect();
            return response;

        } catch (Exception e) {
            Logger.error("http-request", sMethod + " error (" + id + "): " + e.getMessage());
            return new HttpResponse(status, null, null);
        }
    }

    // Read data from stream
    public static byte[] readStreamData(InputStream is) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Reads in 16 KiB chunks until read returns -1.
            byte[] buff = new byte[16384];
            int len;
            while ((len = is.read(buff, 0, buff.length)) != -1)
                bos.write(buff, 0, len);
            bos.flush();
            return bos.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    // Read data from connection
    public static byte[] readConnectionData(HttpURLConnection connection) {
        // getInputStream throws for error status codes, so the error stream is tried next. A
        // null error stream makes readStreamData return null. Each stream is closed once read.
        try (InputStream is = connection.getInputStream()) {
            // readStreamData catches its own errors, so a failed read here returns null without
            // trying the error stream; only a throwing getInputStream falls through.
            return readStreamData(is);
        } catch (Exception e) { }

        try (InputStream is = connection.getErrorStream()) {
            return readStreamData(is);
        } catch (Exception e) { }

        return null;
    }

    // Returns BradeRo SDK version
    public static String getBradeRoSdkVersion() {
        return "5.0.1";
    }

    /**
     * Stays null until setMainActivity is called.
     */
    private static Activity _mainActivity;
    /**
     * Next request id, starting at 0; read and incremented only under _mutex.
     */
    private static long _count;
    private static final Object _mutex = new Object();
}
