/*
 * Checks the Refl helpers. getClass and getMethod throw ReflException on failure, while
 * tryGetMethod returns null. checkIsInstance lets null pass and rejects a wrong type.
 * invokeObjectMethod gives a proxy Object's identity-based equals, hashCode and toString.
 */
package com.bradero.ghsdk.reflection;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReflTest {

    @Test
    public void lookupsThrowReflExceptionOrGiveNull() throws Exception {
        assertSame(String.class, Refl.getClass("java.lang.String"));
        assertThrows(ReflException.class, () -> Refl.getClass("no.such.Class"));
        assertThrows(ReflException.class, () -> Refl.getMethod(String.class, "noSuchMethod"));
        // String has no length(int), and the lookup matches parameter types exactly.
        assertNull(Refl.tryGetMethod(String.class, "length", int.class));
        assertNotNull(Refl.tryGetMethod(String.class, "length"));
    }

    @Test
    public void checkIsInstanceLetsNullPassAndRejectsAWrongType() throws Exception {
        Refl.checkIsInstance(null, String.class);
        Refl.checkIsInstance("s", CharSequence.class);
        assertThrows(ReflException.class, () -> Refl.checkIsInstance(1, String.class));
    }

    @Test
    public void proxiesGetIdentityObjectMethods() {
        // Every call on this proxy, run included, goes through invokeObjectMethod.
        Runnable proxy = (Runnable)Proxy.newProxyInstance(Runnable.class.getClassLoader(), new Class<?>[]{Runnable.class},
            (p, m, a) -> Refl.invokeObjectMethod(p, m, a));
        Runnable other = (Runnable)Proxy.newProxyInstance(Runnable.class.getClassLoader(), new Class<?>[]{Runnable.class},
            (p, m, a) -> Refl.invokeObjectMethod(p, m, a));

        assertTrue(proxy.equals(proxy));
        // Two proxies with the same handler are still unequal, since equality is by identity.
        assertFalse(proxy.equals(other));
        assertEquals(System.identityHashCode(proxy), proxy.hashCode());
        // Matches the default Object.toString form, class name, "@", identity hash in hex.
        assertEquals(proxy.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy)), proxy.toString());
        // run is not an Object method, and the test only requires that calling it does not throw.
        proxy.run();
    }
}
