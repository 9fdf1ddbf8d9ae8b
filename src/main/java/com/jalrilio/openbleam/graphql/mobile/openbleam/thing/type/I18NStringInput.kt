/*
 * Input object for a string value with an optional language tag; the marshaller writes language as
 * the LANGUAGE scalar only when it is defined, and always writes value.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class I18NStringInput(
	val language: Input<String>,
	val value: String
) : InputType {
	override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
		if (language.defined) {
			writer.writeCustom("language", CustomType.LANGUAGE, language.value)
		}   
		writer.writeString("value", value)
	}
}
