package com.pritetor.spartanj;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pritetor.spartanj.ctactivities.CTApplication;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.function.BooleanSupplier;

import webservices.WebServices;

/**
 * The app as tests run it (robolectric.properties): before CTApplication starts, the web-services
 * stand-in is started and every https URL is sent to it, with the same path and query.
 */
public class TestApplication extends CTApplication {

    public static WebServices services;

    @Override
    public void onCreate() {
        startServices();
        super.onCreate();
    }

    static synchronized void startServices() {
        if (services != null) {
            return;
        }
        try {
            services = new WebServices();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("webservices.port", String.valueOf(services.port()));
        // Once per JVM; the port is read at each connection, so a later sandbox's server is used.
        if (System.getProperty("webservices.routed") == null) {
            System.setProperty("webservices.routed", "true");
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http", "127.0.0.1", Integer.parseInt(System.getProperty("webservices.port")), url.getFile()).openConnection();
                }
            });
        }
    }

    /** Runs the main looper until the condition holds (answers arrive from background threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
