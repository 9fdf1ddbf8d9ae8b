/*
 * Keys that DocumentPdfActivity reads both as intent extra names and as query parameter names of
 * the data URI.
 */
package com.jalrilio.openbleam.features.document

const val EXTRA_PDF_URL = "url"
const val EXTRA_PREFIX_FILE_NAME = "prefix"
const val EXTRA_SHOW_URL_AS_TITLE = "showUrlAsTitle"
const val EXTRA_DOCUMENT_PDF_TITLE = "title"
const val EXTRA_CHECK_IF_UPDATE_AVAILABLE = "checkIfUpdateAvailable"
const val EXTRA_SKIP_CACHE = "skipCache"
