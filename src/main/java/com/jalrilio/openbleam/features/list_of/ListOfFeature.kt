package com.jalrilio.openbleam.features.list_of

/**
 * Extra key for ListOfFeatureActivity title.
 *
 * Expected type : String.
 */
const val EXTRA_LIST_OF_TITLE = "title"

/**
 * Extra key for ListOfFeatureActivity values.
 *
 * Expected type : String.
 */
const val EXTRA_LIST_OF_VALUES = "values"
