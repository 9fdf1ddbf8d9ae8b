/*
 * Writes every Label4 in a list as a nested object through that element's own marshaller, in list
 * order; a null list writes nothing.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object OptionMarshaller : Function2<List<FormTemplateToSyncFragment.Label4>?,
    ResponseWriter.ListItemWriter, Unit> {
  override operator fun invoke(list: List<FormTemplateToSyncFragment.Label4>?, listItemWriter: ResponseWriter.ListItemWriter) {
    list?.forEach { it -> listItemWriter.writeObject(it.marshaller()) } }
}
