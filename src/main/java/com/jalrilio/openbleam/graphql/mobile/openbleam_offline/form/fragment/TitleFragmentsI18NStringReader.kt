/*
 * Wraps I18NStringFragment's reader-based companion invoke as a function value for reading nested
 * title objects.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

object TitleFragmentsI18NStringReader : (ResponseReader) -> I18NStringFragment {
    override fun invoke(reader: ResponseReader): I18NStringFragment = I18NStringFragment(reader)
}
