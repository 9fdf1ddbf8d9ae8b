/*
 * Builds an AttributeFragment by handing the ResponseReader unchanged to AttributeFragment.invoke,
 * the same way the other attribute-fragment readers do.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object NameAttributeAttributeFragmentReader : Function1<ResponseReader, AttributeFragment>
    {
  override fun invoke(reader: ResponseReader): AttributeFragment = AttributeFragment.invoke(reader)
}
