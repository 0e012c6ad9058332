/*
 * Coroutine exception handler, registered under a caller-supplied context key, that reports
 * uncaught exceptions to the image loader's logger under the tag "RealImageLoader".
 */
package com.android.launcher3

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class ImageLoaderExceptionHandler(
    key: CoroutineContext.Key<*>,
    val imageLoader: ImageLoader
) : AbstractCoroutineContextElement(
    key
), CoroutineExceptionHandler {
    override fun handleException(
        context: CoroutineContext,
        exception: Throwable
    ) {
        // Nothing is logged when the logger is null.
        imageLoader.logger?.log(
            "RealImageLoader",
            exception
        )
    }
}
