/*
 * Shows alert dialogs that the back button or an outside touch cannot close. Each public overload
 * is static for Java callers. Each one turns its title and message resource ids into strings
 * through the given context and passes them to one private builder, with -1 meaning no button
 * label. That builder alone picks the buttons, so every dialog has a positive button, and a
 * negative button appears only when both its label and its listener are given.
 */
package com.jalrilio.openbleam.features.utils

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.jalrilio.openbleam.features.core.R

class DialogUtils {

    companion object {
        @JvmStatic
        fun showAlert(context: Context?, message: String) {
            // Message only: no title and no custom buttons, so the builder falls back to a close
            // button that dismisses the dialog.
            showAlert(context, null, message, -1, null, -1, null)
        }

        @JvmStatic
        fun showAlert(context: Context?, messageResId: Int) {
            showAlert(context, null, context?.getString(messageResId), -1, null, -1, null)
        }

        @JvmStatic
        fun showAlert(context: Context?, titleResId: Int, messageResId: Int) {
            showAlert(context, context?.getString(titleResId), context?.getString(messageResId), -1, null, -1, null)
        }

        @JvmStatic
        fun showAlert(context: Context?, titleResId: Int, message: String) {
            showAlert(context, context?.getString(titleResId), message, -1, null, -1, null)
        }

        @JvmStatic
        fun showAlert(context: Context?, titleResId: Int, messageResId: Int, positiveButtonListener: DialogInterface.OnClickListener?) {
            // Labels the positive button with the common close string. If the listener is null,
            // the builder ignores the label and uses its own close button that only dismisses.
            showAlert(context, context?.getString(titleResId), context?.getString(messageResId), R.string.common_close_button, positiveButtonListener, -1, null)
        }

        @JvmStatic
        fun showAlert(context: Context?, messageResId: Int, positiveButtonListener: DialogInterface.OnClickListener?) {
            showAlert(context, null, context?.getString(messageResId), R.string.common_close_button, positiveButtonListener, -1, null)
        }

        @JvmStatic
        fun showAlert(context: Context?, titleResId: Int, messageResId: Int, positiveButtonTextId: Int, positiveButtonListener: DialogInterface.OnClickListener) {
            showAlert(context, context?.getString(titleResId), context?.getString(messageResId), positiveButtonTextId, positiveButtonListener, -1, null)
        }

        @JvmStatic
        fun showAlert(context: Context?, titleResId: Int, message: String, positiveButtonTextId: Int, positiveButtonListener: DialogInterface.OnClickListener) {
            showAlert(context, context?.getString(titleResId), message, positiveButtonTextId, positiveButtonListener, -1, null)
        }

        /**
         * Only overloads that take both a negative label and a negative listener produce a
         * two-button dialog.
         */
        @JvmStatic
        fun showAlert(context: Context?, titleResId: Int, messageResId: Int, positiveButtonTextId: Int, positiveButtonListener: DialogInterface.OnClickListener, negativeButtonTextId: Int, negativeButtonListener: DialogInterface.OnClickListener) {
            showAlert(context, context?.getString(titleResId), context?.getString(messageResId), positiveButtonTextId, positiveButtonListener, negativeButtonTextId, negativeButtonListener)
        }

        @JvmStatic
        fun showAlert(context: Context?, titleResId: Int, message: String, positiveButtonTextId: Int, positiveButtonListener: DialogInterface.OnClickListener, negativeButtonTextId: Int, negativeButtonListener: DialogInterface.OnClickListener) {
            showAlert(context, context?.getString(titleResId), message, positiveButtonTextId, positiveButtonListener, negativeButtonTextId, negativeButtonListener)
        }

        private fun showAlert(context: Context?, title: String?, message: String?, positiveButtonTextId: Int, positiveButtonListener: DialogInterface.OnClickListener?, negativeButtonTextId: Int, negativeButtonListener: DialogInterface.OnClickListener?) {
            // A null context shows nothing and raises no error. The null title and message the
            // overloads derived from it go unused.
            if (context == null) return

            val alert = AlertDialog.Builder(context)
            if (title != null) alert.setTitle(title)
            if (message != null) alert.setMessage(message)
            // Example: a text id of -1 or a null listener gives the close button, whose click
            // dismisses the dialog. This keeps a way out of a dialog that cannot be cancelled.
            if (positiveButtonTextId != -1 && positiveButtonListener != null) alert.setPositiveButton(positiveButtonTextId, positiveButtonListener) else alert.setPositiveButton(R.string.common_close_button) { dialog, _ -> dialog.dismiss() }
            if (negativeButtonTextId != -1 && negativeButtonListener != null) alert.setNegativeButton(negativeButtonTextId, negativeButtonListener)

            // Back press and outside touch are ignored, so the user must tap a button.
            alert.setCancelable(false)
            alert.create().show()
        }
    }
}
