/*
 * Sends a GraphQL mutation as a multipart POST through OkHttp and reports upload progress and the
 * resulting store resource to an RxJava emitter. Callers fill the nested Builder with a client, a
 * URL, the mutation text, a multipart builder that may already hold file parts, and the emitter,
 * then call build and upload. upload adds the mutation as a "graphql" form part and wraps the
 * finished body so that writes report progress. It then enqueues the call. The callback parses the
 * JSON reply with Gson into an Apollo response and ends the stream with either the resource
 * followed by completion, or an error.
 */
package com.jalrilio.openbleam.services.store.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrilio.mdk.adele.Adele;
import com.jalrilio.mdk.adele.Logger;
import com.jalrilio.openbleam.graphql.mobile.openbleam.store.StoreResourceMutation;
import com.jalrilio.openbleam.services.common.exception.OpenBleamServicesException;

import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UploadResourceUtils {

    private static final Logger LOG = Adele.getLogger(UploadResourceUtils.class.getName());

    private OkHttpClient okHttpClient;
    private String graphQlUrl;
    private String mutation;
    /**
     * Shared with the caller, not copied; upload appends the mutation part to it, so each upload
     * call adds one more "graphql" part.
     */
    private MultipartBody.Builder multipartBody;
    /**
     * Receives Float progress values and then the store resource on the same stream, hence Object;
     * upload completes it after the resource.
     */
    private ObservableEmitter<Object> subscriber;

    public static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    private UploadResourceUtils(Builder builder) {
        okHttpClient = builder.okHttpClient;
        graphQlUrl = builder.graphQlUrl;
        mutation = builder.mutation;
        multipartBody = builder.multipartBody;
        subscriber = builder.subscriber;
    }

    public void upload() {
        LOG.i();

        // Added before build so the mutation text travels in the same body as any parts the caller
        // already set up.
        multipartBody.addFormDataPart("graphql", mutation);

        // Emits the upload progress as a percentage while the body is written
        CountingRequestBody countingRequestBody = new CountingRequestBody(multipartBody.build(), (bytesWritten, totalBytes) -> {
            // For example, 512 of 2048 bytes gives 25.0. A negative total, or 0 of 0 bytes (which
            // yields NaN), fails the check below and is only logged.
            float progress = 100F * bytesWritten / totalBytes;
            if (progress >= 0) {
                LOG.d("progress ", progress + "");
                subscriber.onNext(progress);
            } else {
                LOG.d("No progress ", "0");
            }
        });

        Request request = new Request.Builder().url(graphQlUrl).post(countingRequestBody).build();

        // enqueue returns at once, so upload does not block; both callbacks run on an OkHttp
        // worker thread and signal the emitter from there.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                subscriber.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic arguments, so
                            // Gson builds the nested Response of Data rather than raw maps.
                            Type mutationDataType = new TypeToken<com.apollographql.apollo.api.Response<StoreResourceMutation.Data>>() {
                            }.getType();
                            com.apollographql.apollo.api.Response<StoreResourceMutation.Data> mutationDataResponse = gson.fromJson(body.string(), mutationDataType);
                            // Success needs both no GraphQL errors and non-null data; a reply
                            // carrying data and errors together counts as a failure.
                            if (mutationDataResponse.errors() == null && mutationDataResponse.data() != null) {
                                subscriber.onNext(mutationDataResponse.data().getStoreResource());
                                subscriber.onComplete();
                            } else {
                                // When errors exist, the list's toString becomes the exception
                                // message.
                                String errorMessage = mutationDataResponse.errors() != null ? mutationDataResponse.errors().toString() : "Response data is null";
                                subscriber.onError(new OpenBleamServicesException(errorMessage));
                                LOG.e(errorMessage);
                            }
                        } else {
                            subscriber.onError(new OpenBleamServicesException("Response body is null"));
                        }
                    } else {
                        subscriber.onError(new OpenBleamServicesException(response.message()));
                        response.close();
                    }
                } catch (Exception e) {
                    // Failures while reading or parsing the body end up here and reach the emitter
                    // as an OpenBleamServicesException that keeps only the message text.
                    subscriber.onError(new OpenBleamServicesException(e.getLocalizedMessage()));
                }
            }
        });
    }

    /**
     * Collects the five inputs without checking them; any left unset stays null into upload.
     */
    public static final class Builder {

        private OkHttpClient okHttpClient;
        private String graphQlUrl;
        private String mutation;
        private MultipartBody.Builder multipartBody;
        private ObservableEmitter<Object> subscriber;

        public Builder() {
            // Empty
        }

        public Builder okHttpClient(OkHttpClient val) {
            okHttpClient = val;
            return this;
        }

        public Builder graphQlUrl(String val) {
            graphQlUrl = val;
            return this;
        }

        public Builder mutation(String val) {
            mutation = val;
            return this;
        }

        public Builder multipartBody(MultipartBody.Builder val) {
            multipartBody = val;
            return this;
        }

        public Builder subscriber(ObservableEmitter<Object> val) {
            subscriber = val;
            return this;
        }

        /**
         * The new object keeps the same references the builder holds, including the mutable
         * multipart builder.
         */
        public UploadResourceUtils build() {
            return new UploadResourceUtils(this);
        }
    }
}
