package com.android.launcher3;

import android.graphics.Bitmap;
import android.view.View;

import coil.memory.ViewTargetRequestDelegate;

import java.util.UUID;

public final class ViewTargetAttachListener implements View.OnAttachStateChangeListener
{
    public volatile Job requestJob;
    public boolean restartPending;
    public volatile UUID requestId;
    public ViewTargetRequestDelegate requestDelegate;
    public boolean isFirstAttach = true;
    public final BitmapCache<Object, Bitmap> bitmapCache = new BitmapCache<>();

@Override public void onViewAttachedToWindow(View v) {
  CalendarPrefs.checkNotNullParameter(v, "v");
  // The first attach only clears the flag, so requests are resubmitted only when the view attaches
  // again later.
  if (this.isFirstAttach) {
    this.isFirstAttach = false;
    return;
  }
  ViewTargetRequestDelegate requestDelegate = this.requestDelegate;
  if (requestDelegate != null) {
    // restartPending is set before the request is resubmitted.
    this.restartPending = true;
    // Resubmit the delegate's request
    requestDelegate.iedEkhsX9YfsD2jBK7mG40cF.amuNIcyUIJT0a5tONItIi(requestDelegate.cibR8xOsE9PnO83rm);
  }
}

@Override public void onViewDetachedFromWindow(View v) {
  CalendarPrefs.checkNotNullParameter(v, "v");
  // Detaching also clears the first-attach flag, so any later attach resubmits whenever a delegate
  // is set.
  this.isFirstAttach = false;
  ViewTargetRequestDelegate requestDelegate = this.requestDelegate;
  if (requestDelegate != null) {
    requestDelegate.iedEkhsX9YfsD2jBK7mG40cF();
  }
}
}
