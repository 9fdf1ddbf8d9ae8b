/*
 * Handles the about screen's actions: it registers itself with the view on construction, then each
 * action logs the call, resolves the string resource through the given Context, and either starts
 * an email to that address or opens it as a web URL.
 */
package com.jalrilio.openbleam.features.about

import android.content.Context
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.core.BasePresenter
import com.jalrilio.openbleam.features.utils.composeEmail
import com.jalrilio.openbleam.features.utils.openWebUrl

class AboutPresenter(mView: AboutContract.View) : BasePresenter(), AboutContract.Presenter {

    companion object {
        private val LOG: Logger = Adele.getLogger(AboutPresenter::class.java.name)
    }

    init {
        mView.setPresenter(this)
    }

    override fun openContactUs(context: Context, resId: Int?) {
        LOG.i()
        // resId must be non-null, since !! throws otherwise; the fragment passes only non-null
        // ids. The address is sent as a one-element recipient array.
        context.composeEmail(arrayOf(context.getString(resId!!)))
    }

    override fun openWebSite(context: Context, resId: Int?) {
        LOG.i()
        context.openWebUrl(context.getString(resId!!))
    }

    override fun openLinkedIn(context: Context, resId: Int?) {
        LOG.i()
        context.openWebUrl(context.getString(resId!!))
    }

    override fun openTwitter(context: Context, resId: Int?) {
        LOG.i()
        context.openWebUrl(context.getString(resId!!))
    }

    override fun openYoutube(context: Context, resId: Int?) {
        LOG.i()
        context.openWebUrl(context.getString(resId!!))
    }
}
