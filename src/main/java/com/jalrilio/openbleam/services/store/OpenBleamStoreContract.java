package com.jalrilio.openbleam.services.store;

import com.jalrilio.filedownloader.Callback;
import com.jalrilio.filedownloader.FileDownloadTask;
import com.jalrilio.openbleam.graphql.mobile.openbleam.store.type.ResourceFilter;
import com.jalrilio.openbleam.graphql.mobile.openbleam.store.type.ResourceQuery;
import com.jalrilio.openbleam.services.common.data.model.store.Resource;
import com.jalrilio.openbleam.services.store.data.response.ResourcesResponse;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.net.URI;

/**
 * Specification of the OpenBleam Store library, providing access to store functions
 */
interface OpenBleamStoreContract {

    /**
     * Get the url of a file in a bucket.
     * @param bucketId bucket id ('#' is added if missing)
     * @param fileName filename (can be relative to the bucket)
     * @return file url
     * <pre>example: fileUrl = getFileUrl(BucketIds.assetDocument.getBucketName(), "book.pdf");</pre>
     * <pre>where fileUrl is "[SERVER_ENDPOINT]/store/data/asset-document/name/book.pdf"</pre>
     */
    String getFileUrl(String bucketId, String fileName);

    /**
     * Get the url of the bucket
     * @param bucketId bucket id ('#' is removed from the url)
     * @return bucket url
     * <pre>example: bucketUrl = getBucketUrl(BucketIds.assetDocument.getBucketName());</pre>
     * <pre>where bucketUrl is "[SERVER_ENDPOINT]/store/data/asset-document"</pre>
     */
    String getBucketUrl(String bucketId);

    /**
     * Get the url of an image. Uris starting with '/' are resolved in the workspace documents bucket.
     * @param fileUri absolute or relative uri
     * @param workspaceId Workspace id
     */
    String getImageUrl(String fileUri, URI workspaceId);

    /**
     * Execute graphQL query to get resources
     * @param tenant tenant
     * @param bucketId bucket id
     * @param resourceQuery Object used to filter the request
     */
    Single<ResourcesResponse> getResources(String tenant, OpenBleamStore.BucketIds bucketId, ResourceQuery resourceQuery);

    /**
     * Execute graphQL query to get resources
     * @param bucketId bucket id
     * @param resourceQuery Object used to filter the request
     */
    Single<ResourcesResponse> getResources(OpenBleamStore.BucketIds bucketId, ResourceQuery resourceQuery);

    /**
     * Download a file
     * @param resource Contains the url to the file.
     * @param targetFileName the name of the downloaded file
     * @param callback callback
     * @return The download task created to download the requested file
     */
    FileDownloadTask download(Resource resource, String targetFileName, Callback callback);

    /**
     * Download a file
     * @param linkHref Url of the file.
     * @param targetFileName the name of the downloaded file
     * @param callback callback
     * @return The download task created to download the requested file
     */
    FileDownloadTask download(String linkHref, String targetFileName, Callback callback);

    /**
     * Get a downloaded file
     * @param targetFileName the name of the downloaded file
     * @return File
     */
    File downloadFromCache(String targetFileName);

    /**
     * Upload a file
     * @param bucketId Bucket id
     * @param file File to upload
     * @param partName Filename sent in the form part.
     */
    Observable<Object> upload(OpenBleamStore.BucketIds bucketId, File file, String partName);

    /**
     * Delete resources
     * @param bucketId Bucket id
     * @param resourceFilter Filter to delete resources. Can't be null.
     * @param deleteFiles flag passed to the delete mutation.
     */
    Single<Object> deleteResources(OpenBleamStore.BucketIds bucketId, ResourceFilter resourceFilter, boolean deleteFiles);
}
