package com.android.launcher3;

public final class StaticResponseInterceptor implements RequestListener.Interceptor {
    public final RequestListener response;

    public StaticResponseInterceptor(RequestListener requestListener) {
        this.response = requestListener;
    }

    /**
     * Always returns the listener given at construction, whatever the request; a null request
     * throws.
     */
    @Override
    public RequestListener intercept(ImageRequest request) {
        NullChecks.checkNotNullParameter(request, "request");
        return this.response;
    }
}
