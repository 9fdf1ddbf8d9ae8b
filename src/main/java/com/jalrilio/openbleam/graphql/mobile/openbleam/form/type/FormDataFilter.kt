/*
 * Holds a set of filter conditions on form data records and writes them as GraphQL input through
 * Apollo's InputType contract. Each property is an Apollo Input that starts absent, so a caller
 * sets only the conditions it needs. marshaller() then visits the properties in declaration order
 * and writes each defined one under its key. The list properties hold further FormDataFilter
 * instances, so a filter tree is written by recursive marshaller() calls, and the data_*
 * properties hand off to their own filter types. equals, hashCode and toString cover the same
 * properties, so a new property must be added to all four members.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import java.net.URI

/**
 * Every property is a val fixed at construction, so an instance can be shared once built. An Input
 * left at Input.absent() produces no key at all. An Input that is defined but holds null produces
 * the key with an explicit null, so the two cases reach the server differently. Suffixed variants
 * such as _ne, _like, _lt and _in are separate keys with independent values, and this class
 * neither combines them nor checks them against each other.
 */
class FormDataFilter(
  val oR: Input<List<FormDataFilter>?> = Input.absent(),
  val aND: Input<List<FormDataFilter>?> = Input.absent(),
  val _or2: Input<List<FormDataFilter>?> = Input.absent(),
  val _and2: Input<List<FormDataFilter>?> = Input.absent(),
  val id: Input<URI?> = Input.absent(),
  val id_in: Input<List<URI?>?> = Input.absent(),
  val workspace: Input<URI?> = Input.absent(),
  val thingId: Input<URI?> = Input.absent(),
  val thingId_ne: Input<URI?> = Input.absent(),
  val thingUniqueId: Input<String?> = Input.absent(),
  val thingUniqueId_ne: Input<String?> = Input.absent(),
  val thingUniqueId_like: Input<String?> = Input.absent(),
  val thingName: Input<String?> = Input.absent(),
  val thingName_ne: Input<String?> = Input.absent(),
  val thingName_like: Input<String?> = Input.absent(),
  val draft: Input<Boolean?> = Input.absent(),
  val userFirstName: Input<String?> = Input.absent(),
  val userFirstName_ne: Input<String?> = Input.absent(),
  val userFirstName_like: Input<String?> = Input.absent(),
  val userLastName: Input<String?> = Input.absent(),
  val userLastName_ne: Input<String?> = Input.absent(),
  val userLastName_like: Input<String?> = Input.absent(),
  val formTemplateId: Input<URI?> = Input.absent(),
  val formTemplateId_ne: Input<URI?> = Input.absent(),
  val formTemplateRevision: Input<Int?> = Input.absent(),
  val formTemplateRevision_lt: Input<Int?> = Input.absent(),
  val formTemplateRevision_lte: Input<Int?> = Input.absent(),
  val formTemplateRevision_gt: Input<Int?> = Input.absent(),
  val formTemplateRevision_gte: Input<Int?> = Input.absent(),
  val formTemplateName: Input<String?> = Input.absent(),
  val formTemplateName_eq_insensitive: Input<String?> = Input.absent(),
  val formTemplateName_ne: Input<String?> = Input.absent(),
  val formTemplateName_like: Input<String?> = Input.absent(),
  val formTemplateLabels_in: Input<List<String?>?> = Input.absent(),
  val formTemplateLabels_nin: Input<List<String?>?> = Input.absent(),
  val formTemplateLabels_all: Input<List<String?>?> = Input.absent(),
  val formTemplateWorkspace: Input<URI?> = Input.absent(),
  val data: Input<ComponentDataAnyFilter?> = Input.absent(),
  val data_ne: Input<ComponentDataAnyFilter?> = Input.absent(),
  val data_like: Input<ComponentDataStringFilter?> = Input.absent(),
  val data_eq_insensitive: Input<ComponentDataStringFilter?> = Input.absent(),
  val data_lt: Input<ComponentDataAnyFilter?> = Input.absent(),
  val data_lte: Input<ComponentDataAnyFilter?> = Input.absent(),
  val data_gt: Input<ComponentDataAnyFilter?> = Input.absent(),
  val data_gte: Input<ComponentDataAnyFilter?> = Input.absent(),
  val data_in: Input<ComponentDataArrayFilter?> = Input.absent(),
  val data_nin: Input<ComponentDataArrayFilter?> = Input.absent(),
  val data_all: Input<ComponentDataArrayFilter?> = Input.absent(),
  val data_exists: Input<ComponentDataExistsFilter?> = Input.absent(),
  val createdBy: Input<URI?> = Input.absent(),
  val creationDate: Input<String?> = Input.absent(),
  val creationDate_lt: Input<String?> = Input.absent(),
  val creationDate_lte: Input<String?> = Input.absent(),
  val creationDate_gt: Input<String?> = Input.absent(),
  val creationDate_gte: Input<String?> = Input.absent(),
  val lastUpdatedBy: Input<URI?> = Input.absent(),
  val lastUpdateDate: Input<String?> = Input.absent(),
  val lastUpdateDate_lt: Input<String?> = Input.absent(),
  val lastUpdateDate_lte: Input<String?> = Input.absent(),
  val lastUpdateDate_gt: Input<String?> = Input.absent(),
  val lastUpdateDate_gte: Input<String?> = Input.absent()
) : InputType {
  // The returned marshaller is a lambda, and nothing is written until the Apollo runtime invokes
  // it with a writer. Each block checks defined before writing, which is what keeps absent
  // properties off the wire. Keys are emitted in the order of these if-blocks.
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    if (oR.defined) {
      // When the list itself is null, ?.let yields null and writeList receives null, so the key is
      // sent as null rather than as an empty list. An empty list still creates a ListWriter, but
      // that writer emits zero items.
      writer.writeList("OR", oR.value?.let { list -> InputFieldWriter.ListWriter.invoke { listItemWriter -> list.forEach { listItem -> listItemWriter.writeObject(listItem.marshaller()) } } })
    }
    if (aND.defined) {
      writer.writeList("AND", aND.value?.let { list -> InputFieldWriter.ListWriter.invoke { listItemWriter -> list.forEach { listItem -> listItemWriter.writeObject(listItem.marshaller()) } } })
    }
    // The keys _or2 and _and2 keep their property names exactly. They are written after OR and
    // AND, and all four may be defined at once, each becoming its own key.
    if (_or2.defined) {
      writer.writeList("_or2", _or2.value?.let { list -> InputFieldWriter.ListWriter.invoke { listItemWriter -> list.forEach { listItem -> listItemWriter.writeObject(listItem.marshaller()) } } })
    }
    if (_and2.defined) {
      writer.writeList("_and2", _and2.value?.let { list -> InputFieldWriter.ListWriter.invoke { listItemWriter -> list.forEach { listItem -> listItemWriter.writeObject(listItem.marshaller()) } } })
    }
    // URI values are not converted here. They go to writeCustom with CustomType.NXRN, so the wire
    // form comes from whatever adapter the client has registered for that custom type. A
    // defined-but-null id writes null.
    if (id.defined) {
      writer.writeCustom("id", CustomType.NXRN, id.value as? Any? ?: null)
    }
    // Each element of id_in goes through writeCustom on its own with the same custom type, so null
    // elements are passed along item by item. A null list writes null for the whole key.
    if (id_in.defined) {
      writer.writeList("id_in", id_in.value?.let { list -> InputFieldWriter.ListWriter.invoke { listItemWriter -> list.forEach { listItem -> listItemWriter.writeCustom(CustomType.NXRN, listItem) } } })
    }
    if (workspace.defined) {
      writer.writeCustom("workspace", CustomType.NXRN, workspace.value as? Any? ?: null)
    }
    if (thingId.defined) {
      writer.writeCustom("thingId", CustomType.NXRN, thingId.value as? Any? ?: null)
    }
    if (thingId_ne.defined) {
      writer.writeCustom("thingId_ne", CustomType.NXRN, thingId_ne.value as? Any? ?: null)
    }
    // String conditions go through writeString with the value unchanged. For example,
    // thingUniqueId_like = "ab" writes the key thingUniqueId_like with "ab", and this class
    // attaches no pattern meaning to it.
    if (thingUniqueId.defined) {
      writer.writeString("thingUniqueId", thingUniqueId.value as? String? ?: null)
    }
    if (thingUniqueId_ne.defined) {
      writer.writeString("thingUniqueId_ne", thingUniqueId_ne.value as? String? ?: null)
    }
    if (thingUniqueId_like.defined) {
      writer.writeString("thingUniqueId_like", thingUniqueId_like.value as? String? ?: null)
    }
    if (thingName.defined) {
      writer.writeString("thingName", thingName.value as? String? ?: null)
    }
    if (thingName_ne.defined) {
      writer.writeString("thingName_ne", thingName_ne.value as? String? ?: null)
    }
    if (thingName_like.defined) {
      writer.writeString("thingName_like", thingName_like.value as? String? ?: null)
    }
    // A defined false is written as false, which differs from the absent default that writes
    // nothing.
    if (draft.defined) {
      writer.writeBoolean("draft", draft.value as? Boolean? ?: null)
    }
    if (userFirstName.defined) {
      writer.writeString("userFirstName", userFirstName.value as? String? ?: null)
    }
    if (userFirstName_ne.defined) {
      writer.writeString("userFirstName_ne", userFirstName_ne.value as? String? ?: null)
    }
    if (userFirstName_like.defined) {
      writer.writeString("userFirstName_like", userFirstName_like.value as? String? ?: null)
    }
    if (userLastName.defined) {
      writer.writeString("userLastName", userLastName.value as? String? ?: null)
    }
    if (userLastName_ne.defined) {
      writer.writeString("userLastName_ne", userLastName_ne.value as? String? ?: null)
    }
    if (userLastName_like.defined) {
      writer.writeString("userLastName_like", userLastName_like.value as? String? ?: null)
    }
    if (formTemplateId.defined) {
      writer.writeCustom("formTemplateId", CustomType.NXRN, formTemplateId.value as? Any? ?: null)
    }
    if (formTemplateId_ne.defined) {
      writer.writeCustom("formTemplateId_ne", CustomType.NXRN, formTemplateId_ne.value as? Any? ?: null)
    }
    // The five revision keys are independent of each other. Setting formTemplateRevision_gt = 2
    // and formTemplateRevision_lte = 5 writes two separate keys, and no check here ensures the
    // range is non-empty.
    if (formTemplateRevision.defined) {
      writer.writeInt("formTemplateRevision", formTemplateRevision.value as? Int? ?: null)
    }
    if (formTemplateRevision_lt.defined) {
      writer.writeInt("formTemplateRevision_lt", formTemplateRevision_lt.value as? Int? ?: null)
    }
    if (formTemplateRevision_lte.defined) {
      writer.writeInt("formTemplateRevision_lte", formTemplateRevision_lte.value as? Int? ?: null)
    }
    if (formTemplateRevision_gt.defined) {
      writer.writeInt("formTemplateRevision_gt", formTemplateRevision_gt.value as? Int? ?: null)
    }
    if (formTemplateRevision_gte.defined) {
      writer.writeInt("formTemplateRevision_gte", formTemplateRevision_gte.value as? Int? ?: null)
    }
    if (formTemplateName.defined) {
      writer.writeString("formTemplateName", formTemplateName.value as? String? ?: null)
    }
    if (formTemplateName_eq_insensitive.defined) {
      writer.writeString("formTemplateName_eq_insensitive", formTemplateName_eq_insensitive.value as? String? ?: null)
    }
    if (formTemplateName_ne.defined) {
      writer.writeString("formTemplateName_ne", formTemplateName_ne.value as? String? ?: null)
    }
    if (formTemplateName_like.defined) {
      writer.writeString("formTemplateName_like", formTemplateName_like.value as? String? ?: null)
    }
    // Label lists are written element by element through writeString. Null elements pass through
    // unchanged, and a null list writes null for the key.
    if (formTemplateLabels_in.defined) {
      writer.writeList("formTemplateLabels_in", formTemplateLabels_in.value?.let { list -> InputFieldWriter.ListWriter.invoke { listItemWriter -> list.forEach { listItem -> listItemWriter.writeString(listItem) } } })
    }
    if (formTemplateLabels_nin.defined) {
      writer.writeList("formTemplateLabels_nin", formTemplateLabels_nin.value?.let { list -> InputFieldWriter.ListWriter.invoke { listItemWriter -> list.forEach { listItem -> listItemWriter.writeString(listItem) } } })
    }
    if (formTemplateLabels_all.defined) {
      writer.writeList("formTemplateLabels_all", formTemplateLabels_all.value?.let { list -> InputFieldWriter.ListWriter.invoke { listItemWriter -> list.forEach { listItem -> listItemWriter.writeString(listItem) } } })
    }
    if (formTemplateWorkspace.defined) {
      writer.writeCustom("formTemplateWorkspace", CustomType.NXRN, formTemplateWorkspace.value as? Any? ?: null)
    }
    // The data_* family delegates to the nested filter's own marshaller, so that type decides
    // which inner keys appear. A defined-but-null value passes null to writeObject.
    if (data.defined) {
      writer.writeObject("data", data.value?.marshaller())
    }
    if (data_ne.defined) {
      writer.writeObject("data_ne", data_ne.value?.marshaller())
    }
    // data_like and data_eq_insensitive take a ComponentDataStringFilter. The comparison keys take
    // ComponentDataAnyFilter, and the _in, _nin and _all keys take ComponentDataArrayFilter, so
    // the compiler restricts which nested filter fits each key.
    if (data_like.defined) {
      writer.writeObject("data_like", data_like.value?.marshaller())
    }
    if (data_eq_insensitive.defined) {
      writer.writeObject("data_eq_insensitive", data_eq_insensitive.value?.marshaller())
    }
    if (data_lt.defined) {
      writer.writeObject("data_lt", data_lt.value?.marshaller())
    }
    if (data_lte.defined) {
      writer.writeObject("data_lte", data_lte.value?.marshaller())
    }
    if (data_gt.defined) {
      writer.writeObject("data_gt", data_gt.value?.marshaller())
    }
    if (data_gte.defined) {
      writer.writeObject("data_gte", data_gte.value?.marshaller())
    }
    if (data_in.defined) {
      writer.writeObject("data_in", data_in.value?.marshaller())
    }
    if (data_nin.defined) {
      writer.writeObject("data_nin", data_nin.value?.marshaller())
    }
    if (data_all.defined) {
      writer.writeObject("data_all", data_all.value?.marshaller())
    }
    // data_exists is the only key that takes a ComponentDataExistsFilter. It is written like the
    // other data_* keys.
    if (data_exists.defined) {
      writer.writeObject("data_exists", data_exists.value?.marshaller())
    }
    // createdBy and lastUpdatedBy are URIs written with the same custom type as id, workspace and
    // formTemplateId.
    if (createdBy.defined) {
      writer.writeCustom("createdBy", CustomType.NXRN, createdBy.value as? Any? ?: null)
    }
    // The date properties are typed String but are written through writeCustom with
    // CustomType.DATETIME, not writeString. The string therefore passes through the DATETIME
    // adapter, and its format is not checked in this class.
    if (creationDate.defined) {
      writer.writeCustom("creationDate", CustomType.DATETIME, creationDate.value as? Any? ?: null)
    }
    if (creationDate_lt.defined) {
      writer.writeCustom("creationDate_lt", CustomType.DATETIME, creationDate_lt.value as? Any? ?: null)
    }
    if (creationDate_lte.defined) {
      writer.writeCustom("creationDate_lte", CustomType.DATETIME, creationDate_lte.value as? Any? ?: null)
    }
    if (creationDate_gt.defined) {
      writer.writeCustom("creationDate_gt", CustomType.DATETIME, creationDate_gt.value as? Any? ?: null)
    }
    if (creationDate_gte.defined) {
      writer.writeCustom("creationDate_gte", CustomType.DATETIME, creationDate_gte.value as? Any? ?: null)
    }
    if (lastUpdatedBy.defined) {
      writer.writeCustom("lastUpdatedBy", CustomType.NXRN, lastUpdatedBy.value as? Any? ?: null)
    }
    // The lastUpdateDate keys mirror the creationDate keys: one exact value plus four bounds, each
    // written only when defined.
    if (lastUpdateDate.defined) {
      writer.writeCustom("lastUpdateDate", CustomType.DATETIME, lastUpdateDate.value as? Any? ?: null)
    }
    if (lastUpdateDate_lt.defined) {
      writer.writeCustom("lastUpdateDate_lt", CustomType.DATETIME, lastUpdateDate_lt.value as? Any? ?: null)
    }
    if (lastUpdateDate_lte.defined) {
      writer.writeCustom("lastUpdateDate_lte", CustomType.DATETIME, lastUpdateDate_lte.value as? Any? ?: null)
    }
    if (lastUpdateDate_gt.defined) {
      writer.writeCustom("lastUpdateDate_gt", CustomType.DATETIME, lastUpdateDate_gt.value as? Any? ?: null)
    }
    if (lastUpdateDate_gte.defined) {
      writer.writeCustom("lastUpdateDate_gte", CustomType.DATETIME, lastUpdateDate_gte.value as? Any? ?: null)
    }
  }

  // Two filters are equal only when every property's Input compares equal. For the list
  // properties, List equality calls FormDataFilter.equals on each nested item, so whole filter
  // trees are compared recursively.
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Kotlin classes are final by default, so this is-check accepts only FormDataFilter itself.
    if (other is FormDataFilter) {
      // The properties are compared in declaration order and the && chain stops at the first
      // mismatch. A property added to the constructor but left out here would make filters that
      // differ only in it compare equal.
      return this.oR == other.oR &&
      this.aND == other.aND &&
      this._or2 == other._or2 &&
      this._and2 == other._and2 &&
      this.id == other.id &&
      this.id_in == other.id_in &&
      this.workspace == other.workspace &&
      this.thingId == other.thingId &&
      this.thingId_ne == other.thingId_ne &&
      this.thingUniqueId == other.thingUniqueId &&
      this.thingUniqueId_ne == other.thingUniqueId_ne &&
      this.thingUniqueId_like == other.thingUniqueId_like &&
      this.thingName == other.thingName &&
      this.thingName_ne == other.thingName_ne &&
      this.thingName_like == other.thingName_like &&
      this.draft == other.draft &&
      this.userFirstName == other.userFirstName &&
      this.userFirstName_ne == other.userFirstName_ne &&
      this.userFirstName_like == other.userFirstName_like &&
      this.userLastName == other.userLastName &&
      this.userLastName_ne == other.userLastName_ne &&
      this.userLastName_like == other.userLastName_like &&
      this.formTemplateId == other.formTemplateId &&
      this.formTemplateId_ne == other.formTemplateId_ne &&
      this.formTemplateRevision == other.formTemplateRevision &&
      this.formTemplateRevision_lt == other.formTemplateRevision_lt &&
      this.formTemplateRevision_lte == other.formTemplateRevision_lte &&
      this.formTemplateRevision_gt == other.formTemplateRevision_gt &&
      this.formTemplateRevision_gte == other.formTemplateRevision_gte &&
      this.formTemplateName == other.formTemplateName &&
      this.formTemplateName_eq_insensitive == other.formTemplateName_eq_insensitive &&
      this.formTemplateName_ne == other.formTemplateName_ne &&
      this.formTemplateName_like == other.formTemplateName_like &&
      this.formTemplateLabels_in == other.formTemplateLabels_in &&
      this.formTemplateLabels_nin == other.formTemplateLabels_nin &&
      this.formTemplateLabels_all == other.formTemplateLabels_all &&
      this.formTemplateWorkspace == other.formTemplateWorkspace &&
      this.data == other.data &&
      this.data_ne == other.data_ne &&
      this.data_like == other.data_like &&
      this.data_eq_insensitive == other.data_eq_insensitive &&
      this.data_lt == other.data_lt &&
      this.data_lte == other.data_lte &&
      this.data_gt == other.data_gt &&
      this.data_gte == other.data_gte &&
      this.data_in == other.data_in &&
      this.data_nin == other.data_nin &&
      this.data_all == other.data_all &&
      this.data_exists == other.data_exists &&
      this.createdBy == other.createdBy &&
      this.creationDate == other.creationDate &&
      this.creationDate_lt == other.creationDate_lt &&
      this.creationDate_lte == other.creationDate_lte &&
      this.creationDate_gt == other.creationDate_gt &&
      this.creationDate_gte == other.creationDate_gte &&
      this.lastUpdatedBy == other.lastUpdatedBy &&
      this.lastUpdateDate == other.lastUpdateDate &&
      this.lastUpdateDate_lt == other.lastUpdateDate_lt &&
      this.lastUpdateDate_lte == other.lastUpdateDate_lte &&
      this.lastUpdateDate_gt == other.lastUpdateDate_gt &&
      this.lastUpdateDate_gte == other.lastUpdateDate_gte
    }
    // Any other type, including null, is unequal.
    return false
  }

  // The hash folds every property in the same order as equals, starting from 0 with multiplier 31.
  // Equal filters therefore hash alike whenever each Input's hashCode agrees with its equals.
  // Worked with just two properties hashing to 3 and 5: 31*(31*0+3)+5 = 98, and swapping them
  // gives 31*5+3 = 158, so order affects the value. Int arithmetic wraps on overflow, and the
  // result is still a valid hash.
  override fun hashCode(): Int {
    var result = 0
    // Nested FormDataFilter lists hash through List.hashCode, which calls this method on each
    // item, so the cost grows with the size of the filter tree.
    result = 31 * result + (oR.hashCode())
    result = 31 * result + (aND.hashCode())
    result = 31 * result + (_or2.hashCode())
    result = 31 * result + (_and2.hashCode())
    result = 31 * result + (id.hashCode())
    result = 31 * result + (id_in.hashCode())
    result = 31 * result + (workspace.hashCode())
    result = 31 * result + (thingId.hashCode())
    result = 31 * result + (thingId_ne.hashCode())
    result = 31 * result + (thingUniqueId.hashCode())
    result = 31 * result + (thingUniqueId_ne.hashCode())
    result = 31 * result + (thingUniqueId_like.hashCode())
    result = 31 * result + (thingName.hashCode())
    result = 31 * result + (thingName_ne.hashCode())
    result = 31 * result + (thingName_like.hashCode())
    result = 31 * result + (draft.hashCode())
    result = 31 * result + (userFirstName.hashCode())
    result = 31 * result + (userFirstName_ne.hashCode())
    result = 31 * result + (userFirstName_like.hashCode())
    result = 31 * result + (userLastName.hashCode())
    result = 31 * result + (userLastName_ne.hashCode())
    result = 31 * result + (userLastName_like.hashCode())
    result = 31 * result + (formTemplateId.hashCode())
    result = 31 * result + (formTemplateId_ne.hashCode())
    result = 31 * result + (formTemplateRevision.hashCode())
    result = 31 * result + (formTemplateRevision_lt.hashCode())
    result = 31 * result + (formTemplateRevision_lte.hashCode())
    result = 31 * result + (formTemplateRevision_gt.hashCode())
    result = 31 * result + (formTemplateRevision_gte.hashCode())
    result = 31 * result + (formTemplateName.hashCode())
    result = 31 * result + (formTemplateName_eq_insensitive.hashCode())
    result = 31 * result + (formTemplateName_ne.hashCode())
    result = 31 * result + (formTemplateName_like.hashCode())
    result = 31 * result + (formTemplateLabels_in.hashCode())
    result = 31 * result + (formTemplateLabels_nin.hashCode())
    result = 31 * result + (formTemplateLabels_all.hashCode())
    result = 31 * result + (formTemplateWorkspace.hashCode())
    result = 31 * result + (data.hashCode())
    result = 31 * result + (data_ne.hashCode())
    result = 31 * result + (data_like.hashCode())
    result = 31 * result + (data_eq_insensitive.hashCode())
    result = 31 * result + (data_lt.hashCode())
    result = 31 * result + (data_lte.hashCode())
    result = 31 * result + (data_gt.hashCode())
    result = 31 * result + (data_gte.hashCode())
    result = 31 * result + (data_in.hashCode())
    result = 31 * result + (data_nin.hashCode())
    result = 31 * result + (data_all.hashCode())
    result = 31 * result + (data_exists.hashCode())
    result = 31 * result + (createdBy.hashCode())
    result = 31 * result + (creationDate.hashCode())
    result = 31 * result + (creationDate_lt.hashCode())
    result = 31 * result + (creationDate_lte.hashCode())
    result = 31 * result + (creationDate_gt.hashCode())
    result = 31 * result + (creationDate_gte.hashCode())
    result = 31 * result + (lastUpdatedBy.hashCode())
    result = 31 * result + (lastUpdateDate.hashCode())
    result = 31 * result + (lastUpdateDate_lt.hashCode())
    result = 31 * result + (lastUpdateDate_lte.hashCode())
    result = 31 * result + (lastUpdateDate_gt.hashCode())
    // Every property folded into the hash must also be compared in equals, or equal objects could
    // hash differently.
    result = 31 * result + (lastUpdateDate_gte.hashCode())
    return result
  }

  // The string renders each property through Input's own toString, so absent and defined values
  // look however Input prints them. Nested filters in the list properties print through this same
  // method recursively, so deep trees produce long strings.
  override fun toString(): String =
      "FormDataFilter(oR=$oR, aND=$aND, _or2=${_or2}, _and2=${_and2}, id=$id, " +
      "id_in=$id_in, workspace=$workspace, thingId=$thingId, thingId_ne=$thingId_ne, " +
      "thingUniqueId=$thingUniqueId, thingUniqueId_ne=$thingUniqueId_ne, thingUniqueId_like=$thingUniqueId_like, " +
      "thingName=$thingName, thingName_ne=$thingName_ne, thingName_like=$thingName_like, " +
      "draft=$draft, userFirstName=$userFirstName, userFirstName_ne=$userFirstName_ne, " +
      "userFirstName_like=$userFirstName_like, userLastName=$userLastName, userLastName_ne=$userLastName_ne, " +
      "userLastName_like=$userLastName_like, formTemplateId=$formTemplateId, formTemplateId_ne=$formTemplateId_ne, " +
      "formTemplateRevision=$formTemplateRevision, formTemplateRevision_lt=$formTemplateRevision_lt, " +
      "formTemplateRevision_lte=$formTemplateRevision_lte, formTemplateRevision_gt=$formTemplateRevision_gt, " +
      "formTemplateRevision_gte=$formTemplateRevision_gte, formTemplateName=$formTemplateName, " +
      "formTemplateName_eq_insensitive=$formTemplateName_eq_insensitive, formTemplateName_ne=$formTemplateName_ne, " +
      "formTemplateName_like=$formTemplateName_like, formTemplateLabels_in=$formTemplateLabels_in, " +
      "formTemplateLabels_nin=$formTemplateLabels_nin, formTemplateLabels_all=$formTemplateLabels_all, " +
      "formTemplateWorkspace=$formTemplateWorkspace, data=$data, data_ne=$data_ne, data_like=$data_like, " +
      "data_eq_insensitive=$data_eq_insensitive, data_lt=$data_lt, data_lte=$data_lte, data_gt=$data_gt, " +
      "data_gte=$data_gte, data_in=$data_in, data_nin=$data_nin, data_all=$data_all, data_exists=$data_exists, " +
      "createdBy=$createdBy, creationDate=$creationDate, creationDate_lt=$creationDate_lt, " +
      "creationDate_lte=$creationDate_lte, creationDate_gt=$creationDate_gt, creationDate_gte=$creationDate_gte, " +
      "lastUpdatedBy=$lastUpdatedBy, lastUpdateDate=$lastUpdateDate, lastUpdateDate_lt=$lastUpdateDate_lt, " +
      "lastUpdateDate_lte=$lastUpdateDate_lte, lastUpdateDate_gt=$lastUpdateDate_gt, " +
      "lastUpdateDate_gte=$lastUpdateDate_gte)"
}
