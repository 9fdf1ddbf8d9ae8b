/*
 * Base for authentication screens: on create it turns off this fragment's options menu and clears
 * the shared toolbar's menu, and checkText updates an EditText's compound drawables from its text.
 */
package com.jalrilio.openbleam.features.auth

import android.os.Bundle
import android.widget.EditText
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.jalrilio.openbleam.features.core.BaseFragment

abstract class BaseAuthenticationFragment<P>: BaseFragment<P>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
        (requireActivity() as AppCompatActivity).findViewById<Toolbar?>(R.id.toolbar)?.menu?.clear()
    }

    protected fun checkText(editText: EditText, text: String?, @DrawableRes rightDrawable: Int) {
        editText.setCompoundDrawablesWithIntrinsicBounds(
                rightDrawable,
                0,
                if (text?.isNotEmpty() == true) R.drawable.ic_close_grey_24dp else 0,
                0
        )
    }
}
