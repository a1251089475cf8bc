/*
 * Runs a JDK HttpServer on a free localhost port that answers each request with its own path as
 * the body. Tests can then tell which requests a proxy recorded. bodies() maps the recorded
 * responses to their raw texts so they can be compared.
 */
package com.zennorel.pro.proxy;

import com.sun.net.httpserver.HttpServer;
import com.zennorel.pro.utilities.network.IHTTPResponse;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * A small target server on localhost for the proxy tests: each answer's body is the request's path.
 */
public final class TrafficTarget {

    private final HttpServer server;

    public TrafficTarget() throws IOException {
        // Port 0 lets the OS choose a free port, and url() reads the chosen port back.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            final byte[] body = exchange.getRequestURI().getPath().getBytes("UTF-8");
            // The fixed length equals the bytes written; "/one" sends 4 bytes.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public String url(final String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    public static List<String> bodies(final List<IHTTPResponse> responses) {
        final List<String> bodies = new ArrayList<String>();
        for (final IHTTPResponse response : responses) {
            bodies.add(response.getRawResponse());
        }
        return bodies;
    }
}
