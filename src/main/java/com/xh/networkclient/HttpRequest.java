package com.xh.networkclient;

/**
 * HTTP request kinds the app's requests name.
 */
public class HttpRequest {
    /**
     * Only names a method; sending it is up to the client that reads it.
     */
    public enum RequestMethod {
        GET, POST, PUT, DELETE, PATCH
    }
}
