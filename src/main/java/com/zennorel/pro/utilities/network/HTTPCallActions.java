/*
 * Performs a GET that goes straight to the server and returns the whole body, read as UTF-8, in an
 * HTTPResponse. Any I/O failure is rethrown as an unchecked IllegalStateException.
 */
package com.zennorel.pro.utilities.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * HTTP calls made directly, through no proxy.
 */
public class HTTPCallActions implements IHTTPCallActions {

    @Override
    public IHTTPResponse makeGetCall(final String url) {
        try {
            // Proxy.NO_PROXY makes the connection direct even when JVM or system proxy settings
            // are present.
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
            try (InputStream in = connection.getInputStream()) {
                final ByteArrayOutputStream body = new ByteArrayOutputStream();
                final byte[] buffer = new byte[8192];
                // The body is copied in 8 KB chunks until read returns -1. A status of 400 or
                // above makes getInputStream throw, which ends in the catch below.
                for (int read; (read = in.read(buffer)) != -1;) {
                    body.write(buffer, 0, read);
                }
                return new HTTPResponse(body.toString("UTF-8"));
            }
        } catch (final IOException e) {
            throw new IllegalStateException("GET " + url + " failed.", e);
        }
    }
}
