/*
 * Gives a fragment a new arguments Bundle filled by the builder and returns the same fragment, so
 * calls can be chained.
 */
package com.jalrilio.openbleam.features.utils

import android.os.Bundle
import androidx.fragment.app.Fragment

inline fun <reified T : Fragment> T.withArgs(argsBuilder: Bundle.() -> Unit): T = this.apply {
    arguments = Bundle().apply(argsBuilder)
}
