package com.jalrilio.openbleam.services.configuration

/**
 * The offline feature of one tenant: what its synchronization and its form templates are filtered
 * by.
 */
data class OfflineFeatureValue(
    val tenant: String,
    val synchronization: Synchronization?,
    val form_template: FormTemplate?
) {
    /**
     * user_label: only the things and bleams carrying the user's labels are synchronized.
     */
    data class Synchronization(val filter: Filter?) {
        data class Filter(val user_label: Boolean?)
    }

    /**
     * thing_label: "labels_all" keeps the templates whose labels are all on the thing.
     */
    data class FormTemplate(val filter: Filter?) {
        data class Filter(val thing_label: String?)
    }
}
