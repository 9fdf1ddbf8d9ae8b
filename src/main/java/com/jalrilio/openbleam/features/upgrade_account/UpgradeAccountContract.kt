/*
 * Declares the upgrade screen's view, its presenter, and an optional listener that the presenter
 * forwards goToPresentPage to; the Context-taking methods open an email or a web page.
 */
package com.jalrilio.openbleam.features.upgrade_account

import android.content.Context

import com.jalrilio.openbleam.features.core.BasePresenterContract
import com.jalrilio.openbleam.features.core.BaseView

interface UpgradeAccountContract {
    interface View : BaseView<Presenter>

    interface PresenterListener {
        fun goToPresentPage()
    }

    interface Presenter : BasePresenterContract {
        fun goToPresentPage()
        fun openSalesEmail(context: Context)
        fun openMoreInfoUrl(context: Context)
    }
}
