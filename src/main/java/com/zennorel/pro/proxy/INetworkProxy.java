/*
 * Defines what callers can do with a traffic-capturing proxy: start and stop it, mark page
 * boundaries, read captured responses per page key, and clear the capture.
 */
package com.zennorel.pro.proxy;

import com.zennorel.pro.utilities.network.IHTTPResponse;

import java.util.List;
import java.util.Map;

public interface INetworkProxy {

    void start();

    void stop();

    void newPage();

    Map<String, List<IHTTPResponse>> getAllTraffic();

    String getProxyHost();

    int getProxyPort();

    String getCurrentPageKey();

    List<IHTTPResponse> getCurrentPageTraffic(final String domainFilter);

    boolean isProxyRunning();

    void clear();
}
