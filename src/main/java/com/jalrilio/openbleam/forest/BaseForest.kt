/*
 * Shared helpers for building a form screen: one makes the thin divider view placed after each
 * component row, the other maps a template component type to a new view instance. Both only need
 * the Context the views will live in and keep no state of their own.
 */
package com.jalrilio.openbleam.forest

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.jalrilio.openbleam.forest.components.BaseComponentView
import com.jalrilio.openbleam.forest.components.DividerComponentView
import com.jalrilio.openbleam.forest.components.ImageComponentView
import com.jalrilio.openbleam.forest.components.TextComponentView
import com.jalrilio.openbleam.forest.components.editable.BarcodeComponentView
import com.jalrilio.openbleam.forest.components.editable.CheckboxComponentView
import com.jalrilio.openbleam.forest.components.editable.CompositePickersComponentView
import com.jalrilio.openbleam.forest.components.editable.DatePickerComponentView
import com.jalrilio.openbleam.forest.components.editable.ImagePickerComponentView
import com.jalrilio.openbleam.forest.components.editable.InputNumericComponentView
import com.jalrilio.openbleam.forest.components.editable.InputTextComponentView
import com.jalrilio.openbleam.forest.components.editable.SelectPickerComponentView
import com.jalrilio.openbleam.forest.components.editable.SignatureComponentView
import com.jalrilio.openbleam.services.common.data.model.form.component.FormComponentType

internal fun lineSeparatorView(context: Context): View {
    return View(context).apply {
        // Full parent width and a height of 1 pixel (layout params are in pixels), so it shows as
        // a hairline between rows. These are LinearLayout params, so the parent must be a
        // LinearLayout.
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1)
        setBackgroundColor(context.resources.getColor(R.color.lineSeparator))
    }
}

/**
 * Each call returns a fresh, unconfigured view; the caller then sets order, labels, values and
 * type-specific fields.
 */
internal fun getComponentByName(context: Context, componentName: FormComponentType): BaseComponentView {
    return when (componentName) {
        FormComponentType.CHECKBOX -> CheckboxComponentView(context)
        FormComponentType.DATE_PICKER -> DatePickerComponentView(context)
        FormComponentType.DIVIDER -> DividerComponentView(context)
        FormComponentType.IMAGE -> ImageComponentView(context)
        FormComponentType.IMAGE_PICKER -> ImagePickerComponentView(context)
        FormComponentType.INPUT_NUMERIC -> InputNumericComponentView(context)
        FormComponentType.INPUT_TEXT -> InputTextComponentView(context)
        FormComponentType.SELECT_PICKER -> SelectPickerComponentView(context)
        FormComponentType.COMPOSITE_PICKERS -> CompositePickersComponentView(context)
        FormComponentType.TEXT -> TextComponentView(context)
        FormComponentType.SIGNATURE -> SignatureComponentView(context)
        FormComponentType.BARCODE -> BarcodeComponentView(context)
        else -> {
            // An unhandled type still yields a row, a plain text view, after a warning instead of
            // an exception, so one unknown component does not stop the whole form from building.
            BaseForestActivity.LOG.w("Component %s not implemented", componentName.name)
            TextComponentView(context)
        }
    }
}
