/*
 * Implements the proxy contract over HTTP against a server at the configured host and port. Each
 * operation is a GET to a path under /SampleServer/rest. Page tracking and storage live on that
 * server, and this class only sends requests and parses the JSON replies into IHTTPResponse lists.
 * getProxyHost and getProxyPort just echo the configuration without a call.
 */
package com.zennorel.pro.proxy.impl;

import com.zennorel.pro.proxy.INetworkProxy;
import com.zennorel.pro.proxy.references.FiddlerConfigurations;
import com.zennorel.pro.utilities.json.JsonParser;
import com.zennorel.pro.utilities.network.HTTPFactory;
import com.zennorel.pro.utilities.network.IHTTPCallActions;
import com.zennorel.pro.utilities.network.IHTTPResponse;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RemoteProxy implements INetworkProxy {

    private IHTTPCallActions http;

    private JsonParser jp;

    /**
     * The HTTP client and parser are obtained once and used by every request.
     */
    public RemoteProxy() {
        http = HTTPFactory.getHTTPCallActionsInstance();
        jp = JsonParser.getInstance(null, null);
    }

    @Override
    public void start() {
        final String startUrl = getBaseUrl() + "/SampleServer/rest/start";
        http.makeGetCall(startUrl);
    }

    @Override
    public void stop() {
        // Requests the same path as clear.
        final String stopUrl = getBaseUrl() + "/SampleServer/rest/clear";
        http.makeGetCall(stopUrl);
    }

    @Override
    public void newPage() {
        final String newPageUrl = getBaseUrl() + "/SampleServer/rest/page";
        http.makeGetCall(newPageUrl);
    }

    @Override
    public Map<String, List<IHTTPResponse>> getAllTraffic() {
        final String getAllTrafficUrl = getBaseUrl() + "/SampleServer/rest/traffic/all";
        final String response = http.makeGetCall(getAllTrafficUrl).getRawResponse();
        final JsonObject obj = jp.parseObject(response);
        final Map<String, List<IHTTPResponse>> traffic = new HashMap<String, List<IHTTPResponse>>();
        // Reads keys "page0", "page1" and so on in order and stops at the first missing one. For
        // example, keys page0, page1 and page3 yield a map with two entries.
        for (int i = 0;; i++) {
            final String key = "page" + i;
            if (!obj.has(key)) {
                break;
            }
            // Each page value is turned back into JSON text so it can go through the same array
            // deserializer.
            final String json = obj.get(key).toString();
            traffic.put(key, new LinkedList<IHTTPResponse>(
                Arrays.asList(jp.fromJson(json, IHTTPResponse[].class))));
        }
        return traffic;
    }

    @Override
    public String getProxyHost() {
        return FiddlerConfigurations.getProxyHost();
    }

    @Override
    public int getProxyPort() {
        return FiddlerConfigurations.getProxyPort();
    }

    @Override
    public String getCurrentPageKey() {
        final String getKey = getBaseUrl() + "/SampleServer/rest/key";
        // The raw response body is returned as the key without parsing.
        return http.makeGetCall(getKey).getRawResponse();
    }

    @Override
    public List<IHTTPResponse> getCurrentPageTraffic(final String domainFilter) {
        // domainFilter is not used in the request.
        final String getCurrTrafficUrl = getBaseUrl() + "/SampleServer/rest/traffic/curr";
        final String response = http.makeGetCall(getCurrTrafficUrl).getRawResponse();
        return new ArrayList<IHTTPResponse>(Arrays.asList(jp.fromJson(response, IHTTPResponse[].class)));
    }

    private String getBaseUrl() {
        // Built from the configuration on each call rather than cached.
        return "http://" + FiddlerConfigurations.getProxyHost() + ":" + FiddlerConfigurations.getProxyPort();
    }

    @Override
    public boolean isProxyRunning() {
        // The server is running when it answers on the key path.
        try {
            // Only IllegalStateException counts as not running. Any other exception from the call
            // propagates to the caller.
            http.makeGetCall(getBaseUrl() + "/SampleServer/rest/key");
            return true;
        } catch (final IllegalStateException e) {
            return false;
        }
    }

    @Override
    public void clear() {
        // Sends a GET to the clear path and ignores the response.
        final String clearUrl = getBaseUrl() + "/SampleServer/rest/clear";
        http.makeGetCall(clearUrl);
    }
}
