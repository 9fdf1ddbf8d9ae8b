/*
 * Turns Label.invoke into a function object over ResponseReader so that ImageLabelListItemReader
 * can pass it straight to readObject.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object ImageLabelReader : Function1<ResponseReader, FormTemplateFragment.Label> {
    public override
            operator fun invoke(reader: ResponseReader): FormTemplateFragment.Label =
            FormTemplateFragment.Label.invoke(reader)
}
