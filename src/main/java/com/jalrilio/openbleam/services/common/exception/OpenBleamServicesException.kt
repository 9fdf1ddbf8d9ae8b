/*
 * Base exception for the services layer, which turns GraphQL response errors into typed business
 * exceptions. fromResponseErrors reads only the first error's "extensions" map and takes the
 * business type from the part after "#". getSpecificBusinessException maps that type to a
 * subclass. The result then receives executionId, the full type and datetime. Any missing data or
 * failure falls back to a plain instance.
 */
package com.jalrilio.openbleam.services.common.exception

import android.content.Context
import com.apollographql.apollo.api.Error
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.services.common.R

open class OpenBleamServicesException : Exception {

    companion object {
        private const val DEFAULT_ERROR_MESSAGE = "A server error has occurred, please try again later or contact our support team."
        private val LOG: Logger = Adele.getLogger(OpenBleamServicesException::class.java.name)

        @JvmStatic
        fun unspecifiedError(context: Context): OpenBleamServicesException {
            // If the resource lookup throws, the error is logged and the English default text is
            // used, so a caller always gets an exception.
            val message = try {
                context.resources.getString(R.string.error_unspecified)
            } catch (reflectionException: Exception) {
                LOG.e(reflectionException)
                DEFAULT_ERROR_MESSAGE
            }
            return OpenBleamServicesException(message)
        }
    }

    constructor(cause: Throwable) : super(cause)

    constructor(message: String?) : super(message)

    constructor() : super()

    /**
     * The keys are the type suffixes after "#". Unknown suffixes, and null, fall back to the base
     * class. Only some subclasses also receive the extensions map.
     */
    private fun getSpecificBusinessException(type: String?, message: String?, customAttributesExtensions: Map<String, Any>?) = when(type) {
        "invalid-email-exception" -> InvalidEmailException(message)
        "not-available-email-exception" -> NotAvailableEmailException(message)
        "invalid-password-length-exception" -> InvalidPasswordLengthException(message, customAttributesExtensions)
        "invalid-password-format-exception" -> InvalidPasswordFormatException(message, customAttributesExtensions)
        "bad-credentials-exception" -> BadCredentialsException(message)
        "access-denied-exception" -> AccessDeniedException(message)
        "account-disabled-exception" -> AccountDisabledException(message)
        "token-invalid-exception" -> TokenInvalidException(message)
        "token-expired-exception" -> TokenExpiredException(message, customAttributesExtensions)
        "resource-conflict-exception" -> ResourceConflictException(message)
        "bleam-not-recognize-exception" -> BleamNotRecognizeException(message)
        "sync-conflict-exception" -> SyncConflictException(message)
        "token-signature-exception" -> TokenSignatureException(message)
        "unspecified-exception" -> OpenBleamUnspecifiedException(message)
        else -> OpenBleamServicesException(message)
    }

    /**
     * These stay null unless fromResponseErrors fills them from the error extensions.
     */
    var executionId: String? = null
    var dateTime: String? = null
    var type: String? = null

    /**
     * This runs on an existing instance but reads none of its state and always returns a new
     * exception. Null and empty lists both give the generic message.
     */
    fun fromResponseErrors(errors: List<Error>?): OpenBleamServicesException {
        return try {
            if (!errors.isNullOrEmpty()) {
                var exception = errors[0]?.let { error ->
                    val extensions = error.customAttributes["extensions"] as Map<String, Any>?
                    if (!extensions.isNullOrEmpty()) {
                        // Example: type "x#token-expired-exception" splits to suffix
                        // "token-expired-exception", giving TokenExpiredException, while this.type
                        // keeps "x#token-expired-exception". A type without "#" makes index 1
                        // throw, which ends in the catch below.
                        extensions["type"]?.let { type ->
                            (type as String).split("#".toRegex(), 0)
                                .toTypedArray()[1]
                                .run { getSpecificBusinessException(this, error.message, extensions) }
                                .apply {
                                    executionId = extensions["executionId"] as String?
                                    this.type = extensions["type"] as String?
                                    dateTime = extensions["datetime"] as String?
                                }
                        }
                    } else {
                        null
                    }
                }
                // Reached when the first error is null, has no extensions or has no "type". The
                // server message is kept.
                if (exception == null) {
                    exception = OpenBleamServicesException(errors[0]?.message)
                }
                exception
            } else {
                OpenBleamServicesException("An error has occurred")
            }
        } catch (reflectionException: Exception) {
            // Bad casts and malformed types land here and lose the server message.
            LOG.e(reflectionException)
            OpenBleamServicesException("An error has occurred")
        }
    }

}
