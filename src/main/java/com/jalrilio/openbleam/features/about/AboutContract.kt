/*
 * Pairs the about screen's view with its presenter: the view receives the presenter, and each
 * presenter action takes a Context and a string resource id for the address or link to open.
 */
package com.jalrilio.openbleam.features.about

import android.content.Context
import com.jalrilio.openbleam.features.core.BasePresenterContract
import com.jalrilio.openbleam.features.core.BaseView

interface AboutContract {

    interface View : BaseView<Presenter> {
    }

    interface Presenter: BasePresenterContract {

        fun openContactUs(context: Context, resId: Int?)
        fun openWebSite(context: Context, resId: Int?)
        fun openLinkedIn(context: Context, resId: Int?)
        fun openTwitter(context: Context, resId: Int?)
        fun openYoutube(context: Context, resId: Int?)
    }
}
