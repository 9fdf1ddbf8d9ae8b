/*
 * Fetches the app message that the server matches to the device's current context, as an RxJava
 * Single. matchingAppMessage collects the last known location, the language and system details and
 * the caller's JSON into an AppMessageContext. It sends a MatchingAppMessageQuery through an
 * Apollo client built for the "optimus" subdomain and maps the reply into an AppMessage. The
 * inherited base class supplies sAppContext, mApolloClientBuilder, getApolloClientBuilder and the
 * application id. addCustomTypeAdapters registers the scalar adapters on that shared builder.
 */
package com.jalrilio.openbleam.services.messaging

import android.graphics.Color
import android.os.Build
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.rx2.Rx2Apollo
import com.google.gson.JsonElement
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.common.graphql.ApolloCustomTypeAdapters
import com.jalrilio.openbleam.graphql.mobile.openbleam.appmessage.MatchingAppMessageQuery
import com.jalrilio.openbleam.graphql.mobile.openbleam.appmessage.type.AppMessageContext
import com.jalrilio.openbleam.graphql.mobile.openbleam.appmessage.type.CustomType
import com.jalrilio.openbleam.graphql.mobile.openbleam.appmessage.type.GeoLocationData
import com.jalrilio.openbleam.graphql.mobile.openbleam.appmessage.type.SystemInfoData
import com.jalrilio.openbleam.graphql.mobile.openbleam.appmessage.type.SystemType
import com.jalrilio.openbleam.services.common.OpenBleamResponseObserver
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.data.model.message.AppMessage
import com.jalrilio.openbleam.services.common.exception.OpenBleamServicesException
import com.jalrilio.openbleam.services.common.utils.DateUtils
import com.jalrilio.openbleam.services.common.utils.SystemUtils
import com.jalrilio.openbleam.services.location.OpenBleamLocation
import io.reactivex.Single

class OpenBleamAppMessage : OpenBleamServices(), OpenBleamAppMessageContract {

    companion object {
        private val LOG: Logger = Adele.getLogger(this.toString())
    }

    /**
     * Read back as subDomain when matchingAppMessage builds its Apollo client.
     */
    override fun getSubDomain(): String {
        return "optimus"
    }

    /**
     * Registers adapters for the NXRN and JSON custom scalars of the app-message schema on the
     * shared client builder.
     */
    override fun addCustomTypeAdapters() {
        mApolloClientBuilder.addCustomTypeAdapter(CustomType.NXRN, ApolloCustomTypeAdapters.NXRN())
        mApolloClientBuilder.addCustomTypeAdapter(CustomType.JSON, ApolloCustomTypeAdapters.JSON())
    }

    /**
     * Nothing is read or sent until the Single is subscribed, and each subscription reads location
     * and time again and issues a new query. context goes unchanged into AppMessageContext as its
     * JSON part. ubcode may be null and is wrapped with Input.fromNullable like the other optional
     * fields.
     */
    override fun matchingAppMessage(context: JsonElement, ubcode: String?): Single<AppMessage> {
        LOG.i()
        return Single.create { e ->
            run {
                // The last known location may be null, and then no geolocation is sent.
                val lastLocation =
                        OpenBleamLocation.getInstance(sAppContext)
                                .lastLocation
                // verticalAccuracyMeters exists only from API 26 (O), so on older devices, or when
                // there is no location, it stays null.
                val verticalAccuracyMeters =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) lastLocation?.verticalAccuracyMeters else null
                // Latitude and longitude are plain required values, while altitude, accuracies and
                // provider are optional inputs. The Float accuracy is widened to Double, so 12.5f
                // becomes 12.5.
                val geoLocationData =
                        if (null == lastLocation) null else GeoLocationData(lastLocation.latitude,
                                lastLocation.longitude,
                                Input.fromNullable(lastLocation.altitude),
                                Input.fromNullable(lastLocation.accuracy.toDouble()),
                                Input.fromNullable(verticalAccuracyMeters?.toDouble()),
                                Input.fromNullable(lastLocation.provider))

                // language is used twice: inside SystemInfoData and as the query's second
                // variable.
                val language = SystemUtils.getLanguage()
                val applicationId = getApplicationId()
                // The positional fields are: application id, current UTC date-time, ubcode, one
                // field left as Input.absent() so it is omitted, geolocation, system info and the
                // caller's JSON context.
                val appMessageContext = AppMessageContext(applicationId,
                        Input.fromNullable(DateUtils.getUtcDateTime()),
                        Input.fromNullable(ubcode),
                        Input.absent(),
                        Input.fromNullable(geoLocationData),
                        Input.fromNullable(SystemInfoData(Input.fromNullable(SystemType.ANDROID),
                                Input.fromNullable(SystemUtils.getVersion()),
                                Input.fromNullable(SystemUtils.getBuildNumber()),
                                Input.fromNullable(language))),
                        context)

                // The builder gets the emitter e along with the subdomain, and a new client is
                // built for every subscription.
                val apolloClient = getApolloClientBuilder(e, subDomain)!!.build()
                // Rx2Apollo turns the Apollo call into an Observable. The observer shares the
                // emitter e and the OpenBleamServicesException class, and only its success hook is
                // overridden here.
                Rx2Apollo.from(apolloClient
                        .query(MatchingAppMessageQuery(appMessageContext, language)))
                        .subscribe(object :
                                OpenBleamResponseObserver<MatchingAppMessageQuery.Data, AppMessage>(
                                        e,
                                        OpenBleamServicesException::class.java) {
                            override fun onResponseSuccess(data: MatchingAppMessageQuery.Data) {
                                try {
                                    // A reply without matchingAppMessage goes to
                                    // onResponseSuccessDataError with the emitter, and no value is
                                    // emitted.
                                    if (null == data.matchingAppMessage) {
                                        onResponseSuccessDataError(e)
                                    } else {
                                        val id = data.matchingAppMessage!!.id
                                        val name = data.matchingAppMessage!!.name
                                        val messageContent = data.matchingAppMessage!!.content
                                        // Any step of the icon chain may be missing, and then
                                        // iconUrl is null.
                                        val iconNodeLink = messageContent.icon?.node?.link
                                        val iconUrl = iconNodeLink?.href
                                        // The server's raw enum name must equal an
                                        // AppMessage.MessageType constant. If it does not, valueOf
                                        // throws IllegalArgumentException, which the catch below
                                        // passes to e.onError.
                                        val type = AppMessage.MessageType.valueOf(messageContent.type.rawValue)
                                        // Color.argb packs four 0–255 channels into one int. For
                                        // example a=255, r=0, g=128, b=255 gives 0xFF0080FF.
                                        val textColor = Color.argb(messageContent.color.a,
                                                messageContent.color.r,
                                                messageContent.color.g,
                                                messageContent.color.b)
                                        val content = messageContent.text
                                        val onClick = messageContent.action
                                        val duration = messageContent.duration
                                        e.onSuccess(AppMessage(id,
                                                name,
                                                type,
                                                textColor,
                                                iconUrl,
                                                content,
                                                onClick,
                                                duration))
                                    }
                                } catch (throwable: Exception) {
                                    // Any exception during mapping ends the Single with that
                                    // error, so it does not leave the observer.
                                    e.onError(throwable)
                                }

                            }
                        })
            }
        }
    }
}
