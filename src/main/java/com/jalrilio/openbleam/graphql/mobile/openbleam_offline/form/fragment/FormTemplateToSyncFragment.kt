package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseReader.ListItemReader
import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment.FormTemplateToSyncFragment.AsBarcode
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment.FormTemplateToSyncFragment.AsBoolEditableValue
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment.FormTemplateToSyncFragment.AsCompositePickers
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment.FormTemplateToSyncFragment.AsDatePicker
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment.FormTemplateToSyncFragment.AsFloatEditableValue
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment.FormTemplateToSyncFragment.AsImagePicker
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment.FormTemplateToSyncFragment.AsInputNumeric
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment.FormTemplateToSyncFragment.AsInputText
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment.FormTemplateToSyncFragment.AsSelectPicker
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment.FormTemplateToSyncFragment.AsStringArrayEditableValue
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment.FormTemplateToSyncFragment.AsStringEditableValue
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment.FormTemplateToSyncFragment.Label14
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment.FormTemplateToSyncFragment.Label15
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment.FormTemplateToSyncFragment.Label8

/**
 * Each of these singletons only forwards to the type's companion invoke. That lets one shared
 * instance be passed wherever a reader function is expected.
 */
internal object AsEditableAsBoolEditableValueReader : Function1<ResponseReader, AsBoolEditableValue> {
  public override operator fun invoke(reader: ResponseReader): AsBoolEditableValue =
      AsBoolEditableValue.invoke(reader)
}

/**
 * The name says float editable value, but the result is Label14. Label15 belongs to
 * AsEditableLabelObjectReader, so check the type, not the name, before swapping them.
 */
internal object AsFloatEditableValueLabelObjectReader : Function1<ResponseReader, Label14> {
  public override operator fun invoke(reader: ResponseReader): Label14 = Label14.invoke(reader)
}

internal object AsEditableLabelObjectReader : Function1<ResponseReader, Label15> {
  public override operator fun invoke(reader: ResponseReader): Label15 = Label15.invoke(reader)
}

internal object AsEditableAsFloatEditableValueReader : Function1<ResponseReader, AsFloatEditableValue> {
  public override operator fun invoke(reader: ResponseReader): AsFloatEditableValue =
      AsFloatEditableValue.invoke(reader)
}

internal object AsEditableAsInputNumericReader : Function1<ResponseReader, AsInputNumeric> {
  public override operator fun invoke(reader: ResponseReader): AsInputNumeric =
      AsInputNumeric.invoke(reader)
}

internal object AsEditableAsStringEditableValueReader : Function1<ResponseReader, AsStringEditableValue> {
  public override operator fun invoke(reader: ResponseReader): AsStringEditableValue =
      AsStringEditableValue.invoke(reader)
}

internal object AsEditableAsStringArrayEditableValueReader : Function1<ResponseReader, AsStringArrayEditableValue> {
  public override operator fun invoke(reader: ResponseReader): AsStringArrayEditableValue =
      AsStringArrayEditableValue.invoke(reader)
}

internal object AsEditableAsCompositePickersReader : Function1<ResponseReader, AsCompositePickers> {
  public override operator fun invoke(reader: ResponseReader): AsCompositePickers =
      AsCompositePickers.invoke(reader)
}

internal object AsEditableAsDatePickerReader : Function1<ResponseReader, AsDatePicker> {
  public override operator fun invoke(reader: ResponseReader): AsDatePicker =
      AsDatePicker.invoke(reader)
}

internal object AsDatePickerLabelObjectReader : Function1<ResponseReader, Label8> {
  public override operator fun invoke(reader: ResponseReader): Label8 = Label8.invoke(reader)
}

internal object AsEditableAsImagePickerReader : Function1<ResponseReader, AsImagePicker> {
  public override operator fun invoke(reader: ResponseReader): AsImagePicker =
      AsImagePicker.invoke(reader)
}

internal object AsEditableAsInputTextReader : Function1<ResponseReader, AsInputText> {
  public override operator fun invoke(reader: ResponseReader): AsInputText =
      AsInputText.invoke(reader)
}

internal object AsEditableAsSelectPickerReader : Function1<ResponseReader, AsSelectPicker> {
  public override operator fun invoke(reader: ResponseReader): AsSelectPicker =
      AsSelectPicker.invoke(reader)
}

internal object AsEditableAsBarcodeReader : Function1<ResponseReader, AsBarcode> {
  public override operator fun invoke(reader: ResponseReader): AsBarcode = AsBarcode.invoke(reader)
}

/**
 * A null list writes no items at all, and an empty list writes none either. Otherwise each Label15
 * goes out as a nested object through its own marshaller, in list order. The `let` adds nothing
 * beyond passing the item through.
 */
internal object AsEditableMarshallerListWriter : Function2<List<Label15>?, ListItemWriter, Unit> {
  public override operator fun invoke(thisData: List<Label15>?, listItemWriter: ListItemWriter) {
    thisData?.forEach { it.let { listItemWriter.writeObject(it.marshaller()) } }
  }
}

/**
 * This mirrors AsEditableMarshallerListWriter: every list element is read as an object. If the
 * marshaller's output and Label15.invoke's expected fields drift apart, reading a written list
 * breaks.
 */
internal object AsEditableLabelListItemReader : Function1<ListItemReader, Label15> {
  public override operator fun invoke(reader: ListItemReader): Label15 = reader.readObject {
      AsEditableLabelObjectReader.invoke(it)
  }
}

/**
 * Each element must be an object, and its fields are read by Label8.invoke through
 * AsDatePickerLabelObjectReader.
 */
internal object AsDatePickerLabelListItemReader : Function1<ListItemReader, Label8> {
  public override operator fun invoke(reader: ListItemReader): Label8 = reader.readObject {
      AsDatePickerLabelObjectReader.invoke(it)
  }
}

/**
 * This is the Label8 twin of AsEditableMarshallerListWriter, with the same rules: null writes
 * nothing and items keep list order. Keep it in step with AsDatePickerLabelListItemReader.
 */
internal object AsDatePickerMarshallerListWriter : Function2<List<Label8>?, ListItemWriter, Unit> {
  public override operator fun invoke(thisData: List<Label8>?, listItemWriter: ListItemWriter) {
    thisData?.forEach { it.let { listItemWriter.writeObject(it.marshaller()) } }
  }
}
