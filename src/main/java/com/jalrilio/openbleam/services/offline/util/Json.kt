/*
 * Builds one shared Gson instance for the offline service's domain events, form component data and
 * dates. Two runtime type adapter factories read and write an "@type" discriminator. Because of
 * them, a value declared as DomainEvent or ComponentData is restored as its concrete subclass, not
 * the abstract base. Dates go through the UTC adapter, and null fields are written out explicitly.
 * The helper functions below are thin wrappers over this instance, so every caller shares the same
 * registrations.
 */
package com.jalrilio.openbleam.services.offline.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory
import com.jalrilio.openbleam.services.offline.data.event.DomainEvent
import com.jalrilio.openbleam.services.offline.data.event.FormDataSubmittedEvent
import com.jalrilio.openbleam.services.offline.data.event.ThingPairedEvent
import com.jalrilio.openbleam.services.offline.data.event.ThingUnpairedEvent
import com.jalrilio.openbleam.services.offline.data.event.data.BarcodeComponentData
import com.jalrilio.openbleam.services.offline.data.event.data.CheckBoxComponentData
import com.jalrilio.openbleam.services.offline.data.event.data.ComponentData
import com.jalrilio.openbleam.services.offline.data.event.data.CompositePickersComponentData
import com.jalrilio.openbleam.services.offline.data.event.data.DatePickerComponentData
import com.jalrilio.openbleam.services.offline.data.event.data.DividerComponentData
import com.jalrilio.openbleam.services.offline.data.event.data.ImageComponentComponentData
import com.jalrilio.openbleam.services.offline.data.event.data.ImagePickerComponentData
import com.jalrilio.openbleam.services.offline.data.event.data.InputNumericComponentData
import com.jalrilio.openbleam.services.offline.data.event.data.InputTextComponentData
import com.jalrilio.openbleam.services.offline.data.event.data.SelectPickerComponentData
import com.jalrilio.openbleam.services.offline.data.event.data.SignatureComponentData
import com.jalrilio.openbleam.services.offline.data.event.data.TextComponentComponentData
import java.util.Date

object Json {
    /**
     * The two factories are getter-only properties without backing fields, so they can be
     * referenced here even though they are declared further down. Each access builds a fresh
     * factory.
     */
    val gson: Gson = GsonBuilder()
        .registerTypeAdapterFactory(eventTypeAdapterFactory)
        .registerTypeAdapterFactory(componentDateTypeAdapterFactory)
        .registerTypeAdapter(Date::class.java, GsonUTCDateAdapter())
        .serializeNulls()
        .create()

    /**
     * The reified T inside an anonymous TypeToken keeps generic arguments. For example,
     * fromJson<List<DomainEvent>>(s) yields concrete event subclasses rather than raw maps.
     */
    inline fun <reified T> fromJson(x: String): T = gson.fromJson(x, object : TypeToken<T>() {}.type)

    /**
     * T is erased at runtime, so Gson picks the adapter from the runtime class of item. A
     * registered subclass therefore still passes through its factory.
     */
    fun <T> toJson(item: T): String = gson.toJson(item)

    fun <T> toJsonTree(item: T): JsonElement = gson.toJsonTree(item)

    private val componentDateTypeAdapterFactory: RuntimeTypeAdapterFactory<ComponentData>
        get() = RuntimeTypeAdapterFactory
                .of(ComponentData::class.java, "@type", false)
                .registerSubtype(DividerComponentData::class.java, "Divider")
                .registerSubtype(ImageComponentComponentData::class.java, "Image")
                .registerSubtype(TextComponentComponentData::class.java, "Text")
                .registerSubtype(SignatureComponentData::class.java, "Signature")
                .registerSubtype(SelectPickerComponentData::class.java, "SelectPicker")
                .registerSubtype(CompositePickersComponentData::class.java, "CompositePickers")
                .registerSubtype(InputNumericComponentData::class.java, "InputNumeric")
                .registerSubtype(ImagePickerComponentData::class.java, "ImagePicker")
                .registerSubtype(InputTextComponentData::class.java, "InputText")
                .registerSubtype(CheckBoxComponentData::class.java, "Checkbox")
                .registerSubtype(DatePickerComponentData::class.java, "DatePicker")
                .registerSubtype(BarcodeComponentData::class.java, "Barcode")

    private val eventTypeAdapterFactory: RuntimeTypeAdapterFactory<DomainEvent>
        get() = RuntimeTypeAdapterFactory.of(DomainEvent::class.java, "@type", true)
                .registerSubtype(FormDataSubmittedEvent::class.java, "FormDataSubmittedEvent")
                .registerSubtype(ThingPairedEvent::class.java, "ThingPairedEvent")
                .registerSubtype(ThingUnpairedEvent::class.java, "ThingUnpairedEvent")
}
