/*
 * Serves fixed HTML from an in-memory map with the JDK's HttpServer and records each request, and
 * gives tests two main-thread helpers: a polling wait and a synthetic tap. Tests put a page in
 * html before the app asks for it; the server answers on its own threads, so the map and list are
 * concurrent ones.
 */
package com.ralvivel.video.recap;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Pages served on 127.0.0.1 at base_url's port (a path without a page answers 500), and the requests
 * they got as "METHOD path User-Agent".
 */
class Pages {
    final Map<String, String> html = new ConcurrentHashMap<>();
    final List<String> requests = new CopyOnWriteArrayList<>();
    final String base;
    private final HttpServer server;

    Pages() throws IOException {
        // Binds to the port of the app's base_url so the app's requests land here; only one Pages
        // can hold that port at a time.
        int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort();
        base = "http://127.0.0.1:" + port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
            // Pages are keyed by the whole request URI, query string included, such as
            // "/watchvideo.php?id=a".
            String page = html.get(exchange.getRequestURI().toString());
            byte[] body = (page == null ? "no such page" : page).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Connection", "close");
            exchange.sendResponseHeaders(page == null ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /** Whether a request starting so ("POST /ep ") came. */
    boolean got(String request) {
        return requests.stream().anyMatch(r -> r.startsWith(request));
    }

    void stop() {
        server.stop(0);
    }

    /** Runs the main looper until done holds, for five seconds at most. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms make the five seconds; each round first runs posted main-thread
        // work, such as Volley deliveries.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A finger's tap on the row at position of a laid-out grid. */
    static void tap(RecyclerView grid, int position) {
        View row = grid.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event 50 ms after the down completes a single tap for GameListClickListner's
        // gesture detector.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
