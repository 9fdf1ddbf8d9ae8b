/*
 * Mutable holder for the first and last names entered on the profile screen.
 */
package com.jalrilio.openbleam.features.auth.profile

data class ProfileForm(
    var firstName: String? = "",
    var lastName: String? = ""
)
