/*
 * Reads one list element as a Label11 object, leaving the object's field parsing to
 * AsImagePickerLabelReader, which forwards to Label11.invoke.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsImagePickerLabelListItemReader :
        Function1<ResponseReader.ListItemReader, FormTemplateFragment.Label11> {
    public override
            operator fun invoke(reader: ResponseReader.ListItemReader): FormTemplateFragment.Label11 =
            reader.readObject<FormTemplateFragment.Label11>(AsImagePickerLabelReader)
}
