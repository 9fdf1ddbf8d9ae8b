/*
 * Reads one list element as a Label object by passing ImageLabelReader, which forwards to
 * Label.invoke, to readObject.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object ImageLabelListItemReader :
        Function1<ResponseReader.ListItemReader, FormTemplateFragment.Label> {
    public override
            operator fun invoke(reader: ResponseReader.ListItemReader): FormTemplateFragment.Label =
            reader.readObject<FormTemplateFragment.Label>(ImageLabelReader)
}
