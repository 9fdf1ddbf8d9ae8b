/*
 * Wraps the GraphQL operations of the "thing" sub-domain as RxJava streams. Each public method
 * builds an Apollo query or mutation, runs it through the client that the base class builds for
 * the subscriber and getSubDomain(), and passes the result to an OpenBleamResponseObserver. The
 * observer's onResponseSuccess maps the generated fragments into Thing, Shape or page models
 * through the private converters. The work starts only when the returned Single or Observable is
 * subscribed, and each subscription sends its own request. Image upload is the one method that
 * goes elsewhere: it sends a hand-built multipart store mutation to the "store" endpoint and maps
 * the response to a link href.
 */
package com.jalrilio.openbleam.services.thing;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.rx2.Rx2Apollo;
import com.jalrilio.mdk.adele.Adele;
import com.jalrilio.mdk.adele.Logger;
import com.jalrilio.openbleam.common.graphql.ApolloCustomTypeAdapters;
import com.jalrilio.openbleam.graphql.mobile.openbleam.store.StoreResourceMutation;
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.CreateThingFromShapeAndPairMutation;
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.GetOneThingByUbcodeQuery;
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.GetThingByIdQuery;
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.GetThingShapesQuery;
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.GetThingsQuery;
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.PairThingMutation;
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.PutMetadataAttributeValuesMutation;
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.RemoveMetadataAttributeMutation;
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.UnpairThingMutation;
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.UpdateThingImageMutation;
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.UpdateThingNameMutation;
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.UpdateThingUniqueIdMutation;
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.fragment.ThingFragment;
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.fragment.ThingShapeFragment;
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.fragment.ThingViewFragment;
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.CustomType;
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.I18NStringInput;
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.Pagination;
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.ThingQuery;
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.ThingShapeQuery;
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.ThingSort;
import com.jalrilio.openbleam.services.common.OpenBleamResponseObserver;
import com.jalrilio.openbleam.services.common.OpenBleamServices;
import com.jalrilio.openbleam.services.common.data.model.Bleam;
import com.jalrilio.openbleam.services.common.data.model.LabelI18NString;
import com.jalrilio.openbleam.services.common.data.model.Shape;
import com.jalrilio.openbleam.services.common.data.model.Thing;
import com.jalrilio.openbleam.services.common.data.response.Page;
import com.jalrilio.openbleam.services.common.exception.OpenBleamServicesException;
import com.jalrilio.openbleam.services.common.utils.Utils;
import com.jalrilio.openbleam.services.store.OpenBleamStore;
import com.jalrilio.openbleam.services.store.utils.UploadResourceUtils;
import com.jalrilio.openbleam.services.thing.data.response.ShapesResponse;
import com.jalrilio.openbleam.services.thing.data.response.ThingsResponse;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class OpenBleamThing extends OpenBleamServices implements OpenBleamThingContract {
    private static final Logger LOG = Adele.getLogger(OpenBleamThing.class.getName());
    /**
     * The lazily created single instance lives in a static field, which Android lint flags as a
     * possible leak, so the warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static OpenBleamThing INSTANCE;

    /**
     * The constructor is package-private, so code in this package can still make its own
     * instances; getInstance() returns one instance that callers share.
     */
    OpenBleamThing() {
        super();
    }

    /**
     * Marked synchronized so that two threads making the first call at the same time cannot both
     * see null and create two instances.
     */
    public static synchronized OpenBleamThing getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new OpenBleamThing();
        }
        return INSTANCE;
    }

    /**
     * Registers only the adapter for the generated NXRN custom scalar, the type of the thing ids
     * documented as "NXRN id" in the methods below.
     */
    @Override
    protected void addCustomTypeAdapters() {
        mApolloClientBuilder.addCustomTypeAdapter(CustomType.NXRN, ApolloCustomTypeAdapters.INSTANCE.NXRN());
    }

    /**
     * Converts a ThingFragment to a Thing
     *
     * @param thingFragment ThingFragment instance
     * @return Thing instance
     */
    private Thing fromThingFragment(ThingFragment thingFragment) {
        // The id is always copied. Name, unique id and image are set only when the whole wrapper
        // chain (attribute, fragments, attribute fragment) is present, so a partly absent
        // attribute leaves the field unset instead of throwing.
        Thing thing = new Thing(thingFragment.getId());
        if ((thingFragment.getNameAttribute() != null) && (thingFragment.getNameAttribute().getFragments() != null)
                && (thingFragment.getNameAttribute().getFragments().getAttributeFragment() != null)) {
            thing.setName(thingFragment.getNameAttribute().getFragments().getAttributeFragment().getValue());
        }
        if ((thingFragment.getUniqueId() != null) && (thingFragment.getUniqueId().getFragments() != null)
                && (thingFragment.getUniqueId().getFragments().getAttributeFragment() != null)) {
            thing.setUniqueId(thingFragment.getUniqueId().getFragments().getAttributeFragment().getValue());
        }
        // Labels are copied as they are, with no null check, unlike the attributes around them.
        thing.setLabels(thingFragment.getLabels());
        if ((thingFragment.getImage() != null) && (thingFragment.getImage().getFragments() != null)
                && (thingFragment.getImage().getFragments().getAttributeFragment() != null)) {
            thing.setImage_url(thingFragment.getImage().getFragments().getAttributeFragment().getValue());
        }
        // A Bleam is attached only when the fragment has a bleam and that bleam has a ubcode, so
        // an unpaired thing keeps a null bleam.
        if ((thingFragment.getBleam() != null) && (thingFragment.getBleam().getUbcode() != null)) {
            thing.setBleam(new Bleam(thingFragment.getBleam().getUbcode()));
        }
        return thing;
    }

    /**
     * Converts a ThingShapeFragment to a Shape
     *
     * @param thingShapeFragment ThingShapeFragment instance
     * @return Shape instance
     */
    private Shape fromThingShapeFragment(ThingShapeFragment thingShapeFragment) {
        // Only the outer attribute objects are null-checked here. When a name or image attribute
        // exists, its fragments and attribute fragment must be present too, or this converter
        // throws.
        Shape shape = new Shape(thingShapeFragment.getId());
        if (thingShapeFragment.getNameAttribute() != null)
            shape.setName(thingShapeFragment.getNameAttribute().getFragments().getAttributeFragment().getValue());
        shape.setExternalId(thingShapeFragment.getExternalId());
        shape.setLabels(thingShapeFragment.getLabels());
        if (thingShapeFragment.getImage() != null)
            shape.setImage_url(thingShapeFragment.getImage().getFragments().getAttributeFragment().getValue());
        return shape;
    }


    /**
     * Retrieves a thing by its id
     *
     * @param thingId via this ID, does retrieve thing
     * @return Single
     */
    @Override
    public Single<Thing> getThingById(URI thingId, String token) {
        // This is the only method that passes a token to the client builder; every other request
        // uses the token-less overload.
        LOG.i();
        return Single.create(subscriber -> {
            Rx2Apollo.from(getApolloClientBuilder(subscriber, getSubDomain(), token)
                    .build().query(new GetThingByIdQuery(thingId))).subscribe(new OpenBleamResponseObserver<GetThingByIdQuery.Data, Thing>(subscriber, OpenBleamServicesException.class) {
                @Override
                public void onResponseSuccess(GetThingByIdQuery.Data data) {
                    // A successful response with no data or no thing is not emitted as a value. It
                    // is handed to the base class's data-error handler, which is left to signal
                    // the subscriber.
                    if (null == data || null == data.getThing()) {
                        OpenBleamThing.this.onResponseSuccessDataError(subscriber);
                    } else {
                        // The view fragment carries more than the list fragment (workspace,
                        // metadata, attribute keys), so the richer converter
                        // getThingModelFromThingViewFragment is used here.
                        subscriber.onSuccess(getThingModelFromThingViewFragment(data.getThing().getFragments().getThingViewFragment()));
                    }
                }
            });
        });
    }

    /**
     * Retrieves all things fitting the query
     *
     * @param page    the current page and total of pages
     * @param filter  must used ThingFilter
     * @param sorting must used ThingSort
     * @return Single
     */
    @Override
    public Single<ThingsResponse> getThings(Pagination page, OpenBleamThingFilter filter, List<OpenBleamThingSort> sorting) {
        LOG.i();
        // The sort and filter conversion runs at call time, outside Single.create. Both sorting
        // and filter must be non-null, because dereferencing either one throws at once instead of
        // reaching the subscriber. An empty sorting list sends an empty sort list.
        List<ThingSort> sortList = new ArrayList<>();
        for (OpenBleamThingSort s : sorting) {
            sortList.add(s.toThingSort());
        }
        // A null page is still wrapped as a nullable input; only its presence in the query object
        // is decided here.
        ThingQuery thingQuery = new ThingQuery(Input.fromNullable(page), Input.fromNullable(filter.toThingFilter()), Input.fromNullable(sortList));
        return Single.create(subscriber -> {
            Rx2Apollo.from(getApolloClientBuilder(subscriber, getSubDomain())
                    .build().query(new GetThingsQuery(Input.fromNullable(thingQuery)))).subscribe(new OpenBleamResponseObserver<GetThingsQuery.Data, ThingsResponse>(subscriber, OpenBleamServicesException.class) {
                @Override
                public void onResponseSuccess(GetThingsQuery.Data data) {
                    subscriber.onSuccess(fromGetThingsQueryResponse(data));
                }
            });
        });
    }

    /**
     * Copies the server's paging fields (start, total, totalPages, hasNext) into a Page. Each item
     * is then converted in server order, so three items give three Things in the same order.
     * getThings() and its page must be non-null.
     */
    private ThingsResponse fromGetThingsQueryResponse(GetThingsQuery.Data response) {
        ThingsResponse thingsResponse = new ThingsResponse();
        GetThingsQuery.Page page = response.getThings().getPage();
        thingsResponse.setPage(new Page.Builder()
                .start(page.getStart())
                .total(page.getTotal())
                .totalPages(page.getTotalPages())
                .hasNext(page.getHasNext())
                .build());
        List<Thing> things = new ArrayList<>();
        // With no items the result keeps an empty list, never null.
        if (!response.getThings().getItems().isEmpty()) {
            for (GetThingsQuery.Item item : response.getThings().getItems()) {
                things.add(fromThingFragment(item.getFragments().getThingFragment()));
            }
        }
        thingsResponse.setThings(things);
        return thingsResponse;
    }

    /**
     * Get one thing from an ubcode
     *
     * @param workspaceId Id of the workspace
     * @param ubcode      ubcode of the Bleam
     * @return List of thing (only one)
     */
    @Override
    public Single<List<Thing>> getOneThingByUbcodeQuery(URI workspaceId, String ubcode) {
        // The query can match several things, but the emitted list holds at most one element:
        // empty when nothing matched, otherwise the converted first item.
        LOG.i();
        return Single.create(subscriber -> {
            Rx2Apollo.from(getApolloClientBuilder(subscriber, getSubDomain())
                    .build().query(new GetOneThingByUbcodeQuery(ubcode, workspaceId))).subscribe(new OpenBleamResponseObserver<GetOneThingByUbcodeQuery.Data, List<Thing>>(subscriber, OpenBleamServicesException.class) {
                @Override
                public void onResponseSuccess(GetOneThingByUbcodeQuery.Data data) {
                    List<Thing> things = new LinkedList<>();
                    Thing thing = fromGetOneThingByUbcodeQueryResponse(data);
                    if (null != thing) {
                        things.add(thing);
                    }
                    subscriber.onSuccess(things);
                }
            });
        });
    }

    /**
     * Returns null for zero items, which the caller turns into an empty list. When there are
     * several items, every item after index 0 is ignored.
     */
    private Thing fromGetOneThingByUbcodeQueryResponse(GetOneThingByUbcodeQuery.Data data) {
        if (0 == data.getThings().getItems().size()) {
            return null;
        }
        GetOneThingByUbcodeQuery.Item item = data.getThings().getItems().get(0);
        // The name is read straight from nameAttribute with no null check, so a matched thing must
        // have a name attribute.
        Thing thing = new Thing(item.getId(), item.getNameAttribute().getValue(), item.getLabels());
        if (null != item.getBleam()) {
            thing.setBleam(new Bleam(item.getBleam().getUbcode()));
        }
        //set metadata attribute values
        if ((null != item.getMetadata()) && (false == item.getMetadata().getAttributes().isEmpty())) {
            Map<String, String> metadataAttributes = new HashMap<>();
            for (GetOneThingByUbcodeQuery.Attribute attribute : item.getMetadata().getAttributes()) {
                metadataAttributes.put(attribute.getKey(), attribute.getValue());
            }
            thing.setMetadataAttributes(metadataAttributes);
        }
        return thing;
    }

    /**
     * Pair Bleam from ubcode with Thing
     *
     * @param thing  thing to pair
     * @param ubcode ubcode of Bleam
     * @return Single
     */
    @Override
    public Single<Object> pair(Thing thing, String ubcode) {
        LOG.i();
        // Both checks run when pair is called, before any subscription, so a bad argument fails at
        // call time and not inside the stream.
        Utils.checkNotNull(thing, "thing parameter cannot be null");
        Utils.checkNotNull(ubcode, "ubcode parameter cannot be null");
        return Single.create(subscriber -> {
            Rx2Apollo.from(getApolloClientBuilder(subscriber, getSubDomain())
                    .build().mutate(new PairThingMutation(thing.getId(), ubcode))).subscribe(new OpenBleamResponseObserver<PairThingMutation.Data, Object>(subscriber, OpenBleamServicesException.class) {
                @Override
                public void onResponseSuccess(PairThingMutation.Data data) {
                    // RxJava 2 Singles cannot emit null, so an Observable.empty() instance is
                    // emitted as the success value. The mutation's response data is not inspected.
                    subscriber.onSuccess(Observable.empty());
                }
            });
        });
    }

    /**
     * Unpair Bleam from Thing
     *
     * @param thingId NXRN id of thing to unpair
     * @return Single
     */
    @Override
    public Single<Object> unpair(URI thingId) {
        LOG.i();
        // Only thingId is checked; the stream then behaves like pair's, emitting
        // Observable.empty() on success.
        Utils.checkNotNull(thingId, "thingId parameter cannot be null");
        return Single.create(subscriber -> {
            Rx2Apollo.from(getApolloClientBuilder(subscriber, getSubDomain())
                    .build().mutate(new UnpairThingMutation(thingId))).subscribe(new OpenBleamResponseObserver<UnpairThingMutation.Data, Object>(subscriber, OpenBleamServicesException.class) {
                @Override
                public void onResponseSuccess(UnpairThingMutation.Data data) {
                    subscriber.onSuccess(Observable.empty());
                }
            });
        });
    }

    /**
     * Change name of thing
     *
     * @param thingId NXRN id of thing to update
     * @param name    new name of thing
     * @param key     optional attribute key
     * @return Single
     */
    @Override
    public Single<Object> updateThingName(URI thingId, String name, String key) {
        LOG.i();
        // Only thingId is required. name and key are wrapped with Input.fromNullable, so either
        // may be null and is sent as a nullable input.
        Utils.checkNotNull(thingId, "thingId parameter cannot be null");
        return Single.create(subscriber -> {
            Rx2Apollo.from(getApolloClientBuilder(subscriber, getSubDomain())
                    .build().mutate(new UpdateThingNameMutation(thingId, Input.fromNullable(name), Input.fromNullable(key))))
                    .subscribe(new OpenBleamResponseObserver<UpdateThingNameMutation.Data, Object>(subscriber, OpenBleamServicesException.class) {
                        @Override
                        public void onResponseSuccess(UpdateThingNameMutation.Data data) {
                            subscriber.onSuccess(Observable.empty());
                        }
                    });
        });
    }

    /**
     * Change image of thing
     *
     * @param thingId NXRN id of thing to update
     * @param name    new image of thing
     * @param key     optional attribute key
     * @return Single
     */
    @Override
    public Single<Object> updateThingImage(URI thingId, String name, String key) {
        LOG.i();
        // Despite its name, the name parameter carries the new image value, and it goes into the
        // mutation's image position.
        Utils.checkNotNull(thingId, "thingId parameter cannot be null");
        return Single.create(subscriber -> {
            Rx2Apollo.from(getApolloClientBuilder(subscriber, getSubDomain())
                    .build().mutate(new UpdateThingImageMutation(thingId, Input.fromNullable(name), Input.fromNullable(key))))
                    .subscribe(new OpenBleamResponseObserver<UpdateThingImageMutation.Data, Object>(subscriber, OpenBleamServicesException.class) {
                        @Override
                        public void onResponseSuccess(UpdateThingImageMutation.Data data) {
                            subscriber.onSuccess(Observable.empty());
                        }
                    });
        });
    }

    /**
     * Change uniqueId value of thing
     *
     * @param thingId    NXRN id of thing to update
     * @param uniqueId   new unique id of thing
     * @param attributes optional attribute key
     * @return Single
     */
    @Override
    public Single<Object> updateThingUniqueId(URI thingId, String uniqueId, String attributes) {
        // The third parameter, named attributes here and key in the contract, goes into the
        // mutation's attribute-key position.
        LOG.i();
        Utils.checkNotNull(thingId, "thingId parameter cannot be null");
        return Single.create(subscriber -> {
            Rx2Apollo.from(getApolloClientBuilder(subscriber, getSubDomain())
                    .build().mutate(new UpdateThingUniqueIdMutation(thingId, Input.fromNullable(uniqueId), Input.fromNullable(attributes))))
                    .subscribe(new OpenBleamResponseObserver<UpdateThingUniqueIdMutation.Data, Object>(subscriber, OpenBleamServicesException.class) {
                        @Override
                        public void onResponseSuccess(UpdateThingUniqueIdMutation.Data data) {
                            subscriber.onSuccess(Observable.empty());
                        }
                    });
        });
    }

    /**
     * Change the metadata attribute values of thing
     *
     * @param thingId NXRN id of thing to update
     * @param key     the attribute key
     * @param values  the label's value
     * @return Single
     */
    @Override
    public Single<Object> putMetadataAttributeValues(URI thingId, String key, List<LabelI18NString> values) {
        LOG.i();
        Utils.checkNotNull(thingId, "thingId parameter cannot be null");
        Utils.checkNotNull(key, "key parameter cannot be null");
        Utils.checkNotNull(values, "values parameter cannot be null");

        // Each label becomes an I18NStringInput before the Single is created, in list order. The
        // language is optional and wrapped as nullable, while the value is passed as is. An empty
        // values list sends an empty array.
        List<I18NStringInput> attributeValues = new ArrayList<>();
        for (LabelI18NString value : values) {
            attributeValues.add(new I18NStringInput(Input.fromNullable(value.getLanguage()), value.getValue()));
        }

        return Single.create(subscriber -> {
            Rx2Apollo.from(getApolloClientBuilder(subscriber, getSubDomain())
                    .build().mutate(new PutMetadataAttributeValuesMutation(thingId, key, attributeValues)))
                    .subscribe(new OpenBleamResponseObserver<PutMetadataAttributeValuesMutation.Data, Object>(subscriber, OpenBleamServicesException.class) {
                        @Override
                        public void onResponseSuccess(PutMetadataAttributeValuesMutation.Data data) {
                            subscriber.onSuccess(Observable.empty());
                        }
                    });
        });
    }

    /**
     * Remove the metadata attribute value pair of thing
     *
     * @param thingId NXRN id of thing to update
     * @param key     the attribute key
     * @return Single
     */
    @Override
    public Single<Object> removeMetadataAttributeValues(URI thingId, String key) {
        LOG.i();
        // Both the thing id and the attribute key must be non-null, since the mutation names
        // exactly one metadata attribute to remove.
        Utils.checkNotNull(thingId, "thingId parameter cannot be null");
        Utils.checkNotNull(key, "key parameter cannot be null");

        return Single.create(subscriber -> {
            Rx2Apollo.from(getApolloClientBuilder(subscriber, getSubDomain())
                    .build().mutate(new RemoveMetadataAttributeMutation(thingId, key)))
                    .subscribe(new OpenBleamResponseObserver<RemoveMetadataAttributeMutation.Data, Object>(subscriber, OpenBleamServicesException.class) {
                        @Override
                        public void onResponseSuccess(RemoveMetadataAttributeMutation.Data data) {
                            subscriber.onSuccess(Observable.empty());
                        }
                    });
        });
    }

    /**
     * Uploads an image of a thing to the store as a multipart request.
     *
     * @param base64StringImage the PNG image encoded in base64
     * @param thingId           the thingId
     * @return Observable
     */
    @Override
    public Observable<Object> uploadThingImage(URI thingId, String base64StringImage) {
        // Returns an Observable instead of a Single because UploadResourceUtils is handed the raw
        // emitter, and the result is mapped after emission.
        LOG.i();
        Utils.checkNotNull(thingId, "thingId parameter cannot be null");
        Utils.checkNotNull(base64StringImage, "base64StringImage parameter cannot be null");

        Observable<Object> observable = Observable.create(subscriber -> {
            // Everything inside create runs per subscription. That includes the Base64 decode, so
            // malformed base64 text throws inside create and RxJava delivers it as onError, not to
            // the caller.
            MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);

            String bucketId = OpenBleamStore.BucketIds.assetPicture.name;
            String partName = "assetPicture";
            // The file part is named "assetPicture" with the thing id as its filename, and the
            // mutation below refers to the same partName so the server can find the uploaded
            // bytes. The body is typed as PNG.
            requestBodyBuilder.addFormDataPart(partName, thingId.toString(),
                    RequestBody.create(UploadResourceUtils.MEDIA_TYPE_PNG, Base64.decode(base64StringImage, Base64.DEFAULT)));

            // A raw JSON body in which the GraphQL text is a JSON string. Each \\\" in the source
            // yields \" in the payload, which is a quote inside that string. detectMediaType asks
            // the server to detect the type, overwrite replaces an existing resource, and the
            // selection asks for the resource's OPEN-mode link href.
            final String STORE_RESOURCE_MUTATION =
                    "{ \"query\": \"" +
                            "mutation { " +
                            "storeResource(input: { " +
                            "bucketId: \\\"" + bucketId + "\\\" " +
                            "partName: \\\"" + partName + "\\\" " +
                            "detectMediaType: true " +
                            "overwrite: true }) " +
                            "{ resource { name link(options: {downloadMode: OPEN}) { href } } } }" +
                            "\" }";

            LOG.d("mutation: %s", STORE_RESOURCE_MUTATION);
            UploadResourceUtils.Builder uploadResourceUtilsBuilder = new UploadResourceUtils.Builder()
                    .okHttpClient(getOkHttpClient())
                    .graphQlUrl(getGraphQlUrl("store", OpenBleamServices.getTenant()))
                    .mutation(STORE_RESOURCE_MUTATION)
                    .multipartBody(requestBodyBuilder)
                    .subscriber(subscriber);

            // upload() sends the request and reports through the emitter given above, so results
            // and errors reach the subscriber from there.
            uploadResourceUtilsBuilder.build().upload();
        });
        // A StoreResource emission is replaced by its link href. Any other emitted object passes
        // through unchanged, so subscribers must handle both a String and other types.
        return observable.map(o -> o instanceof StoreResourceMutation.StoreResource ? ((StoreResourceMutation.StoreResource) o).getResource().getLink().getHref() : o);
    }

    /**
     * Retrieves the list of shape by query (filter applied)
     *
     * @param query must be used ThingShapeQuery
     * @return Single
     */
    @Override
    public Single<ShapesResponse> getShapes(ThingShapeQuery query) {
        LOG.i();
        // The query is required; it is still wrapped as a nullable input because that is the type
        // the generated query constructor takes.
        Utils.checkNotNull(query, "query parameter cannot be null");
        return Single.create(subscriber -> {
            Rx2Apollo.from(getApolloClientBuilder(subscriber, getSubDomain())
                    .build().query(new GetThingShapesQuery(Input.fromNullable(query)))).subscribe(new OpenBleamResponseObserver<GetThingShapesQuery.Data, ShapesResponse>(subscriber, OpenBleamServicesException.class) {
                @Override
                public void onResponseSuccess(GetThingShapesQuery.Data data) {
                    subscriber.onSuccess(fromGetThingsShapesQueryResponse(data));
                }
            });
        });
    }

    /**
     * Create a thing from a shape and pair it with an ubcode if specified
     *
     * @param workspaceId URI of the workspace in which the thing should be created
     * @param shapeId URI of the shape used to create the thing
     * @param ubcode Optional short identifier of physical Bleam, if it is to be attached to thing.
     * @return Single
     */
    @Override
    public Single<Thing> createThingFromShapeAndPair(URI workspaceId, URI shapeId, String ubcode) {
        // The workspace and shape are required. ubcode may be null, and then it is sent as a
        // nullable input, so the thing is created without a Bleam being paired.
        LOG.i();
        Utils.checkNotNull(workspaceId,"workspaceId parameter cannot be null");
        Utils.checkNotNull(shapeId, "thingShapeId parameter cannot be null");
        return Single.create(subscriber -> {
            Rx2Apollo.from(getApolloClientBuilder(subscriber, getSubDomain())
                    .build().mutate(new CreateThingFromShapeAndPairMutation(shapeId, workspaceId, Input.fromNullable(ubcode))))
                    .subscribe(new OpenBleamResponseObserver<CreateThingFromShapeAndPairMutation.Data, Thing>(subscriber, OpenBleamServicesException.class) {
                        @Override
                        public void onResponseSuccess(CreateThingFromShapeAndPairMutation.Data data) {
                            // Each level (data, createThing, thing) is checked, and a missing one
                            // goes to the data-error handler. Only a complete response is emitted,
                            // converted through the view fragment like getThingById.
                            if ((null == data) || (null == data.getCreateThing()) || (null == data.getCreateThing().getThing())) {
                                OpenBleamThing.this.onResponseSuccessDataError(subscriber);
                            }
                            else {
                                subscriber.onSuccess(getThingModelFromThingViewFragment(data.getCreateThing().getThing().getFragments().getThingViewFragment()));
                            }
                        }
                    });
        });
    }

    /**
     * Builds the shape list first and then the page, the reverse of the things converter. An empty
     * item list still gives a response with an empty list. getThingShapes() and its page must be
     * non-null.
     */
    private ShapesResponse fromGetThingsShapesQueryResponse(GetThingShapesQuery.Data response) {
        List<Shape> shapes = new ArrayList<>();
        if (!response.getThingShapes().getItems().isEmpty()) {
            for (GetThingShapesQuery.Item item : response.getThingShapes().getItems()) {
                shapes.add(fromThingShapeFragment(item.getFragments().getThingShapeFragment()));
            }
        }
        ShapesResponse shapesResponse = new ShapesResponse(shapes);
        GetThingShapesQuery.Page page = response.getThingShapes().getPage();
        shapesResponse.setPage(new Page.Builder()
                .start(page.getStart())
                .total(page.getTotal())
                .totalPages(page.getTotalPages())
                .hasNext(page.getHasNext())
                .build());
        return shapesResponse;
    }

    /**
     * Builds the fullest Thing model: values, workspace id, resolved image URL, metadata, and the
     * keys of the name, image and unique-id attributes.
     */
    private Thing getThingModelFromThingViewFragment(ThingViewFragment thingViewFragment) {
        Thing thing = new Thing(thingViewFragment.getId());
        if (thingViewFragment.getNameAttribute() != null) {
            thing.setName(thingViewFragment.getNameAttribute().getFragments().getAttributeFragment().getValue());
        }
        if (thingViewFragment.getWorkspace() != null) {
            thing.setWorkspaceId(thingViewFragment.getWorkspace().getNodeId());
        }
        // The stored image value is turned into a URL by OpenBleamStore using the workspace node
        // id. The workspace is dereferenced without a check, so a thing with an image must also
        // have a workspace.
        if (thingViewFragment.getImage() != null) {
            thing.setImage_url(OpenBleamStore.getInstance().getImageUrl(thingViewFragment.getImage().getFragments().getAttributeFragment().getValue(), thingViewFragment.getWorkspace().getNodeId()));
        }
        thing.setLabels(thingViewFragment.getLabels());
        if (thingViewFragment.getUniqueId() != null) {
            thing.setUniqueId(thingViewFragment.getUniqueId().getFragments().getAttributeFragment().getValue());
        }
        // When metadata is present, every attribute's key and value go into the map, and an empty
        // attribute list gives an empty map. Duplicate keys keep the last value.
        if (thingViewFragment.getMetadata() != null) {
            Map<String, String> metadataAttributes = new HashMap<>();
            for (ThingViewFragment.Attribute attribute : thingViewFragment.getMetadata().getAttributes()) {
                metadataAttributes.put(attribute.getFragments().getAttributeFragment().getKey(), attribute.getFragments().getAttributeFragment().getValue());
            }
            thing.setMetadataAttributes(metadataAttributes);
        }

        // The attribute keys are read in a second pass over the same attributes and are set only
        // where the attribute itself exists.
        if (thingViewFragment.getNameAttribute() != null) {
            thing.setNameAttributeKey(thingViewFragment.getNameAttribute().getFragments().getAttributeFragment().getKey());
        }

        if (thingViewFragment.getImage() != null) {
            thing.setImageAttributeKey(thingViewFragment.getImage().getFragments().getAttributeFragment().getKey());
        }

        if (thingViewFragment.getUniqueId() != null) {
            thing.setUniqueIdAttributeKey(thingViewFragment.getUniqueId().getFragments().getAttributeFragment().getKey());
        }

        return thing;
    }

    /**
     * Every Apollo request in this class is built for this sub-domain; only uploadThingImage names
     * a different one ("store").
     */
    @Override
    protected String getSubDomain() {
        return "thing";
    }

}
