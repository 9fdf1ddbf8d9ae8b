/*
 * Carries a user profile: a URI id and an email are required, and every other field is nullable.
 */
package com.jalrilio.openbleam.features.utils

import java.net.URI

data class UserInfo(
    val id: URI,
    val email: String,
    val firstName: String?,
    val lastName: String?,
    val avatarUrl: String?,
    val country: String?,
    val phone: String?,
    val labels: List<String>?,
    val externalId: String?,
)
