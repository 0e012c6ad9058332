/*
 * Hands out the same event listener for every image request, so all requests share one instance. A
 * null request makes checkNotNullParameter throw.
 */
package com.android.launcher3;

import coil.EventListener;
import coil.request.ImageRequest;
import kotlin.jvm.internal.Intrinsics;

public final class StaticEventListenerFactory implements EventListener.Factory {
    public final EventListener listener;

    public StaticEventListenerFactory(EventListener listener) {
        this.listener = listener;
    }

    @Override
    public EventListener create(ImageRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        return this.listener;
    }
}
