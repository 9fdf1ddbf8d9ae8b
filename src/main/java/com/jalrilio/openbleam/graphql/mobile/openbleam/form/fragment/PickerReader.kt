/*
 * Adapts Picker.invoke to the (ResponseReader) -> Picker function type so it can be passed to
 * readObject.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment.FormTemplateFragment.Picker

internal object PickerReader : (ResponseReader) -> Picker {
  override fun invoke(reader: ResponseReader): Picker = Picker.invoke(reader)
}
