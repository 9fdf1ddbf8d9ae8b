/*
 * Top-level query input for things that combines optional paging, filtering and sorting; each part
 * delegates to its own type's marshaller, and that output is nested as a child object.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

data class ThingQuery(
	val page: Input<Pagination?> = Input.absent(),
	val filter: Input<ThingFilter?> = Input.absent(),
	val sort: Input<List<ThingSort>?> = Input.absent()
) : InputType {
	override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
		if (page.defined) {
			// If page is defined but null, the safe call passes null, so page is written as an
			// explicit null.
			writer.writeObject("page", page.value?.marshaller())
		}   
		if (filter.defined) {
			writer.writeObject("filter", filter.value?.marshaller())
		}   
		if (sort.defined) {
			// Each ThingSort becomes one list item, written in list order; a defined null list is
			// written as null.
			writer.writeList("sort", sort.value?.let { sort ->
				InputFieldWriter.ListWriter { listItemWriter ->
					sort.forEach { listItemWriter.writeObject(it.marshaller()) }
				}   
			})   
		}   
	}
}
