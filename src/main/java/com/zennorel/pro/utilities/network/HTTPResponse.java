package com.zennorel.pro.utilities.network;

/**
 * A response whose body is held as text; in JSON, <code>{"rawResponse":"..."}</code>.
 */
public class HTTPResponse implements IHTTPResponse {

    private String rawResponse;

    /**
     * @param rawResponse the body of the response
     */
    public HTTPResponse(final String rawResponse) {
        this.rawResponse = rawResponse;
    }

    @Override
    public String getRawResponse() {
        return rawResponse;
    }
}
