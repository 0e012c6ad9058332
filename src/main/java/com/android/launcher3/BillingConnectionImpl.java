package com.android.launcher3;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The billing client over the store's in-app billing service. The caller binds it (see
 * BillingManager.startConnection); it then checks that the service sells in-app items to this app,
 * runs queries on its own threads and starts purchase flows.
 */
public final class BillingConnectionImpl extends BillingConnection {
  /** The version of the billing client this one speaks for, sent with the bind. */
  public final String libraryVersion = "3.0.3";
  /** Whether the app takes purchases that are paid later; BillingManager skips pending ones. */
  public final boolean pendingPurchasesEnabled;
  public final Context context;
  public final ConnectionManager connectionManager;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  /** 0 disconnected, 1 connecting, 2 connected, 3 closed for good. */
  public volatile int state;
  public volatile InAppBillingService service;
  public ServiceConnectionImpl serviceConnection;
  public ExecutorService executor;

  public BillingConnectionImpl(boolean pendingPurchasesEnabled, Context context,
      PurchaseUpdateListener listener) {
    this.pendingPurchasesEnabled = pendingPurchasesEnabled;
    // The application context is kept so the connection holds no activity past that activity's
    // life.
    this.context = context.getApplicationContext();
    this.connectionManager = new ConnectionManager(this.context, listener);
  }

  @Override
  public boolean isReady() {
    // Ready needs all three: the connected state, a bound service and a live binding.
    return state == 2 && service != null && serviceConnection != null;
  }

  /**
   * Runs the task on the client's threads. When it has not ended after the timeout it is cancelled
   * and onTimeout runs on the main thread. Null when the task could not be scheduled.
   */
  public synchronized <T> Future<T> executeAsync(Callable<T> task, long timeoutMillis,
      final Runnable onTimeout) {
    if (executor == null) {
      // The pool is made once, on first use, with two threads. The method is synchronized so two
      // callers cannot each make one.
      executor = Executors.newFixedThreadPool(2);
    }
    final Future<T> future;
    try {
      // submit throws, for instance, once the pool has been shut down; the caller then gets null.
      future = executor.submit(task);
    } catch (Exception e) {
      Logger2.logError("BillingClient", "A billing task could not be scheduled: " + e);
      return null;
    }
    // Checked a little before the caller's own wait on the future runs out.
    mainHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // The check runs at 95% of the timeout. For example, 5000 ms gives 4750 ms, 250 ms before
        // the caller's own get gives up.
        if (!future.isDone() && !future.isCancelled()) {
          // cancel(true) interrupts the thread running the task.
          future.cancel(true);
          Logger2.logError("BillingClient", "A billing task ran out of time and was cancelled.");
          if (onTimeout != null) {
            onTimeout.run();
          }
        }
      }
    }, (long) (timeoutMillis * 0.95));
    return future;
  }

  /** Why nothing can be asked right now. */
  public BillingStatus connectionStateResult() {
    // Disconnected or closed reads as a lost service; connecting or connected with no usable
    // service reads as an internal error.
    return state == 0 || state == 3 ? BillingResults.SERVICE_DISCONNECTED
        : BillingResults.INTERNAL_ERROR;
  }

  /**
   * Opens the store's purchase screen for the item over the activity. A failure goes to the purchase
   * listener as well as to the caller; the outcome of the screen comes later as a purchase update.
   */
  public BillingStatus launchBillingFlow(Activity activity, final SkuRecord sku) {
    if (!isReady()) {
      return notifyPurchaseListener(BillingResults.SERVICE_DISCONNECTED);
    }
    final String packageName = context.getPackageName();
    Future<Bundle> future = executeAsync(new Callable<Bundle>() {
      @Override
      public Bundle call() throws Exception {
        // The volatile field is read once because a disconnect on another thread may clear it
        // meanwhile.
        InAppBillingService current = service;
        if (current == null) {
          return null;
        }
        return current.getBuyIntent(3, packageName, sku.getSku(), sku.getType(),
            sku.developerPayload);
      }
    }, 5000L, null);
    if (future == null) {
      return notifyPurchaseListener(connectionStateResult());
    }
    Bundle reply;
    try {
      // This blocks the calling thread for up to 5 seconds.
      reply = future.get(5000L, TimeUnit.MILLISECONDS);
    } catch (TimeoutException | CancellationException e) {
      Logger2.logError("BillingClient", "The store did not answer the purchase request in time: " + e);
      return notifyPurchaseListener(BillingResults.SERVICE_TIMEOUT);
    } catch (Exception e) {
      Logger2.logError("BillingClient", "The purchase request failed: " + e);
      return notifyPurchaseListener(BillingResults.SERVICE_DISCONNECTED);
    }
    if (reply == null) {
      return notifyPurchaseListener(BillingResults.SERVICE_DISCONNECTED);
    }
    BillingStatus result = BillingResults.fromBundle(reply);
    // A nonzero code is the store's refusal and is passed on unchanged.
    if (result.getResponseCode() != 0) {
      Logger2.logError("BillingClient", "The store refused the purchase request, response code "
          + result.getResponseCode());
      return notifyPurchaseListener(result);
    }
    PendingIntent buyIntent = reply.getParcelable("BUY_INTENT");
    Intent intent = new Intent(activity, PurchaseFlowActivity.class);
    intent.putExtra(PurchaseFlowActivity.EXTRA_BUY_INTENT, buyIntent);
    activity.startActivity(intent);
    return BillingResults.OK;
  }

  private BillingStatus notifyPurchaseListener(BillingStatus result) {
    // Failures reach the purchase listener with no purchases.
    connectionManager.holder.listener.listener.onPurchaseUpdate(result, null);
    return result;
  }

  /**
   * The binding to the billing service. Until the caller ends it, it tells the listener, on the
   * handler's thread (the main thread when none is given), how connecting ended and when the
   * service goes away.
   */
  public final class ServiceConnectionImpl implements ServiceConnection {
    public final Object lock = new Object();
    public BillingStateListener listener;
    public boolean disconnected;
    private final Handler handler;

    public ServiceConnectionImpl(BillingStateListener listener, Handler handler) {
      this.listener = listener;
      // Without a given handler, callbacks run on the main thread.
      this.handler = handler != null ? handler : mainHandler;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
      Logger2.logInfo("BillingClient", "Billing service connected.");
      // The service is set before the check is scheduled, because the check reads it.
      service = new InAppBillingService(binder);
      Future<Void> check = executeAsync(new Callable<Void>() {
        @Override
        public Void call() {
          checkBillingSupported();
          return null;
        }
      }, 30000L, new Runnable() {
        @Override
        public void run() {
          // When support is not confirmed in time, the client falls back to disconnected and
          // reports a timeout.
          state = 0;
          service = null;
          deliverSetupResult(BillingResults.SERVICE_TIMEOUT);
        }
      });
      // A check that could not be scheduled is reported at once, as the current state's error.
      if (check == null) {
        deliverSetupResult(connectionStateResult());
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      Logger2.logError("BillingClient", "Billing service disconnected.");
      // The service and state are cleared at once; only the listener call waits for the handler.
      service = null;
      state = 0;
      handler.post(new Runnable() {
        @Override
        public void run() {
          // Under the lock, once the caller has set disconnected, no further callback reaches the
          // listener.
          synchronized (lock) {
            if (listener != null && !disconnected) {
              listener.onBillingServiceDisconnected();
            }
          }
        }
      });
    }

    private void checkBillingSupported() {
      InAppBillingService current = service;
      int code;
      try {
        // -1 marks both a missing service and a failed call; either is reported as
        // SERVICE_DISCONNECTED.
        code = current == null ? -1
            : current.isBillingSupported(3, context.getPackageName(), "inapp");
      } catch (Exception e) {
        Logger2.logError("BillingClient",
            "Asking whether in-app billing is supported failed: " + e);
        code = -1;
      }
      if (code == 0) {
        // The state is set before delivery, so isReady is already true when the listener hears OK.
        state = 2;
        deliverSetupResult(BillingResults.OK);
      } else {
        state = 0;
        service = null;
        deliverSetupResult(code == -1 ? BillingResults.SERVICE_DISCONNECTED
            : new BillingStatus(code, "Billing is not supported for in-app items."));
      }
    }

    private void deliverSetupResult(final BillingStatus result) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          synchronized (lock) {
            if (listener != null && !disconnected) {
              listener.onBillingSetupFinished(result);
            }
          }
        }
      });
    }
  }
}
