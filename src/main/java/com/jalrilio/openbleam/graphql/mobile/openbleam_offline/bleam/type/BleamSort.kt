/*
 * Turns optional per-field sort directions into GraphQL sort input for bleams, and BleamsQuery
 * writes instances of it as items of its sort list. Each field is an Apollo Input, so a field left
 * at Input.absent() is dropped from the request, while a defined one is sent as its direction's
 * rawValue string.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.bleam.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class BleamSort(
    val ubcode: Input<SortDirection> = Input.absent(),
    val externalId: Input<SortDirection> = Input.absent(),
    val createdBy: Input<SortDirection> = Input.absent(),
    val creationDate: Input<SortDirection> = Input.absent(),
    val lastUpdatedBy: Input<SortDirection> = Input.absent(),
    val lastUpdateDate: Input<SortDirection> = Input.absent()
) : InputType {
    override fun marshaller(): InputFieldMarshaller {
        return InputFieldMarshaller { writer ->
            if (ubcode.defined) {
                // A field defined with a null value still reaches writeString, so the key is sent
                // with an explicit null instead of being left out.
                writer.writeString("ubcode", ubcode.value?.rawValue)
            }
            if (externalId.defined) {
                writer.writeString("externalId", externalId.value?.rawValue)
            }
            if (createdBy.defined) {
                writer.writeString("createdBy", createdBy.value?.rawValue)
            }
            if (creationDate.defined) {
                writer.writeString("creationDate", creationDate.value?.rawValue)
            }
            if (lastUpdatedBy.defined) {
                writer.writeString("lastUpdatedBy", lastUpdatedBy.value?.rawValue)
            }
            if (lastUpdateDate.defined) {
                writer.writeString("lastUpdateDate", lastUpdateDate.value?.rawValue)
            }
        }
    }
}
