/*
 * Runs a purchase flow against the Play billing service and turns its outcome into a license
 * version stored on the app. startQuery connects through startConnection when needed and then
 * queries product details, and the billing client reports purchase changes back to
 * onPurchaseUpdate. A successful update goes to handlePurchases, which scans the given list or
 * queries owned purchases, sends the first matching purchased record to verifyPurchase, and
 * otherwise calls updateLicenseState with a fixed value. verifyPurchase checks the payload locally
 * against a stored signed token and, if that fails, posts the signature and token to a remote
 * validation endpoint. The activity and billingClient fields are shared state that these methods
 * overwrite as they run.
 */
package com.android.launcher3;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.providers.LauncherKeyService;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import stubs.AppPackages;
import stubs.ByteUtils;
import stubs.LicenseServer;
import stubs.MessageFormatException;
import stubs.MessageParser;
import stubs.SignatureVerifier;
import stubs.StringDecoder;
import stubs.VersionMatcher;

/**
 * Each billing client built here is handed this instance as its listener, which is how purchase
 * results come back to onPurchaseUpdate.
 */
public final class BillingManager implements PurchaseUpdateListener {
  public final Context context;

  /**
   * Set by startQuery and read only when the delayed recreate runs, so it is null until a query
   * has started.
   */
  public Activity activity;
  /**
   * Declared as the interface, but most methods cast it to BillingConnectionImpl, so any other
   * implementation would fail those casts; startConnection replaces it with a new instance on each
   * call.
   */
  public BillingConnection billingClient;

  public BillingManager(Context context) {
    this.context = context;
    billingClient = new BillingConnectionImpl(true, context, this);
  }

  /**
   * Only a ready client is torn down; a client that never connected returns here untouched and is
   * not marked closed.
   */
  public final void endConnection() {
    if (!billingClient.isReady()) {
      return;
    }
    BillingConnectionImpl client = (BillingConnectionImpl) billingClient;
    try {
      client.connectionManager.destroy();
      BillingConnectionImpl.ServiceConnectionImpl connection = client.serviceConnection;
      if (connection != null) {
        // The listener and the disconnected flag are written under the connection's own lock, so
        // code that reads them while holding that lock sees both changes together.
        synchronized (connection.lock) {
          connection.listener = null;
          connection.disconnected = true;
        }
      }
      // Unbinding happens only when a connection and a bound service both exist, and nulling the
      // connection stops a second call from unbinding again.
      if (client.serviceConnection != null && client.service != null) {
        Logger2.logInfo("BillingClient", "Unbinding from service.");
        client.context.unbindService(client.serviceConnection);
        client.serviceConnection = null;
      }
      client.service = null;
      ExecutorService executor = client.executor;
      if (executor != null) {
        // shutdownNow interrupts tasks still running, such as a blocking purchases query, which
        // then ends with a timeout or error result.
        executor.shutdownNow();
        client.executor = null;
      }
    } catch (Exception e) {
      Logger2.logError("BillingClient", "There was an exception while ending connection: " + e);
    } finally {
      // state 3 marks the client as closed
      client.state = 3;
    }
  }

  /**
   * A null list means query owned purchases now; a non-null list, even an empty one, is only
   * scanned, and with no match control falls through to the fallback license value.
   */
  public final void handlePurchases(final List<PurchaseRecord> purchases) {
    if (purchases != null) {
      for (PurchaseRecord purchase : purchases) {
        // a raw purchase state of 4 marks a pending purchase
        if (Intrinsics.areEqual(StringDecoder.decodeString(337765210293648257L),
                purchase.json.optString("productId"))
            && (purchase.json.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1) {
          verifyPurchase(purchase);
          return;
        }
      }
    } else {
      String skuType = StringDecoder.decodeString(337765115804367745L);
      BillingConnectionImpl client = (BillingConnectionImpl) billingClient;
      PurchaseRecord.QueryResult queryResult;
      // A disconnected client or empty SKU type produces a result with null purchases, which skips
      // the loop below and ends at the fallback.
      if (!client.isReady()) {
        queryResult = new PurchaseRecord.QueryResult(BillingResults.SERVICE_DISCONNECTED, null);
      } else if (TextUtils.isEmpty(skuType)) {
        Logger2.logError("BillingClient", "Please provide a valid SKU type.");
        queryResult = new PurchaseRecord.QueryResult(BillingResults.INVALID_SKU_TYPE, null);
      } else {
        // The caller blocks for up to 5000 ms here; if executeAsync returns null, the get call
        // throws a NullPointerException, which the generic catch turns into INTERNAL_ERROR.
        Future<?> future = client.executeAsync(new PurchasesQueryTask(client, skuType), 5000L, null);
        try {
          queryResult = (PurchaseRecord.QueryResult) future.get(5000L, TimeUnit.MILLISECONDS);
        } catch (TimeoutException | CancellationException e) {
          queryResult = new PurchaseRecord.QueryResult(BillingResults.SERVICE_TIMEOUT, null);
        } catch (Exception e) {
          queryResult = new PurchaseRecord.QueryResult(BillingResults.INTERNAL_ERROR, null);
        }
      }
      Iterable queried = queryResult.purchases;
      if (queried != null) {
        for (PurchaseRecord purchase : (Iterable<PurchaseRecord>) queried) {
          String productId = StringDecoder.decodeString(337764870991231873L);
          if (Intrinsics.areEqual(productId, purchase.json.optString("productId"))
              && (purchase.json.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1) {
            verifyPurchase(purchase);
            return;
          }
        }
      }
    }
    // Reached only when no record matched; the decoded text must parse as an int or a
    // NumberFormatException escapes.
    updateLicenseState(Integer.parseInt(StringDecoder.decodeString(337764797976787841L)));
  }

  /**
   * The network check runs only when the local signature check fails, so a valid stored token
   * avoids any request.
   */
  private void verifyPurchase(final PurchaseRecord purchase) {
    JsonElement jsonNull = JsonNull.INSTANCE;
    Charset charset = SignatureVerifier.CHARSET;
    char[] purchaseChars = purchase.getPayload().toCharArray();
    // getString returns the default when the key is absent, and checkNotNull throws if the result
    // is still null.
    String storedToken = App.getSharedPrefs()
        .getString(StringDecoder.decodeString(337762736392485761L),
            StringDecoder.decodeString(337762680557910913L));
    Intrinsics.checkNotNull(storedToken);
    char[] tokenChars = storedToken.toCharArray();
    byte[] purchaseBytes = null;
    byte[] tokenBytes = null;
    SignatureVerifier.VerifyResult verifyResult;
    try {
      purchaseBytes = ByteUtils.encode(purchaseChars, charset).bytes;
      tokenBytes = ByteUtils.encode(tokenChars, charset).bytes;
      try {
        // The token is parsed into header, payload, signature and footer, and the verifier
        // requires an exact match on the token's own header version while checking it against the
        // purchase bytes.
        SignatureVerifier.ParsedMessage message =
            ((MessageParser.Default) SignatureVerifier.Header.Companion.parser).parse(tokenBytes);
        SignatureVerifier.Header header = message.header;
        verifyResult = SignatureVerifier.Verification.verify(header,
            new VersionMatcher.Exact(header.version),
            purchaseBytes, message.payload, message.signature, message.footer);
      } catch (Exception e) {
        // only a malformed token turns into a failed result
        if (!(e instanceof MessageFormatException)) {
          // Any other exception is rethrown after the finally block wipes the buffers, so it
          // leaves verifyPurchase.
          throw e;
        }
        verifyResult = new SignatureVerifier.VerifyResult((MessageFormatException) e);
      }
    } finally {
      // wipe the key material once it is no longer needed
      ByteUtils.wrap(purchaseBytes).asBuffer().wipe();
      ByteUtils.wrap(tokenBytes).asBuffer().wipe();
    }
    if (verifyResult.valid) {
      updateLicenseState(Integer.parseInt(StringDecoder.decodeString(337767714259581825L)));
    } else {
      JsonObject body = new JsonObject();
      String signatureField = StringDecoder.decodeString(337764772206984065L);
      String signature = purchase.signature;
      // Null fields become JSON null instead of being left out, so the request body always carries
      // both keys.
      JsonElement signatureValue = signature == null ? jsonNull : new JsonPrimitive(signature);
      body.add(signatureField, signatureValue);
      String tokenField = StringDecoder.decodeString(337764737847245697L);
      String purchaseToken = purchase.purchaseToken;
      JsonElement tokenValue = purchaseToken != null ? new JsonPrimitive(purchaseToken) : jsonNull;
      body.add(tokenField, tokenValue);
      // A new Retrofit instance is built for each failed check, with Gson serializing the
      // JsonObject body and parsing the ValidationResponse.
      Retrofit.Builder builder = new Retrofit.Builder();
      builder.baseUrl(LicenseServer.address(StringDecoder.decodeString(337764694897572737L)));
      builder.client(LicenseServer.client());
      GsonConverterFactory converterFactory = GsonConverterFactory.create();
      builder.addConverterFactory(converterFactory);
      // enqueue is asynchronous, so this method returns before the server answers;
      // ValidationCallback gets this manager and the purchase to act on the reply.
      builder.build().create(LicenseApi.class)
          .validatePurchase(body).enqueue(new ValidationCallback(this, purchase));
    }
  }

  /**
   * Code 0 handles the purchases, 1 shows a cancel message and closes the connection, and the
   * listed error codes show the code in a message; any other code, such as 7, is ignored.
   */
  @Override
  public void onPurchaseUpdate(final BillingStatus result, final List<PurchaseRecord> purchases) {
    switch (result.getResponseCode()) {
      case 0:
        handlePurchases(purchases);
        // The recreate runs 500 ms later on the main looper and reads the activity field only
        // then, so a later startQuery changes which activity is recreated.
        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {@Override public void run() {
                    if (activity != null) activity.recreate();} }, 500);
        break;
      case 1:
        Toast.makeText(context, R.string.iap_cancelled, Toast.LENGTH_LONG).show();
        endConnection();
        break;
      case -2:
      case -1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 8:
        String s = context.getString(R.string.iap_error);
        // The single-element array fills the message's format argument, so response code 3 appears
        // in the text as 3.
        Toast.makeText(context,
                String.format(s, Arrays.copyOf(new Object[] { result.getResponseCode() },
                        1)),
                Toast.LENGTH_LONG).show();
        break;
    }
  }

  /**
   * Stores the activity, builds the product-details query as a deferred function, and runs it at
   * once or only after a successful connection.
   */
  public final void startQuery(final Activity activity) {
    this.activity = activity;
    final class SkuDetailsQuery extends Lambda<Unit> implements Function0<Unit> {
      SkuDetailsQuery() {
        super(0);
      }

      @Override
      public Unit invoke() {
        List<String> skuList = CollectionsKt.listOf(StringDecoder.decodeString(337768921145392001L));
        ArrayList<String> itemList = new ArrayList<>(skuList);
        final String itemType = StringDecoder.decodeString(337768886785653633L);
        StringDecoder.decodeString(337768861015849857L);
        SkuDetailsCallback callback = new SkuDetailsCallback(BillingManager.this);
        BillingConnectionImpl client = (BillingConnectionImpl) billingClient;
        if (!client.isReady()) {
          callback.onSkuDetailsResponse(BillingResults.SERVICE_DISCONNECTED, null);
        } else if (TextUtils.isEmpty(itemType)) {
          Logger2.logError("BillingClient", "Please fix the input params. SKU type can't be empty.");
          callback.onSkuDetailsResponse(BillingResults.INVALID_SKU_TYPE, null);
        } else {
          // An empty SKU throws IllegalArgumentException before anything is scheduled, so no
          // callback fires for that case.
          ArrayList<SkuQuery> queries = new ArrayList<>();
          for (String sku : itemList) {
            if (TextUtils.isEmpty(sku)) {
              throw new IllegalArgumentException("SKU must be set.");
            }
            queries.add(new SkuQuery(sku, null));
          }
          // a null future means the request could not be scheduled
          if (client.executeAsync(new SkuDetailsQueryTask(client, itemType, queries, null, callback), 30000L,
              new SkuDetailsTimeoutTask(callback)) == null) {
            // When scheduling fails, the callback receives the client's current connection-state
            // result in place of product details.
            callback.onSkuDetailsResponse(client.connectionStateResult(), null);
          }
        }
        return Unit.INSTANCE;
      }
    }
    Function0<Unit> querySkuDetails = new SkuDetailsQuery();
    if (billingClient.isReady ()) {
      // Otherwise the wrapper runs the query only on response code 0 and passes any other setup
      // result to onPurchaseUpdate with a null list.
      querySkuDetails.invoke();
    } else startConnection(new SetupCallbackWrapper (querySkuDetails, this));
  }

  /**
   * Always swaps in a fresh client without ending the previous one, then runs the setup checks on
   * that new instance.
   */
  public final void startConnection (final BillingStateListener listener) {
    Context context = this.context;
    if (context == null) {
      throw new IllegalArgumentException("Please provide a valid Context.");
    }
    BillingConnectionImpl newClient = new BillingConnectionImpl(true, context, this);
    billingClient = newClient;
    // client is the same object as newClient; if the fresh client already reports ready, the
    // method returns without ever calling the listener.
    if (!newClient.isReady()) {
      BillingConnectionImpl client = ((BillingConnectionImpl) billingClient);
      if (client.isReady()) {
        Logger2.logInfo("BillingClient", "Service connection is valid. No need to re-initialize.");
        listener.onBillingSetupFinished(BillingResults.OK);
      } else {
        if (client.state == 1) {
          Logger2.logError("BillingClient", "Client is already in the process of connecting to billing service.");
          listener.onBillingSetupFinished(BillingResults.SERVICE_BUSY);
        } else if (client.state == 3) {
          Logger2.logError("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
          listener.onBillingSetupFinished(BillingResults.SERVICE_DISCONNECTED);
        } else {
          // State 1 marks the client as connecting before the receiver is registered and the
          // service is bound.
          client.state = 1;
          ConnectionManager connectionManager = client.connectionManager;
          ReceiverHolder holder = connectionManager.holder;
          Context managerContext = connectionManager.context;
          IntentFilter intentFilter = new IntentFilter ("com.android.vending.billing.PURCHASES_UPDATED");
          // The registered flag keeps the purchases-updated receiver from being registered twice
          // through the same holder.
          if (!holder.registered) {
            managerContext.registerReceiver(holder.listener.receiver, intentFilter);
            holder.registered = true;
          }

          Logger2.logInfo("BillingClient",
              "Starting in-app billing setup.");
          client.serviceConnection
              = client.new ServiceConnectionImpl(listener, null);
          Intent intent = new Intent
              ("com.android.vending.billing.InAppBillingService.BIND");
          intent.setPackage("com.android.vending");
          // Only the first resolved service counts, and it must belong to the store package and
          // have a class name before binding is tried.
          List< ResolveInfo > services =
              client.context.getPackageManager()
                  .queryIntentServices(intent, 0);
          if (services != null && !services.isEmpty()) {
            ServiceInfo serviceInfo = services.get(0).serviceInfo;
            if (serviceInfo != null) {
              String packageName = serviceInfo.packageName;
              String className = serviceInfo.name;
              if ("com.android.vending".equals(packageName)
                  && className != null) {
                ComponentName component =
                    new ComponentName(packageName, className);
                Intent bindIntent = new Intent(intent);
                bindIntent.setComponent(component);
                bindIntent.putExtra("playBillingLibraryVersion",
                    client.libraryVersion);
                // Flag 1 is Context.BIND_AUTO_CREATE; on success the method returns and the setup
                // outcome reaches the listener later through the service connection.
                if (client.context.bindService(bindIntent,
                    client.serviceConnection, 1)) {
                  Logger2.logInfo("BillingClient", "Service was bonded successfully.");
                  return;
                }
                Logger2.logError("BillingClient", "Connection to Billing service is blocked.");
              } else {
                Logger2.logError("BillingClient", "The device doesn't have valid Play Store.");
              }
            }
          }
          // Every failure path lands here, including no service found, a null service info, a
          // wrong package or a refused bind, resetting state to 0 and reporting
          // SERVICE_UNAVAILABLE.
          client.state = 0;
          Logger2.logInfo("BillingClient",
              "Billing service unavailable on device.");
          listener.onBillingSetupFinished(BillingResults.SERVICE_UNAVAILABLE);
        }
      }
    }
  }

  /**
   * Ends the billing connection, settles the version value, stores it on the app, then either asks
   * for the license screen or restarts LauncherKeyService.
   */
  public final void updateLicenseState (int version) {
    App.Companion companion = App.Companion;
    App app = companion.getInstance();
    endConnection();
    final Application application = companion.getInstance();
    application.getPackageManager()
        .getInstallerPackageName(application.getPackageName());
    // If either decoded value equals the store package, an input equal to a decoded number becomes
    // VersionConfig.versionCode; if neither matches, the input is replaced by another decoded
    // number whatever it was.
    if (Intrinsics.areEqual("com.android.vending",
            StringDecoder.decodeString(337763414997318529L)) ||
        Intrinsics.areEqual("com.android.vending",
            StringDecoder.decodeString(337763329097972609L))) {
      if (Integer.parseInt(StringDecoder
          .decodeString(337763217428822913L)) == version) {
        version = Integer.parseInt(VersionConfig.versionCode);
      }
    } else version = Integer.parseInt(StringDecoder
        .decodeString(337763178774117249L));

    app.licenseVersion = version;
    // Becomes true only when the package is enabled and the decoded value equals the store
    // package; a missing package leaves it false.
    boolean storeCheckPassed = false;

    try {
      final PackageManager packageManager = App.getInstance().getPackageManager();
      final String packageName = AppPackages.PACKAGE_NAME;
      if (packageManager.getApplicationInfo(packageName, 0).enabled) {
        packageManager.getInstallerPackageName(packageName);
        if (Intrinsics.areEqual("com.android.vending",
            StringDecoder.decodeString(337763135824444289L))) {
          storeCheckPassed = true;
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
      storeCheckPassed = false;
    }

    if (!storeCheckPassed) {
      LauncherAppState launcherState = LauncherAppState.getInstanceNoCreate();
      // With no launcher state or launcher yet, only a flag is set, so the license screen can be
      // opened later instead of now.
      if (launcherState == null || launcherState.getLauncher() == null) app.licenseRequested = true;
      else companion.openLicense();
    } else if (app.licenseVersion != Integer.parseInt(VersionConfig.versionCode)
        && !app.licenseRequested) {
      try {
        final Intent intent = new Intent (App.getInstance(), LauncherKeyService.class);
        try {
          // The service is stopped before it is started so that it restarts, and any failure to
          // stop is ignored.
          App.getInstance().stopService(intent);
        } catch (Exception e) {
          ;
        }

        try {
          final Context appContext = App.getInstance();
          // API level 26 and later needs startForegroundService to start a service from the
          // background; a NullPointerException here is swallowed.
          if (Build.VERSION.SDK_INT >=  26) appContext.startForegroundService(intent);
          else appContext.startService(intent);
        } catch (NullPointerException e) {
          ;
        }
      } catch (NullPointerException e) {
        ;
      }
    }
  }

  /**
   * Queries at once when ready; otherwise it connects first and queries only on response code 0,
   * dropping other setup results and disconnects without notice.
   */
  public final void refreshPurchases() {
    if (billingClient.isReady()) {
      handlePurchases(null);
    } else startConnection(
        new BillingStateListener() {
          @Override
          public void onBillingSetupFinished(BillingStatus result) {
            final int responseCode = result.getResponseCode();
                if (responseCode == 0)
                  BillingManager.this.handlePurchases(null);
          }
          @Override
          public void onBillingServiceDisconnected() {}
        }
    );
  }

  /**
   * Retrofit builds the implementation; the leading slash in the path resolves against the host
   * root, so any path in the base URL is replaced.
   */
  public interface LicenseApi {
    @Headers("Content-Type: application/json")
    @POST("/v1/launcher/validate")
    Call<ValidationResponse> validatePurchase(@Body final JsonObject body);
  }
}
