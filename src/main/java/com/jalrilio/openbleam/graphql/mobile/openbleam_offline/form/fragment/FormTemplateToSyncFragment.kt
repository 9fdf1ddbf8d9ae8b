/*
 * Maps a GraphQL form-template response into a tree of Kotlin data classes and writes that tree
 * back out through Apollo's ResponseReader and ResponseWriter interfaces. Each class keeps a
 * companion RESPONSE_FIELDS array of field descriptors. Its companion invoke reads each field from
 * a ResponseReader by index into that array, and its marshaller writes the same fields by the same
 * indices. Parsing starts at FormTemplateToSyncFragment.invoke and descends through Title,
 * Workspace, Component, AsImage, AsEditable and the per-widget variant classes, and every label
 * class wraps an I18NStringFragment. The top-level objects are function-typed adapters that
 * forward to these companion readers or run list-writing loops.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseField.Companion.forBoolean
import com.apollographql.apollo.api.ResponseField.Companion.forEnum
import com.apollographql.apollo.api.ResponseField.Companion.forFragment
import com.apollographql.apollo.api.ResponseField.Companion.forInt
import com.apollographql.apollo.api.ResponseField.Companion.forList
import com.apollographql.apollo.api.ResponseField.Companion.forString
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseReader.ListItemReader
import com.apollographql.apollo.api.internal.ResponseWriter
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
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.BarcodeType
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.ComponentType
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.CustomType
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.DatePickerType
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.ImagePickerSource
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.InputTextType
import java.net.URI

/**
 * Wraps AsBoolEditableValue's companion parser as a plain (ResponseReader) -> AsBoolEditableValue
 * function value, so it can be passed wherever a function is expected. It adds no logic of its
 * own, so its result, and any NullPointerException raised by a missing required field, come
 * straight from AsBoolEditableValue.invoke.
 */
internal object AsEditableAsBoolEditableValueReader : Function1<ResponseReader, AsBoolEditableValue> {
  public override operator fun invoke(reader: ResponseReader): AsBoolEditableValue =
      AsBoolEditableValue.invoke(reader)
}

/**
 * Same forwarding shape for the Label14 labels of AsFloatEditableValue. The reader passed in must
 * sit on one label object, because Label14.invoke reads both __typename and the I18NStringFragment
 * spread from that single reader.
 */
internal object AsFloatEditableValueLabelObjectReader : Function1<ResponseReader, Label14> {
  public override operator fun invoke(reader: ResponseReader): Label14 = Label14.invoke(reader)
}

/**
 * Object-level reader for Label15, the label type of AsEditable. AsEditableLabelListItemReader
 * wraps it and opens each list element as an object before this runs.
 */
internal object AsEditableLabelObjectReader : Function1<ResponseReader, Label15> {
  public override operator fun invoke(reader: ResponseReader): Label15 = Label15.invoke(reader)
}

/**
 * Forwards to AsFloatEditableValue.invoke, which reads the shared editable fields plus an optional
 * floatValue; a missing floatValue gives null rather than an error.
 */
internal object AsEditableAsFloatEditableValueReader : Function1<ResponseReader, AsFloatEditableValue> {
  public override operator fun invoke(reader: ResponseReader): AsFloatEditableValue =
      AsFloatEditableValue.invoke(reader)
}

/**
 * Forwards to AsInputNumeric.invoke. The reader must sit on an object with the InputNumeric
 * fields, where min, max and step may each be missing and come back as null.
 */
internal object AsEditableAsInputNumericReader : Function1<ResponseReader, AsInputNumeric> {
  public override operator fun invoke(reader: ResponseReader): AsInputNumeric =
      AsInputNumeric.invoke(reader)
}

/**
 * Forwards to AsStringEditableValue.invoke, which reads its optional text under the response name
 * stringValue while the schema field is named value.
 */
internal object AsEditableAsStringEditableValueReader : Function1<ResponseReader, AsStringEditableValue> {
  public override operator fun invoke(reader: ResponseReader): AsStringEditableValue =
      AsStringEditableValue.invoke(reader)
}

/**
 * Forwards to AsStringArrayEditableValue.invoke, where a missing values list stays null instead of
 * becoming an empty list.
 */
internal object AsEditableAsStringArrayEditableValueReader : Function1<ResponseReader, AsStringArrayEditableValue> {
  public override operator fun invoke(reader: ResponseReader): AsStringArrayEditableValue =
      AsStringArrayEditableValue.invoke(reader)
}

/**
 * Forwards to AsCompositePickers.invoke, which parses nested Combination and Picker lists, so one
 * call can descend through Picker and Option1 down to Label7 objects.
 */
internal object AsEditableAsCompositePickersReader : Function1<ResponseReader, AsCompositePickers> {
  public override operator fun invoke(reader: ResponseReader): AsCompositePickers =
      AsCompositePickers.invoke(reader)
}

/**
 * Forwards to AsDatePicker.invoke, which turns the required datePickerType string into a
 * DatePickerType through safeValueOf.
 */
internal object AsEditableAsDatePickerReader : Function1<ResponseReader, AsDatePicker> {
  public override operator fun invoke(reader: ResponseReader): AsDatePicker =
      AsDatePicker.invoke(reader)
}

/**
 * Reader for a single Label8 object; AsDatePickerLabelListItemReader calls it once per list
 * element.
 */
internal object AsDatePickerLabelObjectReader : Function1<ResponseReader, Label8> {
  public override operator fun invoke(reader: ResponseReader): Label8 = Label8.invoke(reader)
}

/**
 * Forwards to AsImagePicker.invoke, which needs a sources list but accepts a missing maxImages as
 * null.
 */
internal object AsEditableAsImagePickerReader : Function1<ResponseReader, AsImagePicker> {
  public override operator fun invoke(reader: ResponseReader): AsImagePicker =
      AsImagePicker.invoke(reader)
}

/**
 * Forwards to AsInputText.invoke, where inputTextType must be present or its !! throws.
 */
internal object AsEditableAsInputTextReader : Function1<ResponseReader, AsInputText> {
  public override operator fun invoke(reader: ResponseReader): AsInputText =
      AsInputText.invoke(reader)
}

/**
 * Forwards to AsSelectPicker.invoke, which requires both its label list and its options list.
 */
internal object AsEditableAsSelectPickerReader : Function1<ResponseReader, AsSelectPicker> {
  public override operator fun invoke(reader: ResponseReader): AsSelectPicker =
      AsSelectPicker.invoke(reader)
}

/**
 * Forwards to AsBarcode.invoke, which reads barcodeTypes as a required list of BarcodeType values.
 */
internal object AsEditableAsBarcodeReader : Function1<ResponseReader, AsBarcode> {
  public override operator fun invoke(reader: ResponseReader): AsBarcode = AsBarcode.invoke(reader)
}

/**
 * Writes a Label15 list item by item. A null list writes no items; otherwise each label becomes
 * one nested object, in list order, produced by that label's own marshaller. Its body has the same
 * shape as the inline lambda AsEditable.marshaller passes to writeList.
 */
internal object AsEditableMarshallerListWriter : Function2<List<Label15>?, ListItemWriter, Unit> {
  public override operator fun invoke(thisData: List<Label15>?, listItemWriter: ListItemWriter) {
    thisData?.forEach { it.let { listItemWriter.writeObject(it.marshaller()) } }
  }
}

/**
 * Reads one element of a Label15 list: readObject opens the element as a nested object and hands
 * that object's reader to AsEditableLabelObjectReader.
 */
internal object AsEditableLabelListItemReader : Function1<ListItemReader, Label15> {
  public override operator fun invoke(reader: ListItemReader): Label15 = reader.readObject {
      AsEditableLabelObjectReader.invoke(it)
  }
}

/**
 * Element reader for Label8 lists; each list entry is opened as an object before
 * AsDatePickerLabelObjectReader parses it.
 */
internal object AsDatePickerLabelListItemReader : Function1<ListItemReader, Label8> {
  public override operator fun invoke(reader: ListItemReader): Label8 = reader.readObject {
      AsDatePickerLabelObjectReader.invoke(it)
  }
}

/**
 * Label8 counterpart of AsEditableMarshallerListWriter: a null list emits nothing, otherwise every
 * label is written as a nested object in list order.
 */
internal object AsDatePickerMarshallerListWriter : Function2<List<Label8>?, ListItemWriter, Unit> {
  public override operator fun invoke(thisData: List<Label8>?, listItemWriter: ListItemWriter) {
    thisData?.forEach { it.let { listItemWriter.writeObject(it.marshaller()) } }
  }
}

/**
 * Root model of the form-template fragment. All twelve properties are non-null, so invoke throws a
 * NullPointerException if any of them is absent. id is a URI decoded through the NXRN custom
 * scalar, while creationDate and lastUpdateDate are kept as String values read through the
 * DATETIME custom scalar.
 */
data class FormTemplateToSyncFragment(
	val __typename: String,
	val id: URI,
	val name: String,
	val title: List<Title>,
	val workspace: Workspace,
	val revision: Int,
	val components: List<Component>,
	val labels: List<String>,
	val createdBy: CreatedBy,
	val creationDate: String,
	val lastUpdatedBy: LastUpdatedBy,
	val lastUpdateDate: String
) {
	/**
	 * Returns a marshaller that captures this instance; nothing is written until a caller runs
	 * marshal on a ResponseWriter. Every write picks its descriptor by index into the companion
	 * RESPONSE_FIELDS, so the indices here, the indices in invoke and the array itself must stay
	 * aligned. Moving an entry in the array without updating both methods would put a value under
	 * another field's name.
	 */
	fun marshaller(): ResponseFieldMarshaller {
		return ResponseFieldMarshaller {
			it.writeString(RESPONSE_FIELDS[0], __typename)
			// The array is typed Array<ResponseField>, so the forCustomType entry must be cast
			// back to CustomTypeField for writeCustom, which uses the scalar adapter for that
			// type. The same cast is repeated for indices 9 and 11.
			it.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
			it.writeString(RESPONSE_FIELDS[2], name)
			// writeList's callback receives a nullable list even though title is non-null. Each
			// Title is written as a nested object whose marshaller emits __typename plus the
			// spread I18NStringFragment fields.
			it.writeList(RESPONSE_FIELDS[3], title) { value, listItemWriter -> value?.forEach { value -> listItemWriter.writeObject(value.marshaller()) } }
			it.writeObject(RESPONSE_FIELDS[4], workspace.marshaller())
			it.writeInt(RESPONSE_FIELDS[5], revision)
			// Each component is written as its own nested object; inside it, Component.marshaller
			// adds the Image or Editable fragment fields, whichever is non-null.
			it.writeList(RESPONSE_FIELDS[6], components) { value, listItemWriter -> value?.forEach { value -> listItemWriter.writeObject(value.marshaller()) } }
			// Labels at this level are plain strings, so each item goes through writeString rather
			// than writeObject.
			it.writeList(RESPONSE_FIELDS[7], labels) { value, listItemWriter -> value?.forEach { value -> listItemWriter.writeString(value) } }
			it.writeObject(RESPONSE_FIELDS[8], createdBy.marshaller())
			// creationDate is held as a String, so that String itself is what reaches the DATETIME
			// custom-type writer; no date parsing happens in this class.
			it.writeCustom(RESPONSE_FIELDS[9] as ResponseField.CustomTypeField, creationDate)
			it.writeObject(RESPONSE_FIELDS[10], lastUpdatedBy.marshaller())
			it.writeCustom(RESPONSE_FIELDS[11] as ResponseField.CustomTypeField, lastUpdateDate)
		}
	}

	/**
	 * Workspace reference that keeps only its __typename and a required NXRN node id.
	 */
	data class Workspace(
		val __typename: String,
		val nodeId: URI
	) {
		/**
		 * Writes the two fields in descriptor order, with the node id going through the NXRN
		 * custom-type writer.
		 */
		fun marshaller(): ResponseFieldMarshaller {
			return ResponseFieldMarshaller {
				it.writeString(RESPONSE_FIELDS[0], __typename)
				it.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, nodeId)
			}
		}

		companion object {
			private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false, null),
				ResponseField.forCustomType("nodeId", "nodeId", null, false, CustomType.NXRN, null)
			)

			/**
			 * Both reads end in !!, so a workspace object without __typename or nodeId throws a
			 * NullPointerException instead of yielding a partial Workspace.
			 */
			operator fun invoke(reader: ResponseReader): Workspace {
				return Workspace(
					__typename = reader.readString(RESPONSE_FIELDS[0])!!,
					nodeId = reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
				)
			}
		}
	}

	/**
	 * One localized title entry. Its text fields live in I18NStringFragment, which is read from
	 * the same object as __typename.
	 */
	data class Title(
		val __typename: String,
		val fragments: Fragments
	) {
		fun marshaller(): ResponseFieldMarshaller {
			return ResponseFieldMarshaller {
				it.writeString(RESPONSE_FIELDS[0], __typename)
				// Delegating to Fragments writes the fragment's fields into this same writer. They
				// therefore land beside __typename at one level rather than in a nested object,
				// mirroring how invoke reads them.
				fragments.marshaller().marshal(it)
			}
		}

		data class Fragments(
			val i18NStringFragment: I18NStringFragment
		) {
			fun marshaller(): ResponseFieldMarshaller {
				// writeFragment merges the I18NStringFragment's own marshaller output into the
				// current object; the let only binds the property for that call.
				return ResponseFieldMarshaller { writer -> this@Fragments.i18NStringFragment.let { writer.writeFragment(it.marshaller()) } }
			}

			companion object {
				private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
					ResponseField.forFragment("__typename", "__typename", null)
				)

				/**
				 * The descriptor has no type conditions, so the spread applies to every title
				 * object. The !! treats a null result as a broken response and throws.
				 */
				operator fun invoke(reader: ResponseReader): Fragments {
					return Fragments(
						i18NStringFragment = reader.readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { reader -> I18NStringFragment(reader) }!!
					)
				}
			}
		}

		companion object {
			private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false, null),
				ResponseField.forString("__typename", "__typename", null, false, null)
			)

			/**
			 * Fragments.invoke receives this same reader rather than a nested one, because a
			 * fragment spread reads fields of the current object.
			 */
			operator fun invoke(reader: ResponseReader): Title {
				return Title(
					__typename = reader.readString(RESPONSE_FIELDS[0])!!,
					fragments = Fragments.invoke(reader)
				)
			}
		}
	}

  /**
   * Label entry of an AsImage component, with the same shape as Title: a __typename plus an
   * I18NStringFragment.
   */
  data class Label(
    val __typename: String,
    val fragments: Fragments
  ) {
    /**
     * Writes __typename and then lets the fragment marshaller add its fields to the same writer,
     * matching the read order in invoke.
     */
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        fragments.marshaller().marshal(writer)
      }
    }

    data class Fragments(
      val i18NStringFragment: I18NStringFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
          writer.writeFragment(i18NStringFragment.marshaller())
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * reader.run makes the reader the receiver, so readFragment is called unqualified. The !!
         * throws if the unconditioned spread comes back null.
         */
        operator fun invoke(reader: ResponseReader): Fragments = reader.run {
          val i18NStringFragment = readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { reader ->
            I18NStringFragment(reader)
          }!!
          Fragments(
            i18NStringFragment = i18NStringFragment
          )
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * __typename is read first, then the fragment is built from this same reader; no nested
       * object is opened for the fragment.
       */
      operator fun invoke(reader: ResponseReader): Label = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val fragments = Label.Fragments(reader)
        Label(
          __typename = __typename,
          fragments = fragments
        )
      }
    }
  }

  /**
   * Image variant of a component. Component.invoke fills it only through a fragment conditioned on
   * the Image type, so for other component types Component.asImage is null. urls is a required
   * list of plain strings.
   */
  data class AsImage(
    val __typename: String,
    val type: ComponentType,
    val label: List<Label>,
    val order: Int,
    val urls: List<String>
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // The enum is written back through its rawValue string, the reverse direction of the
        // ComponentType.safeValueOf conversion in invoke.
        writer.writeString(RESPONSE_FIELDS[1], type.rawValue)
        writer.writeList(RESPONSE_FIELDS[2], label) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeObject(value.marshaller())
          }
        }
        writer.writeInt(RESPONSE_FIELDS[3], order)
        writer.writeList(RESPONSE_FIELDS[4], urls) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeString(value)
          }
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forEnum("type", "type", null, false, null),
        ResponseField.forList("label", "label", null, false, null),
        ResponseField.forInt("order", "order", null, false, null),
        ResponseField.forList("urls", "urls", null, false, null)
      )

      /**
       * Reads the five fields in descriptor order. Every read ends in !!, so any missing field or
       * list throws a NullPointerException.
       */
      operator fun invoke(reader: ResponseReader): AsImage = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        // The raw type string must be present; only then is it mapped to a ComponentType.
        val type = ComponentType.safeValueOf(readString(RESPONSE_FIELDS[1])!!)
        // readList yields a nullable list of nullable items. The first !! rejects a missing list,
        // and map { it!! } copies the items into a List<Label> that throws on the first null
        // element; for example, a two-item list whose second entry is null fails on that entry.
        val label = readList<Label>(RESPONSE_FIELDS[2]) { reader ->
          reader.readObject<Label> { reader ->
            Label(reader)
          }
        }!!.map { it!! }
        val order = readInt(RESPONSE_FIELDS[3])!!
        // Each url element is read directly as a string, with no nested object per item.
        val urls = readList<String>(RESPONSE_FIELDS[4]) { reader ->
          reader.readString()
        }!!.map { it!! }
        AsImage(
          __typename = __typename,
          type = type,
          label = label,
          order = order,
          urls = urls
        )
      }
    }
  }

  /**
   * Label class with the same layout as Label; this one belongs to AsInputText, and each variant
   * parent below has its own label class in this form.
   */
  data class Label1(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        fragments.marshaller().marshal(writer)
      }
    }

    data class Fragments(
      val i18NStringFragment: I18NStringFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
          writer.writeFragment(i18NStringFragment.marshaller())
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments = reader.run {
          val i18NStringFragment = readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { reader ->
            I18NStringFragment(reader)
          }!!
          Fragments(
            i18NStringFragment = i18NStringFragment
          )
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * The fragment is built from this same reader after __typename, matching the order in which
       * marshaller writes the two parts.
       */
      operator fun invoke(reader: ResponseReader): Label1 = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val fragments = Label1.Fragments(reader)
        Label1(
          __typename = __typename,
          fragments = fragments
        )
      }
    }
  }






  /**
   * InputText variant, filled by AsEditable when the object's __typename matches an InputText
   * condition. It repeats the seven shared editable fields and adds a required inputTextType enum.
   */
  data class AsInputText(
    val __typename: String,
    val type: ComponentType,
    val label: List<Label1>,
    val order: Int,
    val mandatory: Boolean,
    val readOnly: Boolean,
    val name: String,
    val inputTextType: InputTextType
  ) {
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null,
              false, null),
          ResponseField.forEnum("type", "type", null, false, null),
          ResponseField.forList("label", "label", null, false, null),
          ResponseField.forInt("order", "order", null, false, null),
          ResponseField.forBoolean("mandatory", "mandatory", null, false, null),
          ResponseField.forBoolean("readOnly", "readOnly", null, false, null),
          ResponseField.forString("name", "name", null, false, null),
          ResponseField.forEnum("inputTextType", "inputTextType", null, false, null)
          )

      /**
       * Reads from the same reader that AsEditable.invoke is using, so the shared fields are read
       * a second time for this variant. The enum strings are held raw and converted only when the
       * object is built.
       */
      operator fun invoke(reader: ResponseReader): AsInputText {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val type = reader.readString(RESPONSE_FIELDS[1])!!
        val label = reader.readList<Label1>(RESPONSE_FIELDS[2]) { reader ->
            reader.readObject<Label1> { reader ->
              Label1.invoke(reader)
            }
          }!!.map { it!! }
        val order = reader.readInt(RESPONSE_FIELDS[3])!!
        val mandatory = reader.readBoolean(RESPONSE_FIELDS[4])!!
        val readOnly = reader.readBoolean(RESPONSE_FIELDS[5])!!
        val name = reader.readString(RESPONSE_FIELDS[6])!!
        // inputTextType is required; the raw string is converted to InputTextType with safeValueOf
        // when the object is constructed below.
        val inputTextType = reader.readString(RESPONSE_FIELDS[7])!!

        return AsInputText(
            __typename = __typename,
            type = ComponentType.safeValueOf(type),
            label = label,
            order = order,
            mandatory = mandatory,
            readOnly = readOnly,
            name = name,
            inputTextType = InputTextType.safeValueOf(inputTextType)
        )
      }
    }

    /**
     * Writes the shared fields again under their usual response names and then inputTextType as
     * its raw string, so this output and AsEditable.marshaller's output overlap on those names.
     */
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], type.rawValue)
        writer.writeList(RESPONSE_FIELDS[2], label) { value, listItemWriter ->
             value?.forEach { value ->
               listItemWriter.writeObject(value.marshaller()) } }
        writer.writeInt(RESPONSE_FIELDS[3], order)
        writer.writeBoolean(RESPONSE_FIELDS[4], mandatory)
        writer.writeBoolean(RESPONSE_FIELDS[5], readOnly)
        writer.writeString(RESPONSE_FIELDS[6], name)
        writer.writeString(RESPONSE_FIELDS[7], inputTextType.rawValue)
      }
    }
  }

  /**
   * Label class for AsInputNumeric. Its companion reader and its nested Fragments reader are
   * declared without the operator modifier, so they can only be called by name, as
   * Label2.invoke(reader) and Fragments.invoke(reader), which is how AsInputNumeric and this class
   * call them.
   */
  data class Label2(
    val __typename: String,
    val fragments: Fragments
  ) {
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("__typename", "__typename", null,
              false, null)
          )

      fun invoke(reader: ResponseReader): Label2 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val fragments = Fragments.invoke(reader)

        return Label2(
            __typename = __typename,
            fragments = fragments
        )
      }
    }

    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        fragments.marshaller().marshal(writer)
      }
    }

    data class Fragments(
      val i18NStringFragment: I18NStringFragment
    ) {
      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
            )

        fun invoke(reader: ResponseReader): Fragments {
          // The callback calls I18NStringFragment.invoke by name; a null result throws through the
          // !!.
          val i18NStringFragment = reader.readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) {
              reader ->
            I18NStringFragment.invoke(reader)
            }!!

          return Fragments(
              i18NStringFragment = i18NStringFragment
          )
        }
      }

      fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
          writer.writeFragment(i18NStringFragment.marshaller())
        }
      }
    }
  }

  /**
   * InputNumeric variant: the shared editable fields plus optional min, max and step values held
   * as Double.
   */
  data class AsInputNumeric(
    val __typename: String,
    val type: ComponentType,
    val label: List<Label2>,
    val order: Int,
    val mandatory: Boolean,
    val readOnly: Boolean,
    val name: String,
    val min: Double?,
    val max: Double?,
    val step: Double?
  ) {
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null,
              false, null),
          ResponseField.forEnum("type", "type", null, false, null),
          ResponseField.forList("label", "label", null, false, null),
          ResponseField.forInt("order", "order", null, false, null),
          ResponseField.forBoolean("mandatory", "mandatory", null, false, null),
          ResponseField.forBoolean("readOnly", "readOnly", null, false, null),
          ResponseField.forString("name", "name", null, false, null),
          ResponseField.forDouble("min", "min", null, true, null),
          ResponseField.forDouble("max", "max", null, true, null),
          ResponseField.forDouble("step", "step", null, true, null)
          )

      operator fun invoke(reader: ResponseReader): AsInputNumeric {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val type = reader.readString(RESPONSE_FIELDS[1])!!
        val label = reader.readList<Label2>(RESPONSE_FIELDS[2]) { reader ->
            reader.readObject<Label2> { reader ->
              Label2.invoke(reader)
            }
          }!!.map { it!! }
        val order = reader.readInt(RESPONSE_FIELDS[3])!!
        val mandatory = reader.readBoolean(RESPONSE_FIELDS[4])!!
        val readOnly = reader.readBoolean(RESPONSE_FIELDS[5])!!
        val name = reader.readString(RESPONSE_FIELDS[6])!!
        // min, max and step have optional descriptors (the true argument), so readDouble may
        // return null and no !! is applied. A form with only max set yields min = null, max = that
        // value and step = null.
        val min = reader.readDouble(RESPONSE_FIELDS[7])
        val max = reader.readDouble(RESPONSE_FIELDS[8])
        val step = reader.readDouble(RESPONSE_FIELDS[9])

        return AsInputNumeric(
            __typename = __typename,
            type = ComponentType.safeValueOf(type),
            label = label,
            order = order,
            mandatory = mandatory,
            readOnly = readOnly,
            name = name,
            min = min,
            max = max,
            step = step
        )
      }
    }

    /**
     * Writes the shared fields and then the three bounds in descriptor order.
     */
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], type.rawValue)
        writer.writeList(RESPONSE_FIELDS[2], label) { value, listItemWriter ->
             value?.forEach { value ->
               listItemWriter.writeObject(value.marshaller()) } }
        writer.writeInt(RESPONSE_FIELDS[3], order)
        writer.writeBoolean(RESPONSE_FIELDS[4], mandatory)
        writer.writeBoolean(RESPONSE_FIELDS[5], readOnly)
        writer.writeString(RESPONSE_FIELDS[6], name)
        // A null bound goes to writeDouble as null; no default replaces a missing bound.
        writer.writeDouble(RESPONSE_FIELDS[7], min)
        writer.writeDouble(RESPONSE_FIELDS[8], max)
        writer.writeDouble(RESPONSE_FIELDS[9], step)
      }
    }
  }


  /**
   * Label class for the AsSelectPicker component itself; each option's label uses Label4 instead.
   */
  data class Label3(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }
    data class Fragments(
      val i18NStringFragment: I18NStringFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(i18NStringFragment.marshaller())
      }
      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          return Fragments(
            i18NStringFragment = reader.readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { reader ->
              I18NStringFragment(reader)
            }!!
          )
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Label3 {
        return Label3(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          fragments = Fragments.invoke(reader)
        )
      }
    }
  }

  /**
   * Label class for one select option, the element type of Option.label.
   */
  data class Label4(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }
    data class Fragments(
      val i18NStringFragment: I18NStringFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(i18NStringFragment.marshaller())
      }
      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          return Fragments(
            i18NStringFragment = reader.readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { reader ->
              I18NStringFragment(reader)
            }!!
          )
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Label4 {
        return Label4(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          fragments = Fragments.invoke(reader)
        )
      }
    }
  }

  /**
   * One entry of AsSelectPicker: localized labels plus a required value string.
   */
  data class Option(
    val __typename: String,
    val label: List<Label4>,
    val value: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // Each label's marshaller is built first and then handed to writeObject, giving one nested
      // object per label.
      writer.writeList(RESPONSE_FIELDS[1], label) { items, listItemWriter ->
          items?.forEach { value ->
            value.marshaller().let { listItemWriter.writeObject(it) }
          }
      }
      writer.writeString(RESPONSE_FIELDS[2], value)
    }
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("label", "label", null, false, null),
        ResponseField.forString("value", "value", null, false, null)
      )

      /**
       * All three fields are required; a missing label list, a null element in it, or a missing
       * value throws a NullPointerException.
       */
      operator fun invoke(reader: ResponseReader): Option {
        return Option(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          label = reader.readList<Label4>(RESPONSE_FIELDS[1]) { listItemReader ->
            listItemReader.readObject<Label4> { reader ->
              Label4(reader)
            }
          }!!.map { it!! },
          value = reader.readString(RESPONSE_FIELDS[2])!!
        )
      }
    }
  }

  /**
   * SelectPicker variant: the shared editable fields plus a required options list of Option
   * objects, each with its own labels.
   */
  data class AsSelectPicker(
    val __typename: String,
    val type: ComponentType,
    val label: List<Label3>,
    val order: Int,
    val mandatory: Boolean,
    val readOnly: Boolean,
    val name: String,
    val options: List<Option>
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], type.rawValue)
      writer.writeList(RESPONSE_FIELDS[2], label) { items, listItemWriter ->
          items?.forEach { value ->
            value.marshaller().let { listItemWriter.writeObject(it) }
          }
      }
      writer.writeInt(RESPONSE_FIELDS[3], order)
      writer.writeBoolean(RESPONSE_FIELDS[4], mandatory)
      writer.writeBoolean(RESPONSE_FIELDS[5], readOnly)
      writer.writeString(RESPONSE_FIELDS[6], name)
      // Options are written after the shared fields, one nested object per Option, in the same
      // order invoke reads them.
      writer.writeList(RESPONSE_FIELDS[7], options) { items, listItemWriter ->
          items?.forEach { value ->
            value.marshaller().let { listItemWriter.writeObject(it) }
          }
      }
    }
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forEnum("type", "type", null, false, null),
        ResponseField.forList("label", "label", null, false, null),
        ResponseField.forInt("order", "order", null, false, null),
        ResponseField.forBoolean("mandatory", "mandatory", null, false, null),
        ResponseField.forBoolean("readOnly", "readOnly", null, false, null),
        ResponseField.forString("name", "name", null, false, null),
        ResponseField.forList("options", "options", null, false, null)
      )

      /**
       * Builds the object from named arguments. Label3 and Option elements are each opened as
       * nested objects, so a picker with three options calls Option.invoke three times, and each
       * of those calls Label4.invoke once per option label.
       */
      operator fun invoke(reader: ResponseReader): AsSelectPicker {
        return AsSelectPicker(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          type = ComponentType.safeValueOf(reader.readString(RESPONSE_FIELDS[1])!!),
          label = reader.readList<Label3>(RESPONSE_FIELDS[2]) { listItemReader ->
            listItemReader.readObject<Label3> { reader ->
              Label3(reader)
            }
          }!!.map { it!! },
          order = reader.readInt(RESPONSE_FIELDS[3])!!,
          mandatory = reader.readBoolean(RESPONSE_FIELDS[4])!!,
          readOnly = reader.readBoolean(RESPONSE_FIELDS[5])!!,
          name = reader.readString(RESPONSE_FIELDS[6])!!,
          options = reader.readList<Option>(RESPONSE_FIELDS[7]) { listItemReader ->
            listItemReader.readObject<Option> { reader ->
              Option(reader)
            }
          }!!.map { it!! }
        )
      }
    }
  }






  /**
   * Label class for an AsCompositePickers component.
   */
  public data class Label5(
    public val __typename: String,
    public val fragments: Fragments,
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
        )

      public operator fun invoke(reader: ResponseReader): Label5 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The fragments are read from the same reader as the enclosing object
        val fragments = Fragments(reader)
        return Label5(__typename, fragments)
      }
    }

    public data class Fragments(
      public val i18NStringFragment: I18NStringFragment,
    ) {
      public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(i18NStringFragment.marshaller())
      }

      public companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
          )

        public operator fun invoke(reader: ResponseReader): Fragments {
          val i18NStringFragment = reader.readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { reader ->
            I18NStringFragment(reader)
          }!!
          return Fragments(i18NStringFragment)
        }
      }
    }
  }

  /**
   * A value string paired with a required list of strings named combination, one entry of
   * AsCompositePickers.combinations.
   */
  public data class Combination(
    public val __typename: String,
    public val `value`: String,
    public val combination: List<String>,
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], `value`)
      writer.writeList(RESPONSE_FIELDS[2], combination) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeString(value)
        }
      }
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("value", "value", null, false, null),
        ResponseField.forList("combination", "combination", null, false, null)
        )

      /**
       * The combination list is read as plain strings; the !! and map { it!! } reject a missing
       * list or any null entry.
       */
      public operator fun invoke(reader: ResponseReader): Combination {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val `value` = reader.readString(RESPONSE_FIELDS[1])!!
        val combination = reader.readList<String>(RESPONSE_FIELDS[2]) { reader ->
          reader.readString()
        }!!.map { it!! }
        return Combination(__typename, `value`, combination)
      }
    }
  }

  /**
   * Label class for one Picker inside AsCompositePickers.
   */
  public data class Label6(
    public val __typename: String,
    public val fragments: Fragments,
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
        )

      public operator fun invoke(reader: ResponseReader): Label6 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The fragments are read from the same reader as the enclosing object
        val fragments = Fragments(reader)
        return Label6(__typename, fragments)
      }
    }

    public data class Fragments(
      public val i18NStringFragment: I18NStringFragment,
    ) {
      public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(i18NStringFragment.marshaller())
      }

      public companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
          )

        public operator fun invoke(reader: ResponseReader): Fragments {
          val i18NStringFragment = reader.readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { reader ->
            I18NStringFragment(reader)
          }!!
          return Fragments(i18NStringFragment)
        }
      }
    }
  }

  /**
   * Label class for one Option1 entry of a Picker.
   */
  public data class Label7(
    public val __typename: String,
    public val fragments: Fragments,
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
        )

      public operator fun invoke(reader: ResponseReader): Label7 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The fragments are read from the same reader as the enclosing object
        val fragments = Fragments(reader)
        return Label7(__typename, fragments)
      }
    }

    public data class Fragments(
      public val i18NStringFragment: I18NStringFragment,
    ) {
      public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(i18NStringFragment.marshaller())
      }

      public companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
          )

        public operator fun invoke(reader: ResponseReader): Fragments {
          val i18NStringFragment = reader.readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { reader ->
            I18NStringFragment(reader)
          }!!
          return Fragments(i18NStringFragment)
        }
      }
    }
  }

  /**
   * Option of a Picker inside a composite picker; same layout as Option, but labelled with Label7.
   */
  public data class Option1(
    public val __typename: String,
    public val label: List<Label7>,
    public val `value`: String,
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeList(RESPONSE_FIELDS[1], label) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
      writer.writeString(RESPONSE_FIELDS[2], `value`)
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("label", "label", null, false, null),
        ResponseField.forString("value", "value", null, false, null)
        )

      /**
       * Reads __typename, the label list and value in descriptor order; each label element is
       * opened as its own nested object before Label7 parses it.
       */
      public operator fun invoke(reader: ResponseReader): Option1 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val label = reader.readList<Label7>(RESPONSE_FIELDS[1]) { reader ->
          reader.readObject<Label7> { reader ->
            Label7(reader)
          }
        }!!.map { it!! }
        val `value` = reader.readString(RESPONSE_FIELDS[2])!!
        return Option1(__typename, label, `value`)
      }
    }
  }


  /**
   * One picker within AsCompositePickers, holding its own labels and a list of Option1 entries.
   */
  data class Picker(
    val __typename: String,
    val label: List<Label6>,
    val options: List<Option1>
  ) {
    /**
     * Calls the companion invoke by name; it builds a marshaller from the lambda just as the
     * shorter ResponseFieldMarshaller { } form does elsewhere.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeList(RESPONSE_FIELDS[1], label) { items, listItemWriter ->
        items?.forEach { item ->
          listItemWriter.writeObject(item.marshaller())
        }
      }
      writer.writeList(RESPONSE_FIELDS[2], options) { items, listItemWriter ->
        items?.forEach { item ->
          listItemWriter.writeObject(item.marshaller())
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("label", "label", null, false, null),
        ResponseField.forList("options", "options", null, false, null)
      )

      /**
       * Both lists are required. readList takes its element type from the readObject call inside,
       * and map { it!! } strips the nullable element type.
       */
      operator fun invoke(reader: ResponseReader): Picker {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val label = reader.readList(RESPONSE_FIELDS[1]) { listItemReader ->
          listItemReader.readObject<Label6> { reader ->
            Label6(reader)
          }
        }!!.map { it!! }
        val options = reader.readList(RESPONSE_FIELDS[2]) { listItemReader ->
          listItemReader.readObject<Option1> { reader ->
            Option1(reader)
          }
        }!!.map { it!! }
        return Picker(__typename, label, options)
      }
    }
  }

  /**
   * CompositePickers variant: the shared editable fields, a required list of Combination entries,
   * a required list of Picker entries and an optional value string.
   */
  data class AsCompositePickers(
    val __typename: String,
    val type: ComponentType,
    val label: List<Label5>,
    val order: Int,
    val mandatory: Boolean,
    val readOnly: Boolean,
    val name: String,
    val combinations: List<Combination>,
    val pickers: List<Picker>,
    val value: String?
  ) {
    /**
     * Writes the shared fields, then combinations and pickers as lists of nested objects, then
     * value, matching the ten descriptor indices.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], type.rawValue)
      writer.writeList(RESPONSE_FIELDS[2], label) { items, listItemWriter ->
        items?.forEach { item ->
          listItemWriter.writeObject(item.marshaller())
        }
      }
      writer.writeInt(RESPONSE_FIELDS[3], order)
      writer.writeBoolean(RESPONSE_FIELDS[4], mandatory)
      writer.writeBoolean(RESPONSE_FIELDS[5], readOnly)
      writer.writeString(RESPONSE_FIELDS[6], name)
      writer.writeList(RESPONSE_FIELDS[7], combinations) { items, listItemWriter ->
        items?.forEach { item ->
          listItemWriter.writeObject(item.marshaller())
        }
      }
      writer.writeList(RESPONSE_FIELDS[8], pickers) { items, listItemWriter ->
        items?.forEach { item ->
          listItemWriter.writeObject(item.marshaller())
        }
      }
      // value is nullable and is written as null when the component has none.
      writer.writeString(RESPONSE_FIELDS[9], value)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forEnum("type", "type", null, false, null),
        ResponseField.forList("label", "label", null, false, null),
        ResponseField.forInt("order", "order", null, false, null),
        ResponseField.forBoolean("mandatory", "mandatory", null, false, null),
        ResponseField.forBoolean("readOnly", "readOnly", null, false, null),
        ResponseField.forString("name", "name", null, false, null),
        ResponseField.forList("combinations", "combinations", null, false, null),
        ResponseField.forList("pickers", "pickers", null, false, null),
        ResponseField.forString("value", "value", null, true, null)
      )

      /**
       * Reads the ten descriptors in order; only value, at index 9, is optional and may come back
       * null.
       */
      operator fun invoke(reader: ResponseReader): AsCompositePickers {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The !! runs before let, so a missing type throws before any conversion is attempted.
        val type = reader.readString(RESPONSE_FIELDS[1])!!.let { ComponentType.safeValueOf(it) }
        val label = reader.readList(RESPONSE_FIELDS[2]) { listItemReader ->
          listItemReader.readObject<Label5> { reader ->
            Label5(reader)
          }
        }!!.map { it!! }
        val order = reader.readInt(RESPONSE_FIELDS[3])!!
        val mandatory = reader.readBoolean(RESPONSE_FIELDS[4])!!
        val readOnly = reader.readBoolean(RESPONSE_FIELDS[5])!!
        val name = reader.readString(RESPONSE_FIELDS[6])!!
        val combinations = reader.readList(RESPONSE_FIELDS[7]) { listItemReader ->
          listItemReader.readObject<Combination> { reader ->
            Combination(reader)
          }
        }!!.map { it!! }
        val pickers = reader.readList(RESPONSE_FIELDS[8]) { listItemReader ->
          listItemReader.readObject<Picker> { reader ->
            Picker(reader)
          }
        }!!.map { it!! }
        val value = reader.readString(RESPONSE_FIELDS[9])
        return AsCompositePickers(__typename, type, label, order, mandatory, readOnly, name, combinations,
            pickers, value)
      }
    }
  }

  /**
   * Label class for AsDatePicker; the top-level AsDatePickerLabel reader and writer objects
   * operate on this class.
   */
  data class Label8(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Label8 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val fragments = Fragments(reader)
        return Label8(__typename, fragments)
      }
    }

    data class Fragments(
      val i18NStringFragment: I18NStringFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(i18NStringFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          val i18NStringFragment = reader.readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { reader ->
            I18NStringFragment(reader)
          }!!
          return Fragments(i18NStringFragment)
        }
      }
    }
  }




  /**
   * DatePicker variant: the shared editable fields plus a required datePickerType enum.
   */
  public data class AsDatePicker(
    public val __typename: String,
    public val type: ComponentType,
    public val label: List<Label8>,
    public val order: Int,
    public val mandatory: Boolean,
    public val readOnly: Boolean,
    public val name: String,
    public val datePickerType: DatePickerType,
  ) {
    /**
     * Writes datePickerType last, as its raw string, after the shared fields.
     */
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], type.rawValue)
      writer.writeList(RESPONSE_FIELDS[2], label) { value, listItemWriter -> value?.forEach { value
          -> listItemWriter.writeObject(value.marshaller()) } }
      writer.writeInt(RESPONSE_FIELDS[3], order)
      writer.writeBoolean(RESPONSE_FIELDS[4], mandatory)
      writer.writeBoolean(RESPONSE_FIELDS[5], readOnly)
      writer.writeString(RESPONSE_FIELDS[6], name)
      writer.writeString(RESPONSE_FIELDS[7], datePickerType.rawValue)
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forEnum("type", "type", null, false, null),
        ResponseField.forList("label", "label", null, false, null),
        ResponseField.forInt("order", "order", null, false, null),
        ResponseField.forBoolean("mandatory", "mandatory", null, false, null),
        ResponseField.forBoolean("readOnly", "readOnly", null, false, null),
        ResponseField.forString("name", "name", null, false, null),
        ResponseField.forEnum("datePickerType", "datePickerType", null, false, null)
      )

      public operator fun invoke(reader: ResponseReader): AsDatePicker {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val type = reader.readString(RESPONSE_FIELDS[1])!!.let { ComponentType.safeValueOf(it) }
        val label = reader.readList<Label8>(RESPONSE_FIELDS[2]) { reader ->
            reader.readObject<Label8> { reader -> Label8.invoke(reader) }
        }!!.map { it!! }
        val order = reader.readInt(RESPONSE_FIELDS[3])!!
        val mandatory = reader.readBoolean(RESPONSE_FIELDS[4])!!
        val readOnly = reader.readBoolean(RESPONSE_FIELDS[5])!!
        val name = reader.readString(RESPONSE_FIELDS[6])!!
        // The raw datePickerType string must be present; it is then mapped to DatePickerType via
        // safeValueOf.
        val datePickerType = reader.readString(RESPONSE_FIELDS[7])!!.let {
            DatePickerType.safeValueOf(it) }
        return AsDatePicker(
          __typename = __typename,
          type = type,
          label = label,
          order = order,
          mandatory = mandatory,
          readOnly = readOnly,
          name = name,
          datePickerType = datePickerType
        )
      }
    }
  }

  /**
   * Label class for AsImagePicker.
   */
  public data class Label9(
    public val __typename: String,
    public val fragments: Fragments,
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    public data class Fragments(
      public val i18NStringFragment: I18NStringFragment,
    ) {
      public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(i18NStringFragment.marshaller())
      }

      public companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        public operator fun invoke(reader: ResponseReader): Fragments {
          val i18NStringFragment = reader.readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) {
                  reader ->
            I18NStringFragment.invoke(reader)
          }!!

          return Fragments(
            i18NStringFragment = i18NStringFragment
          )
        }
      }
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      public operator fun invoke(reader: ResponseReader): Label9 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The fragment data is read from the same object as the label itself.
        val fragments = Fragments.invoke(reader)
        return Label9(
          __typename = __typename,
          fragments = fragments
        )
      }
    }
  }

  /**
   * ImagePicker variant: the shared editable fields, a required list of ImagePickerSource values
   * and an optional maxImages count.
   */
  public data class AsImagePicker(
    public val __typename: String,
    public val type: ComponentType,
    public val label: List<Label9>,
    public val order: Int,
    public val mandatory: Boolean,
    public val readOnly: Boolean,
    public val name: String,
    public val sources: List<ImagePickerSource>,
    public val maxImages: Int?,
  ) {
    /**
     * Writes the nine fields in descriptor order; sources become strings and maxImages may be
     * null.
     */
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], type.rawValue)
      writer.writeList(RESPONSE_FIELDS[2], label) { value, listItemWriter -> value?.forEach { value
          -> listItemWriter.writeObject(value.marshaller()) } }
      writer.writeInt(RESPONSE_FIELDS[3], order)
      writer.writeBoolean(RESPONSE_FIELDS[4], mandatory)
      writer.writeBoolean(RESPONSE_FIELDS[5], readOnly)
      writer.writeString(RESPONSE_FIELDS[6], name)
      // Sources are written as their raw strings, one list item each, the form invoke reads them
      // back in.
      writer.writeList(RESPONSE_FIELDS[7], sources) { value, listItemWriter ->
          value?.forEach { value -> listItemWriter.writeString(value.rawValue) } }
      // A null maxImages is written as null, not as zero.
      writer.writeInt(RESPONSE_FIELDS[8], maxImages)
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forEnum("type", "type", null, false, null),
        ResponseField.forList("label", "label", null, false, null),
        ResponseField.forInt("order", "order", null, false, null),
        ResponseField.forBoolean("mandatory", "mandatory", null, false, null),
        ResponseField.forBoolean("readOnly", "readOnly", null, false, null),
        ResponseField.forString("name", "name", null, false, null),
        ResponseField.forList("sources", "sources", null, false, null),
        ResponseField.forInt("maxImages", "maxImages", null, true, null)
      )

      public operator fun invoke(reader: ResponseReader): AsImagePicker {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val type = reader.readString(RESPONSE_FIELDS[1])!!.let { ComponentType.safeValueOf(it) }
        val label = reader.readList<Label9>(RESPONSE_FIELDS[2]) { reader ->
            reader.readObject<Label9> { reader -> Label9.invoke(reader) }
        }!!.map { it!! }
        val order = reader.readInt(RESPONSE_FIELDS[3])!!
        val mandatory = reader.readBoolean(RESPONSE_FIELDS[4])!!
        val readOnly = reader.readBoolean(RESPONSE_FIELDS[5])!!
        val name = reader.readString(RESPONSE_FIELDS[6])!!
        // Each item is read as a string, forced non-null and converted with
        // ImagePickerSource.safeValueOf; the outer !! rejects a missing list.
        val sources = reader.readList<ImagePickerSource>(RESPONSE_FIELDS[7]) { reader ->
            ImagePickerSource.safeValueOf(reader.readString()!!) }!!.map { it!! }
        // The maxImages descriptor is optional, so a missing value stays null; no range is checked
        // here.
        val maxImages = reader.readInt(RESPONSE_FIELDS[8])
        return AsImagePicker(
          __typename = __typename,
          type = type,
          label = label,
          order = order,
          mandatory = mandatory,
          readOnly = readOnly,
          name = name,
          sources = sources,
          maxImages = maxImages
        )
      }
    }
  }




    /**
     * Label class for AsBarcode. Its invoke and Fragments.invoke use reader.run, so the reads are
     * called on the reader as receiver.
     */
    data class Label10(
        val __typename: String,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this.__typename)
                this.fragments.marshaller().marshal(writer)
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * __typename and the fragment both come from this one reader, in that order.
             */
            operator fun invoke(reader: ResponseReader): Label10 = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                val fragments = Fragments(reader)
                Label10(__typename, fragments)
            }
            
        }

        data class Fragments(
            val i18NStringFragment: I18NStringFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer ->
                    writer.writeFragment(this.i18NStringFragment.marshaller())
                }
            }

            companion object {
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", null)
                )

                operator fun invoke(reader: ResponseReader): Fragments = reader.run {
                    val i18NStringFragment = readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { fragmentReader ->
                        I18NStringFragment(fragmentReader)
                    }!!
                    Fragments(i18NStringFragment)
                }
                
            }
            
        }
        
    }

    /**
     * Barcode variant: the shared editable fields plus a required list of BarcodeType values.
     */
    data class AsBarcode(
        val __typename: String,
        val type: ComponentType,
        val label: List<Label10>,
        val order: Int,
        val mandatory: Boolean,
        val readOnly: Boolean,
        val name: String,
        val barcodeTypes: List<BarcodeType>
    ) {
        /**
         * Writes the shared fields and then the barcode types, matching the eight descriptor
         * indices.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this.__typename)
                writer.writeString(RESPONSE_FIELDS[1], this.type.rawValue)
                writer.writeList(RESPONSE_FIELDS[2], this.label) { value, listItemWriter ->
                    value?.forEach { item -> listItemWriter.writeObject(item.marshaller()) }
                }
                writer.writeInt(RESPONSE_FIELDS[3], this.order)
                writer.writeBoolean(RESPONSE_FIELDS[4], this.mandatory)
                writer.writeBoolean(RESPONSE_FIELDS[5], this.readOnly)
                writer.writeString(RESPONSE_FIELDS[6], this.name)
                // Each BarcodeType is written as its rawValue string, one list item each.
                writer.writeList(RESPONSE_FIELDS[7], this.barcodeTypes) { value, listItemWriter ->
                    value?.forEach { item -> listItemWriter.writeString(item.rawValue) }
                }
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forEnum("type", "type", null, false, null),
                ResponseField.forList("label", "label", null, false, null),
                ResponseField.forInt("order", "order", null, false, null),
                ResponseField.forBoolean("mandatory", "mandatory", null, false, null),
                ResponseField.forBoolean("readOnly", "readOnly", null, false, null),
                ResponseField.forString("name", "name", null, false, null),
                ResponseField.forList("barcodeTypes", "barcodeTypes", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): AsBarcode = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                val type = ComponentType.safeValueOf(readString(RESPONSE_FIELDS[1])!!)
                val label = readList<Label10>(RESPONSE_FIELDS[2]) { listItemReader ->
                    listItemReader.readObject<Label10> { objectReader -> Label10(objectReader) }
                }!!.map { it!! }
                val order = readInt(RESPONSE_FIELDS[3])!!
                val mandatory = readBoolean(RESPONSE_FIELDS[4])!!
                val readOnly = readBoolean(RESPONSE_FIELDS[5])!!
                val name = readString(RESPONSE_FIELDS[6])!!
                // Each item is read as a string and converted with BarcodeType.safeValueOf; map {
                // it!! } then drops the nullable element type.
                val barcodeTypes = readList<BarcodeType>(RESPONSE_FIELDS[7]) { listItemReader ->
                    BarcodeType.safeValueOf(listItemReader.readString())
                }!!.map { it!! }
                AsBarcode(__typename, type, label, order, mandatory, readOnly, name, barcodeTypes)
            }
            
        }
        
    }

    /**
     * Label class for AsStringArrayEditableValue.
     */
    data class Label11(
        val __typename: String,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this.__typename)
                this.fragments.marshaller().marshal(writer)
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): Label11 = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                val fragments = Fragments(reader)
                Label11(__typename, fragments)
            }
            
        }

        data class Fragments(
            val i18NStringFragment: I18NStringFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer ->
                    writer.writeFragment(this.i18NStringFragment.marshaller())
                }
            }

            companion object {
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", null)
                )

                operator fun invoke(reader: ResponseReader): Fragments = reader.run {
                    val i18NStringFragment = readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { fragmentReader ->
                        I18NStringFragment(fragmentReader)
                    }!!
                    Fragments(i18NStringFragment)
                }
                
            }
            
        }
        
    }
    



  /**
   * StringArrayEditableValue variant: the shared editable fields plus an optional list of strings
   * named values.
   */
  data class AsStringArrayEditableValue(
    val __typename: String,
    val type: ComponentType,
    val label: List<Label11>,
    val order: Int,
    val mandatory: Boolean,
    val readOnly: Boolean,
    val name: String,
    val values: List<String>?
  ) {
    /**
     * The list callbacks are passed as explicit arguments rather than trailing lambdas; the write
     * order is the same as in the other variants.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this.type.rawValue)
      writer.writeList(RESPONSE_FIELDS[2], this.label,
          { value, listItemWriter -> value?.forEach { listItemWriter.writeObject(it.marshaller()) }
          })
      writer.writeInt(RESPONSE_FIELDS[3], this.order)
      writer.writeBoolean(RESPONSE_FIELDS[4], this.mandatory)
      writer.writeBoolean(RESPONSE_FIELDS[5], this.readOnly)
      writer.writeString(RESPONSE_FIELDS[6], this.name)
      // values may be null; it is passed to writeList as null, and the callback's ?. guard writes
      // no items for it.
      writer.writeList(RESPONSE_FIELDS[7], this.values,
          { value, listItemWriter -> value?.forEach { listItemWriter.writeString(it) } })
    }

    companion object {
      /**
       * The same descriptor layout as the other variants, built with the directly imported factory
       * functions; only values, the last entry, is marked optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          forString("__typename", "__typename", null, false, null), forEnum("type", "type",
          null, false, null), forList("label", "label", null, false,
          null), forInt("order", "order", null, false, null),
          forBoolean("mandatory", "mandatory", null, false, null),
          forBoolean("readOnly", "readOnly", null, false, null), forString("name", "name",
          null, false, null), forList("values", "values", null, true, null))

      operator fun invoke(reader: ResponseReader): AsStringArrayEditableValue {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val type = reader.readString(RESPONSE_FIELDS[1])!!
        val label = reader.readList<Label11>(
            RESPONSE_FIELDS[2]) { listItemReader ->
          listItemReader.readObject<Label11> { objectReader ->
            Label11.invoke(objectReader)
          }
        }!!.map { it!! }
        val order = reader.readInt(RESPONSE_FIELDS[3])!!
        val mandatory = reader.readBoolean(RESPONSE_FIELDS[4])!!
        val readOnly = reader.readBoolean(RESPONSE_FIELDS[5])!!
        val name = reader.readString(RESPONSE_FIELDS[6])!!
        // ?.map keeps a missing values list as null instead of an empty list, while a present list
        // with a null element still throws. An absent values field gives values = null; an empty
        // JSON array gives an empty list.
        val values = reader.readList<String>(
            RESPONSE_FIELDS[7]) { listItemReader ->
          listItemReader.readString()
        }?.map { it!! }
        return AsStringArrayEditableValue(__typename, ComponentType.safeValueOf(type), label, order,
            mandatory, readOnly, name, values)
      }
    }
  }

  /**
   * StringEditableValue variant: the shared editable fields plus an optional string held as
   * stringValue.
   */
  data class AsStringEditableValue(
    val __typename: String,
    val type: ComponentType,
    val label: List<Label12>,
    val order: Int,
    val mandatory: Boolean,
    val readOnly: Boolean,
    val name: String,
    val stringValue: String?
  ) {
    /**
     * stringValue is written under the stringValue response name and may be null.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this.type.rawValue)
      writer.writeList(RESPONSE_FIELDS[2], this.label,
          { value, listItemWriter -> value?.forEach { listItemWriter.writeObject(it.marshaller()) }
          })
      writer.writeInt(RESPONSE_FIELDS[3], this.order)
      writer.writeBoolean(RESPONSE_FIELDS[4], this.mandatory)
      writer.writeBoolean(RESPONSE_FIELDS[5], this.readOnly)
      writer.writeString(RESPONSE_FIELDS[6], this.name)
      writer.writeString(RESPONSE_FIELDS[7], this.stringValue)
    }

    companion object {
      /**
       * The last descriptor's response name is stringValue and its field name is value, matching
       * the stringValue: value alias in the fragment text; both reading and writing use the
       * stringValue key.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          forString("__typename", "__typename", null, false, null), forEnum("type", "type",
          null, false, null), forList("label", "label", null, false,
          null), forInt("order", "order", null, false, null),
          forBoolean("mandatory", "mandatory", null, false, null),
          forBoolean("readOnly", "readOnly", null, false, null), forString("name", "name",
          null, false, null), forString("stringValue", "value", null, true, null))

      operator fun invoke(reader: ResponseReader): AsStringEditableValue {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val type = reader.readString(RESPONSE_FIELDS[1])!!
        val label = reader.readList<Label12>(
            RESPONSE_FIELDS[2]) { listItemReader ->
          listItemReader.readObject<Label12> { objectReader ->
            Label12.invoke(objectReader)
          }
        }!!.map { it!! }
        val order = reader.readInt(RESPONSE_FIELDS[3])!!
        val mandatory = reader.readBoolean(RESPONSE_FIELDS[4])!!
        val readOnly = reader.readBoolean(RESPONSE_FIELDS[5])!!
        val name = reader.readString(RESPONSE_FIELDS[6])!!
        // No !! here, so a missing stringValue yields null.
        val stringValue = reader.readString(RESPONSE_FIELDS[7])
        return AsStringEditableValue(__typename, ComponentType.safeValueOf(type), label, order,
            mandatory, readOnly, name, stringValue)
      }
    }
  }

  /**
   * Label class for AsStringEditableValue, declared after that class; Kotlin resolves nested class
   * references regardless of declaration order.
   */
  data class Label12(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this.__typename)
      this.fragments.marshaller().marshal(writer)
    }

    data class Fragments(
      val i18NStringFragment: I18NStringFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(this.i18NStringFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            forFragment("__typename", "__typename", null))

        operator fun invoke(reader: ResponseReader): Fragments {
          val i18NStringFragment = reader.readFragment<I18NStringFragment>(
              RESPONSE_FIELDS[0]) { fragmentReader -> I18NStringFragment(fragmentReader) }!!
          return Fragments(i18NStringFragment)
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          forString("__typename", "__typename", null, false, null), forString("__typename",
          "__typename", null, false, null))

      /**
       * The fragment is read from this same reader once __typename has been taken from it.
       */
      operator fun invoke(reader: ResponseReader): Label12 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val fragments = Fragments(reader)
        return Label12(__typename, fragments)
      }
    }
  }




    /**
     * Label class for AsBoolEditableValue.
     */
    data class Label13(
        val __typename: String,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                // The local val shadows the property with the same reference; it is that object
                // whose marshaller is run.
                val fragments = fragments
                fragments.marshaller().marshal(writer)
            }
        }

        data class Fragments(
                val i18NStringFragment: I18NStringFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer ->
                    val i18NStringFragment = i18NStringFragment
                    writer.writeFragment(i18NStringFragment.marshaller())
                }
            }

            companion object {
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                        ResponseField.forFragment("__typename", "__typename", null)
                )

                operator fun invoke(reader: ResponseReader): Fragments {
                    val i18NStringFragment = reader.readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { reader ->
                        I18NStringFragment(reader)
                    }!!
                    return Fragments(i18NStringFragment)
                }
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("__typename", "__typename", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): Label13 {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val fragments = Fragments(reader)
                return Label13(__typename, fragments)
            }
        }
    }

    /**
     * BoolEditableValue variant: the shared editable fields plus an optional boolValue.
     */
    data class AsBoolEditableValue(
        val __typename: String,
        val type: ComponentType,
        val label: List<Label13>,
        val order: Int,
        val mandatory: Boolean,
        val readOnly: Boolean,
        val name: String,
        val boolValue: Boolean?
    ) {
        /**
         * Writes the shared fields and then boolValue, in descriptor order.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeString(RESPONSE_FIELDS[1], type.rawValue)
                writer.writeList(RESPONSE_FIELDS[2], label) { value, listItemWriter ->
                    value?.forEach { value ->
                        listItemWriter.writeObject(value.marshaller())
                    }

                }
                writer.writeInt(RESPONSE_FIELDS[3], order)
                writer.writeBoolean(RESPONSE_FIELDS[4], mandatory)
                writer.writeBoolean(RESPONSE_FIELDS[5], readOnly)
                writer.writeString(RESPONSE_FIELDS[6], name)
                // A null boolValue is passed to writeBoolean as null, so an unset value stays
                // distinct from false.
                writer.writeBoolean(RESPONSE_FIELDS[7], boolValue)
            }
        }

        companion object {
            // boolValue is the alias of the GraphQL field "value"
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forEnum("type", "type", null, false, null),
                    ResponseField.forList("label", "label", null, false, null),
                    ResponseField.forInt("order", "order", null, false, null),
                    ResponseField.forBoolean("mandatory", "mandatory", null, false, null),
                    ResponseField.forBoolean("readOnly", "readOnly", null, false, null),
                    ResponseField.forString("name", "name", null, false, null),
                    ResponseField.forBoolean("boolValue", "value", null, true, null)
            )

            operator fun invoke(reader: ResponseReader): AsBoolEditableValue {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val type = ComponentType.safeValueOf(reader.readString(RESPONSE_FIELDS[1])!!)
                val label = reader.readList<Label13>(RESPONSE_FIELDS[2]) { reader ->
                    reader.readObject<Label13> { reader ->
                        Label13(reader)
                    }
                }!!.map { it!! }
                val order = reader.readInt(RESPONSE_FIELDS[3])!!
                val mandatory = reader.readBoolean(RESPONSE_FIELDS[4])!!
                val readOnly = reader.readBoolean(RESPONSE_FIELDS[5])!!
                val name = reader.readString(RESPONSE_FIELDS[6])!!
                // readBoolean without !!: an absent boolValue gives null, not false.
                val boolValue = reader.readBoolean(RESPONSE_FIELDS[7])
                return AsBoolEditableValue(__typename, type, label, order, mandatory, readOnly, name, boolValue)
            }
        }
    }

    /**
     * Label class for AsFloatEditableValue; its Fragments marshaller copies the fragment into a
     * local before writing it.
     */
    data class Label14(
        val __typename: String,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                val fragments = fragments
                fragments.marshaller().marshal(writer)
            }
        }

        data class Fragments(
                val i18NStringFragment: I18NStringFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer ->
                    val i18NStringFragment = i18NStringFragment
                    writer.writeFragment(i18NStringFragment.marshaller())
                }
            }

            companion object {
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                        ResponseField.forFragment("__typename", "__typename", null)
                )

                operator fun invoke(reader: ResponseReader): Fragments {
                    val i18NStringFragment = reader.readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { reader ->
                        I18NStringFragment(reader)
                    }!!
                    return Fragments(i18NStringFragment)
                }
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("__typename", "__typename", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): Label14 {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val fragments = Fragments(reader)
                return Label14(__typename, fragments)
            }
        }
    }


    /**
     * FloatEditableValue variant: the shared editable fields plus an optional floatValue held as a
     * Double.
     */
    data class AsFloatEditableValue(
        val __typename: String,
        val type: ComponentType,
        val label: List<Label14>,
        val order: Int,
        val mandatory: Boolean,
        val readOnly: Boolean,
        val name: String,
        val floatValue: Double?
    ) {
        /**
         * Writes floatValue last through writeDouble, after the shared fields.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeString(RESPONSE_FIELDS[1], type.rawValue)
                writer.writeList(RESPONSE_FIELDS[2], label) { value, listItemWriter ->
                    value?.forEach { value ->
                        listItemWriter.writeObject(value.marshaller())
                    }
                }
                writer.writeInt(RESPONSE_FIELDS[3], order)
                writer.writeBoolean(RESPONSE_FIELDS[4], mandatory)
                writer.writeBoolean(RESPONSE_FIELDS[5], readOnly)
                writer.writeString(RESPONSE_FIELDS[6], name)
                writer.writeDouble(RESPONSE_FIELDS[7], floatValue)
            }
        }

        companion object {
            /**
             * floatValue is the response name for the schema field value, as set by the
             * floatValue: value alias in the fragment text, and it is declared optional.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forEnum("type", "type", null, false, null),
                    ResponseField.forList("label", "label", null, false, null),
                    ResponseField.forInt("order", "order", null, false, null),
                    ResponseField.forBoolean("mandatory", "mandatory", null, false, null),
                    ResponseField.forBoolean("readOnly", "readOnly", null, false, null),
                    ResponseField.forString("name", "name", null, false, null),
                    ResponseField.forDouble("floatValue", "value", null, true, null)
            )

            operator fun invoke(reader: ResponseReader): AsFloatEditableValue {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val type = ComponentType.safeValueOf(reader.readString(RESPONSE_FIELDS[1])!!)
                val label = reader.readList<Label14>(RESPONSE_FIELDS[2]) { reader ->
                    reader.readObject<Label14> { reader ->
                        Label14(reader)
                    }
                }!!.map { it!! }
                val order = reader.readInt(RESPONSE_FIELDS[3])!!
                val mandatory = reader.readBoolean(RESPONSE_FIELDS[4])!!
                val readOnly = reader.readBoolean(RESPONSE_FIELDS[5])!!
                val name = reader.readString(RESPONSE_FIELDS[6])!!
                // readDouble may return null, and the value is stored as a Double.
                val floatValue = reader.readDouble(RESPONSE_FIELDS[7])
                return AsFloatEditableValue(__typename, type, label, order, mandatory, readOnly, name, floatValue)
            }
        }
    }

    /**
     * Label class for AsEditable, and the element type handled by AsEditableMarshallerListWriter
     * and AsEditableLabelListItemReader.
     */
    data class Label15(
        val __typename: String,
        val fragments: Fragments
    ) {
        /**
         * __typename is written first, then the fragment's fields into the same writer.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                fragments.marshaller().marshal(writer)
            }
        }

        data class Fragments(
                val i18NStringFragment: I18NStringFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer ->
                    writer.writeFragment(i18NStringFragment.marshaller())
                }
            }

            companion object {
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                        ResponseField.forFragment("__typename", "__typename", null)
                )

                operator fun invoke(reader: ResponseReader): Fragments {
                    val i18NStringFragment = reader.readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { reader ->
                        I18NStringFragment(reader)
                    }!!
                    return Fragments(i18NStringFragment)
                }
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("__typename", "__typename", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): Label15 {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val fragments = Fragments(reader)
                return Label15(__typename, fragments)
            }
        }
    }

  /**
   * Editable part of a component. Besides the seven shared fields it has one nullable slot per
   * editable variant. invoke fills a slot only when the object's __typename is in that slot's type
   * condition, and slots whose condition does not list the type stay null.
   */
  data class AsEditable(
    val __typename: String,
    val type: ComponentType,
    val label: List<Label15>,
    val order: Int,
    val mandatory: Boolean,
    val readOnly: Boolean,
    val name: String,
    val asInputText: AsInputText?,
    val asInputNumeric: AsInputNumeric?,
    val asSelectPicker: AsSelectPicker?,
    val asCompositePickers: AsCompositePickers?,
    val asDatePicker: AsDatePicker?,
    val asImagePicker: AsImagePicker?,
    val asBarcode: AsBarcode?,
    val asStringArrayEditableValue: AsStringArrayEditableValue?,
    val asStringEditableValue: AsStringEditableValue?,
    val asBoolEditableValue: AsBoolEditableValue?,
    val asFloatEditableValue: AsFloatEditableValue?
  ) {
    companion object {
      /**
       * The constructor is called positionally, so these reads must follow the property order:
       * shared fields first, then the eleven variant slots at descriptor indices 7 to 17. Each
       * variant reader gets this same reader and re-reads the shared fields itself. For example,
       * __typename InputText makes the index 7 read return an AsInputText, while fragments whose
       * conditions list only other types return null.
       */
      operator fun invoke(reader: ResponseReader): AsEditable = AsEditable(
        reader.readString(RESPONSE_FIELDS[0])!!,
        ComponentType.safeValueOf(reader.readString(RESPONSE_FIELDS[1])!!),
        reader.readList(RESPONSE_FIELDS[2]) { reader: ResponseReader.ListItemReader ->
          reader.readObject { reader: ResponseReader ->
            Label15(reader)
          }
        }!!.map { it!! },
        reader.readInt(RESPONSE_FIELDS[3])!!,
        reader.readBoolean(RESPONSE_FIELDS[4])!!,
        reader.readBoolean(RESPONSE_FIELDS[5])!!,
        reader.readString(RESPONSE_FIELDS[6])!!,
        reader.readFragment(RESPONSE_FIELDS[7]) { reader: ResponseReader ->
          AsInputText(reader)
        },
        reader.readFragment(RESPONSE_FIELDS[8]) { reader: ResponseReader ->
          AsInputNumeric(reader)
        },
        reader.readFragment(RESPONSE_FIELDS[9]) { reader: ResponseReader ->
          AsSelectPicker(reader)
        },
        reader.readFragment(RESPONSE_FIELDS[10]) { reader: ResponseReader ->
          AsCompositePickers(reader)
        },
        reader.readFragment(RESPONSE_FIELDS[11]) { reader: ResponseReader ->
          AsDatePicker(reader)
        },
        reader.readFragment(RESPONSE_FIELDS[12]) { reader: ResponseReader ->
          AsImagePicker(reader)
        },
        reader.readFragment(RESPONSE_FIELDS[13]) { reader: ResponseReader ->
          AsBarcode(reader)
        },
        reader.readFragment(RESPONSE_FIELDS[14]) { reader: ResponseReader ->
          AsStringArrayEditableValue(reader)
        },
        reader.readFragment(RESPONSE_FIELDS[15]) { reader: ResponseReader ->
          AsStringEditableValue(reader)
        },
        reader.readFragment(RESPONSE_FIELDS[16]) { reader: ResponseReader ->
          AsBoolEditableValue(reader)
        },
        reader.readFragment(RESPONSE_FIELDS[17]) { reader: ResponseReader ->
          AsFloatEditableValue(reader)
        }
      )

      /**
       * Unlike the other classes, this array is not private and is declared after invoke. invoke
       * is a function, so it reads the array only after the companion has initialized it. Entries
       * 7 to 17 are conditioned fragment descriptors whose type lists decide which variant slot
       * invoke fills.
       */
      val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forEnum("type", "type", null, false, null),
        ResponseField.forList("label", "label", null, false, null),
        ResponseField.forInt("order", "order", null, false, null),
        ResponseField.forBoolean("mandatory", "mandatory", null, false, null),
        ResponseField.forBoolean("readOnly", "readOnly", null, false, null),
        ResponseField.forString("name", "name", null, false, null),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("InputText")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("InputNumeric")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("SelectPicker")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("CompositePickers")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("DatePicker")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("ImagePicker")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Barcode")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("ImagePicker")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("InputText", "SelectPicker", "CompositePickers", "DatePicker", "Signature", "Barcode")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Checkbox")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("InputNumeric"))))
      )
    }

    /**
     * Writes the shared fields and then every variant marshaller in slot order; each non-null
     * variant writes the shared fields again under the same response names.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], type.rawValue)
      writer.writeList(RESPONSE_FIELDS[2], label) { value: List<Label15>?, listItemWriter: ResponseWriter.ListItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
      writer.writeInt(RESPONSE_FIELDS[3], order)
      writer.writeBoolean(RESPONSE_FIELDS[4], mandatory)
      writer.writeBoolean(RESPONSE_FIELDS[5], readOnly)
      writer.writeString(RESPONSE_FIELDS[6], name)
      // A null slot gives writeFragment a null marshaller, so only the variants that were read add
      // their fields.
      writer.writeFragment(asInputText?.marshaller())
      writer.writeFragment(asInputNumeric?.marshaller())
      writer.writeFragment(asSelectPicker?.marshaller())
      writer.writeFragment(asCompositePickers?.marshaller())
      writer.writeFragment(asDatePicker?.marshaller())
      writer.writeFragment(asImagePicker?.marshaller())
      writer.writeFragment(asBarcode?.marshaller())
      writer.writeFragment(asStringArrayEditableValue?.marshaller())
      writer.writeFragment(asStringEditableValue?.marshaller())
      writer.writeFragment(asBoolEditableValue?.marshaller())
      writer.writeFragment(asFloatEditableValue?.marshaller())
    }
  }


  /**
   * Label class for a Component.
   */
  data class Label16(
    val __typename: String,
    val fragments: Fragments
  ) {
    companion object {
      // The second entry repeats "__typename"; the fragment itself is read through Fragments.
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * reader.run reads __typename and then the fragment from the same reader, and the block's
       * last expression becomes the returned label.
       */
      operator fun invoke(reader: ResponseReader): Label16 {
        return reader.run {
          val __typename = readString(RESPONSE_FIELDS[0])!!
          val fragments = Fragments(reader)
          Label16(__typename, fragments)
        }
      }
    }

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    data class Fragments(
      val i18NStringFragment: I18NStringFragment
    ) {
      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          return reader.run {
            val i18NStringFragment = readFragment<I18NStringFragment>(RESPONSE_FIELDS[0]) { reader ->
              I18NStringFragment(reader)
            }!!
            Fragments(i18NStringFragment)
          }
        }
      }

      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(i18NStringFragment.marshaller())
      }
    }
  }

  /**
   * One form component: its type, labels and order, plus the Image and Editable fragments. Their
   * type lists do not overlap, so for a given __typename at most one of asImage and asEditable is
   * filled.
   */
  data class Component(
    val __typename: String,
    val type: ComponentType,
    val label: List<Label16>,
    val order: Int,
    val asImage: AsImage?,
    val asEditable: AsEditable?
  ) {
    companion object {
      /**
       * Index 4 spreads only on Image, and index 5 on the nine editable type names listed; these
       * strings must equal the __typename values in the response for the fragments to be read.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forEnum("type", "type", null, false, null),
        ResponseField.forList("label", "label", null, false, null),
        ResponseField.forInt("order", "order", null, false, null),
        ResponseField.forFragment("__typename", "__typename", listOf(
          ResponseField.Condition.typeCondition(arrayOf("Image"))
        )),
        ResponseField.forFragment("__typename", "__typename", listOf(
          ResponseField.Condition.typeCondition(arrayOf("InputText", "InputNumeric", "Checkbox",
              "SelectPicker", "CompositePickers", "DatePicker", "ImagePicker", "Signature",
              "Barcode"))
        ))
      )

      /**
       * Reads the shared fields and then both conditioned fragments from this same reader. For
       * example, __typename Barcode gives asImage = null and an AsEditable whose asBarcode slot is
       * filled, while __typename Image gives an AsImage and asEditable = null.
       */
      operator fun invoke(reader: ResponseReader): Component {
        return reader.run {
          val __typename = readString(RESPONSE_FIELDS[0])!!
          val type = readString(RESPONSE_FIELDS[1])!!.let {
            ComponentType.safeValueOf(it)
          }
          val label = readList<Label16>(RESPONSE_FIELDS[2]) { reader ->
            reader.readObject<Label16> { reader ->
              Label16(reader)
            }
          }!!.map { it!! }
          val order = readInt(RESPONSE_FIELDS[3])!!
          val asImage = readFragment<AsImage>(RESPONSE_FIELDS[4]) { reader ->
            AsImage(reader)
          }
          val asEditable = readFragment<AsEditable>(RESPONSE_FIELDS[5]) { reader ->
            AsEditable(reader)
          }
          Component(__typename, type, label, order, asImage, asEditable)
        }
      }
    }

    /**
     * Writes the four shared fields, then whichever fragment is non-null; the AsEditable
     * marshaller writes those shared names again.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], type.rawValue)
      writer.writeList(RESPONSE_FIELDS[2], label) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
      writer.writeInt(RESPONSE_FIELDS[3], order)
      // A null fragment passes null to writeFragment, so an editable component adds no Image
      // fields and an image component adds no Editable fields.
      writer.writeFragment(asImage?.marshaller())
      writer.writeFragment(asEditable?.marshaller())
    }

  }

  /**
   * Creator reference; unlike Workspace, its nodeId descriptor is optional, so nodeId may be null.
   */
  data class CreatedBy(
    val __typename: String,
    val nodeId: URI?
  ) {
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("nodeId", "nodeId", null, true, CustomType.NXRN, null)
      )

      operator fun invoke(reader: ResponseReader): CreatedBy {
        return reader.run {
          val __typename = readString(RESPONSE_FIELDS[0])!!
          // No !! on the node id: an absent nodeId yields null, and the marshaller writes that
          // null back through the NXRN custom-type writer.
          val nodeId = readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
          CreatedBy(__typename, nodeId)
        }
      }
    }

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, nodeId)
    }
  }

  /**
   * Last-editor reference, with the same optional nodeId handling as CreatedBy.
   */
  data class LastUpdatedBy(
    val __typename: String,
    val nodeId: URI?
  ) {
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("nodeId", "nodeId", null, true, CustomType.NXRN, null)
      )

      operator fun invoke(reader: ResponseReader): LastUpdatedBy {
        return reader.run {
          val __typename = readString(RESPONSE_FIELDS[0])!!
          val nodeId = readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
          LastUpdatedBy(__typename, nodeId)
        }
      }
    }

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, nodeId)
    }
  }

	companion object {
		/**
		 * Descriptors for the twelve root fields, in the order the constructor takes them. The
		 * forObject entries mark workspace, createdBy and lastUpdatedBy as nested objects, and
		 * none of the twelve is optional.
		 */
		private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
			ResponseField.forString("__typename", "__typename", null, false, null),
			ResponseField.forCustomType("id", "id", null, false, CustomType.NXRN, null),
			ResponseField.forString("name", "name", null, false, null),
			ResponseField.forList("title", "title", null, false, null),
			ResponseField.forObject("workspace", "workspace", null, false, null),
			ResponseField.forInt("revision", "revision", null, false, null),
			ResponseField.forList("components", "components", null, false, null),
			ResponseField.forList("labels", "labels", null, false, null),
			ResponseField.forObject("createdBy", "createdBy", null, false, null),
			ResponseField.forCustomType("creationDate", "creationDate", null, false, CustomType.DATETIME, null),
			ResponseField.forObject("lastUpdatedBy", "lastUpdatedBy", null, false, null),
			ResponseField.forCustomType("lastUpdateDate", "lastUpdateDate", null, false, CustomType.DATETIME, null)
		)

		/**
		 * Entry point of parsing: reads every root field and recurses into the nested objects and
		 * lists. Any missing required field, list or list element throws a NullPointerException,
		 * so a response lacking a required value produces no object at all.
		 */
		operator fun invoke(reader: ResponseReader): FormTemplateToSyncFragment = FormTemplateToSyncFragment(
			__typename = reader.readString(RESPONSE_FIELDS[0])!!,
			id = reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
			name = reader.readString(RESPONSE_FIELDS[2])!!,
			title = reader.readList<Title>(RESPONSE_FIELDS[3]) { reader -> reader.readObject<Title> { reader -> Title(reader) } }!!.map { it!! },
			workspace = reader.readObject<Workspace>(RESPONSE_FIELDS[4]) { reader -> Workspace(reader) }!!,
			revision = reader.readInt(RESPONSE_FIELDS[5])!!,
			components = reader.readList<Component>(RESPONSE_FIELDS[6]) { reader -> reader.readObject<Component> { reader -> Component(reader) } }!!.map { it!! },
			labels = reader.readList<String>(RESPONSE_FIELDS[7]) { reader -> reader.readString() }!!.map { it!! },
			createdBy = reader.readObject<CreatedBy>(RESPONSE_FIELDS[8]) { reader -> CreatedBy(reader) }!!,
			creationDate = reader.readCustomType<String>(RESPONSE_FIELDS[9] as ResponseField.CustomTypeField)!!,
			lastUpdatedBy = reader.readObject<LastUpdatedBy>(RESPONSE_FIELDS[10]) { reader -> LastUpdatedBy(reader) }!!,
			lastUpdateDate = reader.readCustomType<String>(RESPONSE_FIELDS[11] as ResponseField.CustomTypeField)!!
		)

		/**
		 * The GraphQL source of this fragment as one string. Its selection mirrors the classes
		 * above, and its aliases stringValue: value, boolValue: value and floatValue: value are
		 * the response names used by the matching descriptors. Changing a field here requires
		 * changing the matching descriptor and class as well.
		 */
		private const val FRAGMENT_DEFINITION: String = "fragment FormTemplateToSyncFragment on FormTemplate {\n  __typename\n  id\n  name\n  title {\n    __typename\n    ...I18NStringFragment\n  }\n  workspace {\n    __typename\n    nodeId\n  }\n  revision\n  components {\n    __typename\n    type\n    label {\n      __typename\n      ...I18NStringFragment\n    }\n    order\n    ... on Image {\n      urls\n    }\n    ... on Editable {\n      __typename\n      mandatory\n      readOnly\n      name\n      ... on InputText {\n        inputTextType\n      }\n      ... on InputNumeric {\n        min\n        max\n        step\n      }\n      ... on SelectPicker {\n        options: options {\n          __typename\n          label {\n            __typename\n            ...I18NStringFragment\n          }\n          value\n        }\n      }\n      ... on CompositePickers {\n        combinations {\n          __typename\n          value\n          combination\n        }\n        pickers {\n          __typename\n          label {\n            __typename\n            ...I18NStringFragment\n          }\n          options {\n            __typename\n            label {\n              __typename\n              ...I18NStringFragment\n            }\n            value\n          }\n        }\n        value\n      }\n      ... on DatePicker {\n        datePickerType\n      }\n      ... on ImagePicker {\n        sources\n        maxImages\n      }\n      ... on Barcode {\n        barcodeTypes\n      }\n      ... on StringArrayEditableValue {\n        values\n      }\n      ... on StringEditableValue {\n        stringValue: value\n      }\n      ... on BoolEditableValue {\n        boolValue: value\n      }\n      ... on FloatEditableValue {\n        floatValue: value\n      }\n    }\n  }\n  labels\n  createdBy {\n    __typename\n    nodeId\n  }\n  creationDate\n  lastUpdatedBy {\n    __typename\n    nodeId\n  }\n  lastUpdateDate\n}"
	}
}
