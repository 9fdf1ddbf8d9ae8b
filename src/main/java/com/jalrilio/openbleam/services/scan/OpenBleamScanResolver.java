/*
 * Resolves the cover to show for a scanned bleam: resolve reads the local scan store, asks the
 * remote scenario service, or both, as the CachePolicy decides, and passes each Cover it settles
 * on to the OnCoverReceive callback. A Builder sets the policies and the success and error
 * consumers. Per-call state (bleam, callback, scan result and locally loaded cover) is reset in
 * resolve and then read by the asynchronous scenario handlers, which compare the remote cover with
 * the local one to skip delivering an identical cover twice. When no scan is known, FallbackPolicy
 * picks between asset-based error covers and a null cover.
 */
package com.jalrilio.openbleam.services.scan;

import android.annotation.SuppressLint;
import android.content.Context;

import com.jalrilio.mdk.adele.Adele;
import com.jalrilio.mdk.adele.Logger;
import com.jalrilio.mdk.state.CoverResolver;
import com.jalrilio.mdk.tag.Bleam;
import com.jalrilio.mdk.uv.Cover;
import com.jalrilio.openbleam.services.common.OpenBleamServices;
import com.jalrilio.openbleam.services.common.data.model.Scan;
import com.jalrilio.openbleam.services.common.event.ServiceRxBus;
import com.jalrilio.openbleam.services.common.exception.BleamNotRecognizeException;
import com.jalrilio.openbleam.services.common.utils.AssetsUtils;
import com.jalrilio.openbleam.services.common.utils.ColetteUtils;
import com.jalrilio.openbleam.services.common.utils.SystemUtils;
import com.jalrilio.openbleam.services.common.utils.Utils;
import com.jalrilio.openbleam.services.scan.event.OnScanUpdatedEvent;
import com.jalrilio.openbleam.services.scenario.OpenBleamScenario;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.Date;

/**
 * CheckResult lint is suppressed because the subscribe() calls here discard their Disposable.
 */
@SuppressLint("CheckResult")
public class OpenBleamScanResolver extends OpenBleamServices implements CoverResolver {

    private static final Logger LOG = Adele.getLogger(OpenBleamScanResolver.class.getName());

    /**
     * As used in resolve: returnCacheDataElseFetch asks the server only when no local scan is
     * found, fetchIgnoringCacheData only asks the server, returnCacheDataDontFetch only reads
     * locally, and returnCacheDataAndFetch does both, local first.
     */
    public enum CachePolicy {
        returnCacheDataElseFetch,
        fetchIgnoringCacheData,
        returnCacheDataDontFetch,
        returnCacheDataAndFetch,
    }

    /**
     * returnFromScenario builds covers from the scenario or shows error covers; none uses a null
     * cover in those cases instead.
     */
    public enum FallbackPolicy {
        returnFromScenario,
        none,
    }

    enum ErrorCoverType {
        SERVER,
        NOT_RECOGNIZED
    }

    private OpenBleamScan mOpenBleamScan;

    private Bleam mBleam;
    private OnCoverReceive mOnCoverReceive;
    /**
     * Set by the local lookup and replaced by the remote result; onScenarioError uses it to choose
     * between a fallback cover and re-saving the scan.
     */
    private Scan mScanResult;
    /**
     * The cover already delivered from local data; a remote cover is delivered again only when it
     * differs from this one.
     */
    private Cover mLocallyLoadedCover;

    private CachePolicy mCachePolicy;
    private FallbackPolicy mFallbackPolicy;
    private Consumer<Scan> mOnSuccess;
    private Consumer<? super Throwable> mOnError;
    private boolean mSaveUnidentifiedScanInHistoric;

    private OpenBleamScanResolver(CachePolicy cachePolicy, FallbackPolicy fallbackPolicy,
                                 Consumer<Scan> onSuccess, Consumer<? super Throwable> onError,
                                 boolean saveUnidentifiedScanInHistoric) {
        mCachePolicy = cachePolicy;
        mFallbackPolicy = fallbackPolicy;
        mOnSuccess = onSuccess;
        // Missing consumers are replaced by logging ones, since they are passed straight to
        // doAfterSuccess and doOnError, which require non-null consumers.
        if (onSuccess == null) {
            mOnSuccess = (Scan scan) -> LOG.d("onSuccess callback consumer has not been overridden");
        }
        mOnError = onError;
        if (onError == null) {
            mOnError = (Throwable e) -> LOG.d("onError callback consumer has not been overridden");
        }
        mSaveUnidentifiedScanInHistoric = saveUnidentifiedScanInHistoric;
        mOpenBleamScan = OpenBleamScan.getInstance();
    }

    @Override
    public void resolve(Bleam bleam, OnCoverReceive cb) {
        LOG.i();

        try {
            final String ubcode = bleam.getUbcode();
            LOG.d("ubcode detected: %s", ubcode);
            // The scanned event is posted before any lookup, so it is sent even when resolution
            // fails.
            ColetteUtils.postUbcodeScannedEvent(sAppContext, ubcode);
            mBleam = bleam;
            mOnCoverReceive = cb;
            // State from a previous resolve is cleared here because the scenario handlers read
            // these fields later.
            mScanResult = null;
            mLocallyLoadedCover = null;

            switch (mCachePolicy) {
                case returnCacheDataElseFetch:
                    fetchFromLocalDatabase();
                    // A local hit, even one without coverable content, ends here with no server
                    // call.
                    if (mScanResult == null) {
                        fetchFromRemoteScenario();
                    }
                    break;
                case fetchIgnoringCacheData:
                    fetchFromRemoteScenario();
                    break;
                case returnCacheDataDontFetch:
                    fetchFromLocalDatabase();
                    break;
                case returnCacheDataAndFetch:
                    fetchFromLocalDatabase();
                    // Both run: the local cover is delivered first and the remote result replaces
                    // it only when it differs.
                    fetchFromRemoteScenario();
                    break;
            }
        } catch (Exception e) {
            // Any failure while dispatching is handled like a scenario error.
            onScenarioError(e);
        }
    }

    private void fetchFromLocalDatabase() {
        LOG.d();
        try {
            // The local lookup blocks the calling thread until the DAO answers.
            mScanResult = mOpenBleamScan.getByUbcode(getUbcode())
                    .onErrorReturn((t) -> null)
                    .doOnError(Throwable::printStackTrace)
                    .blockingGet();
            if (mScanResult != null) {
                // A stored scan without coverable content gets the server error cover instead.
                if (mScanResult.hasCoverable()) {
                    mLocallyLoadedCover = buildCover();
                    mOnCoverReceive.process(mLocallyLoadedCover);
                } else {
                    setErrorCover(ErrorCoverType.SERVER);
                }
            }
        } catch (Throwable e) {
            LOG.e(e);
            // A known scan whose cover can't be built shows the server error cover, like one
            // without coverable content.
            if (mScanResult != null && mLocallyLoadedCover == null) {
                setErrorCover(ErrorCoverType.SERVER);
            }
        }
    }

    private void fetchFromRemoteScenario() {
        LOG.d();
        try {
            // Operator order matters: onScenarioError runs before the user's onError, and the
            // cover handler runs before the user's onSuccess through doAfterSuccess.
            OpenBleamScenario.getInstance().submitEvent(getUbcode())
                    .doOnError(this::onScenarioError)
                    .doOnSuccess(onScenarioSubmitEventSuccess())
                    .doAfterSuccess(mOnSuccess)
                    .doOnError(mOnError)
                    .subscribe();
        } catch (Throwable t) {
            onScenarioError(t);
        }
    }

    private Consumer<Scan> onScenarioSubmitEventSuccess() {
        LOG.d();
        return (Scan scanResult) -> {
            Cover coverToProcess;
            mScanResult = scanResult;
            if (mScanResult == null) {
                setErrorCover(ErrorCoverType.SERVER);
            } else {
                LOG.d("%s", mScanResult.toString());
                if (mScanResult.getThing() != null) {
                    // A scan linked to a thing is stored or refreshed locally in the background,
                    // with errors only logged, while its cover is built here.
                    mOpenBleamScan.saveOrUpdate(mScanResult).doOnError(LOG::e).subscribe();
                    coverToProcess = buildCover();
                } else {
                    // no thing linked to this bleam
                    mOpenBleamScan.deleteByUbcode(mScanResult.getBleam().getUbcode())
                            .doOnError(LOG::e)
                            .doOnSuccess(o -> ServiceRxBus.INSTANCE.publish(new OnScanUpdatedEvent(mScanResult)))
                            .subscribe();
                    // After the local rows for the ubcode are deleted, the fallback policy decides
                    // whether a cover is still built from the scenario or a null cover is used.
                    switch (mFallbackPolicy) {
                        case returnFromScenario:
                            coverToProcess = buildCover();
                            break;
                        case none:
                            coverToProcess = buildNoneCover();
                            break;
                        default:
                            coverToProcess = null;
                            break;
                    }
                }
                // Without a local cover the result is always delivered, even when null. Otherwise
                // it is delivered only if the template HTML, design JSON, bindings or sources
                // differ; e.g. the same template and design with new bindings is delivered again,
                // while a null result leaves the local cover in place.
                if (mLocallyLoadedCover == null) {
                    mOnCoverReceive.process(coverToProcess);
                } else if (coverToProcess != null && (!coverToProcess.getHtmlOfTemplate().equals(mLocallyLoadedCover.getHtmlOfTemplate())
                        || !coverToProcess.getJsonOfDesign().equals(mLocallyLoadedCover.getJsonOfDesign())
                        || !coverToProcess.getJsonOfBindings().equals(mLocallyLoadedCover.getJsonOfBindings())
                        || !coverToProcess.getJsonOfSources().equals(mLocallyLoadedCover.getJsonOfSources()))) {
                    mOnCoverReceive.process(coverToProcess);
                }
            }
        };
    }

    private void onScenarioError(Throwable t) {
        LOG.e(t);
        // With no scan known, the fallback policy picks the cover; a known scan, e.g. one from the
        // local database, is instead saved again with the current date as its updated date.
        if (mScanResult == null) {
            switch (mFallbackPolicy) {
                case returnFromScenario:
                    // An unrecognized bleam gets its own error cover and is not saved; other
                    // errors may store an unknown scan first and then show the server error cover.
                    if (t instanceof BleamNotRecognizeException) {
                        setErrorCover(ErrorCoverType.NOT_RECOGNIZED);
                    } else {
                        saveWrongScanIfRequired();
                        setErrorCover(ErrorCoverType.SERVER);
                    }
                    break;
                case none:
                    mOnCoverReceive.process(buildNoneCover());
                default:
                    break;
            }
        } else {
            mScanResult.setUpdatedDate(new Date());
            OpenBleamScan.getInstance().saveOrUpdate(mScanResult).doOnError(LOG::e).subscribe();
        }
    }

    private void setErrorCover(ErrorCoverType type) {
        // Error covers share one HTML asset and use empty JSON arrays for bindings and sources;
        // only the design varies with error type and language.
        String source = AssetsUtils.loadAssetTextAsString(sAppContext, "cover-reference-fallbacks.html");
        String design = getDesignJsonFileByUserLanguage(type);
        String bindings = "[]";
        String sources = "[]";
        Cover fallbackCover = new Cover(source, design, bindings, sources);
        mOnCoverReceive.process(fallbackCover);
    }

    private String getDesignJsonFileByErrorCoverType(ErrorCoverType type) {
        String design;
        switch (type) {
            case NOT_RECOGNIZED:
                design = "design-not_recognized_error";
                break;
            case SERVER:
            default:
                design = "design-server_error";
        }
        return design;
    }

    private String getDesignJsonFileByUserLanguage(ErrorCoverType type) {
        // E.g. NOT_RECOGNIZED with language fr loads design-not_recognized_error-fr.json, and if
        // that load returns null, design-not_recognized_error-en.json is used.
        final String defaultDesignFile = String.format("%s-%s.json", getDesignJsonFileByErrorCoverType(type), "en");
        final String userLanguage = SystemUtils.getLanguage();
        final String design = AssetsUtils.loadAssetTextAsString(sAppContext, String.format("%s-%s.json", getDesignJsonFileByErrorCoverType(type), userLanguage));

        return design != null ? design : AssetsUtils.loadAssetTextAsString(sAppContext, defaultDesignFile);
    }

    private Cover buildCover() throws IOException, DownloadCoverException {
        // Returns null for a scan without coverable content; otherwise template and design come
        // from CoverCacheService keyed by their md5, possibly after a download, and its exceptions
        // reach the caller.
        if (!mScanResult.hasCoverable()) {
            return null;
        }

        return new Cover(
                CoverCacheService.loadCoverTemplate(sAppContext, mScanResult.getCoverTemplateUrl(), mScanResult.getCoverTemplateMd5()),
                CoverCacheService.loadCoverDesign(sAppContext, mScanResult.getCoverDesignUrl(), mScanResult.getCoverDesignMd5()),
                mScanResult.getBindings(),
                mScanResult.getCoverSources()
        );
    }

    private void saveWrongScanIfRequired() {
        if (mSaveUnidentifiedScanInHistoric) {
            // The unknown scan records the tenant's event id, the current time, the user id and a
            // model Bleam built from the ubcode alone.
            Scan unknownScan = new Scan(OpenBleamScenario.getEventId(OpenBleamServices.getTenant()), new Date(), getUserId(), new com.jalrilio.openbleam.services.common.data.model.Bleam(mBleam.getUbcode()));
            OpenBleamScan.getInstance().saveOrUpdate(unknownScan).doOnError(LOG::e).subscribe();
        }
    }

    /**
     * Policies have no default here and the setters reject null; saveUnidentifiedScanInHistoric
     * starts false.
     */
    public static class Builder {
        private Context mAppContext;

        private CachePolicy cachePolicy;
        private FallbackPolicy fallbackPolicy;
        private Consumer<Scan> onSuccess;
        private Consumer<? super Throwable> onError;
        private boolean saveUnidentifiedScanInHistoric;

        public Builder(Context context) {
            mAppContext = Utils.checkNotNull(context, "context is null");
        }

        public Builder cachePolicy(CachePolicy cachePolicy) {
            this.cachePolicy = Utils.checkNotNull(cachePolicy, "cachePolicy is null");
            return this;
        }

        public Builder fallbackErrorPolicy(FallbackPolicy fallbackErrorPolicy) {
            this.fallbackPolicy = Utils.checkNotNull(fallbackErrorPolicy, "fallbackPolicy is null");
            return this;
        }

        public Builder onSuccess(Consumer<Scan> onSuccess) {
            this.onSuccess = Utils.checkNotNull(onSuccess, "onSuccess is null");
            return this;
        }

        public Builder onError(Consumer<? super Throwable> onError) {
            this.onError = Utils.checkNotNull(onError, "onError is null");
            return this;
        }

        public Builder saveUnidentifiedScanInHistoric(boolean saveUnidentifiedScanInHistoric) {
            this.saveUnidentifiedScanInHistoric = saveUnidentifiedScanInHistoric;
            return this;
        }

        public OpenBleamScanResolver build() {
            return new OpenBleamScanResolver(cachePolicy, fallbackPolicy, onSuccess, onError, saveUnidentifiedScanInHistoric);
        }
    }

    public String getUbcode() {
        // Null until resolve has set a bleam.
        return mBleam != null ? mBleam.getUbcode() : null;
    }

    private Cover buildNoneCover() {
        // The none policy is expressed as a null cover passed to the callback.
        return null;
    }

    @Override
    protected void addCustomTypeAdapters() {
        // not used for this service
    }

    @Override
    protected String getSubDomain() {
        // not used for this service
        return null;
    }

}
