/*
 * Describes an editable image picker whose value is a nullable list of strings, with an optional
 * image limit and the sources it may use.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

data class ImagePickerComponentData(
    override val label: List<I18NStringData>,
    override val order: Int,
    override val name: String,
    override val mandatory: Boolean,
    override val readOnly: Boolean,
    override val value: List<String>?,
    val maxImages: Int?,
    val sources: List<ImagePickerSource>
): EditableComponentData<List<String>>(label, order, name, mandatory, readOnly, value) {

    /**
     * Where images may come from; CAMERA and GALLERY are the two choices.
     */
    enum class ImagePickerSource {
        CAMERA,
        GALLERY
    }
}
