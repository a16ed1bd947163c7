/*
 * Adapts retrofit's Callback to one success handler plus three optional failure handlers, picking
 * exactly one per call: a transport error, a non-2xx response, or a 2xx response without a body.
 * Because of that split, onSuccess always receives a non-null body.
 */
package com.sohu.kuaizhan.wrapper.sdk;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Splits a retrofit result into success and three kinds of failure. The failure handlers do
 * nothing unless a subclass overrides them.
 */
public abstract class ResultCallback<T> implements Callback<T> {

    public abstract void onSuccess(T data);

    protected void onNetworkFailure(NetworkFailure failure) {
    }

    protected void onRequestFailure(RequestFailure failure) {
    }

    protected void onInterfaceFailure(InterfaceFailure failure) {
    }

    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        // Order matters: the HTTP status is checked before the body. A 404 with a null body goes
        // to onRequestFailure, not onInterfaceFailure.
        if (!response.isSuccess()) {
            onRequestFailure(new RequestFailure(response.code(), response.message()));
        } else if (response.body() == null) {
            onInterfaceFailure(new InterfaceFailure("empty response body"));
        } else {
            onSuccess(response.body());
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // Any Throwable retrofit reports here is wrapped as a network failure.
        onNetworkFailure(new NetworkFailure(t));
    }

    public static class NetworkFailure {
        public final Throwable throwable;

        public NetworkFailure(Throwable throwable) {
            this.throwable = throwable;
        }
    }

    public static class RequestFailure {
        public final int code;
        public final String message;

        public RequestFailure(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    public static class InterfaceFailure {
        public final String message;

        public InterfaceFailure(String message) {
            this.message = message;
        }
    }
}
