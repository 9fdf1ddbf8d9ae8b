package com.jalrilio.openbleam.features.document

internal class Constants {
    companion object {
        /**
         * Argument key for the fragment, and the fallback query key in DocumentExplorerActivity.
         */
        const val URI_PARAMETER_PATH: String = "path"
        /**
         * Default value for the number of documents to request in one call.
         */
        const val DOCUMENTS_PAGINATION_COUNT: Int = 50

        const val CHARACTER_ENCODING: String = "UTF-8"
    }
}
