/*
 * Converts library and network throwables into the services exception hierarchy, so callers can
 * handle failures by domain type.
 */
@file:JvmName("OpenBleamServicesExceptionKt")

package com.jalrilio.openbleam.services.common.exception

import androidx.room.EmptyResultSetException
import com.apollographql.apollo.exception.ApolloHttpException
import com.apollographql.apollo.exception.ApolloNetworkException
import java.net.UnknownHostException
import retrofit2.HttpException

/**
 * When a cause exists, its conversion replaces the outer one. For example, a wrapper around an
 * HttpException with code 404 becomes an OpenBleamHttpException with code 404. Only one level of
 * cause is examined.
 */
fun Throwable.technicalToFunctionalError(): Throwable = fromTechnicalToFunctionalError(this).let { converted ->
    cause?.let { fromTechnicalToFunctionalError(it) } ?: converted
}

/**
 * An existing services exception is returned unchanged. Anything unmatched is wrapped as the cause
 * of a base exception.
 */
fun fromTechnicalToFunctionalError(throwable: Throwable): Throwable = when {
    throwable is OpenBleamServicesException -> throwable
    throwable is HttpException -> OpenBleamHttpException(throwable, throwable.code())
    throwable is ApolloHttpException -> OpenBleamHttpException(throwable, throwable.code())
    throwable is ApolloNetworkException || throwable is UnknownHostException -> OpenBleamNetworkException(throwable.message)
    throwable is EmptyResultSetException -> EmptyResultException(throwable.localizedMessage)
    else -> OpenBleamServicesException(throwable)
}
