/*
 * Runs an embedded Netty HTTP server on the device with authenticated routes under api/v1. One
 * route returns the time, signed-in user, device, app and OS as JSON. The others list stored
 * offline form submissions, with optional date and field filters, or return one stored form asset
 * as raw bytes. start builds the engine with Gson serialization, an api key check and error
 * mapping, then reacts to engine lifecycle events by updating isStarted, the optional notification
 * and RxBus. initNotifier should run before the engine reports started for the notification to
 * appear, and stop only acts once start has assigned the server.
 */
package com.jalrilio.openbleam.features.dory.server

import android.content.Context
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.dory.R
import com.jalrilio.openbleam.features.dory.exception.DoryException
import com.jalrilio.openbleam.features.dory.exception.InvalidDateFormatException
import com.jalrilio.openbleam.features.dory.exception.InvalidFieldException
import com.jalrilio.openbleam.features.dory.model.ComponentData
import com.jalrilio.openbleam.features.dory.model.FormData
import com.jalrilio.openbleam.features.dory.utils.NetworkUtils
import com.jalrilio.openbleam.features.dory.utils.NotificationUtils
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.utils.ApplicationInfo
import com.jalrilio.openbleam.features.utils.DeviceInfo
import com.jalrilio.openbleam.features.utils.Information
import com.jalrilio.openbleam.features.utils.SystemInfo
import com.jalrilio.openbleam.features.utils.TimeInfo
import com.jalrilio.openbleam.features.utils.UserInfo
import com.jalrilio.openbleam.features.utils.toToast
import com.jalrilio.openbleam.services.auth.OpenBleamAuth
import com.jalrilio.openbleam.services.common.utils.DateUtils
import com.jalrilio.openbleam.services.common.utils.SystemUtils
import com.jalrilio.openbleam.services.offline.service.form.OpenBleamOfflineForm
import io.ktor.application.ApplicationStarted
import io.ktor.application.ApplicationStopped
import io.ktor.application.call
import io.ktor.application.install
import io.ktor.auth.Authentication
import io.ktor.auth.UserIdPrincipal
import io.ktor.auth.authenticate
import io.ktor.features.ContentNegotiation
import io.ktor.features.StatusPages
import io.ktor.gson.gson
import io.ktor.http.HttpStatusCode
import io.ktor.response.respond
import io.ktor.response.respondBytes
import io.ktor.routing.get
import io.ktor.routing.route
import io.ktor.routing.routing
import io.ktor.server.engine.embeddedServer
import io.ktor.server.engine.stop
import io.ktor.server.netty.Netty
import io.ktor.server.netty.NettyApplicationEngine
import java.io.IOException
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * State lives in this single object, so routes read apiKey and offline from it each time a request
 * arrives.
 */
object DoryServer {

    private const val HTTP_SCHEME = "http://"
    private const val API_VERSION = "v1"
    private const val API_ROUTE_FORMDATA = "form-data"
    private const val API_ROUTE_INFORMATION = "information"

    // region FIELDS

    lateinit var server: NettyApplicationEngine
    /**
     * Set only by the lifecycle callbacks in start, so it stays false until the engine reports
     * started and an IPv4 address is found.
     */
    var isStarted = false
    /**
     * Read inside validate on every request, so a change applies without a restart; null or blank
     * turns the key check off.
     */
    var apiKey: String? = null
    private var notifier: NotificationUtils? = null
    private val LOG: Logger = Adele.getLogger(DoryServer.toString())
    /**
     * Read only when start builds the engine, so a new value takes effect at the next start.
     */
    var port = 8080

    /**
     * Backing store for both form-data routes, queried synchronously through blockingGet and
     * blockingIterable.
     */
    private var offline = OpenBleamOfflineForm()

    // endregion

    // region FUNCTIONS

    fun hostname() =
            HTTP_SCHEME + NetworkUtils.getIPAddress(useIPv4 = true)

    /**
     * Returns right after launching the engine, before it is listening; readiness is signalled
     * later through the ApplicationStarted callback.
     */
    @Throws(IOException::class, InterruptedException::class)
    fun start(context: Context) {
        server = embeddedServer(Netty, port) {
            install(ContentNegotiation) {
                // Lets call.respond turn Information and the list of FormData into JSON; with no
                // options set, Gson leaves null properties out of the output.
                gson {}
            }

            // API Authentication
            install(Authentication) {
                // validate returns a principal to accept the request or null to reject it.
                api {
                    validate {
                        // With no key configured, every request is accepted as Anonymous;
                        // otherwise the key must match exactly, e.g. configured "abc" accepts
                        // "abc" and rejects "abd".
                        if (apiKey.isNullOrBlank()) {
                            UserIdPrincipal("Anonymous")
                        } else {
                            if (it.apiKey == apiKey) {
                                UserIdPrincipal("")
                            } else {
                                null
                            }
                        }
                    }
                }
            }

            // Errors
            install(StatusPages) {
                // Validation errors thrown in the routes, such as a missing file id or a bad date,
                // end up here as 400 with the exception's errorDescription as body.
                exception<DoryException> {
                    call.respond(HttpStatusCode.BadRequest, it.errorDescription)
                }
                // Anything else becomes 500 with a fresh random id, code 700 and the exception's
                // localized message.
                exception<Throwable> {
                    call.respond(
                            HttpStatusCode.InternalServerError,
                            DoryException.Message(UUID.randomUUID().toString(), "Unkwnown error occured : ${it.localizedMessage}.", 700))
                }
            }

            // Routes
            routing {
                // Wraps every route, so each endpoint runs the validate check above first.
                authenticate {
                    route("api/$API_VERSION") {
                        route("/$API_ROUTE_INFORMATION") {
                            get {
                                // Failures here are caught locally and answered as a plain-text
                                // 500, so they never reach the StatusPages handlers.
                                try {
                                    // Device local time as Date.toString text, sent alongside a
                                    // separate UTC value.
                                    val currentDate = Date().toString()
                                    val utcTime = DateUtils.getUtcDateTime()

                                    // With no signed-in user, or one lacking id or email, the !!
                                    // below throws NullPointerException, which the catch turns
                                    // into a 500.
                                    val currentUser = OpenBleamAuth.getInstance().getCurrentUser()
                                    // getPackageInfo can throw NameNotFoundException, which the
                                    // catch below also handles.
                                    val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)

                                    val informations = Information(
                                            timeInfo = TimeInfo(
                                                    deviceTime = currentDate,
                                                    utcTime = utcTime
                                            ),
                                            userInfo = UserInfo(
                                                    id = currentUser!!.getId()!!,
                                                    email = currentUser.getEmail()!!,
                                                    firstName = currentUser.getFirstName(),
                                                    lastName = currentUser.getLastName(),
                                                    avatarUrl = currentUser.getAvatarUrl(),
                                                    country = currentUser.getCountry(),
                                                    phone = currentUser.getPhone(),
                                                    labels = currentUser.getLabels(),
                                                    externalId = currentUser.getExternalId()
                                            ),
                                            deviceInfo = DeviceInfo(
                                                    id = SystemUtils.getDeviceId(context),
                                                    brand = SystemUtils.getBrand(),
                                                    manufacturer = SystemUtils.getManufacturer(),
                                                    model = SystemUtils.getModel()
                                            ),
                                            applicationInfo = ApplicationInfo(
                                                    id = context.applicationInfo.packageName,
                                                    versionName = packageInfo.versionName,
                                                    buildNumber = SystemUtils.getBuildNumber()
                                            ),
                                            systemInfo = SystemInfo(
                                                    type = SystemUtils.getOsName(),
                                                    version = SystemUtils.getVersion(),
                                                    sdkInt = SystemUtils.getVersionSdkInt(),
                                                    locale = Locale.getDefault().toLanguageTag()
                                            )
                                    )
                                    call.respond(informations)
                                } catch (e: Exception) {
                                    LOG.e(e)
                                    call.respond(HttpStatusCode.InternalServerError, "${e.message}")
                                }
                            }
                        }
                        route("/$API_ROUTE_FORMDATA") {
                            get("/file/{id}") {

                                // A null id throws DoryException code 601, which StatusPages
                                // answers with 400.
                                val id = call.parameters["id"]
                                val bytes: ByteArray?
                                if (id == null) {
                                    throw DoryException("Missing file Id", 601)
                                } else {
                                    // Blocks the request until the offline store returns the
                                    // asset, then reads all of it into memory; a null result makes
                                    // bytes!! throw, giving a 500.
                                    bytes = offline.getFormDataAsset(id).blockingGet()?.readBytes()
                                }
                                call.respondBytes(bytes!!)
                            }
                            // Lists submissions, filtered by optional creation date bounds and
                            // reduced to the requested fields.
                            get {

                                val startDate: Date?
                                val endDate: Date?

                                val startDateString = call.request.queryParameters[Parameters.START_SUBMISSION_DATE.value]
                                // An unparseable value becomes InvalidDateFormatException naming
                                // the parameter and echoing the raw text, answered as 400.
                                if (startDateString != null) {
                                    startDate = try {
                                        DateUtils.convertUtcDateTimeToDate(startDateString)
                                    } catch (t: Throwable) {
                                        throw InvalidDateFormatException(
                                                field = Parameters.START_SUBMISSION_DATE.value,
                                                value = startDateString)
                                    }
                                } else {
                                    startDate = null
                                }

                                // Same parsing and error rule as the start date, for the upper
                                // bound.
                                val endDateString = call.request.queryParameters[Parameters.END_SUBMISSION_DATE.value]
                                if (endDateString != null) {
                                    endDate = try {
                                        DateUtils.convertUtcDateTimeToDate(endDateString)
                                    } catch (t: Throwable) {
                                        throw InvalidDateFormatException(
                                                field = Parameters.END_SUBMISSION_DATE.value,
                                                value = endDateString)
                                    }
                                } else {
                                    endDate = null
                                }

                                val queryFields: List<FormData.Field>
                                val fieldsString = call.request.queryParameters[Parameters.FIELDS.value]
                                if (fieldsString != null) {
                                    // Splits on bare commas with no trimming here, e.g. "id,data"
                                    // gives ID and DATA; a name from rejects throws
                                    // InvalidFieldException listing every valid field name.
                                    queryFields = fieldsString.split(",")
                                            .map {
                                                FormData.Field.from(it)
                                                        ?: throw InvalidFieldException(
                                                                field = it,
                                                                availableFields = FormData.Field.values().map { it.value })
                                            }
                                } else {
                                    // Without a fields parameter every field is returned.
                                    queryFields = FormData.Field.values().asList()
                                }

                                // startDate maps to the inclusive lower bound and endDate to the
                                // exclusive upper bound, so the range is start to just before end.
                                val formDatas = offline.getFormDatas(
                                        byCreationDateLT = endDate,
                                        byCreationDateGTE = startDate)
                                        .flattenAsObservable { it }
                                        .map {
                                            // Each property is filled only when its field was
                                            // requested and left null otherwise, which Gson then
                                            // omits from the JSON.
                                            FormData(
                                                    id = if (queryFields.contains(FormData.Field.ID)) it.id.toString() else null,
                                                    formTemplateId = if (queryFields.contains(FormData.Field.FORM_TEMPLATE_ID)) it.formTemplate.id.toString() else null,
                                                    data = if (queryFields.contains(FormData.Field.DATA)) it.data.map {
                                                        // floatValue goes through its string form so the
                                                        // JSON keeps the printed decimal, e.g. 0.1f becomes
                                                        // 0.1 instead of the widened double
                                                        // 0.10000000149011612.
                                                        ComponentData(
                                                                name = it.name,
                                                                stringValue = it.stringValue,
                                                                floatValue = if (it.floatValue != null) it.floatValue.toString().toBigDecimal() else null,
                                                                intValue = it.intValue,
                                                                boolValue = it.boolValue,
                                                                stringArrayValue = it.stringArrayValue?.toTypedArray())
                                                    }.toTypedArray() else null,
                                                    thingId = if (queryFields.contains(FormData.Field.THING_ID)) it.thingId else null,
                                                    workspaceId = if (queryFields.contains(FormData.Field.WORKSPACE_ID)) it.workspaceId else null,
                                                    creationDate = if (queryFields.contains(FormData.Field.CREATION_DATE)) it.creationDate else null,
                                                    createdByUserId = if (queryFields.contains(FormData.Field.CREATED_BY_USER_ID)) it.createdByUserId else null,
                                                    lastUpdateDate = if (queryFields.contains(FormData.Field.LAST_UPDATE_DATE)) it.lastUpdateDate else null,
                                                    lastUpdatedByUserId = if (queryFields.contains(FormData.Field.LAST_UPDATED_BY_USER_ID)) it.lastUpdatedByUserId else null
                                            )
                                        }
                                        .blockingIterable()
                                        .toList()
                                call.respond(formDatas)
                            }
                        }
                    }
                }
            }
        }
        // Registered before server.start so the event cannot fire before the listener exists.
        server.environment.monitor.subscribe(ApplicationStarted) {
            val ip = NetworkUtils.getIPAddress(true)
            // Without a usable IPv4 address the server is reported as stopped and a toast is
            // shown, and isStarted stays false.
            if (ip != null && !ip.isEmpty()) {
                isStarted = true
                notifier?.showNotification()
                RxBus.publish(DoryServerStarted(hostname()))
            } else {
                RxBus.publish(DoryServerStopped())
                context.getString(R.string.settings_data_transfer_error_fetch_ip_address).toToast(context)
            }
        }
        // Resets the flag, hides the notification and tells subscribers, whatever the cause of the
        // stop.
        server.environment.monitor.subscribe(ApplicationStopped) {
            isStarted = false
            notifier?.hideNotification()
            RxBus.publish(DoryServerStopped())
        }
        // wait = false keeps start from blocking the caller's thread.
        server.start(wait = false)
    }

    /**
     * Safe to call before start: the isInitialized check skips the stop when the server was never
     * assigned.
     */
    fun stop() {
        LOG.i()
        if (this::server.isInitialized) {
            // Zero grace period and zero timeout stop the engine without waiting for in-flight
            // requests.
            server.stop(0, 0, TimeUnit.MINUTES)
        }
    }

    /**
     * Stores NotificationUtils as the notifier and builds the notification around this server;
     * until this runs, lifecycle events show no notification.
     */
    fun initNotifier(context: Context) {
        notifier = NotificationUtils
        NotificationUtils.buildNotification(context, this)
    }

    // endregion

    private enum class Parameters(val value: String) {
        /**
         * Query parameter names as sent in the URL, e.g.
         * ?start_submission_date=...&fields=id,data.
         */
        START_SUBMISSION_DATE("start_submission_date"),
        END_SUBMISSION_DATE("end_submission_date"),
        FIELDS("fields")
    }
}
