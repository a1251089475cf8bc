package com.zennorel.pro.utilities.network;

/**
 * A response to an HTTP call.
 */
public interface IHTTPResponse {

    /**
     * @return the body of the response as text
     */
    String getRawResponse();
}
