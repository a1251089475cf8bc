package com.zennorel.pro.utilities.network;

/**
 * HTTP calls.
 */
public interface IHTTPCallActions {

    /**
     * Makes a GET call to the URL.
     */
    IHTTPResponse makeGetCall(String url);
}
