package com.jalrilio.openbleam.features.thing.detail.edition

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jalrilio.openbleam.common.security.data.PrivilegeEnum
import com.jalrilio.openbleam.features.thing.R
import com.jalrilio.openbleam.features.utils.DialogUtils
import com.jalrilio.openbleam.services.auth.OpenBleamAuth
import com.jalrilio.openbleam.services.common.data.model.Thing
import fr.ganfra.materialspinner.MaterialSpinner
import java.net.URI

/**
 * Base dialog for thing detail edition
 *
 * @param context the application's context
 */
open class BaseThingDetailEditionDialog(context: Context) : Dialog(context) {

    /**
     * Assigned in showDialog. Touching it, or calling the progress methods, before showDialog
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var dialog: AlertDialog
    private lateinit var view: View

    /**
     * Show dialog
     */
    protected fun showDialog(
        @DrawableRes iconId: Int,
        @StringRes titleId: Int,
        content: View,
        positiveClickListener: View.OnClickListener
    ) {
        // Kept so the progress methods can toggle it. The content layout must contain progressbar
        // and content_layout views.
        this.view = content
        val builder = MaterialAlertDialogBuilder(context)
            .setIcon(iconId)
            .setTitle(titleId)
            .setNegativeButton(R.string.common_button_cancel) { _, _ ->
                dialog.dismiss()
            }
            .setPositiveButton(R.string.common_button_confirm, null)
            .setCancelable(false)
            .setView(content)
        // Buttons exist only once the dialog is shown, so they are customised after show().
        dialog = builder.show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(context.resources.getColor(R.color.colorPrimary))
        // The positive button was built with a null listener and gets its own listener here, so
        // the dialog no longer closes by itself on that click. The caller must dismiss it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setOnClickListener(positiveClickListener)
    }

    /**
     * Show progress loading
     */
    protected fun showProgressLoading() {
        view.findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.content_layout).visibility = View.GONE
        // Both buttons stay disabled until hideProgressLoading, which blocks a second submit or a
        // cancel while a request is running.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isEnabled = false
    }

    /**
     * Hide progress loading
     */
    protected fun hideProgressLoading() {
        view.findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.content_layout).visibility = View.VISIBLE
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = true
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isEnabled = true
    }

    /**
     * On error.
     *
     * @param context     the application's context
     * @param throwable exception
     */
    protected fun onError(context: Context, throwable: Throwable) {
        val message = context.getString(R.string.error_unknown_message, throwable.localizedMessage)
        DialogUtils.showAlert(context, R.string.error_unknown_title, message)
    }

    /**
     * Initializes the column spinner
     *
     * @param thing   the thing
     * @param spinner the column spinner
     * @return the sorted list of the thing's attribute keys
     */
    protected fun initColumnsSpinner(thing: Thing, spinner: MaterialSpinner): MutableList<String> {
        // Get and sort columns
        val attributes = thing.metadataAttributes.keys.sorted().toMutableList()
        // Set column list
        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, attributes)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter

        // This is the same sorted list that backs the adapter, so its indices match spinner
        // positions.
        return attributes
    }

    /**
     * Has workspace things privilege
     *
     * @param workspaceId the workspace URI
     * @return true if user has things management privilege on workspace
     */
    protected fun hasWsThingsPrivilege(workspaceId: URI): Boolean {
        val user = OpenBleamAuth.getInstance().currentUser
        // With no signed-in user, there is no privilege.
        return user != null && user.hasWorkspacePrivilege(workspaceId, PrivilegeEnum.MANAGE_WS_THINGS)
    }
}
