/*
 * Runs HelpMore.init against a local HttpServer that serves a fixed JSON ad config with an ETag,
 * and checks what PrefStore keeps and what HouseAdsConfig and HelpMore make of it. The handler
 * records each request's If-None-Match, answers 500 while failing is set, 304 when the stored ETag
 * comes back, and otherwise 200 with the body and ETag header. fetch starts one init, then waits
 * for the server to have seen n requests and for every HouseAdsFetchTask thread to end, so
 * assertions read settled preferences.
 */
package com.rallevan.helpmorelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.rallevan.helpmorelib.prefs.PrefStore;
import com.rallevan.helpmorelib.util.HouseAdItem;
import com.rallevan.helpmorelib.util.HouseAdsConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class HouseAdsConfigTest {
    /**
     * The ETag carries its quotes, as HTTP entity tags do, and must come back byte for byte to
     * earn a 304.
     */
    private static final String ETAG = "\"c1\"";
    /** The app's own package (installed), a hidden one and one to show. */
    private static final String CONFIG = "[{\"position\":1,\"packagename\":\"com.rallevan.flashlight\",\"adnetworkkey\":\"k1\"},"
            + "{\"position\":2,\"packagename\":\"com.example.hidden\",\"adnetworkkey\":\"k2\"},"
            + "{\"position\":3,\"packagename\":\"com.example.game\",\"adnetworkkey\":\"k3\"}]";

    private final Context app = RuntimeEnvironment.getApplication();
    /** The If-None-Match of each request, "" where none was sent. */
    private final List<String> sentEtags = new CopyOnWriteArrayList<>();
    private HttpServer server;
    /**
     * Written by the test thread and read by the server's handler thread, so volatile makes the
     * change visible there.
     */
    private volatile boolean failing;

    @Before
    public void startServer() throws Exception {
        // The App's own fetch (to a host that is not there) must not land on top of this test's.
        awaitFetches();
        // Port 0 takes any free port, which fetch reads back from the server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ads.json", exchange -> {
            String etag = exchange.getRequestHeaders().getFirst("If-None-Match");
            sentEtags.add(etag == null ? "" : etag);
            if (failing) {
                // A length of -1 sends the status with no body.
                exchange.sendResponseHeaders(500, -1);
            } else if (ETAG.equals(etag)) {
                exchange.sendResponseHeaders(304, -1);
            } else {
                byte[] body = CONFIG.getBytes("UTF-8");
                exchange.getResponseHeaders().add("ETag", ETAG);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            // Closing the exchange ends the response so the client's request completes.
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void initStoresTheConfigWithoutInstalledAndHiddenPackagesAndSendsItsEtagBack() throws Exception {
        // The first request sends no ETag and gets the full body. Only the game entry survives
        // parsing: the app's own package is installed and com.example.hidden is in the builder's
        // tags.
        fetch(1);
        assertEquals(ETAG, PrefStore.getInstance().getAdConfigEtag());
        String stored = PrefStore.getInstance().getAdConfig();
        List<HouseAdItem> ads = HouseAdsConfig.parseConfig(app, stored);
        assertEquals(1, ads.size());
        assertEquals("com.example.game", ads.get(0).packageName);
        assertEquals(3, (int) ads.get(0).position);
        assertEquals("k3", ads.get(0).adNetworkKey);

        // Unchanged on the server: 304, and the stored config stays; so it does on a server error.
        fetch(2);
        // The second request sent back the stored ETag and was answered 304.
        assertEquals(Arrays.asList("", ETAG), sentEtags);
        assertEquals(stored, PrefStore.getInstance().getAdConfig());
        failing = true;
        // The third request gets a 500, and the config stored earlier is still there.
        fetch(3);
        assertEquals(stored, PrefStore.getInstance().getAdConfig());
    }

    @Test
    public void isReadyAndCanShowAdsFollowTheStoredConfig() throws Exception {
        fetch(1);
        assertTrue(HelpMore.isReady());
        assertTrue(HelpMore.canShowAds());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ads can no longer be shown even though the config is stored.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(HelpMore.canShowAds());

        // The one package left has been installed since: nothing to show.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(game);
        // With the only remaining package now installed, nothing is left to show and HelpMore is
        // not ready.
        assertFalse(HelpMore.isReady());
    }

    /** Runs HelpMore.init against the served config and waits for its request number n to end. */
    private void fetch(int n) throws Exception {
        HelpOptionsBuilder builder = new HelpOptionsBuilder()
                .setReportUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/ads.json");
        // Tags name the package the config must hide.
        builder.tags = Arrays.asList("com.example.hidden");
        new HelpMore().init(app, builder.build());
        long end = System.currentTimeMillis() + 10000;
        // Ten seconds of wall time for the server to log request n; that request's response may
        // still be in flight, so the fetch threads are awaited too.
        while (sentEtags.size() < n) {
            assertTrue("no request", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        awaitFetches();
    }

    /** Waits until no thread runs a HouseAdsFetchTask. */
    private static void awaitFetches() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // A fetch is running while any live thread has a stack frame whose class name ends in
        // ".HouseAdsFetchTask".
        while (Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().endsWith(".HouseAdsFetchTask")))) {
            assertTrue("fetch still running", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
