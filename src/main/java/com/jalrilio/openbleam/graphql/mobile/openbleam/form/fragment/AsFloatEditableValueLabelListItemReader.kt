/*
 * Reads one list element as a Label16 object, passing the AsFloatEditableValueLabelReader object
 * itself to readObject as the object-reading function rather than a method reference.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsFloatEditableValueLabelListItemReader :
        Function1<ResponseReader.ListItemReader, FormTemplateFragment.Label16> {
    public override
            operator fun invoke(reader: ResponseReader.ListItemReader): FormTemplateFragment.Label16 =
            reader.readObject<FormTemplateFragment.Label16>(AsFloatEditableValueLabelReader)
}
