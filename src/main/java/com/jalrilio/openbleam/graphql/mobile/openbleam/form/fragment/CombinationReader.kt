/*
 * Adapts Combination.invoke to the (ResponseReader) -> Combination function type, so readObject
 * calls can take this object directly.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment.FormTemplateFragment.Combination

internal object CombinationReader : (ResponseReader) -> Combination {
  override fun invoke(reader: ResponseReader): Combination = Combination.invoke(reader)
}
