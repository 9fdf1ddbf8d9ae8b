/*
 * Query input for thing shapes with the same layout as ThingQuery: paging, a ThingShapeFilter and
 * a list of ThingShapeSort entries, each optional and absent by default.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

data class ThingShapeQuery(
	val page: Input<Pagination?> = Input.absent(),
	val filter: Input<ThingShapeFilter?> = Input.absent(),
	val sort: Input<List<ThingShapeSort>?> = Input.absent()
) : InputType {
	override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
		if (page.defined) {
			writer.writeObject("page", page.value?.marshaller())
		}   
		if (filter.defined) {
			// An absent filter writes nothing, while a defined null filter writes null through the
			// safe call.
			writer.writeObject("filter", filter.value?.marshaller())
		}   
		if (sort.defined) {
			// The list writer calls each ThingShapeSort's own marshaller and keeps the given
			// order; an empty list still writes an empty array.
			writer.writeList("sort", sort.value?.let { sort ->
				InputFieldWriter.ListWriter { listItemWriter ->
					sort.forEach { listItemWriter.writeObject(it.marshaller()) }
				}   
			})   
		}   
	}
}
