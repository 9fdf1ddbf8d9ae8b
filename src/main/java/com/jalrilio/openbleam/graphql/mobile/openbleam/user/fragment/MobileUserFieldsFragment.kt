/*
 * Turns the User fragment of a GraphQL response into immutable data classes and writes those
 * classes back out through Apollo's response reader and writer. Each class keeps a private
 * RESPONSE_FIELDS array in its companion object. The companion invoke reads the fields by index
 * from that array, and marshaller writes them back using the same indices, so a field's position
 * is what links its read to its write. Nested objects are read by handing sub-readers down: the
 * top level builds Organization and Avatar1, and Organization builds Avatar. A required field that
 * comes back null fails the whole parse through !!.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.user.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.openbleam.user.type.CustomType
import java.net.URI

/**
 * The id field is read through the NXRN custom scalar adapter and stored as a URI, while email,
 * country and each label pass through their own custom adapters but stay as strings.
 */
data class MobileUserFieldsFragment(
  val __typename: String,
  val id: URI,
  val externalId: String?,
  val firstName: String?,
  val lastName: String?,
  val email: String,
  val phone: String?,
  val country: String?,
  val disabled: Boolean,
  val verified: Boolean,
  val organization: Organization,
  val avatar: Avatar1?,
  val labels: List<String>
) {
  /**
   * Writes the fields in the same index order that invoke reads them, so the two stay in step only
   * while both use the same RESPONSE_FIELDS positions.
   */
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer: ResponseWriter ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    // The cast works only because index 1 was built with forCustomType. Reordering the array
    // without updating this cast, or the casts at indices 5 and 7, would throw ClassCastException.
    writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
    writer.writeString(RESPONSE_FIELDS[2], externalId)
    writer.writeString(RESPONSE_FIELDS[3], firstName)
    writer.writeString(RESPONSE_FIELDS[4], lastName)
    writer.writeCustom(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField, email)
    writer.writeString(RESPONSE_FIELDS[6], phone)
    writer.writeCustom(RESPONSE_FIELDS[7] as ResponseField.CustomTypeField, country)
    writer.writeBoolean(RESPONSE_FIELDS[8], disabled)
    writer.writeBoolean(RESPONSE_FIELDS[9], verified)
    writer.writeObject(RESPONSE_FIELDS[10], organization.marshaller())
    // When avatar is absent, a null marshaller is passed for index 11, which is declared nullable.
    writer.writeObject(RESPONSE_FIELDS[11], avatar?.marshaller())
    // Each label is written with the LABEL custom adapter. The null check on value guards the
    // lambda's nullable parameter, even though labels itself is non-null.
    writer.writeList(RESPONSE_FIELDS[12], labels) { value, listItemWriter ->
      value?.forEach { listItemWriter.writeCustom(CustomType.LABEL, it) }
    }
  }

  companion object {
    /**
     * The fourth argument marks whether the field may be null. It must agree with the property
     * types: for example, externalId is true and String?, while email is false and String.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> =
        arrayOf(ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.NXRN, null),
        ResponseField.forString("externalId", "externalId", null, true, null),
        ResponseField.forString("firstName", "firstName", null, true, null),
        ResponseField.forString("lastName", "lastName", null, true, null),
        ResponseField.forCustomType("email", "email", null, false, CustomType.EMAIL, null),
        ResponseField.forString("phone", "phone", null, true, null),
        ResponseField.forCustomType("country", "country", null, true, CustomType.COUNTRY, null),
        ResponseField.forBoolean("disabled", "disabled", null, false, null),
        ResponseField.forBoolean("verified", "verified", null, false, null),
        ResponseField.forObject("organization", "organization", null, false, null),
        ResponseField.forObject("avatar", "avatar", null, true, null),
        ResponseField.forList("labels", "labels", null, false, null))

    /**
     * The selection set here matches what the classes read. Organization selects its own nested
     * avatar, which is why that avatar has a type separate from the user's Avatar1.
     */
    private const val FRAGMENT_DEFINITION: String =
        """fragment MobileUserFieldsFragment on User {
  __typename
  id
  externalId
  firstName
  lastName
  email
  phone
  country
  disabled
  verified
  organization {
    __typename
    name
    avatar {
      __typename
      href
    }
  }
  avatar {
    __typename
    href
  }
  labels
}"""

    /**
     * Reads the fields in array order and forces each non-nullable one with !!, so a null id,
     * email, disabled or organization throws NullPointerException instead of returning a partial
     * object.
     */
    operator fun invoke(reader: ResponseReader): MobileUserFieldsFragment =
        reader.run {
      val __typename = readString(RESPONSE_FIELDS[0])!!
      val id = readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
      val externalId = readString(RESPONSE_FIELDS[2])
      val firstName = readString(RESPONSE_FIELDS[3])
      val lastName = readString(RESPONSE_FIELDS[4])
      val email = readCustomType<String>(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField)!!
      val phone = readString(RESPONSE_FIELDS[6])
      val country = readCustomType<String>(RESPONSE_FIELDS[7] as ResponseField.CustomTypeField)
      val disabled = readBoolean(RESPONSE_FIELDS[8])!!
      val verified = readBoolean(RESPONSE_FIELDS[9])!!
      val organization = readObject<Organization>(RESPONSE_FIELDS[10]) { Organization(it) }!!
      val avatar = readObject<Avatar1>(RESPONSE_FIELDS[11]) { Avatar1(it) }
      // The list and each of its elements are both forced non-null, so a response like ["a", null]
      // fails at the element map.
      val labels = readList<String>(RESPONSE_FIELDS[12]) {
        it.readCustomType<String>(CustomType.LABEL)
      }!!.map { it!! }
      MobileUserFieldsFragment(
        __typename = __typename,
        id = id,
        externalId = externalId,
        firstName = firstName,
        lastName = lastName,
        email = email,
        phone = phone,
        country = country,
        disabled = disabled,
        verified = verified,
        organization = organization,
        avatar = avatar,
        labels = labels
      )
    }
  }

  /**
   * This is the avatar nested under Organization. It has the same shape as Avatar1 but is a
   * separate type because it sits at a different path in the selection.
   */
  data class Avatar(
    val __typename: String,
    val href: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer: ResponseWriter ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], href)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> =
          arrayOf(ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("href", "href", null, false, null))

      operator fun invoke(reader: ResponseReader): Avatar = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val href = readString(RESPONSE_FIELDS[1])!!
        Avatar(
          __typename = __typename,
          href = href
        )
      }
    }
  }

  /**
   * The organization's avatar is optional, so Organization parses even when that object is
   * missing, but name must be present.
   */
  data class Organization(
    val __typename: String,
    val name: String,
    val avatar: Avatar?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer: ResponseWriter ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], name)
      writer.writeObject(RESPONSE_FIELDS[2], avatar?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> =
          arrayOf(ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("name", "name", null, false, null),
          ResponseField.forObject("avatar", "avatar", null, true, null))

      /**
       * Delegates the nested avatar to Avatar.invoke through a sub-reader, and that call runs only
       * when the response holds an object at index 2.
       */
      operator fun invoke(reader: ResponseReader): Organization = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val name = readString(RESPONSE_FIELDS[1])!!
        val avatar = readObject<Avatar>(RESPONSE_FIELDS[2]) { Avatar(it) }
        Organization(
          __typename = __typename,
          name = name,
          avatar = avatar
        )
      }
    }
  }

  /**
   * This is the user's own avatar, read at index 11 of the top-level fields. Both of its fields
   * are required whenever the object itself is present.
   */
  data class Avatar1(
    val __typename: String,
    val href: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer: ResponseWriter ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], href)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> =
          arrayOf(ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("href", "href", null, false, null))

      operator fun invoke(reader: ResponseReader): Avatar1 = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val href = readString(RESPONSE_FIELDS[1])!!
        Avatar1(
          __typename = __typename,
          href = href
        )
      }
    }
  }
}
