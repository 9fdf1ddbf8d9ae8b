/*
 * Sends a scanned ubcode as a GraphQL matching-scenario query and maps the reply into a Scan. The
 * query also carries the last known location, system info, the user id and a UTC timestamp.
 * submitEvent wraps the whole request in a Single, so nothing is sent until the Single is
 * subscribed. An OpenBleamResponseObserver receives the Apollo response and builds the Scan from
 * the cover design, cover template, bindings, cover sources, bleam and thing. Errors of type
 * OpenBleamServicesException are also published on ServiceRxBus as
 * OnScenarioSubmitEventErrorEvent. The class is a lazily created singleton that relies on the
 * Apollo builder and the context from OpenBleamServices.
 */
package com.jalrilio.openbleam.services.scenario;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Build;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.rx2.Rx2Apollo;
import com.jalrilio.mdk.adele.Adele;
import com.jalrilio.mdk.adele.Logger;
import com.jalrilio.openbleam.common.graphql.ApolloCustomTypeAdapters;
import com.jalrilio.openbleam.graphql.mobile.openbleam.scenario.MatchingScenarioQuery;
import com.jalrilio.openbleam.graphql.mobile.openbleam.scenario.type.CustomType;
import com.jalrilio.openbleam.graphql.mobile.openbleam.scenario.type.GeoLocationData;
import com.jalrilio.openbleam.graphql.mobile.openbleam.scenario.type.SystemInfoData;
import com.jalrilio.openbleam.graphql.mobile.openbleam.scenario.type.SystemType;
import com.jalrilio.openbleam.services.common.OpenBleamResponseObserver;
import com.jalrilio.openbleam.services.common.OpenBleamServices;
import com.jalrilio.openbleam.services.common.data.model.Bleam;
import com.jalrilio.openbleam.services.common.data.model.Scan;
import com.jalrilio.openbleam.services.common.data.model.Thing;
import com.jalrilio.openbleam.services.common.event.ServiceRxBus;
import com.jalrilio.openbleam.services.common.exception.OpenBleamServicesException;
import com.jalrilio.openbleam.services.common.utils.DateUtils;
import com.jalrilio.openbleam.services.common.utils.SystemUtils;
import com.jalrilio.openbleam.services.location.OpenBleamLocation;
import com.jalrilio.openbleam.services.scenario.event.OnScenarioSubmitEventErrorEvent;
import com.jalrilio.openbleam.services.store.OpenBleamStore;

import io.reactivex.Single;

import java.net.URI;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OpenBleamScenario extends OpenBleamServices implements OpenBleamScenarioContract {

    private static final Logger LOG = Adele.getLogger(OpenBleamScenario.class.getName());

    /**
     * Suppresses Android lint's static-field-leak warning for this instance, which stays alive for
     * the whole process.
     */
    @SuppressLint("StaticFieldLeak")
    private static OpenBleamScenario INSTANCE;

    /**
     * Package-private, so code outside the package has to use getInstance.
     */
    OpenBleamScenario() {}

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static OpenBleamScenario getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new OpenBleamScenario();
        }

        return INSTANCE;
    }

    /**
     * Registers adapters for the NXRN and JSON custom scalars so that response fields of those
     * types can be parsed.
     */
    @Override
    protected void addCustomTypeAdapters() {
        mApolloClientBuilder.addCustomTypeAdapter(CustomType.NXRN, ApolloCustomTypeAdapters.INSTANCE.NXRN());
        mApolloClientBuilder.addCustomTypeAdapter(CustomType.JSON, ApolloCustomTypeAdapters.INSTANCE.JSON());
    }

    @Override
    protected String getSubDomain() { return "scenario"; }

    @Override
    public Single<Scan> submitEvent(final String ubCode) {
        LOG.i();

        return Single.create(subscriber -> {
            // Retrieve last known location
            final Location lastLocation = OpenBleamLocation.getInstance(OpenBleamServices.sAppContext).getLastLocation();
            final GeoLocationData location = lastLocation != null ? new GeoLocationData(lastLocation.getLatitude(),
                    lastLocation.getLongitude(),
                    Input.fromNullable(lastLocation.getAltitude()),
                    Input.fromNullable((double)lastLocation.getAccuracy()),
                    Input.fromNullable(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? (double)lastLocation.getVerticalAccuracyMeters() : null),
                    Input.fromNullable(lastLocation.getProvider())) : null;

            final SystemInfoData systemInfo = new SystemInfoData(Input.fromNullable(SystemType.ANDROID),
                    Input.fromNullable(SystemUtils.getVersion()),
                    Input.fromNullable(SystemUtils.getBuildNumber()),
                    Input.fromNullable(SystemUtils.getLanguage()));

            final MatchingScenarioQuery query = new MatchingScenarioQuery(OpenBleamServices.getApplicationId(),
                    ubCode,
                    Input.fromNullable(DateUtils.getUtcDateTime()),
                    Input.fromNullable(this.getUserId()),
                    Input.fromNullable(systemInfo),
                    Input.fromNullable(location),
                    Input.fromNullable(null));

            // The client builder receives the Single's emitter and the scenario sub-domain. The
            // same emitter, together with the exception class to report, goes to the observer
            // below.
            Rx2Apollo.from(getApolloClientBuilder(subscriber, getSubDomain()).build().query(query))
                    .subscribe(new OpenBleamResponseObserver<MatchingScenarioQuery.Data, Scan>(subscriber, OpenBleamServicesException.class) {

                        @Override
                        public void onError(Throwable e) {
                            // The base handling runs first. Only OpenBleamServicesException
                            // instances reach the bus; other Throwables are not published.
                            super.onError(e);

                            if (e instanceof OpenBleamServicesException) {
                                ServiceRxBus.INSTANCE.publish(new OnScenarioSubmitEventErrorEvent((OpenBleamServicesException) e));
                            }
                        }

                        @Override
                        public void onResponseSuccess(MatchingScenarioQuery.Data response) {
                            // A missing scenario, parameters, cover node or link (or a failure in
                            // the mapping helpers) ends up in the catch. There it is replaced by a
                            // generic unspecified error, so the Single fails instead of the
                            // callback throwing.
                            try {
                                LOG.d("response data: %s", response.toString());

                                final MatchingScenarioQuery.Scenario scenario = response.getMatchingScenario().getScenario();

                                final MatchingScenarioQuery.CoverDesign coverDesign = scenario.getParameters().getCoverDesign();
                                final String rbHref = coverDesign.getNode().getLink().getHref();
                                final String rbMd5 = coverDesign.getNode().getMd5();

                                final MatchingScenarioQuery.CoverTemplate coverTemplate = scenario.getParameters().getCoverTemplate();
                                final String ctHref = coverTemplate.getNode().getLink().getHref();
                                final String ctMd5 = coverTemplate.getNode().getMd5();

                                // Missing cover sources become "[]" so that Scan always gets a
                                // string.
                                final String sources = response.getMatchingScenario().getCoverSources() != null ? response.getMatchingScenario().getCoverSources().toString() : "[]";
                                final URI userId = OpenBleamScenario.this.getUserId();
                                final Bleam bleam = fromSubmitTagScannedEventMutationResponse(ubCode, response.getMatchingScenario().getBleam());
                                final Thing thing = fromSubmitTagScannedEventMutationResponse(response.getMatchingScenario().getThing());
                                // The Scan gets the device time when the response arrives, not the
                                // UTC time sent in the query. Its event id is newly generated from
                                // the tenant.
                                final Scan scan = new Scan(new Date(), rbHref, rbMd5, ctHref, ctMd5, scenario.getParameters().getBindings().toString(),
                                        sources, userId, getEventId(getTenant()), bleam, thing);
                                subscriber.onSuccess(scan);
                            } catch (Exception e) {
                                subscriber.onError(OpenBleamServicesException.unspecifiedError(sAppContext));
                            }
                        }

                    });
        });
    }

    /**
     * Always returns a Bleam with the scanned ubcode. The external id is filled only when the
     * response has a bleam, and the image href only when that bleam also has an image.
     */
    private Bleam fromSubmitTagScannedEventMutationResponse(String ubCode, MatchingScenarioQuery.Bleam bleam) {
        final Bleam bleamModel = new Bleam(ubCode);

        if (bleam != null) {
            bleamModel.setExternalId(bleam.getExternalId());

            if (bleam.getImage() != null) {
                bleamModel.setImageHref(bleam.getImage().getHref());
            }
        }

        return bleamModel;
    }

    /**
     * Returns null when the response has no thing, so the Scan can hold a null thing.
     */
    private Thing fromSubmitTagScannedEventMutationResponse(MatchingScenarioQuery.Thing thingInput) {
        Thing mappedThing = null;

        if (thingInput != null) {
            final URI workspaceId = thingInput.getWorkspaceId();

            Thing thing = new Thing(thingInput.getId(), thingInput.getName());

            thing.setWorkspaceId(workspaceId);
            thing.setUniqueId(thingInput.getUniqueId());

            // The image URL is looked up only when both the image and the workspace id are
            // present.
            if (thingInput.getImage() != null && thingInput.getWorkspaceId() != null) {
                thing.setImage_url(OpenBleamStore.getInstance().getImageUrl(thingInput.getImage(), workspaceId));
            }

            if (thingInput.getAttributes() != null) {
                final Map<String, String> attributes = new HashMap<>();

                for (MatchingScenarioQuery.Attribute attribute : thingInput.getAttributes()) {
                    // Only the first value of each attribute is kept, and a repeated key keeps the
                    // last one. An empty values list throws here, and the catch in
                    // onResponseSuccess turns that into the unspecified error.
                    attributes.put(attribute.getKey(), attribute.getValues().get(0).getValue());
                }

                thing.setMetadataAttributes(attributes);
            }

            mappedThing = thing;
        }

        return mappedThing;
    }

    // Utils
    public static URI getEventId(final String thenant) {
        // Builds an id such as nx:tag-scanned-event:t1#1b4e28ba-2fa1-4 from the first 15
        // characters of a random UUID. A tenant that is not valid in a URI makes URI.create throw
        // IllegalArgumentException.
        return URI.create(String.format("%s:%s:%s#%s", "nx", "tag-scanned-event", thenant, UUID.randomUUID().toString().substring(0, 15)));
    }
}
