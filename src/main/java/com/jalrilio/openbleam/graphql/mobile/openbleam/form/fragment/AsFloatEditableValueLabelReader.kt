/*
 * Adapts Label16.invoke into a function object over ResponseReader, so
 * AsFloatEditableValueLabelListItemReader can pass it directly to readObject for each element.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsFloatEditableValueLabelReader :
        Function1<ResponseReader, FormTemplateFragment.Label16> {
    public override
            operator fun invoke(reader: ResponseReader): FormTemplateFragment.Label16 =
            FormTemplateFragment.Label16.invoke(reader)
}
