/*
 * Implements every image request callback as a listener that only hands its arguments to
 * NullChecks.checkNotNull, each labelled with its parameter name, and does nothing else with them.
 * It keeps no state, so one instance can serve any number of requests, and start, size, fetch,
 * decode, transformation, bitmap, result, cancel and error events all get this same handling.
 */
package com.android.launcher3;

import android.graphics.Bitmap;

public final class NoOpRequestListener implements RequestListener {
  /**
   * Has no fields, so any instance behaves the same as any other.
   */
  public NoOpRequestListener() {}

  /**
   * Passes request, decoder and options to the null check, each with its parameter name as label,
   * then returns.
   */
  @Override
  public void onDecodeStarted(ImageRequest request, ImageDecoder decoder, RequestOptions options) {
    NullChecks.checkNotNull(request, "request");
    NullChecks.checkNotNull(decoder, "decoder");
    NullChecks.checkNotNull(options, "options");
    NullChecks.checkNotNull(request, "request");
    NullChecks.checkNotNull(decoder, "decoder");
    NullChecks.checkNotNull(options, "options");
  }

  /**
   * Only the request is passed on; no other state is touched.
   */
  @Override
  public void onRequestCancelled(ImageRequest request) {
    NullChecks.checkNotNull(request, "request");
    NullChecks.checkNotNull(request, "request");
  }

  @Override
  public void onSizeResolved(ImageRequest request, ImageSize size) {
    NullChecks.checkNotNull(request, "request");
    NullChecks.checkNotNull(size, "size");
    NullChecks.checkNotNull(request, "request");
    NullChecks.checkNotNull(size, "size");
  }

  /**
   * Fetch success carries four arguments, and each of them is checked before returning.
   */
  @Override
  public void onFetchSucceeded(ImageRequest request, ImageFetcher<?> fetcher, RequestOptions options, FetchResult result) {
    NullChecks.checkNotNull(request, "request");
    NullChecks.checkNotNull(fetcher, "fetcher");
    NullChecks.checkNotNull(options, "options");
    NullChecks.checkNotNull(result, "result");
    NullChecks.checkNotNull(request, "request");
    NullChecks.checkNotNull(fetcher, "fetcher");
    NullChecks.checkNotNull(options, "options");
    NullChecks.checkNotNull(result, "result");
  }

  /**
   * The input is typed Object, and it is only checked, never read.
   */
  @Override
  public void onFetchStarted(ImageRequest request, Object input) {
    NullChecks.checkNotNull(request, "request");
    NullChecks.checkNotNull(input, "input");
    NullChecks.checkNotNull(request, "request");
    NullChecks.checkNotNull(input, "input");
  }

  @Override
  public void onRequestStarted(ImageRequest request) {
    NullChecks.checkNotNull(request, "request");
    NullChecks.checkNotNull(request, "request");
  }

  @Override
  public void onDecodeSucceeded(ImageRequest request, ImageDecoder decoder, RequestOptions options, DecodeResult result) {
    NullChecks.checkNotNull(request, "request");
    NullChecks.checkNotNull(decoder, "decoder");
    NullChecks.checkNotNull(options, "options");
    NullChecks.checkNotNull(result, "result");
    NullChecks.checkNotNull(request, "request");
    NullChecks.checkNotNull(decoder, "decoder");
    NullChecks.checkNotNull(options, "options");
    NullChecks.checkNotNull(result, "result");
  }

  /**
   * Metadata is checked as given, and nothing is stored from it.
   */
  @Override
  public void onMetadataLoaded(ImageRequest request, ImageResult.Metadata metadata) {
    NullChecks.checkNotNull(request, "request");
    NullChecks.checkNotNull(metadata, "metadata");
    NullChecks.checkNotNull(request, "request");
    NullChecks.checkNotNull(metadata, "metadata");
  }

  @Override
  public void onBitmapLoaded(ImageRequest request, Bitmap input) {
    NullChecks.checkNotNull(request, "request");
    NullChecks.checkNotNull(input, "input");
    NullChecks.checkNotNull(request, "request");
    NullChecks.checkNotNull(input, "input");
  }

  @Override
  public void onBitmapDecoded(ImageRequest request, Bitmap output) {
    NullChecks.checkNotNull(request, "request");
    NullChecks.checkNotNull(output, "output");
    NullChecks.checkNotNull(request, "request");
    NullChecks.checkNotNull(output, "output");
  }

  @Override
  public void onPreprocessStarted(ImageRequest request) {
    NullChecks.checkNotNull(request, "request");
    NullChecks.checkNotNull(request, "request");
  }

  @Override
  public void onTransformationStarted(ImageRequest request) {
    NullChecks.checkNotNull(request, "request");
    NullChecks.checkNotNull(request, "request");
  }

  /**
   * Fetch cancellation checks the same three arguments as decode start, without a result.
   */
  @Override
  public void onFetchCancelled(ImageRequest request, ImageFetcher<?> fetcher, RequestOptions options) {
    NullChecks.checkNotNull(request, "request");
    NullChecks.checkNotNull(fetcher, "fetcher");
    NullChecks.checkNotNull(options, "options");
    NullChecks.checkNotNull(request, "request");
    NullChecks.checkNotNull(fetcher, "fetcher");
    NullChecks.checkNotNull(options, "options");
  }

  /**
   * The throwable is only checked; it is not logged or rethrown here.
   */
  @Override
  public void onError(ImageRequest request, Throwable throwable) {
    NullChecks.checkNotNull(request, "request");
    NullChecks.checkNotNull(throwable, "throwable");
    NullChecks.checkNotNull(request, "request");
    NullChecks.checkNotNull(throwable, "throwable");
  }

  @Override
  public void onCancelled(ImageRequest request) {
    NullChecks.checkNotNull(request, "request");
    NullChecks.checkNotNull(request, "request");
  }

  /**
   * The output is typed Object and is only checked, not kept.
   */
  @Override
  public void onResultReady(ImageRequest request, Object output) {
    NullChecks.checkNotNull(request, "request");
    NullChecks.checkNotNull(output, "output");
    NullChecks.checkNotNull(request, "request");
    NullChecks.checkNotNull(output, "output");
  }
}
