package com.zennorel.pro.utilities.network;

/**
 * Hands out the HTTP implementations.
 */
public class HTTPFactory {

    /**
     * @return the implementation of {@link IHTTPCallActions}
     */
    public static IHTTPCallActions getHTTPCallActionsInstance() {
        return new HTTPCallActions();
    }

    private HTTPFactory() {
    }
}
