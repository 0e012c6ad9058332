/*
 * Restarts or disposes a request delegate as its view attaches to and detaches from a window. The
 * first attach only clears isFirstAttach. Each later attach marks a restart as pending and calls
 * restart, and each detach clears the flag and disposes of the delegate. Nothing happens to a
 * delegate while none is set.
 */
package com.android.launcher3;

import android.graphics.Bitmap;
import android.view.View;

import androidx.collection.SimpleArrayMap;

import coil.memory.ViewTargetRequestDelegate;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Job;

import java.util.UUID;

public final class ViewTargetAttachListener implements View.OnAttachStateChangeListener
{
    public volatile Job requestJob;
    public boolean restartPending;
    public volatile UUID requestId;
    public ViewTargetRequestDelegate requestDelegate;
    public boolean isFirstAttach = true;
    public final SimpleArrayMap<Object, Bitmap> bitmapCache = new SimpleArrayMap<>();

@Override public void onViewAttachedToWindow(View v) {
  Intrinsics.checkNotNullParameter(v, "v");
  if (this.isFirstAttach) {
    this.isFirstAttach = false;
    return;
  }
  ViewTargetRequestDelegate requestDelegate = this.requestDelegate;
  if (requestDelegate != null) {
    this.restartPending = true;
    // Resubmit the delegate's request
    requestDelegate.restart();
  }
}

@Override public void onViewDetachedFromWindow(View v) {
  Intrinsics.checkNotNullParameter(v, "v");
  // Clearing the flag here means that if a detach comes before any attach, the next attach still
  // restarts the request.
  this.isFirstAttach = false;
  ViewTargetRequestDelegate requestDelegate = this.requestDelegate;
  if (requestDelegate != null) {
    requestDelegate.dispose();
  }
}
}
