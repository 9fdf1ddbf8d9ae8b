/*
 * Contract for fetching the app message that matches a caller-supplied JSON context and an
 * optional ubcode.
 */
package com.jalrilio.openbleam.services.messaging

import com.google.gson.JsonElement
import com.jalrilio.openbleam.services.common.data.model.message.AppMessage
import io.reactivex.Single

interface OpenBleamAppMessageContract {
    fun matchingAppMessage(context: JsonElement, ubcode: String?): Single<AppMessage>
}
