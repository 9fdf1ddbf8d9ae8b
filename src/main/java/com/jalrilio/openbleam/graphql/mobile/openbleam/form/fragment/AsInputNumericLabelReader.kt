/*
 * Exposes Label2.invoke as a function object over ResponseReader, the shape that readObject takes
 * in AsInputNumericLabelListItemReader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsInputNumericLabelReader : Function1<ResponseReader, FormTemplateFragment.Label2> {
    public override
            operator fun invoke(reader: ResponseReader): FormTemplateFragment.Label2 =
            FormTemplateFragment.Label2.invoke(reader)
}
