/*
 * Bundles paging, filtering and sorting into one GraphQL input object for a bleam query; each part
 * is written only when its Input is defined, and the nested parts delegate to their own
 * marshallers.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.bleam.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

data class BleamsQuery(
    val page: Input<Pagination> = Input.absent(),
    val filter: Input<BleamFilter> = Input.absent(),
    val sort: Input<List<BleamSort>> = Input.absent()
) : InputType {
    override fun marshaller(): InputFieldMarshaller {
        return InputFieldMarshaller { writer ->
            if (page.defined) {
                writer.writeObject("page", page.value?.marshaller())
            }
            if (filter.defined) {
                writer.writeObject("filter", filter.value?.marshaller())
            }
            if (sort.defined) {
                // Each BleamSort is written as an object in list order; a list defined as null is
                // sent as null.
                writer.writeList("sort", sort.value?.let { sort -> InputFieldWriter.ListWriter { listItemWriter -> sort.forEach { listItemWriter.writeObject(it.marshaller()) } } })
                }
        }
    }
}
