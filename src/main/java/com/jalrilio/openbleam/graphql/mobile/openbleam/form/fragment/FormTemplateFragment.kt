/*
 * Maps the form template GraphQL selection to Kotlin objects and back again. Every type keeps its
 * own RESPONSE_FIELDS array. Its companion invoke reads a ResponseReader field by field, using
 * indices into that array. Its marshaller returns a lambda that writes the same fields to a
 * ResponseWriter once marshal is called. The root holds a title list, a workspace and a component
 * list; each Component splits by __typename into AsImage or AsEditable, and AsEditable splits
 * again into thirteen per-type fragments. Titles, labels and options each wrap one
 * I18NStringFragment.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ResponseField.Companion.forBoolean
import com.apollographql.apollo.api.ResponseField.Companion.forEnum
import com.apollographql.apollo.api.ResponseField.Companion.forFragment
import com.apollographql.apollo.api.ResponseField.Companion.forInt
import com.apollographql.apollo.api.ResponseField.Companion.forList
import com.apollographql.apollo.api.ResponseField.Companion.forString
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.BarcodeType
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.ComponentType
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.CustomType
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.DatePickerType
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.ImagePickerSource
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.InputTextType
import java.net.URI

/**
 * Root of the template selection. All six properties are non-null, so a response missing any of
 * them fails during reading: the companion invoke forces each one with !!, which throws
 * NullPointerException on the first null. title and components are read as lists of nested
 * objects, workspace as one nested object, and revision as a plain Int.
 */
data class FormTemplateFragment(
	val __typename: String,
	val id: URI,
	val title: List<Title>,
	val workspace: Workspace,
	val revision: Int,
	val components: List<Component>
) {
	/**
	 * Writes the root fields by index into the companion RESPONSE_FIELDS, the same indices invoke
	 * reads, so moving an entry in that array means changing both functions. Calling marshaller
	 * writes nothing yet; the returned lambda runs only when something calls marshal with a
	 * writer.
	 */
	fun marshaller(): ResponseFieldMarshaller {
		return ResponseFieldMarshaller {
			it.writeString(RESPONSE_FIELDS[0], __typename)
			// writeCustom accepts only a CustomTypeField, and index 1 is built with forCustomType,
			// so the cast holds. The URI goes out through the writer's scalar adapter for
			// CustomType.NXRN.
			it.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
			// Two parameters named value shadow each other here. The outer one is the title list
			// that writeList hands back; the inner one is each Title, written as a nested object
			// by its own marshaller. An empty title list writes an empty list.
			it.writeList(RESPONSE_FIELDS[2], title) { value, listItemWriter -> value?.forEach { value -> listItemWriter.writeObject(value.marshaller()) } }
			// workspace goes out as one nested object at index 3, matching the forObject entry
			// that invoke reads it from.
			it.writeObject(RESPONSE_FIELDS[3], workspace.marshaller())
			it.writeInt(RESPONSE_FIELDS[4], revision)
			// Each Component marshaller writes its common fields and then whichever of asImage and
			// asEditable is set. This one call therefore emits the whole variant tree of every
			// component.
			it.writeList(RESPONSE_FIELDS[5], components) { value, listItemWriter -> value?.forEach { value -> listItemWriter.writeObject(value.marshaller()) } }
		}
	}

	/**
	 * Workspace the template belongs to. It holds __typename plus nodeId, a CustomType.NXRN scalar
	 * mapped to java.net.URI.
	 */
	data class Workspace(
		val __typename: String,
		val nodeId: URI
	) {
		fun marshaller(): ResponseFieldMarshaller {
			return ResponseFieldMarshaller {
				it.writeString(RESPONSE_FIELDS[0], __typename)
				it.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, nodeId)
			}
		}

		companion object {
			/**
			 * Index 1 is a custom-type field, which is why both invoke and marshaller cast it to
			 * ResponseField.CustomTypeField before they use it.
			 */
			private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false, null),
				ResponseField.forCustomType("nodeId", "nodeId", null, false, CustomType.NXRN, null)
			)

			/**
			 * readCustomType decodes nodeId into a URI with the reader's scalar adapters. The !!
			 * turns a null nodeId into a NullPointerException here, so a Workspace never holds a
			 * null URI.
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
	 * One entry of the template title list. The text is not a property here: it lives in the
	 * I18NStringFragment held by fragments, which is read from the same JSON object as __typename.
	 */
	data class Title(
		val __typename: String,
		val fragments: Fragments
	) {
		fun marshaller(): ResponseFieldMarshaller {
			return ResponseFieldMarshaller {
				it.writeString(RESPONSE_FIELDS[0], __typename)
				// Runs the fragment marshaller against this same writer rather than a child
				// writer. The fragment's fields therefore land beside __typename in the title
				// object, just as invoke reads both from one reader.
				fragments.marshaller().marshal(it)
			}
		}

		/**
		 * Wraps the single I18NStringFragment spread of a title entry. Its own companion array and
		 * invoke decide how the spread is read.
		 */
		data class Fragments(
			val i18NStringFragment: I18NStringFragment
		) {
			fun marshaller(): ResponseFieldMarshaller {
				// let only names the fragment as it. The property is non-null, so writeFragment
				// always receives a marshaller here.
				return ResponseFieldMarshaller { writer -> this@Fragments.i18NStringFragment.let { writer.writeFragment(it.marshaller()) } }
			}

			companion object {
				/**
				 * forFragment with a null condition list sets no type condition. The spread is
				 * therefore read for every title object, whatever its __typename, unlike the typed
				 * conditions in AsEditable and Component.
				 */
				private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
					ResponseField.forFragment("__typename", "__typename", null)
				)

				/**
				 * Passes the fragment reader to I18NStringFragment's reader function. The !! makes
				 * a null result throw, so a Fragments always holds a fragment.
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
			 * Called once for each item of the title list. It reads __typename from index 0, then
			 * passes the same reader, not a nested one, to Fragments, so both parts come from one
			 * JSON object.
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
   * Label attached to an Image component, shaped like Title: __typename plus an I18NStringFragment
   * spread read from the same object. Each owner type below has its own numbered label class, with
   * this same reading and writing logic.
   */
  data class Label(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // Writes the spread's fields into the label object itself. A child writer here would nest
        // them one level below where invoke reads them.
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
         * reader.run lets readFragment be called without a qualifier. The lambda parameter named
         * reader shadows the outer one: it is the reader Apollo passes for the fragment, and
         * I18NStringFragment is built from it.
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
       * Invoked for each item of AsImage.label. Label.Fragments is written out in full, but it
       * names the same nested class that an unqualified Fragments resolves to.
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
   * Inline fragment that is read only when a component's __typename is Image. It repeats the
   * common type, label and order fields and adds urls, a required list of non-null strings kept in
   * response order.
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
        // Enums leave as their rawValue strings, the same strings invoke reads and passes to
        // ComponentType.safeValueOf.
        writer.writeString(RESPONSE_FIELDS[1], type.rawValue)
        writer.writeList(RESPONSE_FIELDS[2], label) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeObject(value.marshaller())
          }
        }
        writer.writeInt(RESPONSE_FIELDS[3], order)
        // Strings need no marshaller, so each URL is written as a plain list item in the order
        // held. For example, two URLs go out as a two-item list in the same order.
        writer.writeList(RESPONSE_FIELDS[4], urls) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeString(value)
          }
        }
      }
    }

    companion object {
      /**
       * The order of this array fixes the indices used below: 0 __typename, 1 type, 2 label, 3
       * order, 4 urls. type is declared with forEnum, but it is read and written as a string
       * through readString and writeString.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forEnum("type", "type", null, false, null),
        ResponseField.forList("label", "label", null, false, null),
        ResponseField.forInt("order", "order", null, false, null),
        ResponseField.forList("urls", "urls", null, false, null)
      )

      /**
       * reader.run lets every read be written without a qualifier. run returns its last
       * expression, the AsImage constructor call.
       */
      operator fun invoke(reader: ResponseReader): AsImage = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        // type arrives as a string. A null throws at !! before ComponentType.safeValueOf is
        // reached.
        val type = ComponentType.safeValueOf(readString(RESPONSE_FIELDS[1])!!)
        // readList yields a list of nullable Label items. map { it!! } turns it into List<Label>
        // and throws on the first null item, so a JSON label list holding one object and then a
        // null fails on its second element.
        val label = readList<Label>(RESPONSE_FIELDS[2]) { reader ->
          reader.readObject<Label> { reader ->
            Label(reader)
          }
        }!!.map { it!! }
        val order = readInt(RESPONSE_FIELDS[3])!!
        // Items are read with readString. A null list throws at the !!, and a null entry inside
        // the list throws in the map that follows.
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
   * Label attached to an InputText component, with the same two parts as Label: __typename and one
   * I18NStringFragment.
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

        /**
         * Reads the spread through index 0 of this class's own array, not Label1's. Each nested
         * class resolves RESPONSE_FIELDS to its nearest enclosing companion, so every class reads
         * its own table.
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
       * Called for each item of AsInputText.label: __typename comes first, then the fragment from
       * the same reader.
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
   * InputText variant, set when __typename is InputText. Besides the common fields it holds
   * mandatory, readOnly, a required name and a required InputTextType. Any typed value arrives
   * separately, in AsStringEditableValue, whose condition also lists InputText.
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
      /**
       * Eight entries, indices 0 to 7. Each passes false for the optional flag, so invoke forces
       * every one with !!.
       */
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
       * Reads each field into a local in index order, then converts the two enum strings while
       * building the object.
       */
      operator fun invoke(reader: ResponseReader): AsInputText {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // Kept as a raw string for now. ComponentType.safeValueOf runs only in the constructor
        // call below, after every other field has been read.
        val type = reader.readString(RESPONSE_FIELDS[1])!!
        // Label1 items are built through Label1.invoke called by name. Because invoke is an
        // operator here, that is the same as Label1(reader).
        val label = reader.readList<Label1>(RESPONSE_FIELDS[2]) { reader ->
            reader.readObject<Label1> { reader ->
              Label1.invoke(reader)
            }
          }!!.map { it!! }
        val order = reader.readInt(RESPONSE_FIELDS[3])!!
        val mandatory = reader.readBoolean(RESPONSE_FIELDS[4])!!
        val readOnly = reader.readBoolean(RESPONSE_FIELDS[5])!!
        val name = reader.readString(RESPONSE_FIELDS[6])!!
        // Read as a string, like type, and converted with InputTextType.safeValueOf at
        // construction. A null throws here first.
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
     * Writes each property back at the index it was read from, with both enums turned back into
     * their rawValue strings.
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
   * Label attached to an InputNumeric component. Unlike the other label classes, its invoke
   * functions are plain functions rather than operators.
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

      /**
       * Lacks the operator modifier, so Label2(reader) does not compile. AsInputNumeric.invoke
       * therefore calls Label2.invoke(reader) by name; adding operator would allow the short form
       * that the other labels use.
       */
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

        /**
         * Also a plain function, which is why Label2.invoke calls Fragments.invoke explicitly. It
         * builds the fragment by calling I18NStringFragment.invoke by name.
         */
        fun invoke(reader: ResponseReader): Fragments {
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
   * InputNumeric variant: the common fields plus min, max and step, three independent nullable
   * Doubles. Its typed value is carried by AsFloatEditableValue, whose condition also matches
   * InputNumeric.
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
      /**
       * Indices 7 to 9 pass true for the optional flag, matching the nullable min, max and step.
       * Every other entry passes false and is forced with !! in invoke.
       */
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
        // min, max and step are read without !!. A response with min 0 and no max therefore yields
        // min = 0.0 and max = null, with step kept exactly as sent.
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
        // The three nullable doubles are handed to writeDouble as they are, null included.
        writer.writeDouble(RESPONSE_FIELDS[7], min)
        writer.writeDouble(RESPONSE_FIELDS[8], max)
        writer.writeDouble(RESPONSE_FIELDS[9], step)
      }
    }
  }

  /**
   * Label attached to a SelectPicker component, built from __typename and its I18NStringFragment
   * spread.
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

        /**
         * Builds the holder in one expression. The !! throws if readFragment returns null, so a
         * Label3 never holds a null fragment.
         */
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
   * Label attached to one SelectPicker Option rather than to the picker itself, so each option
   * carries its own I18NStringFragment.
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
   * One choice of a SelectPicker: its labels and a required value string.
   */
  data class Option(
    val __typename: String,
    val label: List<Label4>,
    val value: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // Inside this lambda, the forEach parameter named value shadows the property value. Here it
      // is each Label4, written as a nested object.
      writer.writeList(RESPONSE_FIELDS[1], label) { items, listItemWriter ->
          items?.forEach { value ->
            value.marshaller().let { listItemWriter.writeObject(it) }
          }
      }
      // Outside the lambda, value names the property again, so this writes the option's own value
      // string at index 2.
      writer.writeString(RESPONSE_FIELDS[2], value)
    }
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("label", "label", null, false, null),
        ResponseField.forString("value", "value", null, false, null)
      )

      /**
       * Reads __typename, the Label4 list and value in index order. A null label item or a null
       * value throws at its !!.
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
   * SelectPicker variant: the common fields plus a required options list, each option an Option
   * with its own labels and value. Its selected value arrives in AsStringEditableValue, whose
   * condition also lists SelectPicker.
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
      // Options are written as nested objects by their own marshaller, which in turn writes each
      // option's Label4 list and its value.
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
       * Reads both object lists the same way. Two option objects in the JSON give a two-element
       * options list in the same order, and a null option throws in map { it!! }.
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
   * Label attached to a CompositePickers component. The public modifiers and trailing commas
   * change nothing, since public is Kotlin's default visibility.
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

      /**
       * Reads __typename, then the fragment through Fragments(reader) on the same reader, and
       * builds the label by position.
       */
      public operator fun invoke(reader: ResponseReader): Label5 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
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
   * One entry of CompositePickers.combinations: a required value string and a required list of
   * strings named combination. The backquotes around value do not change the name.
   */
  public data class Combination(
    public val __typename: String,
    public val `value`: String,
    public val combination: List<String>,
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], `value`)
      // The lambda's value parameter shadows the property. Inside it, value is the combination
      // list, and each string is written as a plain list item.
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

      public operator fun invoke(reader: ResponseReader): Combination {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val `value` = reader.readString(RESPONSE_FIELDS[1])!!
        // Each item is read with readString. A null list throws at !!, and a null item, such as a
        // combination list holding one null entry, throws in map { it!! }.
        val combination = reader.readList<String>(RESPONSE_FIELDS[2]) { reader ->
          reader.readString()
        }!!.map { it!! }
        return Combination(__typename, `value`, combination)
      }
    }
  }

  /**
   * Label attached to one Picker of a CompositePickers component.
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
   * Label attached to one Option1 of a Picker, separate from the picker's own Label6 list.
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
   * One choice of a Picker: its labels plus a required value string. It is the CompositePickers
   * counterpart of the SelectPicker Option.
   */
  public data class Option1(
    public val __typename: String,
    public val label: List<Label7>,
    public val `value`: String,
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // The forEach parameter named value shadows the property here: each item is a Label7 written
      // as a nested object. The property is used again at index 2 below.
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
   * One picker inside a CompositePickers component, holding its own Label6 labels and Option1
   * choices.
   */
  data class Picker(
    val __typename: String,
    val label: List<Label6>,
    val options: List<Option1>
  ) {
    /**
     * Calling ResponseFieldMarshaller.invoke explicitly builds the same marshaller as the short
     * ResponseFieldMarshaller { } form used elsewhere.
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
       * readList infers its item type from the readObject lambda, so no type argument is needed.
       * Both lists are required and reject null items.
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
   * CompositePickers variant: the common fields, required combinations and pickers lists, and
   * value, its only nullable property. A value may also arrive in AsStringEditableValue, whose
   * condition lists CompositePickers.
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
      // value is written as it is, null included. Index 9 is the only entry of this array built
      // with the optional flag set to true.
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

      operator fun invoke(reader: ResponseReader): AsCompositePickers {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // type is converted at once through let, so the local already holds a ComponentType when
        // the constructor is called.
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
        // Read without !!, matching the optional index 9. A template without a value leaves value
        // null, while a present value is kept as sent.
        val value = reader.readString(RESPONSE_FIELDS[9])
        // Construction is by position, so adding or moving a property means changing this argument
        // list to match.
        return AsCompositePickers(__typename, type, label, order, mandatory, readOnly, name, combinations,
            pickers, value)
      }
    }
  }

  /**
   * Label attached to a Checkbox component. Its marshaller calls ResponseFieldMarshaller.invoke
   * explicitly.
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
   * Checkbox variant with only the common fields. A Checkbox's value arrives in
   * AsBoolEditableValue, whose type condition also matches Checkbox, so both are set for a
   * Checkbox component.
   */
  public data class AsCheckbox(
    public val __typename: String,
    public val type: ComponentType,
    public val label: List<Label8>,
    public val order: Int,
    public val mandatory: Boolean,
    public val readOnly: Boolean,
    public val name: String,
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], type.rawValue)
      writer.writeList(RESPONSE_FIELDS[2], label) { value, listItemWriter -> value?.forEach { value
          -> listItemWriter.writeObject(value.marshaller()) } }
      writer.writeInt(RESPONSE_FIELDS[3], order)
      writer.writeBoolean(RESPONSE_FIELDS[4], mandatory)
      writer.writeBoolean(RESPONSE_FIELDS[5], readOnly)
      writer.writeString(RESPONSE_FIELDS[6], name)
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forEnum("type", "type", null, false, null),
        ResponseField.forList("label", "label", null, false, null),
        ResponseField.forInt("order", "order", null, false, null),
        ResponseField.forBoolean("mandatory", "mandatory", null, false, null),
        ResponseField.forBoolean("readOnly", "readOnly", null, false, null),
        ResponseField.forString("name", "name", null, false, null)
      )

      /**
       * Reads the seven entries in index order. type is converted right away through let rather
       * than in the constructor call.
       */
      public operator fun invoke(reader: ResponseReader): AsCheckbox {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val type = reader.readString(RESPONSE_FIELDS[1])!!.let { ComponentType.safeValueOf(it) }
        val label = reader.readList<Label8>(RESPONSE_FIELDS[2]) { reader ->
            reader.readObject<Label8> { reader -> Label8.invoke(reader) }
        }!!.map { it!! }
        val order = reader.readInt(RESPONSE_FIELDS[3])!!
        val mandatory = reader.readBoolean(RESPONSE_FIELDS[4])!!
        val readOnly = reader.readBoolean(RESPONSE_FIELDS[5])!!
        val name = reader.readString(RESPONSE_FIELDS[6])!!
        return AsCheckbox(
          __typename = __typename,
          type = type,
          label = label,
          order = order,
          mandatory = mandatory,
          readOnly = readOnly,
          name = name
        )
      }
    }
  }

  /**
   * Label attached to a Signature component.
   */
  data class Label9(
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

      operator fun invoke(reader: ResponseReader): Label9 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val fragments = Fragments(reader)
        return Label9(__typename, fragments)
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
   * Signature variant that carries only the common fields. Any value comes through
   * AsStringEditableValue, whose condition lists Signature.
   */
  public data class AsSignature(
    public val __typename: String,
    public val type: ComponentType,
    public val label: List<Label9>,
    public val order: Int,
    public val mandatory: Boolean,
    public val readOnly: Boolean,
    public val name: String,
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], type.rawValue)
      writer.writeList(RESPONSE_FIELDS[2], label) { value, listItemWriter -> value?.forEach { value
          -> listItemWriter.writeObject(value.marshaller()) } }
      writer.writeInt(RESPONSE_FIELDS[3], order)
      writer.writeBoolean(RESPONSE_FIELDS[4], mandatory)
      writer.writeBoolean(RESPONSE_FIELDS[5], readOnly)
      writer.writeString(RESPONSE_FIELDS[6], name)
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forEnum("type", "type", null, false, null),
        ResponseField.forList("label", "label", null, false, null),
        ResponseField.forInt("order", "order", null, false, null),
        ResponseField.forBoolean("mandatory", "mandatory", null, false, null),
        ResponseField.forBoolean("readOnly", "readOnly", null, false, null),
        ResponseField.forString("name", "name", null, false, null)
      )

      /**
       * Same seven-field read as AsCheckbox, with label items built through Label9.invoke called
       * by name.
       */
      public operator fun invoke(reader: ResponseReader): AsSignature {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val type = reader.readString(RESPONSE_FIELDS[1])!!.let { ComponentType.safeValueOf(it) }
        val label = reader.readList<Label9>(RESPONSE_FIELDS[2]) { reader ->
            reader.readObject<Label9> { reader -> Label9.invoke(reader) }
        }!!.map { it!! }
        val order = reader.readInt(RESPONSE_FIELDS[3])!!
        val mandatory = reader.readBoolean(RESPONSE_FIELDS[4])!!
        val readOnly = reader.readBoolean(RESPONSE_FIELDS[5])!!
        val name = reader.readString(RESPONSE_FIELDS[6])!!
        return AsSignature(
          __typename = __typename,
          type = type,
          label = label,
          order = order,
          mandatory = mandatory,
          readOnly = readOnly,
          name = name
        )
      }
    }
  }

  /**
   * Label attached to a DatePicker component.
   */
  data class Label10(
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

      operator fun invoke(reader: ResponseReader): Label10 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val fragments = Fragments(reader)
        return Label10(__typename, fragments)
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
   * DatePicker variant: the common fields plus a required DatePickerType. The date value itself
   * arrives as a nullable string in AsStringEditableValue, whose condition also matches
   * DatePicker.
   */
  public data class AsDatePicker(
    public val __typename: String,
    public val type: ComponentType,
    public val label: List<Label10>,
    public val order: Int,
    public val mandatory: Boolean,
    public val readOnly: Boolean,
    public val name: String,
    public val datePickerType: DatePickerType,
  ) {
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
        val label = reader.readList<Label10>(RESPONSE_FIELDS[2]) { reader ->
            reader.readObject<Label10> { reader -> Label10.invoke(reader) }
        }!!.map { it!! }
        val order = reader.readInt(RESPONSE_FIELDS[3])!!
        val mandatory = reader.readBoolean(RESPONSE_FIELDS[4])!!
        val readOnly = reader.readBoolean(RESPONSE_FIELDS[5])!!
        val name = reader.readString(RESPONSE_FIELDS[6])!!
        // datePickerType is required, so a null string throws at !! before
        // DatePickerType.safeValueOf is called.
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
   * Label attached to an ImagePicker component.
   */
  public data class Label11(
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

      public operator fun invoke(reader: ResponseReader): Label11 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val fragments = Fragments.invoke(reader)
        return Label11(
          __typename = __typename,
          fragments = fragments
        )
      }
    }
  }

  /**
   * ImagePicker variant: the common fields, a required list of ImagePickerSource values and an
   * optional maxImages. Its stored values arrive in AsStringArrayEditableValue, whose condition in
   * AsEditable is ImagePicker.
   */
  public data class AsImagePicker(
    public val __typename: String,
    public val type: ComponentType,
    public val label: List<Label11>,
    public val order: Int,
    public val mandatory: Boolean,
    public val readOnly: Boolean,
    public val name: String,
    public val sources: List<ImagePickerSource>,
    public val maxImages: Int?,
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], type.rawValue)
      writer.writeList(RESPONSE_FIELDS[2], label) { value, listItemWriter -> value?.forEach { value
          -> listItemWriter.writeObject(value.marshaller()) } }
      writer.writeInt(RESPONSE_FIELDS[3], order)
      writer.writeBoolean(RESPONSE_FIELDS[4], mandatory)
      writer.writeBoolean(RESPONSE_FIELDS[5], readOnly)
      writer.writeString(RESPONSE_FIELDS[6], name)
      // Sources go out as their rawValue strings, the strings invoke reads and passes to
      // ImagePickerSource.safeValueOf.
      writer.writeList(RESPONSE_FIELDS[7], sources) { value, listItemWriter ->
          value?.forEach { value -> listItemWriter.writeString(value.rawValue) } }
      // maxImages may be null, and it is handed to writeInt as it is.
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
        val label = reader.readList<Label11>(RESPONSE_FIELDS[2]) { reader ->
            reader.readObject<Label11> { reader -> Label11.invoke(reader) }
        }!!.map { it!! }
        val order = reader.readInt(RESPONSE_FIELDS[3])!!
        val mandatory = reader.readBoolean(RESPONSE_FIELDS[4])!!
        val readOnly = reader.readBoolean(RESPONSE_FIELDS[5])!!
        val name = reader.readString(RESPONSE_FIELDS[6])!!
        // Each source string is forced with !! before conversion, so a null entry throws inside
        // the item lambda, before the map over the results.
        val sources = reader.readList<ImagePickerSource>(RESPONSE_FIELDS[7]) { reader ->
            ImagePickerSource.safeValueOf(reader.readString()!!) }!!.map { it!! }
        // Index 8 is optional, so a missing maxImages stays null rather than taking a default.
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
     * Label attached to a Barcode component. Its invoke uses reader.run and builds the label by
     * position.
     */
    data class Label12(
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

            operator fun invoke(reader: ResponseReader): Label12 = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                val fragments = Fragments(reader)
                Label12(__typename, fragments)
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
     * Barcode variant: the common fields plus a required list of BarcodeType values. Its value
     * arrives in AsStringEditableValue, whose condition also lists Barcode.
     */
    data class AsBarcode(
        val __typename: String,
        val type: ComponentType,
        val label: List<Label12>,
        val order: Int,
        val mandatory: Boolean,
        val readOnly: Boolean,
        val name: String,
        val barcodeTypes: List<BarcodeType>
    ) {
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
                // Barcode types go out as rawValue strings, one plain list item each.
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
                val label = readList<Label12>(RESPONSE_FIELDS[2]) { listItemReader ->
                    listItemReader.readObject<Label12> { objectReader -> Label12(objectReader) }
                }!!.map { it!! }
                val order = readInt(RESPONSE_FIELDS[3])!!
                val mandatory = readBoolean(RESPONSE_FIELDS[4])!!
                val readOnly = readBoolean(RESPONSE_FIELDS[5])!!
                val name = readString(RESPONSE_FIELDS[6])!!
                // The item string goes to BarcodeType.safeValueOf just as readString returns it,
                // without the !! that the ImagePicker sources use. The map afterwards still
                // rejects a null result.
                val barcodeTypes = readList<BarcodeType>(RESPONSE_FIELDS[7]) { listItemReader ->
                    BarcodeType.safeValueOf(listItemReader.readString())
                }!!.map { it!! }
                AsBarcode(__typename, type, label, order, mandatory, readOnly, name, barcodeTypes)
            }
            
        }
        
    }

    /**
     * Label attached to AsStringArrayEditableValue.
     */
    data class Label13(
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

            operator fun invoke(reader: ResponseReader): Label13 = reader.run {
                val __typename = readString(RESPONSE_FIELDS[0])!!
                val fragments = Fragments(reader)
                Label13(__typename, fragments)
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
   * String-list value fragment, read when __typename is ImagePicker (index 16 of AsEditable's
   * array). values is optional: the list may be absent, but a list that is present may not hold
   * nulls.
   */
  data class AsStringArrayEditableValue(
    val __typename: String,
    val type: ComponentType,
    val label: List<Label13>,
    val order: Int,
    val mandatory: Boolean,
    val readOnly: Boolean,
    val name: String,
    val values: List<String>?
  ) {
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
      // The nullable values list is handed to writeList as it is. Inside the lambda,
      // value?.forEach does nothing when the list is null.
      writer.writeList(RESPONSE_FIELDS[7], this.values,
          { value, listItemWriter -> value?.forEach { listItemWriter.writeString(it) } })
    }

    companion object {
      /**
       * Built with the statically imported forString, forEnum and the rest, which are the same
       * ResponseField factories called as ResponseField.forX elsewhere. Only index 7 passes true,
       * matching the nullable values.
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
        // type stays a raw string until the constructor call, where ComponentType.safeValueOf
        // converts it.
        val type = reader.readString(RESPONSE_FIELDS[1])!!
        val label = reader.readList<Label13>(
            RESPONSE_FIELDS[2]) { listItemReader ->
          listItemReader.readObject<Label13> { objectReader ->
            Label13.invoke(objectReader)
          }
        }!!.map { it!! }
        val order = reader.readInt(RESPONSE_FIELDS[3])!!
        val mandatory = reader.readBoolean(RESPONSE_FIELDS[4])!!
        val readOnly = reader.readBoolean(RESPONSE_FIELDS[5])!!
        val name = reader.readString(RESPONSE_FIELDS[6])!!
        // ?.map keeps an absent list as null, but it still throws on a null element, such as a
        // list holding one null string.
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
   * String value fragment, read for InputText, SelectPicker, CompositePickers, DatePicker,
   * Signature and Barcode (index 17 of AsEditable's array). stringValue is null when the response
   * gives no value.
   */
  data class AsStringEditableValue(
    val __typename: String,
    val type: ComponentType,
    val label: List<Label14>,
    val order: Int,
    val mandatory: Boolean,
    val readOnly: Boolean,
    val name: String,
    val stringValue: String?
  ) {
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
       * Index 7 is forString with stringValue and then value. The first argument is the response
       * name, which is the key read from the JSON; the second is the schema field. Aliasing value
       * as stringValue keeps it apart from the Boolean and Double value fields that sibling
       * fragments select on the same object.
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
        val label = reader.readList<Label14>(
            RESPONSE_FIELDS[2]) { listItemReader ->
          listItemReader.readObject<Label14> { objectReader ->
            Label14.invoke(objectReader)
          }
        }!!.map { it!! }
        val order = reader.readInt(RESPONSE_FIELDS[3])!!
        val mandatory = reader.readBoolean(RESPONSE_FIELDS[4])!!
        val readOnly = reader.readBoolean(RESPONSE_FIELDS[5])!!
        val name = reader.readString(RESPONSE_FIELDS[6])!!
        // Read without !!, since index 7 is optional, so a template without a value leaves
        // stringValue null.
        val stringValue = reader.readString(RESPONSE_FIELDS[7])
        return AsStringEditableValue(__typename, ComponentType.safeValueOf(type), label, order,
            mandatory, readOnly, name, stringValue)
      }
    }
  }

  /**
   * Label attached to AsStringEditableValue. It is declared after its first use, which Kotlin
   * allows for nested classes.
   */
  data class Label14(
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

      operator fun invoke(reader: ResponseReader): Label14 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val fragments = Fragments(reader)
        return Label14(__typename, fragments)
      }
    }
  }

    /**
     * Label attached to AsBoolEditableValue.
     */
    data class Label15(
        val __typename: String,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                // The local copies the property: a local is not in scope within its own
                // initializer, so the right side names the property.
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

            operator fun invoke(reader: ResponseReader): Label15 {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val fragments = Fragments(reader)
                return Label15(__typename, fragments)
            }
        }
    }

    /**
     * Boolean value fragment, read when __typename is Checkbox (index 18 of AsEditable's array).
     * boolValue is null when the response carries no value.
     */
    data class AsBoolEditableValue(
        val __typename: String,
        val type: ComponentType,
        val label: List<Label15>,
        val order: Int,
        val mandatory: Boolean,
        val readOnly: Boolean,
        val name: String,
        val boolValue: Boolean?
    ) {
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
                // boolValue is written under the response name boolValue, null included.
                writer.writeBoolean(RESPONSE_FIELDS[7], boolValue)
            }
        }

        companion object {
            /**
             * Index 7 aliases the schema field value again, this time as boolValue, and it is the
             * only optional entry.
             */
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
                val label = reader.readList<Label15>(RESPONSE_FIELDS[2]) { reader ->
                    reader.readObject<Label15> { reader ->
                        Label15(reader)
                    }
                }!!.map { it!! }
                val order = reader.readInt(RESPONSE_FIELDS[3])!!
                val mandatory = reader.readBoolean(RESPONSE_FIELDS[4])!!
                val readOnly = reader.readBoolean(RESPONSE_FIELDS[5])!!
                val name = reader.readString(RESPONSE_FIELDS[6])!!
                // No !! because index 7 is optional, so a missing value stays null rather than
                // becoming false.
                val boolValue = reader.readBoolean(RESPONSE_FIELDS[7])
                return AsBoolEditableValue(__typename, type, label, order, mandatory, readOnly, name, boolValue)
            }
        }
    }

    /**
     * Label attached to AsFloatEditableValue.
     */
    data class Label16(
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

            operator fun invoke(reader: ResponseReader): Label16 {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val fragments = Fragments(reader)
                return Label16(__typename, fragments)
            }
        }
    }

    /**
     * Numeric value fragment, read when __typename is InputNumeric (index 19 of AsEditable's
     * array). floatValue is a nullable Double aliased from value.
     */
    data class AsFloatEditableValue(
        val __typename: String,
        val type: ComponentType,
        val label: List<Label16>,
        val order: Int,
        val mandatory: Boolean,
        val readOnly: Boolean,
        val name: String,
        val floatValue: Double?
    ) {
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
                val label = reader.readList<Label16>(RESPONSE_FIELDS[2]) { reader ->
                    reader.readObject<Label16> { reader ->
                        Label16(reader)
                    }
                }!!.map { it!! }
                val order = reader.readInt(RESPONSE_FIELDS[3])!!
                val mandatory = reader.readBoolean(RESPONSE_FIELDS[4])!!
                val readOnly = reader.readBoolean(RESPONSE_FIELDS[5])!!
                val name = reader.readString(RESPONSE_FIELDS[6])!!
                // readDouble returns a Double, so a response value of 3 is held as 3.0. A missing
                // value stays null.
                val floatValue = reader.readDouble(RESPONSE_FIELDS[7])
                return AsFloatEditableValue(__typename, type, label, order, mandatory, readOnly, name, floatValue)
            }
        }
    }

    /**
     * Label attached to AsEditable, read for every editable component whatever its type.
     */
    data class Label17(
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

            operator fun invoke(reader: ResponseReader): Label17 {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val fragments = Fragments(reader)
                return Label17(__typename, fragments)
            }
        }
    }

  /**
   * Editable component: the common fields plus one nullable property per inline fragment, thirteen
   * in all. Which ones are set depends on __typename. A Checkbox sets asCheckbox and
   * asBoolEditableValue, an ImagePicker sets asImagePicker and asStringArrayEditableValue, and
   * every other fragment property stays null.
   */
  data class AsEditable(
    val __typename: String,
    val type: ComponentType,
    val label: List<Label17>,
    val order: Int,
    val mandatory: Boolean,
    val readOnly: Boolean,
    val name: String,
    val asInputText: AsInputText?,
    val asInputNumeric: AsInputNumeric?,
    val asSelectPicker: AsSelectPicker?,
    val asCompositePickers: AsCompositePickers?,
    val asCheckbox: AsCheckbox?,
    val asSignature: AsSignature?,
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
       * Builds the object by position, so every argument must stay in constructor order. Each
       * readFragment returns null unless its type condition matches __typename. For InputNumeric,
       * for example, only indices 8 and 19 match, which gives asInputNumeric and
       * asFloatEditableValue.
       */
      operator fun invoke(reader: ResponseReader): AsEditable = AsEditable(
        reader.readString(RESPONSE_FIELDS[0])!!,
        ComponentType.safeValueOf(reader.readString(RESPONSE_FIELDS[1])!!),
        reader.readList(RESPONSE_FIELDS[2]) { reader: ResponseReader.ListItemReader ->
          reader.readObject { reader: ResponseReader ->
            Label17(reader)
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
          AsCheckbox(reader)
        },
        reader.readFragment(RESPONSE_FIELDS[12]) { reader: ResponseReader ->
          AsSignature(reader)
        },
        reader.readFragment(RESPONSE_FIELDS[13]) { reader: ResponseReader ->
          AsDatePicker(reader)
        },
        reader.readFragment(RESPONSE_FIELDS[14]) { reader: ResponseReader ->
          AsImagePicker(reader)
        },
        reader.readFragment(RESPONSE_FIELDS[15]) { reader: ResponseReader ->
          AsBarcode(reader)
        },
        reader.readFragment(RESPONSE_FIELDS[16]) { reader: ResponseReader ->
          AsStringArrayEditableValue(reader)
        },
        reader.readFragment(RESPONSE_FIELDS[17]) { reader: ResponseReader ->
          AsStringEditableValue(reader)
        },
        reader.readFragment(RESPONSE_FIELDS[18]) { reader: ResponseReader ->
          AsBoolEditableValue(reader)
        },
        reader.readFragment(RESPONSE_FIELDS[19]) { reader: ResponseReader ->
          AsFloatEditableValue(reader)
        }
      )

      /**
       * Public, unlike the other arrays, and declared after invoke. Companion properties are
       * initialised along with the companion, so the array exists before invoke can run. Indices 7
       * to 19 hold the type conditions: ImagePicker appears at both 14 and 16, and Checkbox at
       * both 11 and 18.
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
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Checkbox")))),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Signature")))),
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
     * Writes the common fields, then each variant fragment. The safe calls pass writeFragment a
     * null for every variant that was not read.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], type.rawValue)
      writer.writeList(RESPONSE_FIELDS[2], label) { value: List<Label17>?, listItemWriter: ResponseWriter.ListItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
      writer.writeInt(RESPONSE_FIELDS[3], order)
      writer.writeBoolean(RESPONSE_FIELDS[4], mandatory)
      writer.writeBoolean(RESPONSE_FIELDS[5], readOnly)
      writer.writeString(RESPONSE_FIELDS[6], name)
      writer.writeFragment(asInputText?.marshaller())
      writer.writeFragment(asInputNumeric?.marshaller())
      writer.writeFragment(asSelectPicker?.marshaller())
      writer.writeFragment(asCompositePickers?.marshaller())
      writer.writeFragment(asCheckbox?.marshaller())
      writer.writeFragment(asSignature?.marshaller())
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
   * Label attached to a Component, read from Component.label before either fragment.
   */
  data class Label18(
    val __typename: String,
    val fragments: Fragments
  ) {
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * reader.run returns its last expression: the Label18 built from __typename and the fragment
       * read from the same reader.
       */
      operator fun invoke(reader: ResponseReader): Label18 {
        return reader.run {
          val __typename = readString(RESPONSE_FIELDS[0])!!
          val fragments = Fragments(reader)
          Label18(__typename, fragments)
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
   * One form component: the common fields plus asImage for type Image and asEditable for the
   * editable types. For __typename InputText, asImage is null and asEditable holds the fields read
   * by its InputText-matching fragments.
   */
  data class Component(
    val __typename: String,
    val type: ComponentType,
    val label: List<Label18>,
    val order: Int,
    val asImage: AsImage?,
    val asEditable: AsEditable?
  ) {
    companion object {
      /**
       * Index 4 matches only Image, and index 5 matches nine editable type names. A __typename in
       * neither list leaves both asImage and asEditable null.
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

      operator fun invoke(reader: ResponseReader): Component {
        return reader.run {
          val __typename = readString(RESPONSE_FIELDS[0])!!
          val type = readString(RESPONSE_FIELDS[1])!!.let {
            ComponentType.safeValueOf(it)
          }
          val label = readList<Label18>(RESPONSE_FIELDS[2]) { reader ->
            reader.readObject<Label18> { reader ->
              Label18(reader)
            }
          }!!.map { it!! }
          val order = readInt(RESPONSE_FIELDS[3])!!
          // Null unless __typename is Image, as index 4's condition requires.
          val asImage = readFragment<AsImage>(RESPONSE_FIELDS[4]) { reader ->
            AsImage(reader)
          }
          // Null for Image and for any __typename missing from index 5's list.
          val asEditable = readFragment<AsEditable>(RESPONSE_FIELDS[5]) { reader ->
            AsEditable(reader)
          }
          Component(__typename, type, label, order, asImage, asEditable)
        }
      }
    }

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], type.rawValue)
      writer.writeList(RESPONSE_FIELDS[2], label) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
      writer.writeInt(RESPONSE_FIELDS[3], order)
      // Each fragment marshaller that is present writes into this component's writer; a missing
      // one is passed as null.
      writer.writeFragment(asImage?.marshaller())
      writer.writeFragment(asEditable?.marshaller())
    }

  }

	companion object {
		/**
		 * Index 3 uses forObject because workspace is one nested object, while title and
		 * components are lists of objects.
		 */
		private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
			ResponseField.forString("__typename", "__typename", null, false, null),
			ResponseField.forCustomType("id", "id", null, false, CustomType.NXRN, null),
			ResponseField.forList("title", "title", null, false, null),
			ResponseField.forObject("workspace", "workspace", null, false, null),
			ResponseField.forInt("revision", "revision", null, false, null),
			ResponseField.forList("components", "components", null, false, null)
		)

		/**
		 * Reads the whole template. title and components go through the nested invoke functions
		 * once per list item, and workspace is read as one object. Every field is required and
		 * forced with !!.
		 */
		operator fun invoke(reader: ResponseReader): FormTemplateFragment = FormTemplateFragment(
			__typename = reader.readString(RESPONSE_FIELDS[0])!!,
			id = reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
			title = reader.readList<Title>(RESPONSE_FIELDS[2]) { reader -> reader.readObject<Title> { reader -> Title(reader) } }!!.map { it!! },
			workspace = reader.readObject<Workspace>(RESPONSE_FIELDS[3]) { reader -> Workspace(reader) }!!,
			revision = reader.readInt(RESPONSE_FIELDS[4])!!,
			components = reader.readList<Component>(RESPONSE_FIELDS[5]) { reader -> reader.readObject<Component> { reader -> Component(reader) } }!!.map { it!! }
		)

	}
}
