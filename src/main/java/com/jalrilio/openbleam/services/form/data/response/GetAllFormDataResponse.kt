package com.jalrilio.openbleam.services.form.data.response

import com.jalrilio.openbleam.services.common.data.model.form.FormData
import com.jalrilio.openbleam.services.common.data.response.OpenBleamResponse

/**
 * Carries the list of FormData items as an OpenBleamResponse.
 */
class GetAllFormDataResponse : OpenBleamResponse() {
    lateinit var formData: List<FormData>
}
