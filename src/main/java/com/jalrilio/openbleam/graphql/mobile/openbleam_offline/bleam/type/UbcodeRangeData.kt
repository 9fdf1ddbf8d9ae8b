/*
 * Describes a range of ubcodes by its first and last values, both written as Ubcode scalars.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.bleam.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class UbcodeRangeData(
  val first: String? = null,
  val last: String? = null
) : InputType {
  override fun marshaller(): InputFieldMarshaller {
    return InputFieldMarshaller { writer ->
      writer.writeCustom("first", CustomType.UBCODE, first)
      writer.writeCustom("last", CustomType.UBCODE, last)
    }
  }
}
