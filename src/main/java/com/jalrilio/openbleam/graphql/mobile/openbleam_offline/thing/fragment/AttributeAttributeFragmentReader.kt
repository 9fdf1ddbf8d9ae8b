/*
 * Wraps AttributeFragment.invoke as a Function1 object, handing the ResponseReader over unchanged
 * to build an AttributeFragment.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AttributeAttributeFragmentReader : Function1<ResponseReader, AttributeFragment> {
  override fun invoke(reader: ResponseReader): AttributeFragment = AttributeFragment.invoke(reader)
}
