/*
 * Base for service classes that talk to the backend. The static initialize step stores the app
 * context, opens the Room database, picks a tenant and server endpoint, and starts a Robert sync;
 * the constructor expects that context to exist already. The server endpoint comes from a template
 * chosen by a manifest meta-data value, with the tenant filled in, and every computation saves it
 * in shared preferences under "serverUrl", which getServerEndpoint and isSameEnvServer read back.
 * Subclasses get Apollo builders and Retrofit instances that share one OkHttp setup and supply
 * their own type adapters.
 */
package com.jalrilio.openbleam.services.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Room;

import com.apollographql.apollo.ApolloClient;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrilio.mdk.adele.Adele;
import com.jalrilio.mdk.adele.Logger;
import com.jalrilio.mdk.adele.standard.StandardLoggerFactory;
import com.jalrilio.mobile.sdk.module.robert.Robert;
import com.jalrilio.mobile.sdk.module.robert.SyncCallback;
import com.jalrilio.mobile.sdk.module.robert.converter.GsonBodyConverter;
import com.jalrilio.mobile.sdk.module.robert.model.Request;
import com.jalrilio.openbleam.services.common.auth.HttpInterceptor;
import com.jalrilio.openbleam.services.common.auth.TokenManager;
import com.jalrilio.openbleam.services.common.data.AppDatabase;
import com.jalrilio.openbleam.services.common.data.model.User;
import com.jalrilio.openbleam.services.common.exception.OpenBleamHttpUrlFormatException;
import com.jalrilio.openbleam.services.common.exception.OpenBleamServicesException;
import com.jalrilio.openbleam.services.common.utils.NetworkUtils;
import com.jalrilio.openbleam.services.common.utils.SystemUtils;
import com.jalrilio.openbleam.services.common.utils.Utils;

import io.reactivex.ObservableEmitter;
import io.reactivex.SingleEmitter;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The lint check for static Context fields is silenced because sAppContext is held statically for
 * the whole process.
 */
@SuppressLint("StaticFieldLeak")
public abstract class OpenBleamServices {
    /**
     * Key of the manifest meta-data entry that selects the server template; it is also printed in
     * the debug log.
     */
    public static final String PREFER_SERVER_ENVIRONMENT = "com.jalrilio.openbleam.services.common.SERVER_ENVIRONMENT";
    private final static Logger LOG = Adele.getLogger(OpenBleamServices.class.getName());
    /**
     * Built lazily by gson() and then shared by every caller.
     */
    private static Gson sGson;
    /**
     * Created once by retrofit() with the client of the first caller; later calls only change its
     * base URL before building.
     */
    private static Retrofit.Builder sRetrofitBuilder;
    /**
     * Replaced by each getApolloClientBuilder call before addCustomTypeAdapters runs, so
     * subclasses register their adapters on the builder that is about to be returned.
     */
    protected ApolloClient.Builder mApolloClientBuilder;
    protected static AppDatabase sDatabase;
    /**
     * Set by the first initialize call and kept afterwards; a later call with another context does
     * not replace it.
     */
    public static Context sAppContext;

    protected static final String NXRN_TYPE = "nx";

    protected OpenBleamServices() {
        LOG.d();
        // Guards against building a service before initialize has stored the context.
        Utils.checkNotNull(sAppContext, "You have to call OpenBleamServices.initialize(...) method before. ");
    }

    protected AppDatabase getDatabase() {
        return sDatabase;
    }

    public static void initialize(Context context, final String tenant) {
        LOG.i();

        // The context must be stored before the tenant step below, because fetchServerEndpoint
        // reads manifest metadata and preferences through sAppContext.
        if (sAppContext == null) {
            sAppContext = Utils.checkNotNull(context, "context parameter cannot be null");
        }
        if (sDatabase == null) {
            // The registered migrations carry existing databases from version 5 upward. Any
            // version path without a migration is dropped and recreated by the destructive
            // fallback, losing its rows. Main-thread queries are allowed, so Room does not throw
            // when the database is used from the UI thread.
            sDatabase = Room.databaseBuilder(context, AppDatabase.class, "UBCoreDB.sqlite")
                    .addMigrations(AppDatabase.MIGRATION_5_6)
                    .addMigrations(AppDatabase.MIGRATION_6_7)
                    .addMigrations(AppDatabase.MIGRATION_7_8)
                    .addMigrations(AppDatabase.MIGRATION_8_9)
                    .addMigrations(AppDatabase.MIGRATION_9_10)
                    .addMigrations(AppDatabase.MIGRATION_10_11)
                    .addMigrations(AppDatabase.MIGRATION_11_12)
                    .fallbackToDestructiveMigration()
                    .allowMainThreadQueries()
                    .build();
        }
        // A null or empty tenant leaves the saved tenant and endpoint as they are. setTenant
        // already fetches and saves the endpoint, so the next line computes and saves the same
        // value again.
        if (!TextUtils.isEmpty(tenant)) {
            OpenBleamServices.setTenant(tenant);
            fetchServerEndpoint(tenant);
        }

        Adele.configure(new StandardLoggerFactory());
        // Without a global handler, RxJava 2 rethrows errors that no subscriber can receive any
        // more; here they are only logged.
        RxJavaPlugins.setErrorHandler(t -> LOG.e(t));
        NetworkUtils.updateSecurityProviderIfNeeded(sAppContext);
        initAndSyncRobert();
    }

    /**
     * Same as passing a null tenant, so the saved tenant and endpoint are kept.
     */
    public static void initialize(Context context) {
        LOG.i();
        OpenBleamServices.initialize(context, null);
    }

    /**
     * Builds the GraphQL URL, which may save a new tenant and endpoint as a side effect, and
     * rejects the URL when OkHttp cannot parse it.
     */
    private ApolloClient.Builder getApolloClientBuilder(final String type, final String tenant) throws OpenBleamHttpUrlFormatException, UnsupportedEncodingException {
        LOG.d();
        String graphQlUrl = getGraphQlUrl(type, tenant);
        LOG.d(String.format("graphQlUrl: %s", graphQlUrl));
        final HttpUrl httpUrl = HttpUrl.parse(graphQlUrl);
        // HttpUrl.parse returns null for a malformed URL instead of throwing, so this null check
        // is the only validation of the URL.
        if (httpUrl == null) {
            throw new OpenBleamHttpUrlFormatException();
        }
        mApolloClientBuilder = ApolloClient.builder()
                .serverUrl(httpUrl)
                .okHttpClient(getOkHttpClient());
        // Must run after mApolloClientBuilder is assigned, since subclasses add their adapters to
        // that field.
        addCustomTypeAdapters();

        return mApolloClientBuilder;
    }

    abstract protected void addCustomTypeAdapters();

    abstract protected String getSubDomain();

    @NonNull
    protected String getGraphQlUrl(final String type, final String tenant) throws UnsupportedEncodingException {
        String graphQlUrl;
        String envTenant;
        // A given tenant is URL-encoded before it is saved, so for example "a b" is stored and
        // used as "a+b". With null, the saved tenant (or the build default) is used as it is.
        if (tenant != null) {
            envTenant = URLEncoder.encode(tenant, "UTF-8");
            setTenant(envTenant);
        } else {
            envTenant = getTenant();
        }
        // The result is the tenant's endpoint followed by "/" + type + "/graphql"; with type
        // "auth" the URL ends in "/auth/graphql".
        String envEndpoint = fetchServerEndpoint(envTenant);
        graphQlUrl = envEndpoint + "/" + type + "/graphql";
        return graphQlUrl;
    }

    /**
     * Picks a template from the meta-data value: PROD, VAL and INT select their own templates, and
     * a missing, empty or other value keeps the default. The tenant replaces the template's %s, so
     * tenant "acme" with PROD gives the PROD host with "acme" as its first label. A null tenant is
     * formatted as the text "null". Each call overwrites the saved "serverUrl", so the last call
     * wins.
     */
    public static String fetchServerEndpoint(final String tenant) {
        LOG.d();
        String endpoint;
        String assEndpointTemplate = BuildConfig.DEFAULT_SERVER_ENDPOINT;
        String metaValue = getServerEnvironmentMetadata(sAppContext);
        if (metaValue != null) {
            LOG.d(String.format("%s: %s", PREFER_SERVER_ENVIRONMENT, metaValue));
            if (!TextUtils.isEmpty(metaValue)) {
                switch (metaValue) {
                    case "PROD":
                        assEndpointTemplate = BuildConfig.SERVER_ENDPOINT_PROD;
                        break;
                    case "VAL":
                        assEndpointTemplate = BuildConfig.SERVER_ENDPOINT_VAL;
                        break;
                    case "INT":
                        assEndpointTemplate = BuildConfig.SERVER_ENDPOINT_INT;
                        break;
                    default:
                        assEndpointTemplate = BuildConfig.DEFAULT_SERVER_ENDPOINT;
                        break;
                }
            }
        }

        endpoint = String.format(assEndpointTemplate, tenant);
        LOG.d(String.format("endpoint: %s", endpoint));
        saveServerEndpoint(endpoint);
        return endpoint;
    }

    @Nullable
    public static String getServerEnvironmentMetadata(final Context context) {
        LOG.d();

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                return applicationInfo.metaData.getString(PREFER_SERVER_ENVIRONMENT);
            }
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            LOG.w(e);
        }
        return null;
    }

    /**
     * Uses the saved tenant, and throws on a bad URL or an encoding failure instead of reporting
     * to an emitter.
     */
    public ApolloClient.Builder getApolloClientBuilder(final String type) throws OpenBleamHttpUrlFormatException, UnsupportedEncodingException {
        return getApolloClientBuilder(type, null);
    }

    protected ApolloClient.Builder getApolloClientBuilder(final SingleEmitter subscriber, final String type) {
        return getApolloClientBuilder(subscriber, type, null);
    }

    protected ApolloClient.Builder getApolloClientBuilder(final ObservableEmitter subscriber, final String type) {
        return getApolloClientBuilder(subscriber, type, null);
    }

    /**
     * On a caught failure the error goes to the emitter and null is returned, so callers must stop
     * when they get null rather than build a client.
     */
    protected ApolloClient.Builder getApolloClientBuilder(final SingleEmitter subscriber, final String type, final String tenant) {
        LOG.d();

        try {
            return getApolloClientBuilder(type, tenant);
        } catch (UnsupportedEncodingException | OpenBleamServicesException e) {
            LOG.e();
            subscriber.onError(e);
        }

        return null;
    }

    /**
     * Same as the Single variant, for Observable emitters.
     */
    protected ApolloClient.Builder getApolloClientBuilder(final ObservableEmitter subscriber, final String type, final String tenant) {
        LOG.d();

        try {
            return getApolloClientBuilder(type, tenant);
        } catch (UnsupportedEncodingException | OpenBleamServicesException e) {
            LOG.e();
            subscriber.onError(e);
        }

        return null;
    }

    protected OkHttpClient getOkHttpClient() {
        LOG.d();
        return getOkHttpClientBuilder().build();
    }

    /**
     * Every call creates a fresh builder. Application interceptors run in the order they are
     * added, so the logging interceptor sees each request before HttpInterceptor handles it.
     * Stetho is added as a network interceptor.
     */
    protected OkHttpClient.Builder getOkHttpClientBuilder() {
        LOG.d();
        final OkHttpClient okHttpClient = new OkHttpClient();
        final OkHttpClient.Builder okHttpClientBuilder = okHttpClient.newBuilder();
        addHttpLoggingInterceptor(okHttpClientBuilder);
        addNetworkInterceptor(okHttpClientBuilder);
        okHttpClientBuilder.addInterceptor(new HttpInterceptor(sAppContext));
        final TimeUnit seconds = TimeUnit.SECONDS;
        // One 60-second limit applies to connect, read and write.
        final long timeout = 60;
        okHttpClientBuilder.readTimeout(timeout, seconds);
        okHttpClientBuilder.writeTimeout(timeout, seconds);
        okHttpClientBuilder.connectTimeout(timeout, seconds);

        return okHttpClientBuilder;
    }

    private void addNetworkInterceptor(OkHttpClient.Builder okHttpClientBuilder) {
        okHttpClientBuilder.addNetworkInterceptor(new StethoInterceptor());
    }

    private void addHttpLoggingInterceptor(final OkHttpClient.Builder okHttpClientBuilder) {
        LOG.d();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        okHttpClientBuilder.addInterceptor(loggingInterceptor);
    }

    /**
     * The builder is shared statically, so the base URL set here carries into later calls, and the
     * client, converter and call adapter are set only once. Each call still builds a new Retrofit
     * for the given base URL.
     */
    public Retrofit retrofit(final String baseUrl) {
        LOG.d();
        if (sRetrofitBuilder == null) {
            sRetrofitBuilder = new Retrofit.Builder()
                    .client(getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        }
        sRetrofitBuilder.baseUrl(baseUrl);

        return sRetrofitBuilder.build();
    }

    /**
     * Called from initialize once sAppContext is set. In the callback, onError logs the tag and
     * request and returns false, while onFailure logs the I/O exception and returns true; these
     * booleans go back to Robert.
     */
    private static void initAndSyncRobert() {
        Robert.initialize(sAppContext, null, GsonBodyConverter.DEFAULT_INSTANCE(), true);
        Robert.getInstance().sync(new SyncCallback() {
            @Override
            public void onProgress(int current, int total) {
                LOG.v();
            }

            @Override
            public void onSuccess(String tag, Response response, Request request) {
                LOG.d();
            }

            @Override
            public boolean onError(String tag, Response response, Request request) {
                LOG.w("tag: %s ; request: %s", tag, request.toString());
                return false;
            }

            @Override
            public boolean onFailure(String tag, Request request, IOException exception) {
                LOG.w(exception);
                return true;
            }

        });
    }

    /**
     * Complex map key serialization writes maps with object keys as arrays of key-value pairs
     * instead of calling toString on the keys.
     */
    public static Gson gson() {
        if (sGson == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.enableComplexMapKeySerialization();
            sGson = builder.create();
        }
        return sGson;
    }

    /**
     * Every preference helper goes through the default shared preferences of sAppContext, so
     * initialize must have run first.
     */
    public static SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(sAppContext);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * read straight afterwards already sees the new value.
     */
    public static void savePreference(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void savePreference(String key, long value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void savePreference(String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void removePreference(String key) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.remove(key);
        editor.apply();
    }

    public static String getPreference(String key, String defaultValue) {
        return getSharedPreferences().getString(key, defaultValue);
    }

    public static long getPreference(String key, long defaultValue) {
        return getSharedPreferences().getLong(key, defaultValue);
    }

    public static boolean getPreference(String key, boolean defaultValue) {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    /**
     * Produces a URI of the form nx:application#<OS name>:<package name>; URI.create throws if
     * either part makes the string an invalid URI.
     */
    public static URI getApplicationId() {
        String string = String.format("nx:application#%s:%s", SystemUtils.getOsName(), sAppContext.getPackageName());
        return URI.create(string);
    }

    /**
     * Falls back to User.ANONYMOUS_ID when no "userId" preference exists; a saved value that is
     * not a valid URI makes URI.create throw.
     */
    public URI getUserId() {
        String string = getPreference("userId", (String) null);

        return string != null ? URI.create(string) : User.ANONYMOUS_ID;
    }

    /**
     * Returns the saved tenant, which may have been URL-encoded by getGraphQlUrl, or the build's
     * default tenant when none is saved.
     */
    public static String getTenant() {
        return getPreference("tenant", BuildConfig.DEFAULT_TENANT);
    }

    /**
     * Saving the tenant also recomputes and saves the matching server endpoint, which keeps
     * "tenant" and "serverUrl" in step.
     */
    public static void setTenant(String tenant) {
        savePreference("tenant", tenant);
        OpenBleamServices.fetchServerEndpoint(tenant);
    }

    /**
     * After this, getTenant returns the build default and getServerEndpoint returns null until an
     * endpoint is fetched again.
     */
    protected static void clearTenant() {
        removePreference("tenant");
        removePreference("serverUrl");
    }

    public void onResponseSuccessDataError(SingleEmitter<?> subscriber) {
        subscriber.onError(new OpenBleamServicesException("Response mutation data is null"));
    }

    private static void saveServerEndpoint(String endpoint) {
        savePreference("serverUrl", endpoint);
    }

    public static String getServerEndpoint() {
        return getPreference("serverUrl", (String) null);
    }

    public static boolean isUserAuthenticated() {
        // Checks only that TokenManager holds a non-null access token.
        return TokenManager.INSTANCE.accessToken() != null;
    }

    /**
     * Compares the two hosts with their first label removed, so for example a.b.c and d.b.c match.
     * A host with no dot makes the index access fail, and the catch turns that, like any other
     * error, into false. Null input, no saved endpoint or a missing host also give false.
     */
    public static boolean isSameEnvServer(final String parsedUrl) {
        try {
            String ubUrl = getServerEndpoint();
            if (parsedUrl == null || ubUrl == null) {
                return false;
            }
            Uri uri1 = Uri.parse(parsedUrl);
            Uri uri2 = Uri.parse(ubUrl);
            if (uri1.getHost() == null || uri2.getHost() == null) {
                return false;
            }
            // Compare the hosts without their first (tenant) label
            String host1 = uri1.getHost().split("\\.", 2)[1];
            String host2 = uri2.getHost().split("\\.", 2)[1];

            return host1.equals(host2);
        } catch (Exception e) {
            LOG.w(e);
        }
        return false;
    }

    public static boolean isOpenBleamUrl(final String url, final String tenant) {
        // Also matches the fixed "jalrilio" tenant. Each fetchServerEndpoint call saves its result
        // as "serverUrl", so both tests always run and the tenant's endpoint is saved last. A null
        // url throws.
        return ((url.startsWith(fetchServerEndpoint("jalrilio"))) | (url.startsWith(fetchServerEndpoint(tenant))));
    }

    public enum IrrelevantType {
        INSTANCE
    }

}
