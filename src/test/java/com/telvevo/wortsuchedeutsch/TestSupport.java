package com.telvevo.wortsuchedeutsch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Network state, the studio server stand-in (stubs/ served on this machine) and waiting for background work. */
class TestSupport {
    private static HttpServer studioServer;

    /** Serves stubs/animads/... and points the JVM's HTTP proxy at it, so the code's URLs reach it. */
    static synchronized void startStudioServer() throws IOException {
        // The server starts only once per JVM. Every call still sets the proxy properties again.
        if (studioServer == null) {
            // Port 0 lets the system pick a free port, which is read back below for the proxy
            // setting.
            studioServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            studioServer.createContext("/", exchange -> {
                // The request path is resolved against the stubs folder in the working directory,
                // so tests must run from the folder that holds stubs.
                File file = new File("stubs", exchange.getRequestURI().getPath());
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                // A length of -1 means no body follows, while 0 would mean a chunked body of any
                // length. So an existing empty file gets 200 with no body.
                exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            studioServer.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(studioServer.getAddress().getPort()));
    }

    /** Names the network types as a device does, then connects or disconnects them. */
    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo ni : cm.getAllNetworkInfo()) {
            // Every network type other than Wi-Fi is named MOBILE.
            ReflectionHelpers.setField(ni, "mTypeName", ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(ni).setConnectionStatus(online);
        }
    }

    /** Clicks a dialog's button; the dialog hands the click on through the main looper. */
    static void clickButton(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Without idling, the posted click would not have reached its listener when the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until background work has posted what the condition waits for. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // This gives up after 1000 rounds of at least 10 ms each, about 10 s, and then the assert
        // below fails.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
