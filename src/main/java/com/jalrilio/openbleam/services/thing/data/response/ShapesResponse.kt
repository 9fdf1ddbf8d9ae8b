/*
 * Response type carrying a list of Shape items on top of OpenBleamResponse.
 */
package com.jalrilio.openbleam.services.thing.data.response

import com.jalrilio.openbleam.services.common.data.model.Shape
import com.jalrilio.openbleam.services.common.data.response.OpenBleamResponse

class ShapesResponse(
    val items: List<Shape>
) : OpenBleamResponse() {
}
