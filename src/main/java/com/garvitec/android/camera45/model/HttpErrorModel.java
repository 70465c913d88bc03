package com.garvitec.android.camera45.model;

/**
 * A failed request: statusCode is the HTTP status, or 0 when the network could not be reached.
 */
public class HttpErrorModel {
    private int statusCode;
    private String message;

    public HttpErrorModel(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "HttpErrorModel{" +
                "statusCode=" + statusCode +
                ", message='" + message + '\'' +
                '}';
    }
}
