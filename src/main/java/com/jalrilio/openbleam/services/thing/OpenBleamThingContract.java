/*
 * Declares the thing operations that OpenBleamThing implements: reads of one or many things and
 * shapes, pairing, creation from a shape, and attribute, metadata and image updates. Every method
 * returns a Single except uploadThingImage, which returns an Observable.
 */
package com.jalrilio.openbleam.services.thing;

import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.Pagination;
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.ThingShapeQuery;
import com.jalrilio.openbleam.services.common.data.model.LabelI18NString;
import com.jalrilio.openbleam.services.common.data.model.Thing;
import com.jalrilio.openbleam.services.thing.data.response.ShapesResponse;
import com.jalrilio.openbleam.services.thing.data.response.ThingsResponse;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.net.URI;
import java.util.List;

public interface OpenBleamThingContract {
    Single<Thing> getThingById(URI thingId, String token);

    Single<ThingsResponse> getThings(Pagination page, OpenBleamThingFilter thingFilter, List<OpenBleamThingSort> sorting);

    Single<List<Thing>> getOneThingByUbcodeQuery(URI workspaceId, String ubcode);

    /**
     * Methods returning Single<Object> only signal success or failure; the implementation emits an
     * empty Observable and no response data.
     */
    Single<Object> pair(Thing thing, String ubcode);

    Single<Object> unpair(URI thingId);

    Single<Object> updateThingName(URI thingId, String name, String key);

    Single<Object> updateThingImage(URI thingId, String name, String key);

    Single<Object> updateThingUniqueId(URI thingId, String uniqueId, String key);

    Single<Object> putMetadataAttributeValues(URI thingId, String key, List<LabelI18NString> values);

    Single<Object> removeMetadataAttributeValues(URI thingId, String key);

    /**
     * The implementation emits the uploaded image's href when the store returns a resource.
     */
    Observable<Object> uploadThingImage(URI thingId, String base64StringImage);

    Single<ShapesResponse> getShapes(ThingShapeQuery query);

    Single<Thing> createThingFromShapeAndPair(URI workspaceId, URI shapeId, String ubcode);
}
