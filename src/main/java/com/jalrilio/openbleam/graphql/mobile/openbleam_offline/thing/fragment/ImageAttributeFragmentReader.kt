/*
 * Hands the ResponseReader unchanged to AttributeFragment.invoke, with the same delegation as the
 * other AttributeFragment readers here.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object ImageAttributeFragmentReader : Function1<ResponseReader, AttributeFragment> {
  override fun invoke(reader: ResponseReader): AttributeFragment = AttributeFragment.invoke(reader)
}
