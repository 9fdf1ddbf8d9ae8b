package com.jalrilio.openbleam.services.store.data.response

import com.jalrilio.openbleam.services.common.data.model.store.Resource
import com.jalrilio.openbleam.services.common.data.response.OpenBleamResponse

/**
 * Carries the folders and the resources of a bucket as an OpenBleamResponse.
 */
class ResourcesResponse : OpenBleamResponse() {
    var folders: List<Resource> = emptyList()
    var resources: List<Resource> = emptyList()
}
