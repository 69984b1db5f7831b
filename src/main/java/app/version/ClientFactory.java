/*
 * Supplies the HttpClient for the shared ClientHolder, choosing its setup from a feature flag read
 * each time invoke runs.
 */
package app.version;

import runtime.ArityLambda;

import functions.Action;

import logging.LogTreeFactory;

import config.ConfigProvider;
import config.FeatureFlags;

import http.ClientBuilder;
import http.HttpClient;

import interceptor.RetryInterceptor;

public final class ClientFactory extends ArityLambda implements Action {
    public static final ClientFactory INSTANCE = new ClientFactory(0);

    @Override
    public final Object invoke() {
        HttpClient httpClient;
        if (((FeatureFlags) ConfigProvider.INSTANCE.get()).enableVersionRetry) {
            // Client with the extra interceptor enabled by the feature flag.
            ClientBuilder clientBuilder = new ClientBuilder();
            RetryInterceptor retryInterceptor = new RetryInterceptor(new LogTreeFactory(12));
            // The interceptor's level is fixed at 4 before it is added to the builder's
            // interceptor list.
            retryInterceptor.level = 4;
            clientBuilder.interceptors.add(retryInterceptor);
            httpClient = new HttpClient(clientBuilder);
        } else {
            // With the flag off, a client is built from a default builder with no added
            // interceptors.
            httpClient = new HttpClient(new ClientBuilder());
        }
        return httpClient;
    }

    public ClientFactory(int i) {
        super(i);
    }
}
