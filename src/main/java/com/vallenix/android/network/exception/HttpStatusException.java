/*
 * Records a non-2xx HTTP status, with an optional response and base url. The message is always
 * "http status " plus the code, for example "http status 404".
 */
package com.vallenix.android.network.exception;

import okhttp3.Response;

/** A response whose HTTP status is not 2xx. */
public class HttpStatusException extends ApiException {

    private final int statusCode;
    private final Response response;
    /**
     * Not final: only the third constructor or setBaseUrl fills it, so it is null otherwise.
     */
    private String baseUrl;

    public HttpStatusException(int statusCode) {
        // With no response, getResponse returns null.
        this(statusCode, null);
    }

    public HttpStatusException(int statusCode, Response response) {
        super("http status " + statusCode);
        this.statusCode = statusCode;
        this.response = response;
    }

    /**
     * Chains to the two-argument constructor with a null response, then sets the url.
     */
    public HttpStatusException(String baseUrl, int statusCode) {
        this(statusCode, null);
        this.baseUrl = baseUrl;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Response getResponse() {
        return response;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
