/*
 * Checks the installed app's version against the minimum and latest versions the server reports
 * for the current application, and offers the user an update. The server lookup runs on the io
 * scheduler and its result is handled on the main thread, where a non-cancelable dialog or an
 * optional dialog may be shown. The accept button of either dialog opens the store page through
 * openStore. compareVersionNames does the dotted numeric comparison that picks which dialog, if
 * any, appears.
 */
package com.jalrilio.openbleam.services.application.ui

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.openbleam.services.application.OpenBleamApplication
import com.jalrilio.openbleam.services.application.R
import com.jalrilio.openbleam.services.common.OpenBleamServices
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object InAppUpdatesHandler {

    private val LOG = Adele.getLogger(this.toString())

    /**
     * Check the application version with the minimum and latest versions to allow user to update it.
     */
    @SuppressLint("CheckResult")
    fun check(appContext: Context) {
        LOG.i()

        val packageName = appContext.packageName
        val packageInfo = appContext.packageManager.getPackageInfo(packageName, 0)
        val applicationVersion = packageInfo.versionName
        // The Disposable returned by subscribe is not kept, so this request cannot be cancelled
        // from here, and a failed lookup is only logged by doOnError.
        OpenBleamApplication.default.getCurrentApplication()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { t -> LOG.e(t) }
                .doOnSuccess({ application ->
                    if (application != null) {
                        // The minimum-version test runs first, so the required dialog wins
                        // whenever both tests would match. For example, installed 1.2 with min 1.3
                        // compares to -1 and shows the required dialog, while installed 1.3 with
                        // min 1.3 and latest 1.4 shows the available dialog.
                        if (!application.minVersion.isNullOrEmpty() && compareVersionNames(applicationVersion, application.minVersion) == -1) {
                            showRequiredUpdateDialog(appContext)
                        } else if (!application.latestVersion.isNullOrEmpty() && compareVersionNames(applicationVersion, application.latestVersion) == -1) {
                            showAvailableUpdateDialog(appContext)
                        } else {
                            LOG.i("The application version is up-to-date!")
                        }
                    } else {
                        LOG.w("This application with the package `$packageInfo` and version `$applicationVersion` not exists")
                    }
                })
                .subscribe()
    }

    /**
     * Compares two version names.
     *
     * @return -1 if old version name is lower, 0 if they're equal, and 1 if old version name is higher.
     */
    private fun compareVersionNames(oldVersionName: String, newVersionName: String): Int {
        LOG.d("compareVersionNames(oldVersionName: %s, newVersionName: %s)", oldVersionName, newVersionName)

        var res = 0

        // Splits on a literal dot and drops trailing empty segments, so "1.2." yields [1, 2].
        val oldNumbers = oldVersionName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val newNumbers = newVersionName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        // To avoid IndexOutOfBounds
        val pathLevelsCount = Math.min(oldNumbers.size, newNumbers.size)

        // Parts are compared as integers, not text, so "1.10" ranks above "1.9". The first
        // differing part decides the result.
        for (i in 0 until pathLevelsCount) {
            // Integer.valueOf throws NumberFormatException on a part that is not a plain integer,
            // such as "0-beta".
            val oldVersionPart = Integer.valueOf(oldNumbers[i])
            val newVersionPart = Integer.valueOf(newNumbers[i])
            if (oldVersionPart < newVersionPart) {
                res = -1
                break
            } else if (oldVersionPart > newVersionPart) {
                res = 1
                break
            }
        }

        // If versions are the same so far, but they have different length...
        if (res == 0 && oldNumbers.size != newNumbers.size)
            // Reached only when the shared prefix is equal, and the name with more parts is
            // treated as higher. So "1.2" against "1.2.0" gives -1, even though the two are
            // numerically equal.
            res = if (oldNumbers.size > newNumbers.size) 1 else -1

        return res
    }

    /**
     * Shows a dialog to user to let him update the application.
     */
    private fun showRequiredUpdateDialog(context: Context) {
        LOG.d()

        AlertDialog.Builder(context)
                .setTitle(R.string.application_update_required_title)
                .setMessage(R.string.application_update_required_message)
                .setPositiveButton(R.string.application_update_accept_button) { _, _ -> openStore(context) }
                .setCancelable(false)
                .create()
                .show()
    }

    /**
     * Shows a dialog to user to ask him to update the application.
     */
    private fun showAvailableUpdateDialog(context: Context) {
        LOG.d()

        // The neutral button stores this flag as true, and from then on this method shows no
        // dialog.
        if (!OpenBleamServices.getPreference("doNotAskAgainForUpdate", false))
            AlertDialog.Builder(context)
                    .setTitle(R.string.application_update_available_title)
                    .setMessage(R.string.application_update_available_message)
                    .setNegativeButton(R.string.common_cancel_button) { dialog, _ -> dialog.dismiss() }
                    .setNeutralButton(R.string.application_update_deny_button) { dialog, _ ->
                        dialog.dismiss()
                        OpenBleamServices.savePreference("doNotAskAgainForUpdate", true)
                    }
                    .setPositiveButton(R.string.application_update_accept_button) { _, _ -> openStore(context) }
                    .setCancelable(true)
                    .create()
                    .show()
    }

    /**
     * Opens the Play Store application page to update the application
     */
    private fun openStore(context: Context) {
        LOG.d()

        val packageName = context.packageName
        val marketUri = "market://details?id=$packageName"
        val webUri = "https://play.google.com/store/apps/details?id=$packageName"

        // The market scheme is handled by an installed store app. If no activity can resolve it,
        // the same page opens over https instead, and a failure of that second start is not
        // caught.
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(marketUri))
            ContextCompat.startActivity(context, intent, null)
        } catch (e: ActivityNotFoundException) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(webUri))
            ContextCompat.startActivity(context, intent, null)
        }
    }
}
