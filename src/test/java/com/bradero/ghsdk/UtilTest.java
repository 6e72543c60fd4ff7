/*
 * Tests Util against a local HTTP server on a free port and a Robolectric activity. Setup and
 * teardown reset the shared static state: the server, Util's main activity and the default Locale.
 * The server echoes what it received in its body and in headers, so each assertion shows what Util
 * actually sent.
 */
package com.bradero.ghsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private HttpServer _server;
    private String _url;
    /**
     * Captured when the instance is created, so tearDown can restore the default that
     * localeLookups changes.
     */
    private final Locale _locale = Locale.getDefault();

    @Before
    public void startServer() throws Exception {
        // Answers /missing with 404; anything else with 200, echoing the method, body and headers
        _server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        _server.createContext("/", ex -> {
            // Method and request body joined, for example "POST:{\"a\":1}" or "GET:".
            String got = ex.getRequestMethod() + ":" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean missing = ex.getRequestURI().getPath().equals("/missing");
            byte[] body = (missing ? "not here" : got).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain");
            // String.valueOf turns a missing X-Token into the text "null", which the HEAD test
            // expects.
            ex.getResponseHeaders().set("X-Seen-Token", String.valueOf(ex.getRequestHeaders().getFirst("X-Token")));
            ex.getResponseHeaders().set("X-Seen-Type", String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
            boolean head = ex.getRequestMethod().equals("HEAD");
            // A length of -1 tells HttpServer that no body follows, as HEAD requires.
            ex.sendResponseHeaders(missing ? 404 : 200, head ? -1 : body.length);
            if (!head)
                ex.getResponseBody().write(body);
            // Closing the exchange ends the response.
            ex.close();
        });
        _server.start();
        _url = "http://127.0.0.1:" + _server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        // Stops at once, without waiting for open exchanges.
        _server.stop(0);
        // The main activity is static in Util. Clearing it keeps the empty-value assertions of the
        // first test valid whatever order the tests run in.
        Util.setMainActivity(null);
        Locale.setDefault(_locale);
    }

    @Test
    public void appAndDeviceLookupsReadTheMainActivity() {
        // With no main activity set, every one of these lookups gives "".
        assertEquals("", Util.getAppId());
        assertEquals("", Util.getAppVersion());
        assertEquals("", Util.getDeviceId());
        assertEquals("", Util.getAdId());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sets the version code in Robolectric's package data, which Util reads back as the text
        // "42".
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 42;
        // Stores the value that Util.getDeviceId reads from the secure settings.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Util.setMainActivity(activity);

        assertSame(activity, Util.getMainActivity());
        assertEquals(activity.getPackageName(), Util.getAppId());
        assertEquals("42", Util.getAppVersion());
        assertEquals("device-1", Util.getDeviceId());
        // These are the values Robolectric's emulated device reports under this test
        // configuration.
        assertEquals("robolectric", Util.getDeviceModel());
        assertEquals("15", Util.getOsVersion());
        assertEquals("android", Util.getPlatform());
        assertEquals("5.0.1", Util.getBradeRoSdkVersion());
        assertFalse(Util.getAdId().isEmpty());
        // The advertising id stays the same across calls within one run.
        assertEquals(Util.getAdId(), Util.getAdId());
    }

    @Test
    public void localeLookups() {
        // The language comes back lower case. The country, which Locale keeps upper case, also
        // comes back lower case. The currency comes from the country, BR giving "BRL".
        Locale.setDefault(new Locale("PT", "BR"));
        assertEquals("pt", Util.getCurrentLanguageCode());
        assertEquals("br", Util.getCurrentCountryCode());
        assertEquals("BRL", Util.getCurrentCurrency());

        Locale.setDefault(new Locale("pt"));
        // A locale with no country has no currency, and the IllegalArgumentException reaches the
        // caller.
        assertThrows(IllegalArgumentException.class, Util::getCurrentCurrency);
    }

    @Test
    public void getPostAndHeadSendHeadersAndReadTheResponse() {
        HttpResponse get = Util.sendHttpRequest(_url, "", 0, "{\"X-Token\":\"t1\"}", 5000);
        assertEquals(200, get.getStatus());
        assertEquals("GET:", new String(get.getData(), StandardCharsets.UTF_8));
        // The JDK server sends header names with only the first letter capitalised, so the key is
        // "X-seen-token".
        assertEquals(Arrays.asList("t1"), get.getHeaderFields().get("X-seen-token"));

        HttpResponse post = Util.sendHttpRequest(_url, "{\"a\":1}", 1, "{\"X-Token\":\"t2\"}", 5000);
        assertEquals(200, post.getStatus());
        assertEquals("POST:{\"a\":1}", new String(post.getData(), StandardCharsets.UTF_8));
        assertEquals(Arrays.asList("t2"), post.getHeaderFields().get("X-seen-token"));
        // Util gives a POST this content type, which the server echoes back.
        assertEquals(Arrays.asList("application/json; charset=UTF-8"), post.getHeaderFields().get("X-seen-type"));

        // An empty header string is accepted, and no X-Token is sent.
        HttpResponse head = Util.sendHttpRequest(_url, "", 2, "", 5000);
        assertEquals(200, head.getStatus());
        // A HEAD answer gives an empty byte array, not null.
        assertEquals(0, head.getData().length);
        assertEquals(Arrays.asList("null"), head.getHeaderFields().get("X-seen-token"));
    }

    @Test
    public void errorStatusFailedConnectionAndUnknownMethod() throws Exception {
        // An error status still yields its body.
        HttpResponse missing = Util.sendHttpRequest(_url + "missing", "", 0, "", 5000);
        assertEquals(404, missing.getStatus());
        assertEquals("not here", new String(missing.getData(), StandardCharsets.UTF_8));

        int closedPort;
        // The port is bound, then released when the socket closes, so a connection to it is
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        HttpResponse refused = Util.sendHttpRequest("http://127.0.0.1:" + closedPort + "/", "", 0, "", 5000);
        // A refused connection gives status 0 with null headers and body.
        assertEquals(0, refused.getStatus());
        assertNull(refused.getHeaderFields());
        assertNull(refused.getData());

        // Method 7 becomes kHttpUnknown, for which no HttpResponse is made at all.
        assertNull(Util.sendHttpRequest(_url, "", 7, "", 5000));
    }

    @Test
    public void streamsAreReadWhole() {
        // An empty stream gives "", and the newline inside "a\nb" is kept.
        assertEquals("", Util.convertStreamToString(new ByteArrayInputStream(new byte[0])));
        assertEquals("a\nb", Util.convertStreamToString(new ByteArrayInputStream("a\nb".getBytes())));

        byte[] big = new byte[40000];
        Arrays.fill(big, (byte)7);
        assertArrayEquals(big, Util.readStreamData(new ByteArrayInputStream(big)));
        // A null stream gives null instead of throwing.
        assertNull(Util.readStreamData(null));
    }
}
