package com.jalrilio.openbleam.services.store;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.rx2.Rx2Apollo;
import com.jalrilio.filedownloader.Callback;
import com.jalrilio.filedownloader.FileDownloadTask;
import com.jalrilio.filedownloader.FileDownloader;
import com.jalrilio.filedownloader.LastModifiedStrategy;
import com.jalrilio.mdk.adele.Adele;
import com.jalrilio.mdk.adele.Logger;
import com.jalrilio.openbleam.common.graphql.ApolloCustomTypeAdapters;
import com.jalrilio.openbleam.graphql.mobile.openbleam.store.DeleteResourcesMutation;
import com.jalrilio.openbleam.graphql.mobile.openbleam.store.FindResourcesQuery;
import com.jalrilio.openbleam.graphql.mobile.openbleam.store.fragment.FolderFragment;
import com.jalrilio.openbleam.graphql.mobile.openbleam.store.fragment.ResourceFragment;
import com.jalrilio.openbleam.graphql.mobile.openbleam.store.type.CustomType;
import com.jalrilio.openbleam.graphql.mobile.openbleam.store.type.ResourceFilter;
import com.jalrilio.openbleam.graphql.mobile.openbleam.store.type.ResourceQuery;
import com.jalrilio.openbleam.services.common.OpenBleamResponseObserver;
import com.jalrilio.openbleam.services.common.OpenBleamServices;
import com.jalrilio.openbleam.services.common.auth.TokenManager;
import com.jalrilio.openbleam.services.common.data.model.MetadataAttribute;
import com.jalrilio.openbleam.services.common.data.model.store.Resource;
import com.jalrilio.openbleam.services.common.data.response.Page;
import com.jalrilio.openbleam.services.common.exception.OpenBleamServicesException;
import com.jalrilio.openbleam.services.common.utils.DateUtils;
import com.jalrilio.openbleam.services.common.utils.Utils;
import com.jalrilio.openbleam.services.store.data.response.ResourcesResponse;
import com.jalrilio.openbleam.services.store.utils.StoreNotificationUtils;
import com.jalrilio.openbleam.services.store.utils.UploadResourceUtils;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * <pre>
 * Store services
 * It allows to manage files and folders stored in buckets
 * </pre>
 */
public class OpenBleamStore extends OpenBleamServices implements OpenBleamStoreContract {

    /**
     * A single instance is shared by both getInstance overloads.
     */
    @SuppressLint("StaticFieldLeak")
    protected static OpenBleamStore INSTANCE = null;
    private static final Logger LOG = Adele.getLogger(OpenBleamStore.class.getName());
    private static final String NXRN_ID_BUCKET_PREFIX = "nx:bucket:";

    private static final String SEPARATOR = "/";

    private static final String STORE_DATA_URI = SEPARATOR + "store" + SEPARATOR + "data" + SEPARATOR;

    /**
     * FileDownloader and the notification channels are set up once, because the constructor only
     * runs while INSTANCE is null.
     */
    private OpenBleamStore(LastModifiedStrategy lastModifiedStrategy){
        FileDownloader.initialize(sAppContext, lastModifiedStrategy, false);
        // Create notification channels
        StoreNotificationUtils.createNotificationChannels(sAppContext);
    }


    /**
     * Initialize an OpenBleamStore instance (Singleton)
     * @return OpenBleamStore instance
     */
    public static synchronized OpenBleamStore getInstance() {
        // Only the first call creates the instance. The strategy chosen here, or by the other
        // overload, stays fixed for FileDownloader for the life of the process.
        if (INSTANCE == null) {
            INSTANCE = new OpenBleamStore(LastModifiedStrategy.HEADER);
        }
        return INSTANCE;
    }


    /**
     * <pre>
     * Initialize an OpenBleamStore instance (Singleton) with a {@link LastModifiedStrategy}
     * {@link com.jalrilio.filedownloader.FileDownloader#initialize(android.content.Context, LastModifiedStrategy, boolean)}
     * </pre>
     * @param lastModifiedStrategy strategy passed to the FileDownloader, used to check if the file to be downloaded has changed.
     * @return OpenBleamStore instance
     */
    public static synchronized OpenBleamStore getInstance(LastModifiedStrategy lastModifiedStrategy) {
        // If an instance already exists, lastModifiedStrategy is ignored and the existing instance
        // is returned.
        if (INSTANCE == null) {
            INSTANCE = new OpenBleamStore(lastModifiedStrategy);
        }
        return INSTANCE;
    }

    @Override
    protected String getSubDomain() {
        return "store";
    }

    @Override
    protected void addCustomTypeAdapters() {
        mApolloClientBuilder.addCustomTypeAdapter(
                CustomType.NXRN,
                ApolloCustomTypeAdapters.INSTANCE.NXRN()
        );
    }

    private URI getBucketURIById(BucketIds bucketId) {
        // The tenant is joined directly to the '#'-prefixed bucket name. For example, tenant "t1"
        // with avatar gives "nx:bucket:t1#avatar".
        return URI.create(NXRN_ID_BUCKET_PREFIX + getTenant() + bucketId.name);
    }

    /**
     * Get the url of a file in a bucket.
     * @param bucketId bucket id ('#' is added if missing)
     * @param fileName filename (can be relative to the bucket)
     * @return file url
     * <pre>example: fileUrl = getFileUrl(BucketIds.assetDocument.getBucketName(), "book.pdf");</pre>
     * <pre>where fileUrl is "[SERVER_ENDPOINT]/store/data/asset-document/name/book.pdf"</pre>
     */
    @Override
    public String getFileUrl(String bucketId, String fileName) {
        LOG.i();

        Utils.checkNotNull(bucketId, "bucketId parameter cannot be null");
        Utils.checkNotNull(fileName, "fileName parameter cannot be null");

        // A bucket id with or without '#' gives the same URL, because getBucketUrl strips the '#'
        // again. For example, "avatar" and "#avatar" both end in
        // "/store/data/avatar/name/<fileName>".
        if (!bucketId.startsWith("#")){
            bucketId = "#"+bucketId;//add '#' if necessary
        }

        StringBuffer fileUrl = new StringBuffer(getBucketUrl(bucketId));
        fileUrl.append(SEPARATOR + "name" + SEPARATOR);
        // fileName is appended as given, with no URL encoding. A relative path such as "a/b.png"
        // adds extra path segments.
        fileUrl.append(fileName);

        LOG.d("getFileUrl > fileUrl: %s", fileUrl);
        return fileUrl.toString();
    }

    /**
     * Get the url of the bucket
     * @param bucketId bucket id ('#' is removed from the url)
     * @return bucket url
     * <pre>example: bucketUrl = getBucketUrl(BucketIds.assetDocument.getBucketName());</pre>
     * <pre>where bucketUrl is "[SERVER_ENDPOINT]/store/data/asset-document"</pre>
     */
    @Override
    public String getBucketUrl(String bucketId) {
        LOG.i();
        Utils.checkNotNull(bucketId, "bucketId parameter cannot be null");

        if (bucketId.startsWith("#")){
            // This removes every '#' in the id, not only the leading one.
            bucketId = bucketId.replace("#", "");//Remove '#'
        }

        StringBuffer fileUrl = new StringBuffer();
        fileUrl.append(OpenBleamServices.getServerEndpoint());
        fileUrl.append(STORE_DATA_URI);
        fileUrl.append(bucketId);

        LOG.d(String.format("getBucketUrl > fileUrl: %s", fileUrl));
        return fileUrl.toString();
    }

    /**
     * Get the url of an image. Uris starting with '/' are resolved in the workspace documents bucket.
     * @param fileUri absolute or relative uri
     * @param workspaceId Workspace id
     */
    @Override
    public String getImageUrl(String fileUri, URI workspaceId) {
        LOG.i();

        Utils.checkNotNull(fileUri, "fileUri parameter cannot be null");
        Utils.checkNotNull(workspaceId, "workspaceId parameter cannot be null");

        // Any URI not starting with '/' is returned unchanged. A path starting with '/' is placed
        // in the document bucket under the encoded workspace id. For example, workspace "ws:1" and
        // "/img/a.png" become ".../store/data/document/name/workspace/ws%3A1/img/a.png".
        if (!fileUri.startsWith(SEPARATOR)) {
            return fileUri;
        } else {
            try {
                String filePath = "workspace" +
                        SEPARATOR + URLEncoder.encode(workspaceId.toString(), "UTF-8") +
                        fileUri;
                return getFileUrl(BucketIds.documents.name, filePath);
            } catch (UnsupportedEncodingException ignored) {
                return null;
            }
        }
    }

    /**
     * Execute graphQL query to get resources
     * @param tenant tenant name
     * @param bucketId bucket id
     * @param resourceQuery Object used to filter the request
     */
    @Override
    public Single<ResourcesResponse> getResources(String tenant, BucketIds bucketId, ResourceQuery resourceQuery) {
        LOG.i();

        Utils.checkNotNull(bucketId, "bucketId parameter cannot be null");

        // Unlike deleteResources, this passes only the '#'-prefixed bucket name with no tenant.
        // URI.create("#document") yields a URI with only a fragment.
        final URI bucketURI = URI.create(bucketId.getBucketName());

        // Nothing is sent until subscription, and each subscription builds a new Apollo client.
        return Single.create(subscriber ->
                Rx2Apollo.from(getApolloClientBuilder(subscriber, getSubDomain(), tenant)
                        .build() //Create the ApolloClient
                        .query(new FindResourcesQuery(bucketURI, Input.fromNullable(resourceQuery))))
                        .subscribe(new OpenBleamResponseObserver<FindResourcesQuery.Data, ResourcesResponse>(subscriber, OpenBleamServicesException.class) {

                            @Override
                            public void onResponseSuccess(FindResourcesQuery.Data data) {
                                subscriber.onSuccess(fromFindResourcesQuery(data));
                            }
                        }));
    }

    /**
     * Execute graphQL query to get resources
     * @param bucketId bucket id
     * @param resourceQuery Object used to filter the request
     */
    @Override
    public Single<ResourcesResponse> getResources(BucketIds bucketId, ResourceQuery resourceQuery) {
        LOG.i();

        Utils.checkNotNull(bucketId, "bucketId parameter cannot be null");

        // This overload passes a null tenant to the tenant-taking overload.
        return getResources(null, bucketId, resourceQuery);
    }

    /**
     * Download a file
     * @param resource Contains the url to the file.
     * @param targetFileName the name of the downloaded file
     * @param callback callback
     * @return The download task created to download the requested file
     */
    @Override
    public FileDownloadTask download(Resource resource, String targetFileName, Callback callback) {
        LOG.i();

        Utils.checkNotNull(resource, "resource parameter cannot be null");
        Utils.checkNotNull(targetFileName, "targetFileName parameter cannot be null");
        Utils.checkNotNull(callback, "callback parameter cannot be null");

        return download(resource.getLinkHref(), targetFileName, callback);
    }

    /**
     * Download a file
     * @param linkHref Url of the file.
     * @param targetFileName the name of the downloaded file
     * @param callback callback
     * @return The download task created to download the requested file
     */
    @Override
    public FileDownloadTask download(String linkHref, String targetFileName, Callback callback) {
        LOG.i();

        Utils.checkNotNull(linkHref, "link parameter cannot be null");
        Utils.checkNotNull(targetFileName, "targetFileName parameter cannot be null");
        Utils.checkNotNull(callback, "callback parameter cannot be null");

        FileDownloadTask fileDownloadTask = FileDownloader.downloadFile(linkHref, targetFileName);

        //Add Authorization header
        if (OpenBleamServices.isOpenBleamUrl(linkHref, getTenant())) {
            String accessToken = TokenManager.INSTANCE.accessToken();

            if (!TextUtils.isEmpty(accessToken)) {
                fileDownloadTask.addHeader("Authorization", String.format("Bearer %s", accessToken));
            }
        }

        // Headers have to be added before execute, because the request starts here.
        fileDownloadTask.execute(callback);

        return fileDownloadTask;
    }

    /**
     * Get a downloaded file
     * @param targetFileName the name of the downloaded file
     * @return File
     */
    @Override
    public File downloadFromCache(String targetFileName) {
        LOG.i();

        Utils.checkNotNull(targetFileName, "name parameter cannot be null");

        // The file is looked up by the same targetFileName that was given to download.
        return FileDownloader.getFile(targetFileName);
    }

    /**
     * Upload a file
     * @param bucketId Bucket id
     * @param file File to upload
     * @param partName Filename sent in the form part.
     */
    @Override
    public Observable<Object> upload(BucketIds bucketId, File file, String partName) {
        LOG.i();

        Utils.checkNotNull(bucketId, "bucket parameter cannot be null");
        Utils.checkNotNull(file, "file parameter cannot be null");
        Utils.checkNotNull(partName, "filename parameter cannot be null");

        return Observable.create(subscriber ->
        {
            MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

            // Determine the content type based on the filename
            String fileNameMap = URLConnection.guessContentTypeFromName(file.getName());
            // An extension the platform can't map falls back to a generic binary type, so the part
            // always has a media type.
            if (fileNameMap == null) {
                fileNameMap = "application/octet-stream";
            }
            // The part is always named "assetPicture" whatever the bucket, because the mutation
            // below refers to that same part name. The partName argument only sets the filename of
            // the part.
            multipartBodyBuilder.addFormDataPart(
                    "assetPicture", // Part name
                    partName, // Filename
                    RequestBody.create(file, MediaType.parse(fileNameMap)));

            // Create the upload graphql request
            String jsonRequest = "{ \"query\": \"mutation { " +
                    "storeResource(input: { " +
                    "bucketId: \\\"" + bucketId.getBucketName() + "\\\" " +
                    "partName: \\\"assetPicture\\\" " +
                    "detectMediaType: true " +
                    "overwrite: true " +
                    "}) { " +
                    "resource { " +
                    "name " +
                    "link(options: {downloadMode: OPEN}) { " +
                    "href " +
                    "} } } }\" }";

            LOG.d("mutation: %s", jsonRequest);

            // Zero means no timeout in OkHttp, so a large upload is never cut off, but a stalled
            // connection also waits with no limit.
            OkHttpClient uploadFileOkHttpClient = getOkHttpClientBuilder()
                    .readTimeout(0, TimeUnit.SECONDS)
                    .writeTimeout(0, TimeUnit.SECONDS)
                    .connectTimeout(0, TimeUnit.SECONDS).build();

             new UploadResourceUtils.Builder()
                     .okHttpClient(uploadFileOkHttpClient)
                     .graphQlUrl(getGraphQlUrl(getSubDomain(), getTenant()))
                     .mutation(jsonRequest)
                     .multipartBody(multipartBodyBuilder)
                     .subscriber(subscriber)
                     .build()
                     .upload();
        });
    }

    /**
     * Delete resources
     * @param bucketId Bucket id
     * @param resourceFilter Filter to delete resources. Can't be null.
     * @param deleteFiles flag passed to the delete mutation.
     */
    @Override
    public Single<Object> deleteResources(BucketIds bucketId, ResourceFilter resourceFilter, boolean deleteFiles) {
        LOG.d();

        Utils.checkNotNull(bucketId, "bucketId parameter cannot be null");
        Utils.checkNotNull(resourceFilter, "resourceFilter parameter cannot be null");

        // No tenant is passed here, unlike getResources, while the bucket URI itself carries
        // getTenant().
        return Single.create(subscriber ->
                Rx2Apollo.from(getApolloClientBuilder(subscriber, getSubDomain())
                        .build() //Create the ApolloClient
                        .mutate(new DeleteResourcesMutation(
                                getBucketURIById(bucketId),
                                resourceFilter,
                                Input.fromNullable(deleteFiles)
                        )))
                        .subscribe(new OpenBleamResponseObserver<DeleteResourcesMutation.Data, Object>(subscriber, OpenBleamServicesException.class) {

                            @Override
                            public void onResponseSuccess(DeleteResourcesMutation.Data data) {
                                // RxJava 2 does not allow a Single to emit null, so a marker
                                // object signals that the mutation completed.
                                subscriber.onSuccess(IrrelevantType.INSTANCE);
                            }
                        }));
    }

    /**
     * Create a {@link ResourcesResponse} from a {@link FindResourcesQuery}
     * @param response {@link FindResourcesQuery.Data}
     */
    private ResourcesResponse fromFindResourcesQuery(FindResourcesQuery.Data response) {

        ResourcesResponse resourcesResponse = new ResourcesResponse();

        FindResourcesQuery.Resources resources = response.getResources();
        // No resources: an empty page, which callers still read.
        resourcesResponse.setPage(new Page.Builder().build());

        if (resources != null) {
            FindResourcesQuery.Page page = resources.getPage();
            resourcesResponse.setPage(
                    new Page.Builder()
                            .start(page.getStart())
                            .total(page.getTotal())
                            .totalPages(page.getTotalPages())
                            .hasNext(page.getHasNext())
                            .build());

            if (resources.getFolders() != null) {// Folders
                List<Resource> folders = new ArrayList<>();
                for (FindResourcesQuery.Folder folder : resources.getFolders()) {
                    FolderFragment folderFragment = folder.getFragments().getFolderFragment();
                    folders.add(Resource.Companion.folder(folderFragment.getName(), folderFragment.getBasename()));
                }
                resourcesResponse.setFolders(folders);
            }

            if (resources.getResources() != null) {// Resources
                List<Resource> resourceList = new ArrayList<>();
                for (FindResourcesQuery.Resource resource : resources.getResources()) {
                    ResourceFragment resourceFragment = resource.getFragments().getResourceFragment();
                    List<MetadataAttribute> metadata = new ArrayList<>();
                    // A resource without metadata or attributes gets an empty list rather than
                    // null.
                    if (resourceFragment.getMetadata() != null &&
                            resourceFragment.getMetadata().getAttributes() != null &&
                            !resourceFragment.getMetadata().getAttributes().isEmpty()) {
                        for (ResourceFragment.Attribute attribute : Objects.requireNonNull(resourceFragment.getMetadata()).getAttributes()) {
                            Map<String, String> values = new HashMap<>();
                            for (ResourceFragment.Value value : attribute.getValues()) {
                                // Each entry is keyed by the value text, with its language as the
                                // map value. The same text given in two languages keeps only the
                                // last language.
                                values.put(value.getValue(), value.getLanguage());
                            }
                            metadata.add(new MetadataAttribute(attribute.getKey(), values));
                        }
                    }

                    resourceList.add(new Resource(
                            resourceFragment.getId(),
                            resourceFragment.getName(),
                            resourceFragment.getBasename(),
                            resourceFragment.getMd5(),
                            DateUtils.convertUtcDateTimeToDate(resourceFragment.getCreationDate()),
                            DateUtils.convertUtcDateTimeToDate(resourceFragment.getLastUpdateDate()),
                            resourceFragment.getLink().getHref(),
                            resourceFragment.getDisplaySize(),
                            metadata,
                            false
                    ));
                }
                resourcesResponse.setResources(resourceList);
            }
        }

        return resourcesResponse;
    }

    /**
     * Each constant's name field holds the '#'-prefixed bucket name used by the server. This
     * differs from Enum.name(), which returns the constant identifier such as "_import".
     */
    public enum BucketIds {
        assetDocument("#asset-document"),
        assetPicture("#asset-picture"),
        avatar("#avatar"),
        bleamAssets("#bleam-model-asset"),
        coverAssets("#cover-template-asset"),
        coverDesign("#cover-design"),
        coverTemplate("#cover-template"),
        documents("#document"),
        _import("#import"),
        willow("#willow"),
        formDataAsset("#form-data-asset");

        public String name;

        BucketIds(String name) {
            this.name = name;
        }

        public String getBucketName() {
            return name;
        }

        /**
         * Get Bucket id related to the bucket name.
         * @param name Bucket name
         */
        public static BucketIds getByName(String name) {
            // The match is on the '#'-prefixed form, so "avatar" returns null while "#avatar"
            // matches. A null name also returns null.
            for (BucketIds bucketIds : BucketIds.values()) {
                if (bucketIds.name.equals(name)) {
                    return bucketIds;
                }
            }
            return null; // not found
        }
    }
}
