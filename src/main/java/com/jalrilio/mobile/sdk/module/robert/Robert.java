package com.jalrilio.mobile.sdk.module.robert;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.jalrilio.mobile.sdk.module.robert.builder.RequestBuilder;
import com.jalrilio.mobile.sdk.module.robert.converter.BodyConverter;
import com.jalrilio.mobile.sdk.module.robert.model.PendingRequest;
import com.jalrilio.mobile.sdk.module.robert.model.Request;
import com.jalrilio.mobile.sdk.module.robert.model.SyncStrategy;
import com.jalrilio.mobile.sdk.module.robert.repository.DatabaseHandler;
import com.jalrilio.mobile.sdk.module.robert.repository.RobertRepository;
import com.jalrilio.mobile.sdk.module.robert.service.ConnectivityChangeReceiver;
import com.jalrilio.mobile.sdk.module.robert.service.SynchronizationService;
import com.jalrilio.mobile.sdk.module.robert.util.DateUtils;
import com.jalrilio.mobile.sdk.module.robert.util.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * <b>Robert</b> module.
 */
public final class Robert {

    /**
     * Replaced on every initialize() call; null until the first one.
     */
    private static Robert instance;

    private String defaultApiUrl;
    private OkHttpClient client;
    private BodyConverter defaultBodyConverter;
    private long requestExpirationTime;
    private SynchronizationService synchronizationService;
    private Context receiverContext;
    private ConnectivityChangeReceiver connectivityReceiver;

    /**
     * Constructs the <b>Robert</b> module.
     *
     * @param context                  the Android context.
     * @param readTimeout              the timeout value in seconds for read operations.
     * @param connectTimeout           the timeout value in seconds for connection operations.
     * @param writeTimeout             the timeout value in seconds for write operations.
     * @param defaultApiUrl            the default API URL.
     * @param defaultBodyConverter     the default body converter.
     * @param autoSynchronization      if <code>true</code>, pending requests are synchronized automatically when an Internet
     *                                 connection becomes available.
     * @param requestExpirationTime    how long in <b>milliseconds</b> a pending request is kept.
     * @see    SyncStrategy
     */
    private Robert(Context context,
                   int readTimeout, int connectTimeout, int writeTimeout,
                   String defaultApiUrl, BodyConverter defaultBodyConverter,
                   boolean autoSynchronization, long requestExpirationTime) {
        // Runs before the repository counts logged at the end of this constructor.
        DatabaseHandler.initialize(context);

        final HttpLoggingInterceptor httpLogging = new HttpLoggingInterceptor();
        // Level NONE logs nothing; raise it here to see HTTP traffic.
        httpLogging.setLevel(HttpLoggingInterceptor.Level.NONE);

        // These timeouts are in seconds, while requestExpirationTime is in milliseconds.
        this.client = new OkHttpClient.Builder()
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .addInterceptor(httpLogging)
                .addInterceptor(new HeadersInterceptor())
                .build();
        this.defaultApiUrl = defaultApiUrl;
        this.defaultBodyConverter = defaultBodyConverter;
        this.requestExpirationTime = requestExpirationTime;

        this.synchronizationService = new SynchronizationService(this.client);

        // Listen network connection change
        if (autoSynchronization) {
            final IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // A receiver is registered on the application context each time initialize() runs with
            // autoSynchronization true; the previous instance's receiver is unregistered first.
            this.receiverContext = context.getApplicationContext();
            this.connectivityReceiver = new ConnectivityChangeReceiver(new ConnectivityChangeReceiver.OnConnectionAvailableCallback() {
                @Override
                public void onConnectionAvailable() {
                    // Uses the expiration time passed to this constructor.
                    synchronizationService.autoSync(requestExpirationTime);
                }
            });
            this.receiverContext.registerReceiver(this.connectivityReceiver, filter);
        }

        // Logs for debug only
        Logger.d("Init with:");
        Logger.d("    - read timeout:            "+ readTimeout +"s");
        Logger.d("    - connect timeout:         "+ connectTimeout +"s");
        Logger.d("    - write timeout:           "+ writeTimeout +"s");
        Logger.d("    - default api url:         "+ defaultApiUrl);
        Logger.d("    - auto synchronization:    "+ (autoSynchronization ? "enabled" : "disable"));
        Logger.d("    - request expiration time: "+ requestExpirationTime +"ms");
        Logger.d("Number of pending requests in cache:");
        Logger.d("    - total:              "+ RobertRepository.count());
        Logger.d("    - SYNC_MANUALLY:      "+ RobertRepository.countBySyncStrategy(SyncStrategy.SYNC_MANUALLY));
        Logger.d("    - SYNC_AT_CONNECTION: "+ RobertRepository.countBySyncStrategy(SyncStrategy.SYNC_AT_CONNECTION));
    }

    /**
     * <b>Robert</b> module initialization.
     *
     * @param context                  the Android context.
     * @param readTimeout              the timeout value in seconds for read operations.
     * @param connectTimeout           the timeout value in seconds for connection operations.
     * @param writeTimeout             the timeout value in seconds for write operations.
     * @param defaultApiUrl            the default API URL.
     * @param defaultBodyConverter     the default body converter.
     * @param autoSynchronization      if <code>true</code>, pending requests are synchronized automatically when an Internet
     *                                 connection becomes available.
     * @param requestExpirationTime    how long in <b>milliseconds</b> a pending request is kept.
     * @see    SyncStrategy
     */
    public static void initialize(Context context,
                                  int readTimeout, int connectTimeout, int writeTimeout,
                                  String defaultApiUrl, BodyConverter defaultBodyConverter,
                                  boolean autoSynchronization, long requestExpirationTime) {
        if (instance != null && instance.connectivityReceiver != null) {
            instance.receiverContext.unregisterReceiver(instance.connectivityReceiver);
            instance.connectivityReceiver = null;
        }
        instance = new Robert(context, readTimeout, connectTimeout, writeTimeout, defaultApiUrl, defaultBodyConverter, autoSynchronization,
                requestExpirationTime);
    }

    /**
     * <b>Robert</b> module initialization with default values:
     * <ul>
     *     <li>readTimeout = 10</li>
     *     <li>connectTimeout = 10</li>
     *     <li>writeTimeout = 10</li>
     *     <li>requestExpirationTime = 1 week</li>
     * </ul>
     *
     * @param context              the Android context.
     * @param defaultApiUrl        the default API URL.
     * @param defaultBodyConverter the default body converter.
     * @param autoSynchronization  if <code>true</code>, pending requests are synchronized automatically when an Internet
     *                             connection becomes available.
     */
    public static void initialize(Context context, String defaultApiUrl, BodyConverter defaultBodyConverter,
                                  boolean autoSynchronization) {
        // 1000*60*60*24*7 = 604,800,000 ms. This fits in an int and widens to the long parameter.
        final int ONE_WEEK_LONG = 1000 * 60 * 60 * 24 * 7;
        initialize(context, 10, 10, 10, defaultApiUrl, defaultBodyConverter, autoSynchronization, ONE_WEEK_LONG);
    }

    /**
     * @return the <b>Robert</b> module instance
     */
    public static Robert getInstance() {
        // Returns null if initialize() has not run.
        return instance;
    }

    /**
     * Creates a request builder for Robert module.
     *
     * @return a new {@link RequestBuilder} instance.
     */
    public RequestBuilder requestBuilder() {
        // Each builder starts from the defaults given to initialize().
        return new RequestBuilder(defaultApiUrl, defaultBodyConverter);
    }

    /**
     * Registers a request for a later execution with the given synchronization strategy.
     *
     * @param resourceId   the resource id on which apply the request.
     * @param request      the request to register.
     * @param syncStrategy the synchronization strategy.
     */
    public void executeLater(String resourceId, Request request, SyncStrategy syncStrategy) {
        Logger.d("Register request for later execution:");
        Logger.d("    - SyncStrategy: "+ syncStrategy.toString());
        Logger.d("    - Request: "+ request.toString());
        // Only persists the request; nothing is sent until a sync runs. A null syncStrategy or
        // request throws before anything is saved.
        RobertRepository.save(new PendingRequest(resourceId, request, syncStrategy));
    }

    /**
     * Synchronizes pending requests manually.
     *
     * @param callback the synchronization callback.
     */
    public void sync(SyncCallback callback) {
        // Uses the same expiration time as the automatic sync.
        synchronizationService.manualSync(callback, requestExpirationTime);
    }

    /**
     * Non-static inner class, so each instance keeps a reference to its Robert.
     */
    private class HeadersInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            final okhttp3.Request.Builder builder = chain.request().newBuilder();
            // header() replaces any existing value, so each request carries the time at which it
            // passes this interceptor.
            builder.header("Date", DateUtils.getCurrentHttpDate());
            builder.header("User-Agent", String.format("%s/%s", "Robert Android/", "1.4.0"));
            return chain.proceed(builder.build());
        }

    }

}
