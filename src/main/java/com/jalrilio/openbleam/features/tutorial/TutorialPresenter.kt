/*
 * Decides what back and finish mean for the tutorial: back steps one page earlier, except on the
 * first page, where it closes the tutorial through the view's finish.
 */
package com.jalrilio.openbleam.features.tutorial

import android.content.Context

import com.jalrilio.mdk.adele.Adele

/**
 * This class is the presenter of [TutorialFragment].
 */
class TutorialPresenter(
    private val mView: TutorialContract.View
) : TutorialContract.Presenter {

    /*
     * Init
     */

    override fun start(context: Context) = LOG.i()

    init {
        // Registers itself with the view it is given, so constructing a presenter is enough to
        // wire both sides.
        mView.setPresenter(this)
    }

    override fun onDestroy() = LOG.d()

    /*
     * Presenter implementation
     */

    override fun handleBackPressedBehavior() {
        LOG.i()

        if (!mView.isFirstPage()) {
            mView.goToPreviousPage()
        } else {
            finishTutorial()
        }
    }

    override fun finishTutorial() {
        LOG.i()

        mView.finish()
    }

    /*
     * Companion object
     */

    companion object {
        private val LOG = Adele.getLogger(TutorialPresenter::class.java.name)
    }
}
