package com.bradero.ghsdk;

import android.util.Log;

/**
 * Logging of the SDK, written to android.util.Log under the tag given.
 */
public class Logger {
    public static void debug(String tag, String msg) { Log.d(tag, msg); }
    public static void info(String tag, String msg) { Log.i(tag, msg); }
    public static void warn(String tag, String msg) { Log.w(tag, msg); }
    public static void error(String tag, String msg) { Log.e(tag, msg); }
    public static void error(String tag, Exception e) { Log.e(tag, String.valueOf(e), e); }
    public static void fatal(String tag, String msg) { Log.wtf(tag, msg); }

    // Turns binary data into readable text for a log line: its size and its bytes in hex
    public static String binaryToString(byte[] data) {
        StringBuilder sb = new StringBuilder("<" + data.length + " bytes:");
        for (byte b : data)
            sb.append(String.format(" %02x", b));
        return sb.append(">").toString();
    }
}
