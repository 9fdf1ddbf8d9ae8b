package com.jalrilio.openbleam.services.configuration

/**
 * The forms feature of one tenant.
 */
data class ForestFeatureValue(
    val tenant: String,
    val formData: FormDataValue?
) {
    /**
     * saveLocally: a submitted form is also kept in the offline store.
     */
    data class FormDataValue(
        val saveLocally: Boolean
    )
}
