package com.bradero.ghsdk;

/**
 * Types whose values the native engine passes as ints.
 */
public class Types {
    public enum HttpMethod {
        kHttpGet, kHttpPost, kHttpHead, kHttpUnknown;

        // 0 GET, 1 POST, 2 HEAD; any other value gives kHttpUnknown
        public static HttpMethod fromInt(int method) {
            switch (method) {
                case 0: return kHttpGet;
                case 1: return kHttpPost;
                case 2: return kHttpHead;
                default: return kHttpUnknown;
            }
        }
    }
}
