/*
 * An immutable list row: name, optional details, action link and icon resource.
 */
package com.jalrilio.openbleam.features.list

data class ListItem(val name: String,
                    val details: String? = "",
                    val action: String? = null,
                    val icon: Int? = null)
