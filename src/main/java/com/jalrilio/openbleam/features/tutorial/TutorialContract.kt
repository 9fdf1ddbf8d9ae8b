package com.jalrilio.openbleam.features.tutorial

import com.jalrilio.openbleam.features.core.BasePresenterContract
import com.jalrilio.openbleam.features.core.BaseView

/**
 * Interfaces for the tutorial feature.
 */
interface TutorialContract {

    interface Presenter : BasePresenterContract {
        /**
         * Close the tutorial.
         */
        fun finishTutorial()
        /**
         * Handle the backPressed callback of the [TutorialFragment].
         */
        fun handleBackPressedBehavior()
    }

    /**
     * Implemented by TutorialFragment; the presenter uses isFirstPage to choose between stepping
     * back one page and closing.
     */
    interface View : BaseView<Presenter> {
        /**
         * Return true if the current page of the viewPager is the first.
         */
        fun isFirstPage(): Boolean
        /**
         * Switch to the previous page of the viewPager.
         */
        fun goToPreviousPage()
        /**
         * Switch to the next page of the viewPager.
         */
        fun goToNextPage()
        /**
         * Handle the backPressed callback of the [TutorialActivity] or [TutorialFragment].
         */
        fun onBackPressed()
        /**
         * Close the [TutorialActivity], or navigate back in the nav graph.
         */
        fun finish()
    }

    /**
     * Declares no members of its own; it only gives page fragments a presenter type.
     */
    interface ViewPage : BaseView<Presenter>
}
