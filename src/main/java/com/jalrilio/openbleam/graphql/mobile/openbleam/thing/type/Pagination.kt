/*
 * Input object for paging, with start and count both absent by default.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class Pagination(
	val start: Input<Int?> = Input.absent(),
	val count: Input<Int?> = Input.absent()
) : InputType {
	override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
		if (start.defined) {
			writer.writeInt("start", start.value)
		}   
		if (count.defined) {
			writer.writeInt("count", count.value)
		}   
	}
}
