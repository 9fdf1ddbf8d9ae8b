/*
 * Wraps Label11.invoke as a function object over ResponseReader, the form that
 * AsImagePickerLabelListItemReader passes to readObject.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsImagePickerLabelReader : Function1<ResponseReader, FormTemplateFragment.Label11> {
    public override
            operator fun invoke(reader: ResponseReader): FormTemplateFragment.Label11 =
            FormTemplateFragment.Label11.invoke(reader)
}
