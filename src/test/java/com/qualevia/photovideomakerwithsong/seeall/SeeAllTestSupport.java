package com.qualevia.photovideomakerwithsong.seeall;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Helpers of the see-all tests: waiting on the main Looper, reading tab titles, sample JSON. */
public final class SeeAllTestSupport {
    private SeeAllTestSupport() {
    }

    /** Runs the main Looper (network and downloads get real time) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main Looper for the given real time, for replies that change nothing to wait on. */
    public static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Sends the app's plain-http requests through a local proxy that answers {@code method} with
     * status 200 and {@code body} once {@code hold} (if any) is counted down, others with 404, and
     * counts those answers; {@link HttpServer#stop} and clearing http.proxyHost and http.proxyPort
     * end it.
     */
    public static HttpServer answering(String method, String body, AtomicInteger count, CountDownLatch hold) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            boolean asked = exchange.getRequestURI().getPath().endsWith("/" + method);
            byte[] bytes = (asked ? body : "").getBytes(StandardCharsets.UTF_8);
            try {
                if (asked && hold != null) hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (asked) count.incrementAndGet();
            exchange.sendResponseHeaders(asked ? 200 : 404, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    public static void stop(HttpServer server) {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    public static List<String> tabTitles(TabLayout tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    /** One zip theme as the content API serves it; its bundle is served by the replacement server. */
    public static String zipTheme(int id, String name) {
        return "{\"Id\":" + id + ",\"Is_Preimum\":\"0\",\"Theme_Bundle\":\"http://media-one.example/files/bundles/"
                + name + "_" + id + ".zip\",\"Thumnail_Small\":\"http://media-one.example/files/thumb2.png\","
                + "\"Theme_Name\":\"" + name + "\",\"GameobjectName\":\"" + name + "\",\"NoOfImages\":\"3\","
                + "\"Theme_Info\":\"" + name + "\",\"Theme_Counter\":\"111\",\"App_Version\":\"1\"}";
    }

    /** One bundle theme (particle, template, transition, effect) that lives on the server. */
    public static String bundleTheme(int id, String name) {
        return "{\"Id\":" + id + ",\"GameobjectName\":\"" + name + "\",\"Is_Preimum\":\"0\",\"Theme_Name\":\"" + name
                + "\",\"Theme_Counter\":\"10\",\"Theme_Bundle\":\"http://media-one.example/files/bundles/" + name
                + "_" + id + ".unity3d\",\"Thumnail_Small\":\"http://media-one.example/files/thumb3.png\"}";
    }
}
