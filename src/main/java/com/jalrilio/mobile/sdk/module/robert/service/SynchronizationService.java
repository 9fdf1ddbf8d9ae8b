/*
 * Replays stored pending HTTP requests from RobertRepository through an OkHttpClient on one
 * background thread, so runs submitted to the same instance execute one after another, each in
 * timestamp order. manualSync handles every stored request: it first drops those past the
 * expiration window, then sends the rest, reporting progress and outcomes to a SyncCallback that
 * decides whether rejected or failed requests stay stored. autoSync handles only
 * SYNC_AT_CONNECTION requests, removing expired or accepted ones and re-saving the rest without
 * any callback. Each send carries an X-Attempt-Count header taken from the request's freshly
 * incremented attempt counter.
 */
package com.jalrilio.mobile.sdk.module.robert.service;

import com.jalrilio.mobile.sdk.module.robert.SyncCallback;
import com.jalrilio.mobile.sdk.module.robert.mapper.RequestMapper;
import com.jalrilio.mobile.sdk.module.robert.model.PendingRequest;
import com.jalrilio.mobile.sdk.module.robert.model.SyncStrategy;
import com.jalrilio.mobile.sdk.module.robert.repository.RobertRepository;
import com.jalrilio.mobile.sdk.module.robert.util.Logger;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SynchronizationService {

    private OkHttpClient client;

    private ThreadPoolExecutor executor;

    public SynchronizationService(OkHttpClient client) {
        this.client = client;
        // A fixed pool of one thread queues submitted runs, so a manual and an auto sync never
        // touch the repository at the same time.
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
    }

    /**
     * Returns at once; every callback method is invoked later on the executor thread, and
     * expirationTime is in milliseconds because it is added to stored timestamps and compared with
     * currentTimeMillis.
     */
    public void manualSync(SyncCallback syncCallback, long expirationTime) {
        Logger.d("Manual synchronization triggered !");
        executor.submit(new Runnable() {
            @Override
            public void run() {
                sync(client, syncCallback, expirationTime);
            }
        });
    }

    public void autoSync(long expirationTime) {
        Logger.i("Auto synchronization triggered !");
        executor.submit(new Runnable() {
            @Override
            public void run() {
                sync(client, SyncStrategy.SYNC_AT_CONNECTION, expirationTime);
            }
        });
    }

    private static void sync(OkHttpClient client, SyncCallback syncCallback, long expirationTime) {
        List<PendingRequest> pendingRequests = RobertRepository.findAllOrderByTimestamp();

        Logger.i("Removing expired requests");
        Iterator<PendingRequest> iterator = pendingRequests.iterator();
        while (iterator.hasNext()) {
            PendingRequest request = iterator.next();
            // For example timestamp 1000, expirationTime 500 and now 1600 give 1500 < 1600, so the
            // request is removed; a sum exactly equal to now is kept.
            if ((request.getTimestamp() + expirationTime) < System.currentTimeMillis()) {
                Logger.d("Removing expired request: " + request.getRequest().toString());
                RobertRepository.remove(request.getId());
                // Removing from the in-memory list as well keeps the send loop and total limited
                // to requests still stored.
                iterator.remove();
            }
        }

        Logger.i("Sending pending requests");
        // Computed after pruning, so three surviving requests report progress as 1 of 3, 2 of 3, 3
        // of 3.
        int total = pendingRequests.size();
        int count = 1;
        for (PendingRequest request : pendingRequests) {
            Response response = null;
            try {
                Request.Builder builder = RequestMapper.map(request.getRequest()).newBuilder();
                // Incrementing before the header is built makes the header carry this attempt's
                // number; the new count is persisted only if the request is saved again below.
                request.newAttempt();
                builder.header("X-Attempt-Count", Integer.toString(request.getAttemptCount()));

                response = client.newCall(builder.build()).execute();
                Logger.i("Receiving response for request: " + request.getRequest().toString());

                int i = count++;
                syncCallback.onProgress(i, total);

                // Success means the status code is in the request's own accepted set, not simply
                // any 2xx code.
                boolean match = request.getAcceptedCodes().getHttpCodes().contains(response.code());
                if (match) {
                    Logger.d("Request match accepted codes: " + request.getRequest().toString() + ", code received: " + response.code());
                    RobertRepository.remove(request.getId());
                    syncCallback.onSuccess(request.getTag(), response, request.getRequest());
                } else {
                    // The callback's return value decides retention: true re-saves the request
                    // with its updated attempt count, false deletes it.
                    boolean keepInCache = syncCallback.onError(request.getTag(), response, request.getRequest());
                    if (keepInCache) {
                        Logger.d("Request match accepted codes (kept in cache): " + request.getRequest().toString() + ", code received: " + response.code());
                        RobertRepository.save(request);
                    } else {
                        Logger.d("Request match accepted codes (removed from cache): " + request.getRequest().toString() + ", code received: " + response.code());
                        RobertRepository.remove(request.getId());
                    }
                }
            } catch (IOException e) {
                Logger.e("Request fail: " + request.getRequest().toString(), e);
                // Progress still advances on a network failure, so the count reaches total even
                // when some sends fail.
                syncCallback.onProgress(count++, total);

                boolean keepInCache = syncCallback.onFailure(request.getTag(), request.getRequest(), e);
                if (keepInCache) {
                    RobertRepository.save(request);
                } else {
                    RobertRepository.remove(request.getId());
                }
            } finally {
                // The response is closed only after the callbacks return, so they must read any
                // body before returning.
                if (response != null) {
                    response.close();
                }
            }
        }
    }

    private static void sync(OkHttpClient client, SyncStrategy syncStrategy, long expirationTime) {
        // Expiry is checked per request inside the loop, and any unaccepted code or IOException
        // always re-saves the request for a later run.
        for (PendingRequest request : RobertRepository.findAllByStrategyOrderByTimestamp(syncStrategy)) {
            if ((request.getTimestamp() + expirationTime) < System.currentTimeMillis()) {
                Logger.d("Removing expired request: " + request.getRequest().toString());
                RobertRepository.remove(request.getId());
            } else {
                Response response = null;
                try {
                    Request.Builder builder = RequestMapper.map(request.getRequest()).newBuilder();
                    request.newAttempt();
                    builder.header("X-Attempt-Count", Integer.toString(request.getAttemptCount()));

                    response = client.newCall(builder.build()).execute();
                    boolean match = request.getAcceptedCodes().getHttpCodes().contains(response.code());
                    if (match) {
                        Logger.d("Request success: " + request.getRequest().toString());
                        RobertRepository.remove(request.getId());
                    } else {
                        RobertRepository.save(request);
                    }
                } catch (IOException e) {
                    Logger.d("Request fail: " + request.getRequest().toString());
                    RobertRepository.save(request);
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
            }
        }
    }
}
