package com.jalrilio.openbleam.services.common.data.response

/**
 * Base of the paged responses: the page the items come from.
 */
open class OpenBleamResponse {
    lateinit var page: Page
}
