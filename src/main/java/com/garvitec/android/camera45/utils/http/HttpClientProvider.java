/*
 * Creates the single HttpClient lazily on the first call; synchronized, so concurrent first calls
 * still share one instance.
 */
package com.garvitec.android.camera45.utils.http;

/** Hands out the one shared HttpClient. */
public class HttpClientProvider {

    private static HttpClient client;

    public static synchronized HttpClient getClient() {
        if (client == null) {
            client = new HttpClient();
        }
        return client;
    }
}
