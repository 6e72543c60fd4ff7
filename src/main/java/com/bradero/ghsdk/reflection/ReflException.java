package com.bradero.ghsdk.reflection;

/**
 * Thrown by the Refl helpers when a reflective lookup or check fails.
 */
public class ReflException extends Exception {
    public ReflException(Exception e) { super(e); }
    public ReflException(String msg) { super(msg); }
}
