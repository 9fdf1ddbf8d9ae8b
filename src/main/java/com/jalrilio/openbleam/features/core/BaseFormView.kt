package com.jalrilio.openbleam.features.core

/**
 * Base view holding common form view.
 */
interface BaseFormView<P : BasePresenterContract> : BaseView<P> {
    fun onFormSuccess()
    fun onButtonSubmit()
    /**
     * Fragments can implement this with setCommonLoadingIndicator.
     */
    fun setLoadingIndicator(active: Boolean)
}
