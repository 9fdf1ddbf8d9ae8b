/*
 * Builds a UserToSyncFragment.Preferences by passing the Apollo ResponseReader unchanged to its
 * constructor, which performs the field reading itself.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object PreferencesReader : Function1<ResponseReader, UserToSyncFragment.Preferences> {
  override operator fun invoke(reader: ResponseReader):
      UserToSyncFragment.Preferences = UserToSyncFragment.Preferences(reader)
}
