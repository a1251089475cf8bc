package com.zennorel.pro.proxy;

import com.zennorel.pro.utilities.network.IHTTPResponse;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Example caller: visits each URL as a page of its own through the proxy that the properties file
 * configures, then prints the traffic recorded for every page.
 * <p>
 * Arguments: the properties file, then one or more URLs.
 */
public class ProxyExample {

    public static void main(final String[] args) throws IOException {
        final INetworkProxy proxy = ProxyManager.getInstance(args[0]);
        proxy.start();
        for (int i = 1; i < args.length; i++) {
            proxy.newPage();
            get(proxy, args[i]);
        }
        System.out.println("Current page: " + proxy.getCurrentPageKey());
        final Map<String, List<IHTTPResponse>> traffic = new TreeMap<String, List<IHTTPResponse>>(proxy.getAllTraffic());
        for (final Map.Entry<String, List<IHTTPResponse>> page : traffic.entrySet()) {
            System.out.println(page.getKey() + ":");
            for (final IHTTPResponse response : page.getValue()) {
                System.out.println("    " + response.getRawResponse());
            }
        }
        proxy.stop();
    }

    /**
     * Sends a GET of the URL through the proxy.
     */
    public static void get(final INetworkProxy proxy, final String url) throws IOException {
        final Proxy through = new Proxy(Proxy.Type.HTTP,
            new InetSocketAddress(proxy.getProxyHost(), proxy.getProxyPort()));
        new URL(url).openConnection(through).getInputStream().close();
    }
}
