package com.jalrilio.mobile.sdk.module.robert;

import com.jalrilio.mobile.sdk.module.robert.model.Request;

import java.io.IOException;

import okhttp3.Response;

/**
 * Synchronization callback interface called when a {@link Robert#sync(SyncCallback)} is performed. This provides methods to handle
 * requests to synchronize results and allows managing to consume responses.
 */
public interface SyncCallback {

    /**
     * Reports synchronization progress.
     *
     * @param current the number of executed requests.
     * @param total   the number of pending requests at the initial state.
     */
    void onProgress(int current, int total);

    /**
     * Called when synchronization has failed.
     *
     * @param resourceId the resource id on which apply the pending request.
     * @param request    the request in failure.
     * @param exception  the exception responsible of the failure.
     * @return <code>true</code> for consuming the exception (no further process), else <code>false</code>.
     */
    boolean onFailure(String resourceId, Request request, IOException exception);

    /**
     * Called when server responds to the synchronization request with an error status code.
     *
     * @param resourceId the resource id on which apply the pending request.
     * @param response   the request response.
     * @param request    the request in failure.
     * @return <code>true</code> for consuming the exception (no further process), else <code>false</code>.
     */
    boolean onError(String resourceId, Response response, Request request);

    /**
     * Called when server responds to the synchronization request with an success status code.
     *
     * @param resourceId the resource id on which apply the pending request.
     * @param response   the request response.
     * @param request    the request sent.
     */
    void onSuccess(String resourceId, Response response, Request request);

}
