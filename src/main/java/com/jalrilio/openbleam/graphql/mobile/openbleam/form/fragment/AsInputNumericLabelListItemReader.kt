/*
 * Reads one list element as a Label2 object, with AsInputNumericLabelReader supplying the field
 * parsing by forwarding to Label2.invoke.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsInputNumericLabelListItemReader :
        Function1<ResponseReader.ListItemReader, FormTemplateFragment.Label2> {
    public override
            operator fun invoke(reader: ResponseReader.ListItemReader): FormTemplateFragment.Label2 =
            reader.readObject<FormTemplateFragment.Label2>(AsInputNumericLabelReader)
}
